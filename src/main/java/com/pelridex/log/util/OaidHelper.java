/*
 * Reads the advertising id synchronously through a content-provider query, and declares the
 * callback that OaidServiceConnection uses to hand over an id read from a bound service. Both
 * paths give "" instead of null when no id is read.
 */
package com.pelridex.log.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Reads the advertising id (OAID) from the device's id provider, "" where there is none. */
public final class OaidHelper {

    public interface OaidCallback {
        void onOaidResult(String oaid);
    }

    public static String fetchOaid(Context context) {
        // Try-with-resources closes the cursor on every return path; a null cursor is allowed and
        // is simply not closed.
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String oaid = cursor.getString(cursor.getColumnIndex("value"));
                return oaid == null ? "" : oaid;
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
