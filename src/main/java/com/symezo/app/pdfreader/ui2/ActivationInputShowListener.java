/*
 * Holds the activation dialog's input field, its layout and the context, and attaches the confirm
 * and cancel handlers once the dialog is shown.
 */
package com.symezo.app.pdfreader.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;

final class ActivationInputShowListener implements DialogInterface.OnShowListener {
    final TextInputEditText input;
    final TextInputLayout layout;
    final Context context;

    ActivationInputShowListener(TextInputEditText input, TextInputLayout layout, Context context) {
        this.input = input;
        this.layout = layout;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Replacing the button View listeners after show keeps the dialog open when the code is
        // empty or rejected, so dismissal happens only inside the handlers.
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActivateClickListener(this, dialogInterface));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new CancelClickListener(this, dialogInterface));
    }
}
