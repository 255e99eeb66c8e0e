// Part of the ad SDK stand-in (not an SDK class): what the interstitial and app-open ads share.
// Showing only records that it happened.
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class FullScreenAd {

    private volatile boolean shown;

    public void show(Activity activity) {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }
}
