// Stand-in for the ad SDK's MobileAds entry point (the real SDK is not available here).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    // Off by default: only a test's own call turns fills on; no run or setting does.
    private static volatile boolean testFill = false;

    private MobileAds() {
    }

    /** Test-only switch: true makes every ad load succeed, false makes it fail with "no fill". */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    static boolean isTestFill() {
        return testFill;
    }

    /** There is nothing to set up, so completion is reported right away on the calling thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // The SDK's status reports each adapter's state through getAdapterStatusMap, but this
            // one is an empty object.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
