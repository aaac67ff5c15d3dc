/*
 * Handles a dialog button click by closing the dialog, opening the app's store page through a
 * market URI built from its package name, and then setting a has_rate flag in the supplied
 * preferences.
 */
package app.rate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class MarketRateListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final SharedPreferences preferences;

    MarketRateListener(Activity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        // If no installed app handles the market URI, this throws and the flag below is not
        // written.
        activity.startActivity(intent);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("has_rate", true);
        // apply commits the edit in memory at once and writes it to disk in the background.
        editor.apply();
    }
}
