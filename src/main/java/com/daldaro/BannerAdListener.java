package com.daldaro;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Each callback only calls AdListener's own version, so a banner event has no effect in the app.
 * Behavior on load, failure or a click must be added here. loadBannerAd attaches this listener
 * after loadAd is called.
 */
public final class BannerAdListener extends AdListener {
        @Override
        public void onAdClicked() {
            // Code to be executed when the user clicks on an ad.
            super.onAdClicked();
        }



        @Override
        public void onAdClosed() {
            // Code to be executed when the user is about to return
            // to the app after tapping on an ad.
            super.onAdClosed();
        }



        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // Code to be executed when an ad request fails.
            super.onAdFailedToLoad(adError);
        }



        @Override
        public void onAdImpression() {
            // Code to be executed when an impression is recorded
            // for an ad.
            super.onAdImpression();
        }



        @Override
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
            super.onAdLoaded();
        }



        @Override
        public void onAdOpened() {
            // Code to be executed when an ad opens an overlay that
            // covers the screen.
            super.onAdOpened();
        }



        @Override
        public void onAdSwipeGestureClicked() {
            // Code to be executed when an ad detects a swipe gesture.
            super.onAdSwipeGestureClicked();
        }

    }
