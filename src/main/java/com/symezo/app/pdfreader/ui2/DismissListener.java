/*
 * Neutral-button handler for the success dialog; it closes the dialog passed at construction.
 */
package com.symezo.app.pdfreader.ui2;

import android.content.DialogInterface;
import android.view.View;

class DismissListener implements View.OnClickListener {
    final ActivatedDialogShowListener holder;
    final DialogInterface dialog;

    DismissListener(ActivatedDialogShowListener holder, DialogInterface dialogInterface) {
        this.holder = holder;
        this.dialog = dialogInterface;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
