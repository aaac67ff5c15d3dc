/*
 * Finishes a storage scan on the UI thread: it refreshes the options menu, stops the swipe spinner
 * and, while the view exists, shows a snackbar with the scan's foundCount.
 */
package com.symezo.app.pdfreader.list;

import android.support.design.widget.Snackbar;

import com.symezo.app.pdfreader.R;

class SearchFinishRunnable implements Runnable {
  final PdfSearchFragment.ScanThread scanner;

  SearchFinishRunnable(PdfSearchFragment.ScanThread thread) {
    this.scanner = thread;
  }

  @Override
  public void run() {
    scanner.fragment.getActivity().invalidateOptionsMenu();
    scanner.fragment.refreshLayout.setRefreshing(false);
    if (scanner.fragment.getView() != null) {
      Snackbar.make(scanner.fragment.getView(), String.format(scanner.fragment.getString(R.string.search_finish), scanner.foundCount), Snackbar.LENGTH_SHORT).show();
    }
  }
}
