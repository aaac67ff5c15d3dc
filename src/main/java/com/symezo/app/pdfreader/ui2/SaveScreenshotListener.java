/*
 * Screenshot-button handler for the success dialog: with write-storage permission it saves the
 * dialog window as the code plus ".jpg" in the app storage directory, otherwise it asks for the
 * permission and the user must tap again.
 */
package com.symezo.app.pdfreader.ui2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.symezo.app.pdfreader.AppUtils;

import io.github.skyhacker2.pay.PayUtils;

import java.io.File;

class SaveScreenshotListener implements View.OnClickListener {
    final ActivatedDialogShowListener holder;

    SaveScreenshotListener(ActivatedDialogShowListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The stored context is cast to Activity for both the permission request and the
        // screenshot, so the dialog has to be shown from an Activity.
        if (ContextCompat.checkSelfPermission(holder.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(holder.context, "请授权重试", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions((Activity) holder.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4000);
        } else {
            File file = new File(AppUtils.getStorageDir(), holder.code + ".jpg");
            // Captures the dialog's own decor view, not the activity behind it.
            PayUtils.takeScreenshot((Activity) holder.context, holder.dialog.getWindow().getDecorView(), file);
            Toast.makeText(holder.context, "保存成功：" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
    }
}
