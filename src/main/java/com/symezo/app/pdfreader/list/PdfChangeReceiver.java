/*
 * Listens for the app's PDF_CHANGED broadcast, and on it empties the search fragment's list,
 * redraws the now empty view, then starts a fresh scan.
 */
package com.symezo.app.pdfreader.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class PdfChangeReceiver extends BroadcastReceiver {
	final PdfSearchFragment fragment;

	PdfChangeReceiver(PdfSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(fragment.logTag, "收到广播" + action);
		if (action.equals("com.symezo.app.pdfreader.PDF_CHANGED")) {
			fragment.pdfs.clear();
			fragment.adapter.notifyDataSetChanged();
			fragment.startScan();
		}
	}
}
