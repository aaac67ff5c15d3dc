/*
 * Forwards a row tapped in PdfRecyclerAdapter to RecentPdfFragment.openPdf, so selection is
 * handled by the fragment that owns the list.
 */
package com.symezo.app.pdfreader.list;

import com.symezo.app.pdfreader.adapter.PdfRecyclerAdapter;
import com.symezo.app.pdfreader.model.ListItem;

class RecentItemSelectListener implements PdfRecyclerAdapter.ItemSelectCallback {
  final RecentPdfFragment owner;

  RecentItemSelectListener(RecentPdfFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onItemSelected(ListItem item) {
    owner.openPdf(item);
  }
}
