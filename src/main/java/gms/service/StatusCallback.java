/*
 * Callback that turns an integer code into a Status and hands it to the result holder of the
 * request that created it.
 */
package gms.service;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.service.zaa;

public final class StatusCallback extends zaa {
    public final BaseImplementation.ResultHolder<Status> resultHolder;

    public StatusCallback(BaseImplementation.ResultHolder<Status> resultHolder) {
        this.resultHolder = resultHolder;
    }

    @Override // com.google.android.gms.common.internal.service.zaa
    public final void zab(int i) {
        // The int becomes the status code directly; for example, 0 gives a Status whose code is 0.
        // setResult then completes the pending request.
        Status status = new Status(i);
        this.resultHolder.setResult(status);
    }
}
