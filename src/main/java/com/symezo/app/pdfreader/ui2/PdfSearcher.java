package com.symezo.app.pdfreader.ui2;

import com.symezo.app.pdfreader.model.ListItem;

import java.util.ArrayList;

public class PdfSearcher {

    /**
     * Returns the items whose title contains text, ignoring case; the given list is left as it is.
     */
    public static ArrayList<ListItem> search(ArrayList<ListItem> items, String text) {
        String query = text.toLowerCase();
        ArrayList<ListItem> result = new ArrayList<>();
        for (ListItem item : items) {
            if (item.getTitle().toLowerCase().contains(query)) {
                result.add(item);
            }
        }
        return result;
    }
}
