package com.symezo.app.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;

import com.symezo.app.pdfreader.list.PdfSearchFragment;
import com.symezo.app.pdfreader.list.RecentPdfFragment;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void drawerSwitchesBetweenRecentAndAllPdfs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.mFragments.get(0) instanceof RecentPdfFragment);
        assertTrue(activity.mFragments.get(1) instanceof PdfSearchFragment);
        assertFalse(activity.mFragments.get(0).isHidden());
        assertTrue(activity.mFragments.get(1).isHidden());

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
        activity.fileObserver.onEvent(FileObserver.CREATE, new File(dir, "notes.txt").getPath());
        activity.fileObserver.onEvent(FileObserver.DELETE, new File(dir, "Book.PDF").getPath());
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.symezo.app.pdfreader.PDF_CHANGED", sent.get(0).getAction());
    }
}
