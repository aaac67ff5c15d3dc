/*
 * Outline tree node holding its item, parent, ordered children, and flat-array index pos.
 */
package com.artifex.mupdfdemo;

import java.util.ArrayList;

public class OutlineTree {
    public OutlineItem item;
    public OutlineTree parent;
    public ArrayList<OutlineTree> childs = new ArrayList<OutlineTree>();
    public int pos;
}
