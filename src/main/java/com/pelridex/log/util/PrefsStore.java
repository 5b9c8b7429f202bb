/*
 * Wraps one private SharedPreferences file. init must run with a non-null context before reads and
 * writes take effect; until then getString returns the default and putString drops the value.
 */
package com.pelridex.log.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The log SDK's saved values. */
public final class PrefsStore {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Later calls keep the first instance, so calling init before every use costs nothing.
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("pelridex_log", Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String defValue) {
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
