/*
 * Tests the upgrade dialogs reached from MainActivity's menu and the confirm dialog of
 * PayActivity, with PaySDK's paid flag and RemoteConfig deciding which buttons and dialogs appear.
 * openUpgrade launches the activity, clears activities started earlier and clicks the upgrade
 * item. latest and press idle the main looper, so dialogs shown from click handlers exist before
 * they are read. Each test starts from reset singletons, and tearDown clears the paid flag after
 * every test.
 */
package com.symezo.app.pdfreader.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.symezo.app.pdfreader.AppUtils;
import com.symezo.app.pdfreader.MainActivity;
import com.symezo.app.pdfreader.PayActivity;
import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.TestSupport;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.update.RemoteConfig;
import io.github.skyhacker2.pay.PaySDK;

@RunWith(RobolectricTestRunner.class)
public class UpgradeFlowTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        PaySDK.getInstance(RuntimeEnvironment.getApplication()).setPaid(false);
    }

    private AlertDialog openUpgrade() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup may already have started activities; clearing them means getNextStartedActivity
        // sees only what the dialogs start.
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.options_upgrade));
        return latest();
    }

    private static AlertDialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A button is missing or hidden when the dialog is built without it, and both cases count as
     * not shown.
     */
    private static boolean shown(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        return button != null && button.getVisibility() == View.VISIBLE;
    }

    /** Upgrade -> Activate: an empty code and a refused code each leave the dialog open with an error. */
    @Test
    public void activationRejectsEmptyAndRefusedCodes() {
        AlertDialog upgrade = openUpgrade();
        assertTrue(shown(upgrade, DialogInterface.BUTTON_POSITIVE));
        // Without payEnable in RemoteConfig, the negative Buy button is not offered.
        assertFalse("Buy needs payEnable", shown(upgrade, DialogInterface.BUTTON_NEGATIVE));
        // Neutral closes the upgrade dialog and opens the activation dialog.
        press(upgrade, DialogInterface.BUTTON_NEUTRAL);
        AlertDialog activation = latest();
        assertFalse(upgrade.isShowing());
        TextInputLayout layout = activation.findViewById(R.id.input_layout);

        // Positive with an empty input sets the empty-code error on the layout and keeps the
        // dialog open.
        press(activation, DialogInterface.BUTTON_POSITIVE);
        assertEquals("激活码不能为空", String.valueOf(layout.getError()));

        ((EditText) activation.findViewById(R.id.input)).setText("CODE-1");
        // While PaySDK is unpaid the code CODE-1 is refused; the dialog stays open and no newer
        // dialog appears.
        press(activation, DialogInterface.BUTTON_POSITIVE);
        assertEquals("无效激活码", String.valueOf(layout.getError()));
        assertTrue(activation.isShowing());
        assertTrue(latest() == activation);

        press(activation, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activation.isShowing());
    }

    @Test
    public void buyIsOfferedWhenPayEnableIsTrueAndOpensPay() throws Exception {
        // payEnable given as the string "true" is enough to show Buy, whose label carries the
        // price 6.0.
        RemoteConfig.setConfig(new JSONObject("{\"payEnable\":\"true\"}"));
        AlertDialog upgrade = openUpgrade();
        assertTrue(shown(upgrade, DialogInterface.BUTTON_NEGATIVE));
        assertEquals("购买(￥6.0)", upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(upgrade, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(PayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googlePlayOpensStoreOnlyWhenOneCanHandleIt() {
        AlertDialog upgrade = openUpgrade();
        // With no activity for market links, positive shows a toast and starts nothing.
        press(upgrade, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Google Play没有安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registering a store activity with a VIEW filter for the market scheme makes the link
        // resolvable, so a fresh upgrade dialog starts it.
        ComponentName store = new ComponentName("store", "store.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        press(openUpgrade(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void payConfirmReportsUnpaidAndFinishes() {
        // PayActivity shows its confirm dialog on setup; positive checks the order, reports it
        // unpaid and finishes.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(pay.getString(R.string.pay_order_unpaid), ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payCancelFinishesWithoutVerifying() {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Negative finishes without any toast, so no verification message appears.
        press(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(pay.isFinishing());
    }

    /** Paid by the test: the code is accepted; the activated dialog copies, saves after permission, closes. */
    @Test
    public void acceptedCodeOpensActivatedDialog() {
        AlertDialog upgrade = openUpgrade();
        press(upgrade, DialogInterface.BUTTON_NEUTRAL);
        AlertDialog activation = latest();
        // Setting paid after the dialog opens is what makes the code entered next accepted.
        PaySDK.getInstance(activity).setPaid(true);
        ((EditText) activation.findViewById(R.id.input)).setText("CODE-2");
        press(activation, DialogInterface.BUTTON_POSITIVE);
        AlertDialog activated = latest();
        assertFalse(activation.isShowing());
        assertTrue(activated != activation && activated.isShowing());

        // Negative on the activated dialog copies the code to the clipboard and keeps the dialog
        // open.
        press(activated, DialogInterface.BUTTON_NEGATIVE);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The image is named after the code in the storage folder; deleting it first means the
        // checks below see only what this press writes.
        File file = new File(AppUtils.getStorageDir(), "CODE-2.jpg");
        file.delete();
        // Without the permission, save asks for it and writes nothing; once it is granted, a
        // second press writes a non-empty image.
        press(activated, DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        press(activated, DialogInterface.BUTTON_POSITIVE);
        assertTrue(file.length() > 0);

        // Neutral closes the activated dialog.
        press(activated, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activated.isShowing());
    }

    @Test
    public void upgradeMenuHiddenOncePaid() {
        // Paid is set before launch, so onCreateOptionsMenu hides the upgrade item on the RoboMenu
        // built here.
        PaySDK.getInstance(RuntimeEnvironment.getApplication()).setPaid(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.options_upgrade).isVisible());
    }
}
