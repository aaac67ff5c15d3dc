/*
 * Filters on each keystroke: it runs PdfSearcher over the fragment's full pdfs list and shows the
 * result in the adapter.
 */
package com.symezo.app.pdfreader.list;

import android.text.Editable;
import android.text.TextWatcher;

import com.symezo.app.pdfreader.model.ListItem;
import com.symezo.app.pdfreader.ui2.PdfSearcher;

import java.util.ArrayList;

class SearchTextWatcher implements TextWatcher {
	final PdfSearchFragment fragment;

	SearchTextWatcher(PdfSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change searches the full list again rather than the previous result, so deleting
		// characters widens the matches.
		ArrayList<ListItem> items = PdfSearcher.search(fragment.pdfs,
				s.toString());
		fragment.adapter.setItems(items);
		fragment.adapter.notifyDataSetChanged();

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
