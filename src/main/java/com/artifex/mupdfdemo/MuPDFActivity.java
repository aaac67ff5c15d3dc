/*
 * Opens the PDF whose file path is the launching intent's data and shows one page at a time as a
 * bitmap that MuPDFCore draws at screen width. On open, the activity computes a key with
 * FileHasher; bookmarks are stored and looked up under that key. It also writes a small first-page
 * preview named after the intent's "name" extra. The menu puts either the outline or the bookmark
 * list into a single panel; choosing an entry there calls goToPage and closes the panel.
 */
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symezo.app.pdfreader.App;
import com.symezo.app.pdfreader.MainActivity;
import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.item.FragmentHost;
import com.symezo.app.pdfreader.model.ItemInfo;
import com.symezo.app.pdfreader.model.ListItem;
import com.symezo.app.pdfreader.ui2.FileHasher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows one page of the PDF named by the intent's data, with Previous/Next buttons, and the
 * outline and bookmarks of the file in a panel over the page.
 */
public class MuPDFActivity extends AppCompatActivity {
    private static final String TAG = "MuPDFActivity";
    /** Back stack name of the outline/bookmark panel. */
    private static final String PANEL = "panel";
    /**
     * Width in pixels passed to drawPage for the preview image.
     */
    private static final int PREVIEW_WIDTH = 200;

    private MuPDFCore mCore;
    private String mName;
    private String mKey;
    /**
     * Zero-based index of the page on screen; it is shown one-based in mPageNumber.
     */
    private int mPage;
    private ImageView mPageView;
    private TextView mPageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry data whose path names a local file.
        File file = new File(getIntent().getData().getPath());
        mName = getIntent().getStringExtra("name");
        try {
            // If opening fails, the activity finishes and returns before the layout is set, so
            // none of the later fields are assigned.
            mCore = new MuPDFCore(file.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + file, e);
            finish();
            return;
        }
        // mKey ties bookmarks to this file: addBookmark saves it and showBookmarks queries by it.
        mKey = FileHasher.computeMd5(file);
        setTitle(mName);
        setContentView(R.layout.activity_mupdf);
        mPageView = (ImageView) findViewById(R.id.page_image);
        mPageNumber = (TextView) findViewById(R.id.page_number);
        findViewById(R.id.previous_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPage(mPage - 1);
            }
        });
        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPage(mPage + 1);
            }
        });
        // With zero pages, no preview is written and no page is drawn, and both buttons then do
        // nothing, because goToPage rejects every index.
        if (mCore.countPages() > 0) {
            savePreview();
            goToPage(0);
        }
    }

    /** Out-of-range pages (including -1 for an outline entry without a target) are ignored. */
    private void goToPage(int page) {
        // With 10 pages, Next on the last page asks for index 10 and Previous on the first asks
        // for -1, and both are ignored.
        if (page < 0 || page >= mCore.countPages()) {
            return;
        }
        mPage = page;
        mPageView.setImageBitmap(mCore.drawPage(page, getResources().getDisplayMetrics().widthPixels));
        // Index 2 of a 10-page file shows "3 / 10".
        mPageNumber.setText((page + 1) + " / " + mCore.countPages());
    }

    /** Writes the first page to MainActivity.previewDir/<name>.png for the recent list. */
    private void savePreview() {
        Bitmap bitmap = mCore.drawPage(0, PREVIEW_WIDTH);
        try {
            // The preview file name comes only from mName, so documents with the same name share
            // one preview file.
            FileOutputStream out = new FileOutputStream(new File(MainActivity.previewDir, mName + ".png"));
            try {
                // PNG is lossless, so Android ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closing in finally releases the file even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot save preview", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mupdf_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_outline:
                showOutline();
                return true;
            case R.id.action_bookmarks:
                showBookmarks();
                return true;
            case R.id.action_add_bookmark:
                addBookmark();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showOutline() {
        // The outline must be put into the shared OutlineActivityData before the fragment is
        // built, because the fragment reads it from there.
        OutlineActivityData.get().items = mCore.getOutline();
        // The cast relies on ListItem.createOutline returning a FragmentHost whose fragment is an
        // OutlineFragment.
        OutlineFragment fragment = (OutlineFragment) ((FragmentHost) ListItem.createOutline(getString(R.string.outline))).getFragment();
        fragment.setOnSelectedEntryListener(new OutlineFragment.OnSelectedEntryListener() {
            @Override
            public void onSelected(int pageNum) {
                goToPage(pageNum);
                // The page is drawn first and the panel is popped after, so the chosen page is
                // showing once the panel closes.
                hidePanel();
            }
        });
        showPanel(fragment);
    }

    private void showBookmarks() {
        // The bookmarks for this file's key are loaded into BookmarkData before the fragment that
        // lists them is created.
        BookmarkData.get().bookmarks = App.database.getBookmarksByMd5(mKey);
        BookmarkFragment fragment = (BookmarkFragment) ((FragmentHost) ListItem.createBookmark(getString(R.string.bookmarks))).getFragment();
        fragment.setOnSelectedEntryListener(new BookmarkFragment.OnSelectedEntryListener() {
            @Override
            public void onSelected(int pageNum) {
                goToPage(pageNum);
                hidePanel();
            }
        });
        showPanel(fragment);
    }

    /** Saves the current page as a bookmark titled with the document's name, once per page. */
    private void addBookmark() {
        // A stored bookmark for this key and page means the page is already bookmarked.
        if (App.database.findBookmark(mKey, mPage) != null) {
            return;
        }
        ItemInfo bookmark = new ItemInfo();
        bookmark.setTitle(mName);
        // The page index is kept in the size field and the file key in the path field. For
        // example, the fifth page is stored as size 4.
        bookmark.setSize(mPage);
        bookmark.setPath(mKey);
        App.database.saveBookmark(bookmark);
    }

    /** Replaces whatever panel is open; Back or a selection closes it. */
    private void showPanel(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // Popping any open panel first keeps at most one panel entry on the back stack, so one
        // Back press closes it.
        manager.popBackStack(PANEL, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Giving the entry the name PANEL lets hidePanel and the next showPanel find it and pop
        // it.
        manager.beginTransaction().replace(R.id.panel, fragment).addToBackStack(PANEL).commit();
    }

    private void hidePanel() {
        // The inclusive pop removes the panel entry itself; when no panel is open, nothing
        // happens.
        getSupportFragmentManager().popBackStack(PANEL, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
