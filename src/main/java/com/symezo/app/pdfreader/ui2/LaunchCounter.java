/*
 * Keeps a persistent launch count and per-prompt thresholds in the LaunchHandler preferences and
 * answers whether the rate, donate or feedback prompt is due. recordLaunch loads every value into
 * static fields and increments the count, so it must run before any other method; the scale
 * methods write through the editor it creates. Multiplying a threshold pushes that prompt far into
 * the future.
 */
package com.symezo.app.pdfreader.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LaunchCounter {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static Context context;

    private static int launchCount;
    private static int nextRateCount ;
    private static int nextDonateCount ;
    private static int nextFeedbackCount ;
    private static boolean hideRateDialog ;
    private static boolean hideDonateDialog ;
    private static int donateTextCount ;

    public static void scaleDonateInterval() {
        nextDonateCount *= 1000;
        editor.putInt("next_donte_count", nextDonateCount);
        editor.apply();
    }

    public static void recordLaunch(Context ctx) {
        Log.d("AppLaunch", "appLaunch");
        context = ctx;
        prefs = context.getSharedPreferences("LaunchHandler", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Defaults on a first launch: count 0, which becomes 1 after the increment; rate is due
        // from launch 2, donate from 5, feedback from 10.
        launchCount = prefs.getInt("launch_count", 0);
        nextRateCount = prefs.getInt("next_rate_count", 2);
        nextDonateCount = prefs.getInt("next_donte_count", 5);
        nextFeedbackCount = prefs.getInt("next_feedback_count", 10);
        hideDonateDialog = prefs.getBoolean("donot_show_donate", false);
        hideRateDialog = prefs.getBoolean("donot_show_rate", false);
        donateTextCount = prefs.getInt("donate_text_count", 0);

        launchCount++;
        editor.putInt("launch_count", launchCount);
        editor.apply();
    }


    public static boolean isRateDue() {
        return !hideRateDialog && launchCount >= nextRateCount;
    }

    public static boolean isDonateDue() {
        return !hideDonateDialog && launchCount >= nextDonateCount;
    }

    public static boolean isFeedbackDue() {
        return launchCount >= nextFeedbackCount;
    }

    public static void scaleFeedbackInterval() {
        nextFeedbackCount *= 1000;
        editor.putInt("next_feedback_count", nextFeedbackCount);
        editor.apply();
    }

    public static void scaleRateInterval() {
        // For example a rate threshold of 2 becomes 20000.
        nextRateCount *= 10000;
        editor.putInt("next_rate_count", nextRateCount);
        editor.apply();
    }
}
