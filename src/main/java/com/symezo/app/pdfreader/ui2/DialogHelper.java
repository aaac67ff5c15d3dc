/*
 * Static builders for the upgrade, activation, activation-success and message dialogs; each one
 * builds, shows and returns its AlertDialog. The flow goes from upgrade to activation through the
 * neutral button, then to the success dialog once ActivateClickListener gets a positive result.
 * The activation and success dialogs pass null button listeners and attach real ones in an
 * OnShowListener, so their buttons can act without closing the dialog.
 */
package com.symezo.app.pdfreader.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.symezo.app.pdfreader.AppUtils;
import com.symezo.app.pdfreader.R;

import app.update.RemoteConfig;

import io.github.skyhacker2.pay.PaySDK;

public class DialogHelper {

    public static AlertDialog showActivationDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_activate, null);
        TextInputLayout layout = view.findViewById(R.id.input_layout);
        TextInputEditText input = view.findViewById(R.id.input);
        builder.setTitle("激活操作");
        builder.setView(view);
        builder.setPositiveButton("激活", null);
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ActivationInputShowListener(input, layout, context));
        dialog.show();
        return dialog;
    }

    public static AlertDialog showActivatedDialog(Context context, String code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String activatedCodeText = "你的激活码: " + code;
        // Not cancelable, so back or an outside tap cannot close it; the user leaves through the
        // neutral button.
        builder.setCancelable(false);
        builder.setTitle("🎉🎉🎉激活成功");
        builder.setMessage("你已获得高级版本\n重启App后广告将会移除\n" + activatedCodeText + "\n\n请复制或截图保存你的激活码");
        builder.setPositiveButton("截图保存", null);
        builder.setNegativeButton("复制激活码", null);
        builder.setNeutralButton("关闭", null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ActivatedDialogShowListener(context, code, dialog));
        dialog.show();
        return dialog;
    }

    public static AlertDialog showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("关闭", (DialogInterface dialogInterface, int i) -> {
            dialogInterface.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showUpgradeDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("获取高级版本");
        builder.setMessage("高级版移除广告");
        builder.setPositiveButton("Google Play", new OpenMarketListener(context));
        // Closes the upgrade dialog before opening the activation dialog, so only one is on
        // screen.
        builder.setNeutralButton("激活", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            DialogHelper.showActivationDialog(context);
        });
        double price = PaySDK.getInstance(context).getLocalPrice();
        // The purchase button appears only when all three hold: not both test mode and licensed, a
        // nonzero local price, and the remote flag payEnable equal to "true" (default "false"); a
        // price of 0 hides it whatever the flag says.
        boolean supportAlipay = !(AppUtils.isTestMode() && AppUtils.isLicensed(context))
                && price != 0 && RemoteConfig.getString("payEnable", "false").equals("true");
        if (supportAlipay) {
            // The double is joined as text, so a price of 12 reads "购买(￥12.0)".
            builder.setNegativeButton("购买(￥" + price + ")", new OpenPayListener(context));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
