/*
 * Static donate screen whose only wiring is the back button, handled by MainClickListener mode 2.
 */
package com.daldaro;

import android.os.Bundle;

import app.background.MainClickListener;
import base.BaseActivity;

public class DonateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        findViewById(R.id.btn_back).setOnClickListener(new MainClickListener(this, 2));
    }
}
