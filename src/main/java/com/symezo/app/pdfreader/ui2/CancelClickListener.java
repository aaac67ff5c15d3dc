/*
 * Cancel handler for the activation dialog; it closes the dialog given at construction without
 * reading the input.
 */
package com.symezo.app.pdfreader.ui2;

import android.content.DialogInterface;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ActivationInputShowListener holder;
    final DialogInterface dialog;

    CancelClickListener(ActivationInputShowListener holder, DialogInterface dialogInterface) {
        this.holder = holder;
        this.dialog = dialogInterface;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
