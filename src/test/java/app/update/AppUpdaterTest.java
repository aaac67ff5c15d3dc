/*
 * Drives AppUpdater against a local JDK HttpServer and a Robolectric MainActivity whose startup
 * storage request is denied. check publishes a fresh JSON description, runs checkUpdate, and polls
 * the main looper until the response's nonce reaches RemoteConfig and a new dialog appears. It
 * returns that dialog only while it is showing. The tests cover downloading and installing through
 * a content URI once storage is granted, a non-newer version that stores params and broadcasts
 * without a dialog, the browser button and its absence on forced updates, and the failure toast
 * for three kinds of failed download.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.symezo.app.pdfreader.MainActivity;
import com.symezo.app.pdfreader.TestSupport;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    /**
     * Body served for every path ending in .apk; the install test compares the saved file with
     * these exact bytes.
     */
    static final byte[] APK = {'P', 'K', 3, 4, 42};
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    static final String ACTION = "com.example.updater.ACTION_ONLINE_PARAMS_UPDATED";

    /**
     * Request path to JSON body for every non-.apk request; check overwrites "/update.json" before
     * each run.
     */
    final Map<String, String> json = new HashMap<>();
    HttpServer server;
    String base;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Counts calls to check so each gets its own nonce, letting waitFor tell a new response from
     * an earlier one.
     */
    int checks;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Port 0 asks the system for a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".apk") ? APK : json.get(path).getBytes("UTF-8");
            // "/gone.apk" still sends the APK bytes, but with status 404, so only the status marks
            // it as a failure.
            exchange.sendResponseHeaders(path.equals("/gone.apk") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The all-PDFs list asks for storage at start; the user says no.
        answerStorageRequest(PackageManager.PERMISSION_DENIED);
    }

    @After
    public void tearDown() {
        server.stop(0);
        controller.destroy(); // stops its storage watcher
    }

    AlertDialog check(int versionCode, boolean force, String apkUrl) {
        // Pre-increment makes the first nonce "check1", the value the equal-version test expects.
        String nonce = "check" + ++checks;
        json.put("/update.json", "{\"versionCode\":" + versionCode + ",\"updateMessage\":\"Version " + versionCode
                + "\",\"apkUrl\":\"" + apkUrl + "\",\"pageUrl\":\"" + base + "/page\",\"forceUpdate\":" + force
                + ",\"onlineParams\":{\"nonce\":\"" + nonce + "\"}}");
        // Remembering the earlier dialog lets the second wait require a different dialog object,
        // not one left from an earlier check.
        Dialog before = ShadowDialog.getLatestDialog();
        new AppUpdater(activity).checkUpdate(base + "/update.json");
        waitFor(() -> nonce.equals(RemoteConfig.getString("nonce", null)));
        // When no dialog comes, waitFor uses all 100 rounds, about two seconds of sleeping, and
        // returns without failing.
        waitFor(() -> ShadowDialog.getLatestDialog() != before); // bounded: with no update there is none
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null covers both no dialog at all and a latest dialog that has already been dismissed.
        return dialog == null || !dialog.isShowing() ? null : (AlertDialog) dialog;
    }

    void answerStorageRequest(int result) {
        // Takes the pending permission request and answers it with the platform's
        // permission-result extras for the storage permission; clearing afterwards keeps later
        // peeks from seeing this request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        shadowOf(activity).clearNextStartedActivities();
    }

    // The dialog hands a button press to its listener through the main looper.
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        // At most 100 rounds of idling the main looper and sleeping 20 ms, so the background HTTP
        // work has time to post results; it ends early once done holds and never fails on its own,
        // leaving that to the caller's asserts.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle runs anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionShowsDialogAndOkDownloadsAndInstallsTheApk() throws Exception {
        AlertDialog dialog = check(2, false, base + "/app.apk");
        assertEquals("Version 2", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Storage is not granted yet: the grantor asks the system, and the grant starts the download.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The grant is recorded in the shadow application before the reply so the permission check
        // after the result sees storage granted.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        answerStorageRequest(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Exact equality: the install intent carries these two flags and no others.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
        // The provider path external/Download/app.apk corresponds to the file read next under
        // external storage.
        assertEquals("content://com.symezo.app.pdfreader.fileprovider/external/Download/app.apk",
                install.getData().toString());
        File file = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void equalVersionStoresParamsAndBroadcastsButShowsNoDialog() {
        // versionCode 1 leads to no dialog while the params are still stored, so check returns
        // null.
        assertNull(check(1, false, base + "/app.apk"));
        assertEquals("check1", RemoteConfig.getString("nonce", null));
        long sent = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> ACTION.equals(intent.getAction())).count();
        assertEquals(1, sent);
    }

    @Test
    public void browserButtonOpensThePageUnlessTheUpdateIsForced() {
        click(check(2, false, base + "/app.apk"), DialogInterface.BUTTON_NEUTRAL);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(base + "/page", page.getDataString());

        // A second check with forceUpdate true raises a new dialog; its neutral button is hidden
        // while the positive one stays.
        AlertDialog forced = check(3, true, base + "/app.apk");
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.VISIBLE, forced.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void failedDownloadsShowTheFailureToast() throws Exception {
        // Granting storage up front lets the positive button start the download without a
        // permission request.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        int closedPort;
        // The socket is closed when the try ends, so nothing listens on that port and requests to
        // it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A directory where the APK should go makes saving fail; a closed port makes the request fail;
        // a 404 page is no APK.
        new File(Environment.getExternalStorageDirectory(), "Download/blocked.apk/x").mkdirs();
        // Three failures in turn: the directory blocks saving, the closed port fails the request,
        // and the 404 response is rejected.
        for (String apkUrl : new String[] {base + "/blocked.apk", "http://127.0.0.1:" + closedPort + "/app.apk", base + "/gone.apk"}) {
            // Resetting the toast keeps waitFor from matching the toast left by the previous URL.
            ShadowToast.reset();
            click(check(2, false, apkUrl), DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(apkUrl, "下载失败", ShadowToast.getTextOfLatestToast());
            // No install intent is started after a failed download.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
