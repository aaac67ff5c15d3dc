/*
 * Finishes the pay activity whenever the dialog it is set on is dismissed.
 */
package com.symezo.app.pdfreader;

import android.content.DialogInterface;

class PayDismissListener implements DialogInterface.OnDismissListener {

	final PayActivity activity;

	PayDismissListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.activity.finish();
	}
}
