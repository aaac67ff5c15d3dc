/*
 * Starts payment as soon as the screen is created and shows a dialog over it. Each of its three
 * listeners is given this activity. verifyOrder asks the payment SDK whether the order is paid,
 * shows the result as a long toast and closes the screen.
 */
package com.symezo.app.pdfreader;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import io.github.skyhacker2.pay.PaySDK;

/**
 * Opens the payment, then asks whether it was completed: confirm verifies the order, cancel or
 * any dismissal closes this screen.
 */
public class PayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The payment starts before the dialog exists, so the dialog appears after the payment has
        // begun.
        PaySDK.getInstance(this).pay();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.pay_title)
                .setMessage(R.string.pay_message)
                .setPositiveButton(R.string.pay_confirm, new PayConfirmListener(this))
                .setNegativeButton(R.string.cancel, new PayCancelListener(this))
                .create();
        dialog.setOnDismissListener(new PayDismissListener(this));
        dialog.show();
    }

    void verifyOrder() {
        boolean paid = PaySDK.getInstance(this).verifyOrder();
        Toast.makeText(this, paid ? R.string.pay_order_paid : R.string.pay_order_unpaid, Toast.LENGTH_LONG).show();
        // The toast is tied to the application, not to this activity, so it stays visible after
        // finish().
        finish();
    }
}
