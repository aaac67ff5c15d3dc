/*
 * Copies the activation code held by the success dialog's listener to the system clipboard as
 * plain text and confirms it with a long toast.
 */
package com.symezo.app.pdfreader.ui2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

class CopyCodeListener implements View.OnClickListener {
    final ActivatedDialogShowListener holder;

    CopyCodeListener(ActivatedDialogShowListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) holder.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is empty; only the code text goes on the clipboard.
        ClipData clip = ClipData.newPlainText("", holder.code);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(holder.context, "已复制激活码", Toast.LENGTH_LONG).show();
    }
}
