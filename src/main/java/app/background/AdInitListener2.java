package app.background;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.daldaro.ConnectionActivity;
import com.daldaro.MainApplication;

public final class AdInitListener2 implements OnInitializationCompleteListener {

    public AdInitListener2() {
    }

    /**
     * Sets the shared ad load state to 2 once initialisation completes, whatever the status
     * reports.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        boolean ready = MainApplication.isReady;
        ConnectionActivity.adLoadState = 2;
    }
}
