/*
 * Adapts a zzdv object to the zzky interface by forwarding each call, with the same name and
 * arguments, to the wrapped instance. No method changes arguments, catches exceptions or keeps
 * state of its own. Every result is returned exactly as the delegate gives it, so behaviour,
 * threading and failures all come from the delegate.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzdv;
import com.google.android.gms.measurement.internal.zzjj;
import com.google.android.gms.measurement.internal.zzjg;
import com.google.android.gms.measurement.internal.zzky;

import java.util.List;
import java.util.Map;

public final class AppMeasurementDelegate implements zzky {
    /**
     * Set once in the constructor and never reassigned. The constructor does not check for null,
     * so a null here makes the first forwarded call throw NullPointerException rather than the
     * construction.
     */
    public final zzdv delegate;

    public AppMeasurementDelegate(zzdv delegate) {
        this.delegate = delegate;
    }

    /**
     * The zza and zzb overloads below are told apart only by their parameter lists. Each one calls
     * the delegate method with the same name and parameter types, so a method added to zzky needs
     * one matching forwarder here.
     */
    @Override // com.google.android.gms.measurement.internal.zzky
    public final int zza(String str) {
        return this.delegate.zza(str);
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final long zza() {
        return this.delegate.zza();
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final Object zza(int i) {
        return this.delegate.zza(i);
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final List<Bundle> zza(String str, String str2) {
        return this.delegate.zza(str, str2);
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final void zza(zzjg listener) {
        this.delegate.zza(listener);
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final void zzb(String str) {
        this.delegate.zzb(str);
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final void zza(Bundle bundle) {
        this.delegate.zza(bundle);
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final Map<String, Object> zza(String str, String str2, boolean z) {
        return this.delegate.zza(str, str2, z);
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final void zza(String str, String str2, Bundle bundle) {
        this.delegate.zza(str, str2, bundle);
    }

    /**
     * Works like the three-argument form but also passes the extra long through unchanged.
     */
    @Override // com.google.android.gms.measurement.internal.zzky
    public final void zza(String str, String str2, Bundle bundle, long j) {
        this.delegate.zza(str, str2, bundle, j);
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final void zzb(String str, String str2, Bundle bundle) {
        this.delegate.zzb(str, str2, bundle);
    }

    /**
     * The zza and zzb methods that take a zzjj listener reach different delegate methods, and the
     * same listener object is handed on in both.
     */
    @Override // com.google.android.gms.measurement.internal.zzky
    public final void zza(zzjj listener) {
        this.delegate.zza(listener);
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final void zzc(String str) {
        this.delegate.zzc(str);
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final String zzf() {
        return this.delegate.zzf();
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final String zzh() {
        return this.delegate.zzh();
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final String zzg() {
        return this.delegate.zzg();
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final String zzi() {
        return this.delegate.zzi();
    }

    @Override // com.google.android.gms.measurement.internal.zzky
    public final void zzb(zzjj listener) {
        this.delegate.zzb(listener);
    }
}
