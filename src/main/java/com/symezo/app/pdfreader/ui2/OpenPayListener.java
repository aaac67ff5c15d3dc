/*
 * Purchase-button handler for the upgrade dialog that starts PayActivity from the stored context;
 * AlertDialog closes the dialog itself after the click.
 */
package com.symezo.app.pdfreader.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.symezo.app.pdfreader.PayActivity;

final class OpenPayListener implements DialogInterface.OnClickListener {
    final Context context;

    OpenPayListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
    }
}
