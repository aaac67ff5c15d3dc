/*
 * Tests the rate prompt by restarting MainActivity under Robolectric, with singletons reset before
 * each test. No dialog may appear before any start, and the fifth start shows the prompt. Rate
 * launches a market view intent, after which three further starts show nothing. "No, thanks"
 * dismisses the prompt and starts no activity.
 */
package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.symezo.app.pdfreader.MainActivity;
import com.symezo.app.pdfreader.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    /**
     * Controller from the latest start. start destroys the previous one before building the next,
     * and tearDown destroys this one, so every test must call start at least once.
     */
    ActivityController<MainActivity> last;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        last.destroy(); // stops its storage watcher
    }

    /** Starts MainActivity `times` times, with no dialog shown before each start; returns the last. */
    MainActivity start(int times) {
        for (int i = 0; i < times; i++) {
            // The check runs before each start, so start(5) proves starts one to five met no
            // dialog; the dialog raised by the fifth start is left for rateDialog to read.
            assertNull("dialog before start " + (i + 1), ShadowDialog.getLatestDialog());
            if (last != null) {
                last.destroy();
            }
            last = Robolectric.buildActivity(MainActivity.class).setup();
            // Dropping the startup request leaves the queue empty, so getNextStartedActivity later
            // sees only what the dialog button starts.
            shadowOf(last.get()).clearNextStartedActivities(); // the all-PDFs list's storage request
        }
        return last.get();
    }

    static AlertDialog rateDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enjoying PDF Reader?", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Please take a moment to rate it.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    static void click(AlertDialog dialog, int button, String label) {
        assertEquals(label, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        // The click reaches the dialog's listener through the main looper; idling first lets the
        // dismissal happen before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fifthStartShowsTheRateDialogAndRateOpensTheMarket() {
        MainActivity activity = start(5);
        click(rateDialog(), DialogInterface.BUTTON_POSITIVE, "Rate");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.symezo.app.pdfreader", market.getDataString());

        // Clears the dismissed prompt so start's no-dialog assertion holds again. Starts six to
        // eight then must raise no prompt after Rate was chosen.
        ShadowDialog.reset();
        start(3);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectClosesTheRateDialogWithoutOpeningAnything() {
        MainActivity activity = start(5);
        click(rateDialog(), DialogInterface.BUTTON_NEGATIVE, "No, thanks");
        // A null next activity shows the negative button opened neither the market nor anything
        // else.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
