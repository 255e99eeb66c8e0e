// Part of the ad SDK stand-in (not an SDK class): the shared "answer every load later on the main looper" step.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class AdLoads {

    private AdLoads() {
    }

    /**
     * Posts the answer to the main looper: onLoaded gets a new ad when test fill is on,
     * otherwise onFailed gets a no-fill error.
     */
    public static <T> void answer(Supplier<T> newAd, Consumer<T> onLoaded, Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Unlike the SDK, no request is made here; only the test-fill switch decides.
            if (MobileAds.isTestFill()) {
                onLoaded.accept(newAd.get());
            } else {
                onFailed.accept(LoadAdError.noFill());
            }
        });
    }
}
