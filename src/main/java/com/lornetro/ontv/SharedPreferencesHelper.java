/*
 * Wraps one private preferences file named "On-TV" behind a lazily created shared instance. It
 * offers saving and reading of strings, such as the user id, download id and base URL.
 */
package com.lornetro.ontv;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private static SharedPreferencesHelper instance;
    private final SharedPreferences sharedPreferences;

    private SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences("On-TV", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context opens the file. Later calls return the same instance and
     * ignore their context.
     */
    public static SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesHelper(context);
        }
        return instance;
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // immediate getString sees the new value.
        editor.apply();
    }

    @SuppressWarnings("SameParameterValue")
    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }
}
