package com.symezo.app.pdfreader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symezo.app.pdfreader.TestSupport;
import com.symezo.app.pdfreader.model.ItemInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void versionOneDatabaseUpgradesAndNotifiesItsListener() throws Exception {
        TestSupport.resetSingletons();
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper.getInstance(context).close();
        context.deleteDatabase("pdfreader.db");
        SQLiteDatabase old = context.openOrCreateDatabase("pdfreader.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE recent_pdf (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT,"
                + " image_path TEXT, last_modified TEXT)");
        old.execSQL("CREATE TABLE searched_pdf (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT)");
        old.setVersion(1);
        old.close();

        ArrayList<String> calls = new ArrayList<>();
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        helper.setUpgradeListener(new DatabaseHelper.UpgradeListener() {
            @Override
            public void onUpgradeStarted() {
                calls.add("started");
            }

            @Override
            public void onUpgradeFinished() {
                calls.add("finished");
            }
        });
        helper.notifyUpgradeFinished();
        assertEquals("[started, finished]", calls.toString());
        assertEquals(2, helper.getReadableDatabase().getVersion());
        assertNotEquals(-1, helper.getReadableDatabase().rawQuery("SELECT * FROM searched_pdf", null).getColumnIndex("md5"));

        ItemInfo bookmark = new ItemInfo();
        bookmark.setTitle("intro");
        bookmark.setSize(3);
        bookmark.setPath("abc");
        helper.saveBookmark(bookmark);
        assertEquals("intro", helper.findBookmark("abc", 3).getTitle());
    }
}
