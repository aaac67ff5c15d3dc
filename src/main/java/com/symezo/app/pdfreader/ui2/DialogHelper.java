package com.symezo.app.pdfreader.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.symezo.app.pdfreader.AppUtils;
import com.symezo.app.pdfreader.R;

import io.github.skyhacker2.pay.PaySDK;

public class DialogHelper {

    /**
     * Button handlers come from ActivationInputShowListener once shown, which lets an empty or
     * invalid code keep the dialog open.
     */
    public static android.support.v7.app.m showActivationDialog(Context context) {
        android.support.v7.app.m.a_2 builder = new android.support.v7.app.m.a_2(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_activate, null);
        TextInputLayout layout = view.findViewById(R.id.input_layout);
        TextInputEditText input = view.findViewById(R.id.input);
        builder.b("激活操作");
        builder.b(view);
        builder.c("激活", null);
        builder.a("取消", null);
        android.support.v7.app.m dialog = builder.a();
        dialog.setOnShowListener(new ActivationInputShowListener(input, layout, context));
        dialog.show();
        return dialog;
    }

    /**
     * Shown after successful activation; the code is in the message so the user can copy it or
     * save a screenshot.
     */
    public static android.support.v7.app.m showActivatedDialog(Context context, String code) {
        android.support.v7.app.m.a_2 builder = new android.support.v7.app.m.a_2(context);
        String activatedCodeText = "你的激活码: " + code;
        builder.a(false);
        builder.b("🎉🎉🎉激活成功");
        builder.a("你已获得高级版本\n重启App后广告将会移除\n" + activatedCodeText + "\n\n请复制或截图保存你的激活码");
        builder.c("截图保存", null);
        builder.a("复制激活码", null);
        builder.b("关闭", null);
        android.support.v7.app.m dialog = builder.a();
        // Handlers are attached on show; the dialog itself is passed along so the screenshot can
        // capture its window.
        dialog.setOnShowListener(new ActivatedDialogShowListener(context, code, dialog));
        dialog.show();
        return dialog;
    }

    /**
     * Plain message dialog whose single button dismisses it.
     */
    public static android.support.v7.app.m showMessageDialog(Context context, String title, String message) {
        android.support.v7.app.m.a_2 builder = new android.support.v7.app.m.a_2(context);
        builder.b(title);
        builder.a(message);
        builder.c("关闭", (DialogInterface dialogInterface, int i) -> {
            dialogInterface.dismiss();
        });
        android.support.v7.app.m dialog = builder.a();
        dialog.show();
        return dialog;
    }

    /**
     * Upgrade prompt; the purchase button is added only when supportAlipay holds.
     */
    public static android.support.v7.app.m showUpgradeDialog(Context context) {
        android.support.v7.app.m.a_2 builder = new android.support.v7.app.m.a_2(context);
        builder.b("获取高级版本");
        builder.a("高级版移除广告");
        builder.c("Google Play", new OpenMarketListener(context));
        builder.b("激活", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            DialogHelper.showActivationDialog(context);
        });
        double price = PaySDK.getInstance(context).getLocalPrice();
        // Purchase is offered only when not both test mode and licensed, price is nonzero, and
        // payEnable reads true; the false fallback hides it.
        boolean supportAlipay = !(AppUtils.isTestMode() && AppUtils.isLicensed(context))
                && price != 0 && e.a.a.b.k.a("payEnable", "false").equals("true");
        if (supportAlipay) {
            builder.a("购买(￥" + price + ")", new OpenPayListener(context));
        }
        android.support.v7.app.m dialog = builder.a();
        dialog.show();
        return dialog;
    }
}
