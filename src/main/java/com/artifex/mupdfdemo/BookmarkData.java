/*
 * Lazily created single shared instance holding the bookmark list that the bookmark screen reads
 * and edits.
 */
package com.artifex.mupdfdemo;

import com.symezo.app.pdfreader.model.ItemInfo;

import java.util.List;

public class BookmarkData {
    private static BookmarkData mInstance;
    /**
     * Null until assigned; BookmarkFragment treats null or empty as having no bookmarks.
     */
    public List<ItemInfo> bookmarks;

    public static BookmarkData get() {
        if (mInstance == null) {
            mInstance = new BookmarkData();
        }
        return mInstance;
    }
}
