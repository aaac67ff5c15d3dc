package com.artifex.mupdfdemo;

/**
 * Shared outline state: the viewer puts the document's outline in items before showing
 * OutlineFragment, which stores the item index of its first visible row in position.
 */
public class OutlineActivityData {
    private static OutlineActivityData mInstance;
    public OutlineItem[] items;
    public int position;

    public static OutlineActivityData get() {
        if (mInstance == null) {
            mInstance = new OutlineActivityData();
        }
        return mInstance;
    }
}
