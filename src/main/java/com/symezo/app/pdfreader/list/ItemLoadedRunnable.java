/*
 * Swaps a freshly loaded recent list into the fragment and its adapter, then adds the cards and
 * shows the banner.
 */
package com.symezo.app.pdfreader.list;

import android.util.Log;

import com.symezo.app.pdfreader.model.ActionItem;
import com.symezo.app.pdfreader.model.ListItem;

import java.util.ArrayList;

/**
 * Runs on the UI thread after PreviewLoadThread has loaded the items, which replace pdfs.
 */
class ItemLoadedRunnable implements Runnable {
  final RecentPdfFragment fragment;
  final ArrayList<ListItem> items;

  ItemLoadedRunnable(RecentPdfFragment fragment, ArrayList<ListItem> items) {
    this.fragment = fragment;
    this.items = items;
  }

  @Override
  public void run() {
    this.fragment.pdfs = items;
    this.fragment.recyclerAdapter.setItems(this.fragment.pdfs);
    Log.d(this.fragment.logTag, "onItemLoaded");
    if (this.fragment.pdfs.size() == 0) {
      fragment.pdfs.add(0, ActionItem.createText(fragment.getActivity(), fragment));
      fragment.recyclerAdapter.notifyItemInserted(0);
    }
    // Each card goes in at index 0, so later cards sit above earlier ones: the server card added
    // next ends up first, above the action cards and the text card.
    fragment.addActionItems();
    if (this.fragment.fileServer.isAlive()) {
      fragment.addHeaderItem();
    }
    fragment.showAd();
  }
}
