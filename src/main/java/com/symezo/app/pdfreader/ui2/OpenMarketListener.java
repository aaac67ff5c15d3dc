/*
 * Upgrade-dialog button handler that opens the app's store page through a market URI, or shows a
 * toast when no installed app can handle it.
 */
package com.symezo.app.pdfreader.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

final class OpenMarketListener implements DialogInterface.OnClickListener {
    final Context context;

    OpenMarketListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.pdfviewer"));
        PackageManager packageManager = context.getPackageManager();
        // Looking for a matching activity first avoids starting an intent that nothing resolves,
        // which would throw ActivityNotFoundException.
        List<ResolveInfo> activities= packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = activities.size() > 0;

        if (isIntentSafe) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context,"Google Play没有安装", Toast.LENGTH_LONG).show();
        }
    }
}
