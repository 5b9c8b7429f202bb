/*
 * Saves and reads single values in the app's private "guess_music" preferences, choosing the typed
 * put or get from the runtime type of the value or the default. Writes go through apply, so they
 * land in memory at once and on disk later.
 */
package com.jalvalin.guess.music.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved values; the type of each follows its default. */
public class SharedPreferencesUtil {
    private static final String NAME = "guess_music";

    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else {
            // Any other type is stored as its toString, e.g. a Double 1.5 becomes "1.5"; null
            // removes the key.
            editor.putString(key, data == null ? null : data.toString());
        }
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The default alone decides the type read, so a key must be read with a default of the
        // type it was saved as, or SharedPreferences throws ClassCastException.
        if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);
        }
        // String and every other default type land here; a null default returns null when the key
        // is absent.
        return preferences.getString(key, defValue == null ? null : defValue.toString());
    }
}
