/*
 * Base for Google API requests bound to Common.API and a given client. The type parameter R sets
 * the result type, and zah is the client type that subclasses receive in doExecute.
 */
package gms.service;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.service.Common;
import com.google.android.gms.common.internal.service.zah;

public abstract class ServiceApiRequest<R extends Result> extends BaseImplementation.ApiMethodImpl<R, zah> {
    public ServiceApiRequest(GoogleApiClient googleApiClient) {
        // Passing Common.API ties every subclass to that API's client.
        super(Common.API, googleApiClient);
    }
}
