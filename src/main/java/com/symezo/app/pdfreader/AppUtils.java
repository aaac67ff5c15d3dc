/*
 * Static helpers that other screens call for settings and switches. init must run first, as
 * App.onCreate does, because the preference getters and setters use prefs, which stays null until
 * then.
 */
package com.symezo.app.pdfreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.symezo.app.pdfreader.ad.BannerAdProvider;
import com.symezo.app.pdfreader.ad.BannerProvider;

import java.io.File;

import io.github.skyhacker2.pay.PaySDK;

/**
 * Settings kept in preferences, the banner switch, and the pro/licence state from the pay SDK.
 */
public class AppUtils {

    private static final boolean BANNER_AD_ENABLED = true;

    private static SharedPreferences prefs;

    static void init(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static int getDisplayNum() {
        // Returns 5 until a value has been saved.
        return prefs.getInt("display_num", 5);
    }

    public static void setDisplayNum(int num) {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        prefs.edit().putInt("display_num", num).apply();
    }

    public static int getSortOrder() {
        // Returns 0 until a value has been saved.
        return prefs.getInt("sort_order", 0);
    }

    public static void setSortOrder(int order) {
        prefs.edit().putInt("sort_order", order).apply();
    }

    public static boolean isBannerAdEnabled() {
        return BANNER_AD_ENABLED;
    }

    /**
     * isProVersion and isLicensed both return the same isPaid() answer, so they always agree.
     */
    public static boolean isProVersion(Context context) {
        return PaySDK.getInstance(context).isPaid();
    }

    public static boolean isLicensed(Context context) {
        return PaySDK.getInstance(context).isPaid();
    }

    public static boolean isTestMode() {
        return PaySDK.isTestMode();
    }

    public static File getStorageDir() {
        // Creates the folder under external storage on each call; if mkdirs fails because the
        // folder exists, that is ignored.
        File dir = new File(Environment.getExternalStorageDirectory(), "PdfReader");
        dir.mkdirs();
        return dir;
    }

    public static BannerProvider getBannerProvider(Context context) {
        return BannerAdProvider.getInstance(context);
    }
}
