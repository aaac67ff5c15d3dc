/*
 * Robolectric tests of MainActivity cover switching the drawer between the two list fragments, the
 * filter on the storage file observer's broadcasts, and the version 1 database upgrade. Each test
 * first resets the app singletons, so App.database belongs to this test's application context. The
 * upgrade test builds an old-schema database file by hand before the activity starts. It then
 * reads the old rows back through App.database and writes a bookmark to show that the upgraded
 * schema works.
 */
package com.symezo.app.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.FileObserver;

import com.symezo.app.pdfreader.list.PdfSearchFragment;
import com.symezo.app.pdfreader.model.ItemInfo;
import com.symezo.app.pdfreader.list.RecentPdfFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Without this, DatabaseHelper and the other singletons would still hold the previous
        // test's context and database.
        TestSupport.resetSingletons();
    }

    @Test
    public void drawerSwitchesBetweenRecentAndAllPdfs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A fresh database opens with no dialog, unlike the version 1 case below.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(activity.mFragments.get(0) instanceof RecentPdfFragment);
        assertTrue(activity.mFragments.get(1) instanceof PdfSearchFragment);
        assertFalse(activity.mFragments.get(0).isHidden());
        assertTrue(activity.mFragments.get(1).isHidden());

        // Drawer position 1 shows the all-PDF fragment and hides the recent one; idling lets the
        // queued fragment change run before the hidden flags are read.
        activity.leftNav.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.mFragments.get(0).isHidden());
        assertFalse(activity.mFragments.get(1).isHidden());

        activity.leftNav.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.mFragments.get(0).isHidden());
        assertTrue(activity.mFragments.get(1).isHidden());
    }

    @Test
    public void storageWatcherBroadcastsPdfChangesOnly() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        File dir = Environment.getExternalStorageDirectory();
        // The observer is driven directly with two events. A created .txt file must be ignored and
        // a deleted Book.PDF must broadcast, and the uppercase extension shows that the match
        // ignores case.
        activity.fileObserver.onEvent(FileObserver.CREATE, new File(dir, "notes.txt").getPath());
        activity.fileObserver.onEvent(FileObserver.DELETE, new File(dir, "Book.PDF").getPath());
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Exactly one broadcast proves that the .txt event sent nothing.
        assertEquals(1, sent.size());
        assertEquals("com.symezo.app.pdfreader.PDF_CHANGED", sent.get(0).getAction());
    }

    @Test
    public void versionOneDatabaseUpgradesBehindAProgressDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The helper made in setUp holds the database open, so it is closed and the file removed
        // before the old-schema file below takes its place.
        App.database.close();
        context.deleteDatabase("pdfreader.db");
        File pdf = new File(Environment.getExternalStorageDirectory(), "old.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF old".getBytes());
        }
        // Builds the version 1 layout, with recent_pdf and searched_pdf holding only these columns
        // and one row each for the same file.
        SQLiteDatabase old = context.openOrCreateDatabase("pdfreader.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE recent_pdf (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT,"
                + " image_path TEXT, last_modified TEXT)");
        old.execSQL("CREATE TABLE searched_pdf (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT)");
        old.execSQL("INSERT INTO recent_pdf (file_path, image_path, last_modified) VALUES (?, '', '2020-01-01 00:00:00')",
                new Object[] {pdf.getPath()});
        old.execSQL("INSERT INTO searched_pdf (file_path) VALUES (?)", new Object[] {pdf.getPath()});
        // Stamping version 1 makes the helper take its upgrade path when MainActivity opens the
        // database.
        old.setVersion(1);
        old.close();

        Robolectric.setupActivity(MainActivity.class);
        // The upgrade showed a progress dialog with the upgrading message, and it is already
        // dismissed when setupActivity returns.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(context.getString(R.string.database_upgrading),
                shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        // Both old rows survive the upgrade, with their file paths as sources.
        assertEquals(pdf.getPath(), App.database.getRecentPdfs().get(0).getSource());
        assertEquals(pdf.getPath(), App.database.getSearchedPdfs().get(0).getSource());

        // The version 1 file had no bookmark table, so saving a bookmark and finding it by path
        // and size shows the upgrade added one.
        ItemInfo bookmark = new ItemInfo();
        bookmark.setTitle("intro");
        bookmark.setSize(3);
        bookmark.setPath("abc");
        App.database.saveBookmark(bookmark);
        assertEquals("intro", App.database.findBookmark("abc", 3).getTitle());
    }
}
