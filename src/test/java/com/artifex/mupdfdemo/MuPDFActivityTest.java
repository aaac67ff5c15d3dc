/*
 * Builds a three-page PDF with PDFBox whose outline has "Chapter 1" at top level and "Chapter 3"
 * nested beneath it, then opens it in MuPDFActivity through a VIEW intent carrying the file path
 * and a name extra. The tests check the page label and the written preview image, clamped
 * previous/next navigation, and the outline panel jumping to a page and closing. They also check
 * the note for a document without an outline, that an unreadable file finishes the activity, and
 * bookmark add, rename and delete against the list and App.database, keyed by the file's MD5.
 */
package com.artifex.mupdfdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symezo.app.pdfreader.App;
import com.symezo.app.pdfreader.MainActivity;
import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.TestSupport;
import com.symezo.app.pdfreader.model.ItemInfo;
import com.symezo.app.pdfreader.ui2.FileHasher;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MuPDFActivityTest {
    /**
     * Written in setUp; one test overwrites it with other contents before opening again.
     */
    private File pdf;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // previewDir is a static field, so it is pointed into the test app's files directory
        // before any activity opens; previews land there as "book.pdf.png".
        MainActivity.previewDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preview");
        MainActivity.previewDir.mkdirs();
        pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.pdf");
        PDDocument document = new PDDocument();
        PDDocumentOutline outline = new PDDocumentOutline();
        PDOutlineItem parent = null;
        for (int i = 0; i < 3; i++) {
            PDPage page = new PDPage();
            document.addPage(page);
            // The second page gets no outline entry, so the outline holds two entries for pages 1
            // and 3.
            if (i != 1) {
                PDPageFitDestination destination = new PDPageFitDestination();
                destination.setPage(page);
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("Chapter " + (i + 1));
                item.setDestination(destination);
                // The second entry nests under the first.
                if (parent == null) {
                    // The first entry becomes both the top-level item and parent; the entry for
                    // page 3 is then added beneath it.
                    outline.addLast(parent = item);
                } else {
                    parent.addLast(item);
                }
            }
        }
        document.getDocumentCatalog().setDocumentOutline(outline);
        document.save(pdf);
        document.close();
    }

    private MuPDFActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // The data URI is the bare absolute path with no scheme.
        intent.setData(Uri.parse(pdf.getAbsolutePath()));
        // The name extra becomes the default bookmark title "book.pdf" checked later.
        intent.putExtra("name", pdf.getName());
        return Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
    }

    private static String page(MuPDFActivity activity) {
        return ((TextView) activity.findViewById(R.id.page_number)).getText().toString();
    }

    /**
     * Opening a panel is a menu click; idling the main looper lets the fragment attach before its
     * view is looked up.
     */
    private static <T extends View> T panel(MuPDFActivity activity, int menuId, int viewId) {
        shadowOf(activity).clickMenuItem(menuId);
        ShadowLooper.idleMainLooper();
        return activity.findViewById(viewId);
    }

    private static View row(ListView list, int position) {
        // Each call makes a fresh row with no recycled view, used both to read text and as the
        // clicked or long-pressed view.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // The position serves as the id too.
        list.performItemClick(row(list, position), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void contextItem(MuPDFActivity activity, int id, final ListView list, final int position) {
        // The fragment in the panel container is cast to BookmarkFragment, so the bookmarks panel
        // must be open.
        BookmarkFragment fragment = (BookmarkFragment) activity.getSupportFragmentManager().findFragmentById(R.id.panel);
        // Overriding getMenuInfo supplies the row info a long press on that list position would
        // give, so the fragment acts on that row.
        fragment.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row(list, position), position, position);
            }
        });
    }

    @Test
    public void opensPdfWritesPreviewAndMovesBetweenPages() {
        MuPDFActivity activity = open();
        assertEquals("1 / 3", page(activity));
        assertTrue(new File(MainActivity.previewDir, "book.pdf.png").length() > 0);

        // Previous on the first page stays on "1 / 3"; three nexts from page 1 stop at "3 / 3"
        // rather than passing the end.
        activity.findViewById(R.id.previous_button).performClick();
        assertEquals("1 / 3", page(activity));
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.next_button).performClick();
        }
        assertEquals("3 / 3", page(activity));
        activity.findViewById(R.id.previous_button).performClick();
        assertEquals("2 / 3", page(activity));
    }

    @Test
    public void outlineListsEntriesAndGoesToChosenPage() {
        MuPDFActivity activity = open();
        ListView list = panel(activity, R.id.action_outline, R.id.outline_list_view);
        // Two rows: one per outline entry, since page 2 has none.
        assertEquals(2, list.getCount());
        TextView first = row(list, 0).findViewById(R.id.title), second = row(list, 1).findViewById(R.id.title);
        assertEquals("Chapter 3", second.getText().toString());
        // The nested entry is indented by a larger left padding.
        assertTrue(second.getPaddingLeft() > first.getPaddingLeft());

        click(list, 1);
        assertEquals("3 / 3", page(activity));
        // Choosing an entry removes the panel fragment.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.panel));
    }

    @Test
    public void documentWithoutOutlineShowsNoteAndUnreadableFileCloses() throws Exception {
        // Overwrites book.pdf with a one-page document that has no outline.
        PDDocument document = new PDDocument();
        document.addPage(new PDPage());
        document.save(pdf);
        document.close();
        MuPDFActivity activity = open();
        assertEquals("1 / 1", page(activity));
        assertEquals(View.VISIBLE, panel(activity, R.id.action_outline, R.id.no_outline).getVisibility());

        // Plain text bytes cannot be opened, and the activity finishes.
        Files.write(pdf.toPath(), "not a pdf".getBytes());
        assertTrue(open().isFinishing());
    }

    @Test
    public void bookmarkIsAddedOncePerPageListedRenamedAndDeleted() {
        MuPDFActivity activity = open();
        assertEquals(View.VISIBLE, panel(activity, R.id.action_bookmarks, R.id.no_bookmark).getVisibility());

        activity.findViewById(R.id.next_button).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_add_bookmark);
        // Adding twice on page 2 must yield one bookmark, as the count of 1 below shows.
        shadowOf(activity).clickMenuItem(R.id.action_add_bookmark);
        // Returning to page 1 makes the later bookmark click visibly move to page 2.
        activity.findViewById(R.id.previous_button).performClick();
        ListView list = panel(activity, R.id.action_bookmarks, R.id.bookmark_list);
        assertEquals(1, list.getCount());
        assertEquals("book.pdf", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        // The page field shows the page number followed by the page string resource.
        assertEquals("2" + activity.getString(R.string.page), ((TextView) row(list, 0).findViewById(R.id.page)).getText().toString());

        contextItem(activity, R.id.options_menu_edit, list, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Intro");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Intro", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        // Bookmarks are stored under the MD5 of the file, so the rename is checked in the database
        // as well as the row.
        String key = FileHasher.computeMd5(pdf);
        List<ItemInfo> saved = App.database.getBookmarksByMd5(key);
        assertEquals(1, saved.size());
        assertEquals("Intro", saved.get(0).getTitle());

        click(list, 0);
        assertEquals("2 / 3", page(activity));

        // The list is fetched again from a freshly opened bookmarks panel before the delete.
        list = panel(activity, R.id.action_bookmarks, R.id.bookmark_list);
        contextItem(activity, R.id.options_menu_del, list, 0);
        // Deleting empties both the list and the stored bookmarks for this file.
        assertEquals(0, list.getCount());
        assertEquals(0, App.database.getBookmarksByMd5(key).size());
    }
}
