/*
 * Keeps one SharedPreferences file, opened by init, and reads strings from it, returning the
 * default until init has run with a context.
 */
package com.pelridex.union.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

/** The ad SDK's saved settings, the last fetched config among them. */
public final class AdConfigStore {
    public static SharedPreferences preferences;

    public static void init(Context context) {
        // Only the first call with a non-null context opens the file, and later calls keep it.
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("pelridex_union_ad", Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String defValue) {
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }
}
