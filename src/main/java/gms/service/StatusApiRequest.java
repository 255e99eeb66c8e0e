/*
 * Request base whose failure result is simply the Status it is given.
 */
package gms.service;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class StatusApiRequest extends ServiceApiRequest {
    public StatusApiRequest(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Status implements Result, so the failure status can serve as the result with no wrapper.
     */
    @Override // com.google.android.gms.common.api.internal.BaseImplementation.ApiMethodImpl
    public final Result createFailedResult(Status status) {
        return status;
    }
}
