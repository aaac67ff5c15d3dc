/*
 * Contract for list items that expose a title and a one-line summary.
 */
package com.symezo.app.pdfreader.item;

public interface SummaryHost {

    String getSummary();

    String getTitle();
}
