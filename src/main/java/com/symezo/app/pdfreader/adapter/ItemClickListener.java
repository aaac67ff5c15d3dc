/*
 * Click listener for a summary row. It passes the row's ListItem to the adapter's selection
 * callback, reading the callback at click time, and does nothing when none is set.
 */
package com.symezo.app.pdfreader.adapter;

import android.view.View;

import com.symezo.app.pdfreader.model.ListItem;

class ItemClickListener implements View.OnClickListener {

	final PdfRecyclerAdapter adapter;

	final ListItem item;

	ItemClickListener(PdfRecyclerAdapter adapter, ListItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onItemSelected(this.item);
		}
	}

}
