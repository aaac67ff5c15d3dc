/*
 * Opens the tapped PDF: it takes the row's ListItem from the adapter and hands it to the fragment,
 * which records the file as recent and launches the viewer.
 */
package com.symezo.app.pdfreader.list;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.symezo.app.pdfreader.model.ListItem;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final PdfListFragment fragment;

	ItemClickListener(PdfListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(fragment.tag, "onItemSelected");
		// Reading from the adapter rather than the fragment's list gives the item actually shown,
		// including filtered results.
		ListItem item = (ListItem) parent.getAdapter().getItem(position);
		fragment.openPdf(item);
	}

}
