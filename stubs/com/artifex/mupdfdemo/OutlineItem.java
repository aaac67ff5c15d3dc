// Stand-in for the native MuPDF renderer's outline entry: one entry of a document's outline as
// MuPDFCore reads it with PDFBox (nesting level, title and the page index it points to).
package com.artifex.mupdfdemo;

public class OutlineItem {
    /** Nesting depth; top-level entries are 0. */
    public final int level;
    public final String title;
    /** Zero-based page index of the entry's destination, or -1 when it has none in this file. */
    public final int page;

    public OutlineItem(int level, String title, int page) {
        this.level = level;
        this.title = title;
        this.page = page;
    }
}
