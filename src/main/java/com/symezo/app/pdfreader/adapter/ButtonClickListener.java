/*
 * Click listener for one button of a message row. It reports that button's index, 0 to 2, to the
 * row's ActionHost through onAction.
 */
package com.symezo.app.pdfreader.adapter;

import android.view.View;

import com.symezo.app.pdfreader.item.ActionHost;

class ButtonClickListener implements View.OnClickListener {

	final PdfRecyclerAdapter adapter;
	final ActionHost message;
	final int index;

	ButtonClickListener(PdfRecyclerAdapter adapter,
			ActionHost message, int i) {
		this.adapter = adapter;
		this.message = message;
		this.index = i;
	}

	@Override
	public void onClick(View v) {
		this.message.onAction(this.index);
	}

}
