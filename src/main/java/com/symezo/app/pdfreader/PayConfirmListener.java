/*
 * Dialog button listener that forwards any press to the pay activity's verifyOrder.
 */
package com.symezo.app.pdfreader;

import android.content.DialogInterface;

class PayConfirmListener implements DialogInterface.OnClickListener {
	
	final PayActivity activity;

	PayConfirmListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.verifyOrder();
	}

}
