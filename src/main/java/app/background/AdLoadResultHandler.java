/*
 * Receives a finished interstitial load from AdManager and posts the ad to a UI-thread runnable,
 * along with a payload fixed at construction. The mode picks both the runnable and how the payload
 * is cast.
 */
package app.background;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.daldaro.ConnectionActivity;
import app.startup.AdManager;

public final class AdLoadResultHandler implements AdManager.InterstitialLoadListener {
   public final int mode;
   public final ConnectionActivity activity;
   /**
    * Holds a boolean[] in mode 0 and an AlertDialog in every other mode. It is typed as Object so
    * one class can carry either.
    */
   public final Object payload;

   public AdLoadResultHandler(ConnectionActivity activity, Object payload, int mode){
      this.mode = mode;
      this.activity = activity;
      this.payload = payload;
   }

   @Override
   public final void onResult(Object result) {
      // Mode 0 expects a boolean[] loading flag and uses InterstitialTask. Any other mode expects the
      // dialog and uses InterstitialShower. A mismatched payload throws ClassCastException.
      switch (mode){
         case 0 -> {
            boolean[] loadingFlag = (boolean[]) this.payload;
            InterstitialAd ad = (InterstitialAd)result;
            activity.runOnUiThread(new InterstitialTask(this.activity, ad, loadingFlag, 1));
         }
         default -> {
            AlertDialog configDialog = (AlertDialog)this.payload;
            InterstitialAd ad = (InterstitialAd)result;
            activity.runOnUiThread(new InterstitialShower(this.activity, ad, configDialog, 1));
         }
      }

   }
}
