/*
 * On create, launches the system VPN consent screen when VpnService.prepare returns an intent; a
 * null intent means consent is already granted, so nothing is launched.
 */
package com.daldaro;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.startup.CallbackAdapter;
import base.BaseActivity;

/**
 * Asks for VPN consent; CallbackAdapter reports a denial.
 */
public class MainActivity extends BaseActivity {

    /**
     * Registered as a field initialiser, so it exists before the activity starts, as the activity
     * result API requires.
     */
    public final ActivityResultLauncher<Intent> vpnPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new CallbackAdapter(this, 0)
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = VpnService.prepare(this);
        if (intent != null) vpnPermissionLauncher.launch(intent);
    }
}
