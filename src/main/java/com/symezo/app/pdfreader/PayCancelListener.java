/*
 * Dialog button listener that finishes the pay activity whichever button it is attached to.
 */
package com.symezo.app.pdfreader;

import android.content.DialogInterface;

class PayCancelListener implements DialogInterface.OnClickListener {

	final PayActivity activity;

	PayCancelListener(PayActivity payActivity) {
		this.activity = payActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
