/*
 * Shows a rating prompt on the fifth call, using the private "AppRate" preferences to hold a
 * launch counter and a rated flag. checkAndShowRate reads both values and shows the dialog only
 * when the stored count is exactly 4 and the flag is unset. It then stores the count plus one. The
 * dialog's rate button passes those preferences to MarketRateListener, which sets the flag.
 */
package app.rate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import app.update.StringIds;

public class AppRater {

    public static void checkAndShowRate(Activity activity, String title, String message) {

        SharedPreferences preferences = activity.getSharedPreferences("AppRate", Context.MODE_PRIVATE);
        boolean hasRate = preferences.getBoolean("has_rate", false);
        long launchCount = preferences.getLong("lanuch_count", 0);
        // Calls one to four read 0 to 3, and later calls read 5 or more, so this check matches
        // only on the fifth call.
        if (!hasRate && launchCount == 4) {
            showRateDialog(activity, title, message);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lanuch_count", launchCount + 1);
        editor.apply();
    }


    public static void showRateDialog(Activity activity, String title, String message) {
        SharedPreferences preferences = activity.getSharedPreferences("AppRate", Context.MODE_PRIVATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(activity.getString(StringIds.app_lib_reject), new DismissClickListener());
        builder.setPositiveButton(activity.getString(StringIds.app_lib_rate),
                new MarketRateListener(activity, preferences));

        builder.create().show();
    }
}
