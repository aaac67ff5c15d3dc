/*
 * Checks a remote JSON document for a newer build. checkUpdate queues an OkHttp call, and its
 * UpdateTask callback parses the answer off the UI thread, hands the online parameters to
 * RemoteConfig, and posts UI work back through the activity. When the remote versionCode is higher
 * than the installed one, an update dialog is posted. startUpdate and openInBrowser read the json
 * that onResponse stored, so they need onResponse to have parsed it first.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the update JSON off the UI thread. Its fields: versionCode (int), updateMessage,
 * apkUrl, pageUrl, forceUpdate (boolean) and onlineParams (an object handed to RemoteConfig).
 */
public class AppUpdater {

    static final String tag = "AppUpdater";

    // The activity: dialogs are built with it and ApkDownloader needs it.
    final Activity context;
    boolean forceUpdate;

    public AppUpdater(Activity activity) {
        this.context = activity;
    }

    public void checkUpdate(String url) {
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new UpdateTask(this));
    }

    /**
     * Finds a string resource by its name at run time in the app's own package, instead of through
     * a compiled R constant.
     */
    static String getResString(AppUpdater updater, String name) {
        Context context = updater.context;
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    int getVersionCode() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    static class UpdateTask implements Callback {

        final AppUpdater updater;
        JSONObject json;

        UpdateTask(AppUpdater updater) {
            this.updater = updater;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.w(tag, "update check failed", e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                json = new JSONObject(response.body().string());
                RemoteConfig.setConfig(json.optJSONObject("onlineParams"));
                // OkHttp runs this callback on a background thread, so any UI work is posted
                // through runOnUiThread.
                updater.context.runOnUiThread(new SendParamsBroadcast(this));
                updater.forceUpdate = json.optBoolean("forceUpdate");
                // optInt reads a missing versionCode as 0. For example, with 12 installed, a
                // remote 13 posts the dialog, while 12 or a missing value does not.
                if (json.optInt("versionCode") > updater.getVersionCode()) {
                    updater.context.runOnUiThread(new ShowUpdateDialog(this));
                }
            } catch (JSONException | PackageManager.NameNotFoundException e) {
                Log.w(tag, "update check failed", e);
            } finally {
                // Runs in every case, including an IOException from reading the body, which is not
                // caught here and goes back to OkHttp.
                response.close();
            }
        }

        void startUpdate() {
            // The saved file is named after the URL's last path segment; a URL ending in
            // /dl/app.apk saves as app.apk.
            String apkUrl = json.optString("apkUrl");
            new ApkDownloader(updater.context).download(apkUrl, Uri.parse(apkUrl).getLastPathSegment());
        }

        void openInBrowser() {
            updater.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("pageUrl"))));
        }
    }
}
