/*
 * Combines a SharedPreferences string store named "localdata" with a SQLite database named
 * "daldaro". initPrefs must run before getPreference or savePreference, since prefs starts as
 * null. The database keeps an encrypted URL list, server entries as JSON, and a single cached
 * value. loadUrls decrypts the rows on the way out, and replaceCachedUrls and cacheValue clear
 * their table before writing.
 */
package app.startup;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldaro.Models.ServerInit;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfig extends SQLiteOpenHelper {

    public SharedPreferences prefs = null;

    public RemoteConfig(Context context) {
        // Schema version 2; an install created at version 1 gets the fifth table through
        // onUpgrade.
        super(context, "daldaro", null, 2);
    }

    public void initPrefs(Context context) {
        if (context == null)
            throw new NullPointerException("Context is null");
        prefs = context.getSharedPreferences("localdata", Context.MODE_PRIVATE);
    }

    public String getPreference(String key) {
        // A missing key yields "", so callers test isEmpty rather than null.
        return prefs.getString(key, "");
    }

    public void savePreference(String key, String data) {
        // The remove and the put are separate edits, both applied asynchronously in order, so the
        // stored value ends up as data.
        prefs.edit().remove(key).apply();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, data);
        editor.apply();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The first table holds server JSON for loadServers and the second the URL list; each
        // table has a single text primary key except the last, which has a key and a value column.
        db.execSQL("CREATE TABLE IF NOT EXISTS h23sjadklfhjkfds ( hsjadsdk52lfhjkfds TEXT PRIMARY KEY );");
        db.execSQL("CREATE TABLE IF NOT EXISTS h23sjadklfhjkfhhds ( hsjadsdk52lfhjkfds TEXT PRIMARY KEY );");
        db.execSQL("CREATE TABLE IF NOT EXISTS h23sjadkl252fhjkfh76hds ( hsjad11s6dk52lfhjkfds TEXT PRIMARY KEY );");
        db.execSQL("CREATE TABLE IF NOT EXISTS h23sjadklastl252fhjkfh76hds ( hsjad11s6dk52lfhjkfddatas TEXT PRIMARY KEY );");
        db.execSQL("CREATE TABLE IF NOT EXISTS h23sjadklall252datafhjkfh76hds ( hsjaalld11s6ddatak52keylfhjkfddatas TEXT PRIMARY KEY , hsjaalld11s6ddatak52lfhjkfddatas TEXT );");
    }

    public void replaceCachedUrls(ArrayList<String> urls) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clearing first makes the table mirror the new list; a duplicate URL breaks the primary
        // key, and insert then returns -1 instead of throwing.
        db.execSQL("DELETE FROM h23sjadklfhjkfhhds");
        db.close();
        db = this.getWritableDatabase();

        for (String url : urls) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("hsjadsdk52lfhjkfds", url);

            db.insert("h23sjadklfhjkfhhds", null, contentValues);
        }
        db.close();
    }

    public void cacheValue(String keyData) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Emptying the table first keeps at most one cached value.
        db.execSQL("DELETE FROM h23sjadkl252fhjkfh76hds");
        db.close();
        ContentValues contentValues = new ContentValues();
        contentValues.put("hsjad11s6dk52lfhjkfds", keyData);

        db = this.getWritableDatabase();
        db.insert("h23sjadkl252fhjkfh76hds", null, contentValues);
        db.close();
    }

    public ArrayList<String> loadUrls() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM h23sjadklfhjkfhhds", null);

        ArrayList<String> array_list = new ArrayList<>();

        res.moveToFirst();

        while (!res.isAfterLast()) {
            array_list.add(res.getString(0));
            res.moveToNext();
        }

        res.close();
        db.close();

        for (int i = 0; i < array_list.size(); i++) {
            try {
                // decryptDefault returns the stored text unchanged if it cannot decrypt it.
                array_list.set(i, CryptoUtils.decryptDefault(array_list.get(i)));
                // A decrypted value that is not JSON throws JSONException here and stays in the
                // list as a plain string.
                JSONObject obj = new JSONObject(array_list.get(i));
                // The field name is itself produced by decryptDefault from a built-in constant;
                // only JSON objects with that field are replaced by its value.
                if (obj.has(CryptoUtils.decryptDefault("3432776b7a6e384557375271766d38354b53433859773d3d"))) {
                    array_list.set(i, obj.getString(CryptoUtils.decryptDefault("3432776b7a6e384557375271766d38354b53433859773d3d")));
                }
            } catch (JSONException ignored) {
            }
        }

        return array_list;
    }

    public ArrayList<ServerInit> loadServers() {

        SQLiteDatabase db = this.getReadableDatabase();
        Gson parser = new Gson();

        Cursor res = db.rawQuery("SELECT * FROM h23sjadklfhjkfds", null);

        ArrayList<ServerInit> array_list = new ArrayList<>();

        res.moveToFirst();

        while (!res.isAfterLast()) {
            // Each row is parsed by Gson into a ServerInit; malformed JSON throws out of this
            // method.
            array_list.add(parser.fromJson(res.getString(0), ServerInit.class));
            res.moveToNext();
        }

        res.close();
        db.close();

        return array_list;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from 1 to 2 is handled, and it adds the same table that onCreate makes
        // last.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS h23sjadklall252datafhjkfh76hds ( hsjaalld11s6ddatak52keylfhjkfddatas TEXT PRIMARY KEY , hsjaalld11s6ddatak52lfhjkfddatas TEXT );");
        }
    }
}
