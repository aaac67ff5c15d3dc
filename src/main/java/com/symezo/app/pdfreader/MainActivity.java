/*
 * Sets up the main screen: a left drawer with two rows, recent and all PDFs, each backed by a
 * fragment that is added once to content_frame. Only the first fragment starts visible, and
 * mFragments holds them in drawer order. The activity also creates the preview folder that the
 * viewer writes into, shows a progress dialog during a database upgrade, and records the launch.
 * It may ask for a rating and checks for updates. It also watches external storage so that any PDF
 * that is created, deleted or moved causes a PDF_CHANGED broadcast.
 */
package com.symezo.app.pdfreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.symezo.app.pdfreader.database.DatabaseHelper;
import com.symezo.app.pdfreader.item.FragmentHost;
import com.symezo.app.pdfreader.model.ListItem;
import com.symezo.app.pdfreader.ui.SearchView;
import com.symezo.app.pdfreader.ui2.DialogHelper;
import com.symezo.app.pdfreader.ui2.LaunchCounter;
import com.symezo.app.pdfreader.ui2.RecursiveFileObserver;

import java.io.File;
import java.util.ArrayList;

import app.rate.AppRater;
import app.update.AppUpdater;

/**
 * The main screen: a drawer that switches between the recent list and the list of all PDFs.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static and assigned in onCreate; MuPDFActivity writes previews here, so it stays null until
     * a MainActivity has been created.
     */
    public static File previewDir;

    ListView leftNav;
    ArrayList<Fragment> mFragments = new ArrayList<>();
    private SearchView searchView;
    RecursiveFileObserver fileObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Kept in the app's internal files folder, next to other private data.
        previewDir = new File(getFilesDir(), "preview");
        previewDir.mkdirs();
        searchView = (SearchView) findViewById(R.id.search_view);

        ArrayList<ListItem> navItems = new ArrayList<>();
        navItems.add(ListItem.createRecent(getString(R.string.drawer_recent)));
        navItems.add(ListItem.createFolder(getString(R.string.drawer_all_pdfs)));
        leftNav = (ListView) findViewById(R.id.left_nav);
        leftNav.setAdapter(new ArrayAdapter<ListItem>(this, android.R.layout.simple_list_item_activated_1, navItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getTitle());
                // getOrder is used as the resource id of the left icon, so a value of 0 shows no
                // icon.
                view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getOrder(), 0, 0, 0);
                return view;
            }
        });
        leftNav.setOnItemClickListener(new DrawerItemClickListener(this));

        DatabaseHelper helper = DatabaseHelper.getInstance(this);
        helper.setUpgradeListener(new DatabaseHelper.UpgradeListener() {
            private ProgressDialog dialog;

            @Override
            public void onUpgradeStarted() {
                // The dialog is created when the upgrade starts and kept in the field so
                // onUpgradeFinished can dismiss it.
                dialog = ProgressDialog.show(MainActivity.this, null, getString(R.string.database_upgrading));
            }

            @Override
            public void onUpgradeFinished() {
                dialog.dismiss();
            }
        });
        helper.notifyUpgradeFinished();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (ListItem item : navItems) {
            Fragment fragment = ((FragmentHost) item).getFragment();
            mFragments.add(fragment);
            transaction.add(R.id.content_frame, fragment);
            // Only the first fragment stays visible. With the two drawer rows, recent is shown and
            // all PDFs is added hidden.
            if (mFragments.size() > 1) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
        // Checking row 0 keeps the drawer selection in step with the visible fragment.
        leftNav.setItemChecked(0, true);

        LaunchCounter.recordLaunch(this);
        AppRater.checkAndShowRate(this, getString(R.string.rate_title), getString(R.string.rate_message));
        new AppUpdater(this).checkUpdate(getString(R.string.update_url));

        fileObserver = new RecursiveFileObserver(Environment.getExternalStorageDirectory().getAbsolutePath(),
                FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String path) {
                // The path can be null for some events. The suffix test ignores case, so
                // "Book.PDF" matches.
                if (path != null && path.toLowerCase().endsWith("pdf")) {
                    sendBroadcast(new Intent("com.symezo.app.pdfreader.PDF_CHANGED"));
                }
            }
        };
        fileObserver.startWatching();
    }

    @Override
    protected void onDestroy() {
        // Stops the observer before the activity goes away, so no further events send broadcasts
        // from a destroyed activity.
        fileObserver.stopWatching();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The upgrade item is hidden once the payment SDK reports the app as paid.
        menu.findItem(R.id.options_upgrade).setVisible(!AppUtils.isProVersion(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.options_upgrade) {
            DialogHelper.showUpgradeDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public SearchView getSearchView() {
        return searchView;
    }
}
