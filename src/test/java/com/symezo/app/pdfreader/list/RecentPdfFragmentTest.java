/*
 * Tests the recent-PDF list: newest-first order cut to the display count, the Text, Rate, Coffee
 * and Server cards, the banner ad, loads that finish after the screen is gone, and row previews
 * and taps. Rows are saved with timestamps relative to now. start then launches MainActivity and
 * waits for the background PreviewLoadThread to hand its list to the UI thread. titles() reads the
 * fragment's pdfs, naming file rows by title and action cards by type, so one string shows cards
 * and files in order.
 */
package com.symezo.app.pdfreader.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.symezo.app.pdfreader.App;
import com.symezo.app.pdfreader.AppUtils;
import com.symezo.app.pdfreader.DonateActivity;
import com.symezo.app.pdfreader.MainActivity;
import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.TestSupport;
import com.symezo.app.pdfreader.model.ActionItem;
import com.symezo.app.pdfreader.model.FileItem;
import com.symezo.app.pdfreader.model.ListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentPdfFragmentTest {

    private MainActivity activity;
    private RecentPdfFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /** Saves a recent PDF opened minutesAgo minutes ago. */
    static File addRecent(String name, int minutesAgo) throws Exception {
        // The timestamp is now minus minutesAgo minutes; for example, 3 gives now minus 180000 ms.
        // A negative value dates the row in the future, newer than every other row.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("%PDF " + name).getBytes());
        }
        App.database.saveRecentPdf(ListItem.createFile(name, "", new Date(System.currentTimeMillis() - minutesAgo * 60000L),
                file.length(), file.getAbsolutePath()));
        return file;
    }

    private void start() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        fragment = (RecentPdfFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Fragment 0 in the manager is the recent list.
        waitForLoad();
    }

    /** PreviewLoadThread reads the database off the UI thread, then hands the list over. */
    private void waitForLoad() throws Exception {
        // Returns as soon as the adapter has any item, or gives up after about 2 s. It never fails
        // by itself, so callers check the result.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (fragment.recyclerAdapter.getItemCount() > 0) {
                return;
            }
        }
    }

    /** Waits for the list loads that are running; what they hand to the UI thread is not shown yet. */
    private static void joinLoads() throws InterruptedException {
        // Joins every live loader thread of either list; what they post to the main looper still
        // needs an idle before it shows.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof RecentPdfFragment.PreviewLoadThread || thread instanceof PdfSearchFragment.DatabaseLoadThread) {
                thread.join();
            }
        }
    }

    private ArrayList<String> titles() {
        ArrayList<String> titles = new ArrayList<>();
        for (ListItem item : fragment.pdfs) {
            titles.add(item instanceof FileItem ? item.getTitle() : ((ActionItem) item).getType().name());
        }
        return titles;
    }

    private ViewGroup adContainer() {
        return (ViewGroup) fragment.getView().findViewById(R.id.ad_container);
    }

    @Test
    public void showsNewestFirstCutToTheChosenDisplayCount() throws Exception {
        // Files 1 to 6 were opened 1 to 6 minutes ago, so 1.pdf is the newest, and the default
        // count of 5 leaves out 6.pdf.
        for (int i = 1; i <= 6; i++) {
            addRecent(i + ".pdf", i);
        }
        start();
        assertEquals("[1.pdf, 2.pdf, 3.pdf, 4.pdf, 5.pdf]", titles().toString());

        // Display 10 stores the new count and reloads. The loop keeps calling waitForLoad because
        // that returns as soon as any item exists, even the old five.
        shadowOf(activity).clickMenuItem(R.id.options_menu_display_10);
        for (int i = 0; i < 100 && fragment.pdfs.size() != 6; i++) {
            waitForLoad();
        }
        assertEquals(10, AppUtils.getDisplayNum());
        assertEquals("[1.pdf, 2.pdf, 3.pdf, 4.pdf, 5.pdf, 6.pdf]", titles().toString());
    }

    @Test
    public void showsTheTextCardWhenNothingWasOpened() throws Exception {
        start();
        // With no recent rows the list holds only the Text card.
        assertEquals("[Text]", titles().toString());
        // no banner while the database holds no recent PDF
        assertEquals(0, adContainer().getChildCount());
    }

    @Test
    public void rateAndCoffeeCardsDoTheirActionAndGoAway() throws Exception {
        // A launch count of 4 in the LaunchHandler preferences brings up the Rate and Coffee cards
        // above the file rows.
        RuntimeEnvironment.getApplication().getSharedPreferences("LaunchHandler", Context.MODE_PRIVATE)
                .edit().putInt("launch_count", 4).commit();
        addRecent("a.pdf", 1);
        start();
        assertEquals("[Rate, Coffee, a.pdf]", titles().toString());
        // with a recent PDF and no pro version, the banner fills the ad container once
        assertEquals(1, adContainer().getChildCount());

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        // button1 on the first card, Rate, opens the market page for this package and removes the
        // card.
        list.getChildAt(0).findViewById(R.id.button1).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.symezo.app.pdfreader", market.getDataString());
        assertEquals("[Coffee, a.pdf]", titles().toString());

        // Idling applies the pending list update, so child 0 is the Coffee card when it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.button1).performClick();
        assertEquals(DonateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[a.pdf]", titles().toString());

        // a second main screen gets a banner of its own
        MainActivity first = activity;
        // A new start builds a second activity, and its banner must be created with that activity
        // as context rather than reused from the first.
        start();
        assertSame(activity, adContainer().getChildAt(0).getContext());
        assertNotSame(first, activity);
    }

    @Test
    public void serverStartedWhileTheListLoadsShowsOneCard() throws Exception {
        start();
        // A second load starts. After joinLoads its result is queued but not yet applied, and the
        // server starts in that window; after idling, only one Server card must show, ahead of
        // Text.
        fragment.reloadRecent();
        joinLoads();
        shadowOf(activity).clickMenuItem(R.id.options_file);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Server, Text]", titles().toString());
        // Stops the file server so it does not outlive the test.
        fragment.stopFileServer();
    }

    @Test
    public void loadsThatEndAfterTheScreenIsGoneShowNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<Throwable> errors = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on loader threads are collected instead of being printed, so any crash after
        // destroy fails the assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        // the loads wait for the database until the screen is gone
        synchronized (App.database) {
            // The whole lifecycle runs while this thread holds the monitor, so each load can go on
            // only after destroy.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        joinLoads();
        // The default handler is put back before asserting, so a failure does not leave it changed
        // for later tests.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals("[]", errors.toString());
    }

    @Test
    public void rowShowsItsPreviewAndATapOpensTheViewer() throws Exception {
        File file = addRecent("a.pdf", 1);
        // A PNG named after the PDF under files/preview is taken as its preview; the row's path
        // then points at the preview, not at the PDF.
        File preview = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preview/a.pdf.png");
        preview.getParentFile().mkdirs();
        preview.createNewFile();
        start();
        assertEquals(preview.getAbsolutePath(), fragment.pdfs.get(0).getPath());
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        Drawable shown = ((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable();
        // Tapping the row opens MuPDFActivity with the PDF file as data and its name as the name
        // extra.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), intent.getData().getPath());
        assertEquals("a.pdf", intent.getStringExtra("name"));

        // a newer PDF with no preview takes the row that showed one
        addRecent("b.pdf", -1);
        fragment.reloadRecent();
        joinLoads();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b.pdf", fragment.pdfs.get(0).getTitle());
        // Row 0 is bound again for b.pdf and must get a new drawable instead of keeping a.pdf's
        // preview.
        assertNotSame(shown, ((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable());
    }
}
