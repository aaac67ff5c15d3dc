/*
 * Adds each scanned PDF to the fragment's list unless an item with the same title is already
 * there, then redraws.
 */
package com.symezo.app.pdfreader.list;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.symezo.app.pdfreader.model.ListItem;

class SearchResultHandler extends Handler {
	final PdfSearchFragment fragment;

	SearchResultHandler(PdfSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		ListItem item = (ListItem) message.obj;
		Log.d(fragment.logTag, "handlerMessage title:" + item.getTitle());
		// The title is the only key checked, so two files with equal names in different folders
		// keep just the first one.
		for (ListItem listItem : fragment.pdfs) {
			if (listItem.getTitle().equals(item.getTitle())) {
				Log.d(fragment.logTag, "pdf exists");
				return;
			}
		}
		fragment.pdfs.add(item);
		// The list is put in the stored sort order before the adapter redraws.
		fragment.sortItems();
		fragment.adapter.notifyDataSetChanged();
	}
}
