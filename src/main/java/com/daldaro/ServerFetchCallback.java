/*
 * Receives a server fetch result for a ConnectionActivity. Success passes the response map to
 * UiUpdateTask mode 3 on a new thread; an error clears serverUpdateThread so startServerUpdate can
 * run again and schedules ServerSearchRunnable mode 4 on the main looper.
 */
package com.daldaro;

import android.os.Handler;

import java.util.HashMap;

import tasks.UiUpdateTask;

import app.background.ServerSearchRunnable;

import app.startup.ConfigLoader;

public final class ServerFetchCallback implements ConfigLoader.RemoteConfigListener {
        public final ConnectionActivity activity;
        public ServerFetchCallback(ConnectionActivity activity) {
            this.activity = activity;
        }

        public void onSuccess(Object servers) {
            HashMap response = (HashMap) servers;
            new Thread(new UiUpdateTask(3, this, response)).start();
        }


        
        public void onError(String error) {
            try {
                // The sleep blocks the calling thread for 1 s before the 1 s post, so the retry
                // runs about 2 s after the error.
                Thread.sleep(1000);
                activity.serverUpdateThread = null;//Run another.
                Handler handler = new Handler(activity.getMainLooper());
                handler.postDelayed(new ServerSearchRunnable(activity, 4), 1000);
            } catch (Exception err) {
            }
        }


    }
