package com.symezo.app.pdfreader.list;

import android.os.Handler;
import android.os.Message;

import com.symezo.app.pdfreader.model.ListItem;

/**
 * Appends items posted to it, skipping any whose getTitle is already in the adapter, so titles
 * stay unique.
 */
class ListHandler extends Handler {
	final PdfListFragment fragment;

	ListHandler(PdfListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		ListItem item = (ListItem) message.obj;
		for (ListItem listItem : fragment.adapter.getItems()) {
			if (listItem.getTitle().equals(item.getTitle())) {
				return;
			}
		}
		fragment.adapter.getItems().add(item);
		fragment.adapter.notifyDataSetChanged();
	}
}
