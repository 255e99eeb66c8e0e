// Stand-in for the ad SDK's InitializationStatus (no members are used by the app).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
