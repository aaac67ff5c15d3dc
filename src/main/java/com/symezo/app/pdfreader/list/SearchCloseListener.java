/*
 * When the search view closes, points the adapter back at the full pdfs list and redraws it.
 */
package com.symezo.app.pdfreader.list;

import com.symezo.app.pdfreader.ui.SearchView;

class SearchCloseListener implements
		SearchView.OnCloseListener {
	final PdfSearchFragment fragment;

	SearchCloseListener(PdfSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClose() {
		fragment.adapter.setItems(fragment.pdfs);
		fragment.adapter.notifyDataSetChanged();
	}
}
