/*
 * List item for a file whose summary joins a yyyy-MM-dd date and a readable size, separated by
 * three spaces.
 */
package com.symezo.app.pdfreader.model;

import com.symezo.app.pdfreader.item.SummaryHost;

import java.text.SimpleDateFormat;

public class FileItem extends ListItem implements SummaryHost {

    public FileItem() {
    }

    @Override
    public String getSummary() {
        return getDateText() + "   " + getSizeText();
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Divides by 1024 only while the value is strictly above 1024, truncating each step: 1024
     * stays "1024B", 1536 becomes "1KB", 3145728 becomes "3MB".
     */
    public String getSizeText() {
        long scaledSize = size;
        String sizeStr = scaledSize + "B";
        if (scaledSize > 1024) {
            scaledSize /= 1024;
            sizeStr = scaledSize + "KB";
        }
        if (scaledSize > 1024) {
            scaledSize /= 1024;
            sizeStr = scaledSize + "MB";
        }
        if (scaledSize > 1024) {
            scaledSize /= 1024;
            sizeStr = scaledSize + "GB";
        }
        return sizeStr;
    }

    public String getDateText() {
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }
}
