/*
 * When executed, this request casts the client to zah, takes its service as zal, and calls zae
 * with a StatusCallback that wraps this request, so the result comes back as a Status.
 */
package gms.service;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.service.zah;
import com.google.android.gms.common.internal.service.zal;

public final class ServiceStatusRequest extends StatusApiRequest {
    public ServiceStatusRequest(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override // com.google.android.gms.common.api.internal.BaseImplementation.ApiMethodImpl
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        // The cast matches the zah client type fixed by ServiceApiRequest. A RemoteException from
        // the service call propagates to the caller.
        zah serviceClient = (zah) anyClient;
        ((zal) serviceClient.getService()).zae(new StatusCallback(this));
    }
}
