/*
 * Handles a fetched server list for ConnectionActivity: on success it replaces the in-memory
 * serverList, rewrites the cached server table as one JSON row per server and refreshes the screen
 * on the UI thread; on error it runs UiActionRunnable mode 8 there.
 */
package com.daldaro;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import app.background.UiActionRunnable;
import app.background.ReloadRunnable;
import app.background.StateSyncRunnable;

import com.daldaro.Models.ServerInit;

import java.util.List;

import com.google.gson.Gson;

import app.startup.ConfigLoader;

public final class ServerListCallback implements ConfigLoader.RemoteConfigListener {
        public final ConnectionActivity activity;

        public ServerListCallback(ConnectionActivity activity) {
            this.activity = activity;
        }


        public void onError(String err) {
            // Post the runnable to the main thread to update the ui
            Runnable updateUI = new UiActionRunnable(8, this);
            activity.runOnUiThread(updateUI);
        }


        
        public void onSuccess(Object res) {
            List<ServerInit> fetchedServers = (List<ServerInit>) res;
            if (fetchedServers == null) return;
            // Compare the fetched servers with the current ones
            if (!activity.serverList.equals(fetchedServers)) {
                Handler handler = new Handler();
                handler.postDelayed(new ReloadRunnable(6, this), 500);
            }
            SQLiteDatabase db;
            db = activity.databaseHelper.getWritableDatabase();
            // The table is emptied here and again below before the inserts, so it ends holding
            // just the fetched servers.
            db.execSQL("DELETE FROM h23sjadklfhjkfds");
            db.close();
            activity.serverList.clear();
            activity.serverList.addAll(fetchedServers);

            //Save to Local Storage.
            db = activity.databaseHelper.getWritableDatabase();
            db.execSQL("DELETE FROM h23sjadklfhjkfds");
            db.close();
            db = activity.databaseHelper.getWritableDatabase();
            Gson gson = new Gson();
            for (ServerInit sv : fetchedServers) {
                ContentValues values = new ContentValues();
                values.put("hsjadsdk52lfhjkfds", gson.toJson(sv));
                db.insert("h23sjadklfhjkfds", null, values);
            }
            db.close();


            try {
                activity.runOnUiThread(new ReloadRunnable(6, this));
             } catch (Exception ignored) {
            }
            // StateSyncRunnable mode 3 is queued after the reload, both on the UI thread.
            activity.runOnUiThread(new StateSyncRunnable(3, this));
        }
    }
