/*
 * Attaches click handlers to the success dialog's three buttons once it is shown, and carries the
 * context, code and dialog those handlers read.
 */
package com.symezo.app.pdfreader.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class ActivatedDialogShowListener implements DialogInterface.OnShowListener {
    final Context context;
    final String code;
    final AlertDialog dialog;

    ActivatedDialogShowListener(Context context, String code, AlertDialog dialog) {
        this.context = context;
        this.code = code;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The buttons exist only after show, and swapping their View listeners here keeps copy and
        // screenshot from closing the dialog; only the neutral button dismisses it.
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new CopyCodeListener(this));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SaveScreenshotListener(this));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new DismissListener(this, dialogInterface));
    }
}
