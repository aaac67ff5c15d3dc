package com.symezo.app.pdfreader;

import android.support.v4.content.FileProvider;

import com.symezo.app.pdfreader.ad.BannerAdProvider;
import com.symezo.app.pdfreader.database.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import app.update.RemoteConfig;
import io.github.skyhacker2.pay.PaySDK;

/**
 * Robolectric keeps static fields from one test to the next; the app's singletons hold the last
 * test's context, so each test starts by making them anew.
 */
public final class TestSupport {

    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {DatabaseHelper.class, BannerAdProvider.class, PaySDK.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        RemoteConfig.setConfig(null);
        // FileProvider keeps each authority's roots, which name the last test's storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        App.database = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }
}
