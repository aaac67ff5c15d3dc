/*
 * Tests the all-PDF list fragment: loading saved rows from the database, a swipe-to-refresh scan
 * of storage, the permission request, the sort menu, title search, the context-menu send and
 * delete, and reloading on the PDF_CHANGED broadcast. Each test writes files under Robolectric's
 * external storage folder with set modification times and saves some of them as searched rows. It
 * then calls start, which launches MainActivity and switches the drawer to this list. Loads run on
 * background threads, so checks go through waitUntil, which alternates real sleeps with
 * main-looper idling until the adapter or the view tree shows the expected state.
 */
package com.symezo.app.pdfreader.list;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.symezo.app.pdfreader.App;
import com.symezo.app.pdfreader.AppUtils;
import com.symezo.app.pdfreader.MainActivity;
import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.TestSupport;
import com.symezo.app.pdfreader.model.ListItem;
import com.symezo.app.pdfreader.ui.SearchView;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PdfSearchFragmentTest {

    /**
     * Set by start; the helpers that read activity and fragment need start to have run first.
     */
    private MainActivity activity;
    private PdfSearchFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Writes the path itself as content, so each file is non-empty and different from the others,
     * and creates any subfolder first. The modification time set afterwards is what date sorting
     * uses.
     */
    private static File makeFile(String path, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * Saves a searched row from the file's name, modification time, length and absolute path, with
     * no md5 computed; the first test expects the listing to fill that in.
     */
    private static void saveSearched(File file) {
        App.database.saveSearchedPdf(ListItem.createFile(file.getName(), "", new Date(file.lastModified()),
                file.length(), file.getAbsolutePath()));
    }

    /**
     * The permission is granted before setup, so it already holds when the activity and its
     * fragments start. Drawer position 1 shows this fragment, which is index 1 in the fragment
     * manager.
     */
    private void start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        activity = Robolectric.setupActivity(MainActivity.class);
        fragment = (PdfSearchFragment) activity.getSupportFragmentManager().getFragments().get(1);
        ((AdapterView<?>) activity.findViewById(R.id.left_nav)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s in all, idling the main looper each round so
     * results posted by loader threads are applied. The final assert fails the test if the
     * condition never held.
     */
    private static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Renders the adapter titles as one string such as "[a.pdf, B.PDF]", so a whole order is
     * checked in one assertion.
     */
    private String titles() {
        ArrayList<String> titles = new ArrayList<>();
        for (ListItem item : fragment.adapter.getItems()) {
            titles.add(item.getTitle());
        }
        return titles.toString();
    }

    private boolean shows(String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first for a TextView whose text equals the given text exactly. Visibility is
     * not checked, so a hidden view with that text also counts.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls onContextItemSelected directly with a menu item whose info carries the row position,
     * so no long-press or context menu has to be shown.
     */
    private boolean onContextItem(int id, int position) {
        return fragment.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }

    @Test
    public void swipeScansStorageForPdfsAndReportsTheCount() throws Exception {
        // a.pdf is in the database before launch, while B.PDF in a subfolder and notes.txt exist
        // only on disk, so the first load shows just a.pdf.
        File saved = makeFile("a.pdf", 1000);
        saveSearched(saved);
        makeFile("docs/B.PDF", 2000);
        makeFile("notes.txt", 3000);
        start(true);
        waitUntil(() -> titles().equals("[a.pdf]"));
        // the listing fills in the md5 that the saved row lacked
        assertEquals(new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(saved.toPath()))).toString(16),
                App.database.getSearchedPdf(saved.getAbsolutePath()).getKey());

        // The refresh scans storage and finds the uppercase B.PDF inside docs while skipping
        // notes.txt. That gives two files, both stored as searched rows, and the spinner stops.
        fragment.onRefresh();
        waitUntil(() -> shows("2 PDF files found"));
        assertEquals("[a.pdf, B.PDF]", titles());
        assertFalse(fragment.refreshLayout.isRefreshing());
        assertEquals(2, App.database.getSearchedPdfs().size());
    }

    @Test
    public void swipeWithoutPermissionAsksThenADenialStopsAndAGrantScans() throws Exception {
        makeFile("a.pdf", 1000);
        start(false);
        // The spinner is switched on by hand so the test can see the denial switch it off.
        fragment.refreshLayout.setRefreshing(true);
        fragment.onRefresh();
        // Without the permission the refresh asks for WRITE_EXTERNAL_STORAGE instead of scanning.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // When the denial comes through the activity, the fragment shows the need-permission
        // message and leaves the list empty.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        waitUntil(() -> shows(activity.getString(R.string.search_need_permission)));
        assertFalse(fragment.refreshLayout.isRefreshing());
        assertEquals("[]", titles());

        // The grant is made on the shadow and then passed straight to the fragment with request
        // code 1000; the scan that follows finds a.pdf.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        fragment.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> titles().equals("[a.pdf]"));
    }

    @Test
    public void sortMenuOrdersTheListAndIsRemembered() throws Exception {
        // Title order is a, b, c; modification time order, newest first, is b (3000), a (2000), c
        // (1000); the save order is b, c, a, so each sort gives a different list.
        saveSearched(makeFile("b.pdf", 3000));
        saveSearched(makeFile("c.pdf", 1000));
        saveSearched(makeFile("a.pdf", 2000));
        start(true);
        waitUntil(() -> fragment.adapter.getCount() == 3);

        shadowOf(activity).clickMenuItem(R.id.options_menu_title_a_z);
        assertEquals("[a.pdf, b.pdf, c.pdf]", titles());
        shadowOf(activity).clickMenuItem(R.id.options_menu_title_z_a);
        assertEquals("[c.pdf, b.pdf, a.pdf]", titles());
        // Add-time sorting puts the newest modification first, b then a then c, and stores sort
        // order 3.
        shadowOf(activity).clickMenuItem(R.id.options_menu_add_time);
        assertEquals("[b.pdf, a.pdf, c.pdf]", titles());
        assertEquals(3, AppUtils.getSortOrder());

        // a reload keeps the stored order
        activity.sendBroadcast(new Intent("com.symezo.app.pdfreader.PDF_CHANGED"));
        waitUntil(() -> fragment.adapter.getCount() == 3);
        assertEquals("[b.pdf, a.pdf, c.pdf]", titles());
    }

    @Test
    public void searchFiltersByTitleAndCloseRestoresTheList() throws Exception {
        saveSearched(makeFile("Report.pdf", 1000));
        saveSearched(makeFile("manual.pdf", 2000));
        start(true);
        waitUntil(() -> fragment.adapter.getCount() == 2);

        // The search item shows the activity's SearchView, whose child 0 is the text field and
        // child 1 the close control.
        shadowOf(activity).clickMenuItem(R.id.options_menu_search);
        SearchView searchView = activity.getSearchView();
        assertEquals(View.VISIBLE, searchView.getVisibility());
        ((EditText) searchView.getChildAt(0)).setText("REP");
        assertEquals("[Report.pdf]", titles());

        // Closing hides the search view and brings back the full, unfiltered list.
        searchView.getChildAt(1).performClick();
        assertEquals(View.GONE, searchView.getVisibility());
        assertEquals(2, fragment.adapter.getCount());
    }

    @Test
    public void contextMenuDeletesAndSends() throws Exception {
        // In the list's order kept.pdf sits at position 0 and gone.pdf at position 1, which the
        // send and delete positions below rely on.
        File kept = makeFile("kept.pdf", 1000);
        File gone = makeFile("gone.pdf", 2000);
        saveSearched(kept);
        saveSearched(gone);
        start(true);
        waitUntil(() -> fragment.adapter.getCount() == 2);

        // Send starts an ACTION_SEND intent whose stream is a FileProvider content URI under the
        // external root rather than a file path.
        assertTrue(onContextItem(R.id.context_send, 0));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.symezo.app.pdfreader.fileprovider/external/kept.pdf"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete removes the file from disk at once, but the row leaves the list only once the
        // list reloads.
        assertTrue(onContextItem(R.id.context_delete, 1));
        assertFalse(gone.exists());
        waitUntil(() -> titles().equals("[kept.pdf]"));
    }

    @Test
    public void pdfChangedBroadcastReloadsFromTheDatabase() throws Exception {
        start(true);
        // Waits for the startup load to end so that the broadcast reload below is the one that
        // brings in new.pdf.
        waitUntil(() -> !fragment.refreshLayout.isRefreshing());
        saveSearched(makeFile("new.pdf", 1000));
        activity.sendBroadcast(new Intent("com.symezo.app.pdfreader.PDF_CHANGED"));
        waitUntil(() -> titles().equals("[new.pdf]"));
    }
}
