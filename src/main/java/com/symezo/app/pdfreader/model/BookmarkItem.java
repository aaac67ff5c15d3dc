/*
 * List item whose fragment is a bookmark list, created on the first getFragment() call.
 */
package com.symezo.app.pdfreader.model;

import com.artifex.mupdfdemo.BookmarkFragment;
import com.symezo.app.pdfreader.item.FragmentHost;

public class BookmarkItem extends ListItem implements FragmentHost {

    private android.support.v4.app.Fragment fragment;

    public BookmarkItem() {
    }

    @Override
    public android.support.v4.app.Fragment getFragment() {
        // Lazy creation means later calls return the same fragment instance.
        if (fragment == null) {
            fragment = new BookmarkFragment();
        }
        return fragment;
    }
}
