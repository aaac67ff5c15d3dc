// Stand-in for the native MuPDF renderer: opens a PDF file with PDFBox and reads its page count,
// page sizes and outline; a page image is a plain white bitmap of the page's shape, nothing is drawn.
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MuPDFCore {
    private final PointF[] mPageSizes;
    private final OutlineItem[] mOutline;

    /**
     * Reads everything needed from the file at once and closes it again.
     */
    public MuPDFCore(String path) throws IOException {
        PDDocument document = PDDocument.load(new File(path));
        try {
            mPageSizes = new PointF[document.getNumberOfPages()];
            for (int i = 0; i < mPageSizes.length; i++) {
                PDPage page = document.getPage(i);
                PDRectangle box = page.getCropBox();
                // A page turned by a quarter shows with width and height swapped.
                if (page.getRotation() % 180 != 0) {
                    mPageSizes[i] = new PointF(box.getHeight(), box.getWidth());
                } else {
                    mPageSizes[i] = new PointF(box.getWidth(), box.getHeight());
                }
            }
            List<OutlineItem> items = new ArrayList<OutlineItem>();
            PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
            if (outline != null) {
                addOutline(document, outline, 0, items);
            }
            mOutline = items.isEmpty() ? null : items.toArray(new OutlineItem[items.size()]);
        } finally {
            document.close();
        }
    }

    /** Depth first, so the entries come in document order. */
    private static void addOutline(PDDocument document, PDOutlineNode node, int level, List<OutlineItem> items)
            throws IOException {
        for (PDOutlineItem child : node.children()) {
            PDPage page = child.findDestinationPage(document);
            int index = page == null ? -1 : document.getPages().indexOf(page);
            items.add(new OutlineItem(level, child.getTitle(), index));
            addOutline(document, child, level + 1, items);
        }
    }

    public int countPages() {
        return mPageSizes.length;
    }

    /** Null when the document has no outline. */
    public OutlineItem[] getOutline() {
        return mOutline;
    }

    /**
     * A blank white image of the page's shape, width pixels wide.
     */
    public Bitmap drawPage(int page, int width) {
        PointF size = mPageSizes[page];
        int height = Math.max(1, Math.round(width * size.y / size.x));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
