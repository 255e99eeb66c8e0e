/*
 * Callback for ConfigLoader.loadConfig whose success and error handlers both do nothing, so the
 * loaded result is discarded.
 */
package com.daldaro;

import app.startup.ConfigLoader;

public final class BooleanResultCallback implements ConfigLoader.RemoteConfigListener {

    public void onSuccess(Object result) {
        }


    public void onError(String error) {
        }
    }
