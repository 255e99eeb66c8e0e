/*
 * Loads the saved exclusion list on create, fills appList through AppListItemAdder from a
 * background scan of installed apps, and writes excludedPackages back in full on every pause.
 */
package com.daldaro;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

import app.background.AppListItemAdder;
import base.BaseActivity;

/**
 * Lists the installed apps with a switch each. The excluded packages are kept in "blockedAppList"
 * under the keys "0" to "n-1", where startVpn reads them.
 */
public class ExcludeActivity extends BaseActivity {

    /**
     * Package names in index order; each one's index becomes its preference key when saved.
     */
    public final ArrayList<String> excludedPackages = new ArrayList<>();
    public LinearLayout appList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude);
        appList = findViewById(R.id.app_list);
        Map<String, ?> saved = getSharedPreferences("blockedAppList", MODE_PRIVATE).getAll();
        // Keys are read as "0" to size-1; a missing key gives the text "null" through
        // String.valueOf.
        for (int i = 0; i < saved.size(); i++) {
            excludedPackages.add(String.valueOf(saved.get(String.valueOf(i))));
        }
        // Icons and labels are read off the UI thread; each row is added on it.
        new Thread(() -> {
            PackageManager pm = getPackageManager();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                runOnUiThread(new AppListItemAdder(this, info.loadIcon(pm), info.loadLabel(pm).toString(), info.packageName));
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() comes first, so removed packages disappear and the stored keys stay contiguous
        // from "0".
        SharedPreferences.Editor editor = getSharedPreferences("blockedAppList", MODE_PRIVATE).edit().clear();
        for (int i = 0; i < excludedPackages.size(); i++) {
            editor.putString(String.valueOf(i), excludedPackages.get(i));
        }
        // apply writes in the background, so the pause does not wait on disk.
        editor.apply();
    }
}
