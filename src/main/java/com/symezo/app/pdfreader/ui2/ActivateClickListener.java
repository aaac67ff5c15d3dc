/*
 * Confirm-button handler for the activation dialog: it checks the typed code, asks the pay SDK to
 * activate it, and on success swaps the input dialog for the success dialog.
 */
package com.symezo.app.pdfreader.ui2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.github.skyhacker2.pay.PaySDK;

class ActivateClickListener implements View.OnClickListener {
    final ActivationInputShowListener holder;
    final DialogInterface dialog;

    ActivateClickListener(ActivationInputShowListener holder, DialogInterface dialogInterface) {
        this.holder = holder;
        this.dialog = dialogInterface;
    }

    @Override
    public void onClick(View v) {
        final String code = holder.input.getText().toString();
        // An empty field only sets an error on the layout and makes no SDK call.
        if (TextUtils.isEmpty(code)) {
            holder.layout.setError("激活码不能为空");
        } else {
            // The result is handled on the main thread because the callback touches views, and any
            // error turns into false, so it shows the invalid-code message.
            PaySDK.getInstance(holder.context).activeApp(code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturnItem(false)
                    .subscribe(success -> {
                        if (success) {
                            dialog.dismiss();
                            DialogHelper.showActivatedDialog(holder.context, code);
                        } else {
                            holder.layout.setError("无效激活码");
                        }
                    });
        }
    }
}
