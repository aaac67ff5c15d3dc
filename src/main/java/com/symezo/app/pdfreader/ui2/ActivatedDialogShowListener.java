package com.symezo.app.pdfreader.ui2;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Wires the buttons after showing. The dialog is kept for the screenshot, and the context for
 * clipboard and toasts.
 */
final class ActivatedDialogShowListener implements DialogInterface.OnShowListener {
    final Context context;
    final String code;
    final android.support.v7.app.m dialog;

    ActivatedDialogShowListener(Context context, String code, android.support.v7.app.m dialog) {
        this.context = context;
        this.code = code;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        android.support.v7.app.m alertDialog = (android.support.v7.app.m) dialogInterface;
        alertDialog.b(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new CopyCodeListener(this));
        alertDialog.b(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SaveScreenshotListener(this));
        alertDialog.b(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new DismissListener(this, dialogInterface));
    }
}
