/*
 * Shows the activity_donate layout and has no behaviour of its own.
 */
package com.symezo.app.pdfreader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DonateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
    }
}
