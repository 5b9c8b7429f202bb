/*
 * Shows a toast from text or a string resource, for a short, long or given duration. Each method
 * does nothing when the context is null.
 */
package com.jalvalin.guess.music.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Throwing here blocks even reflective construction, so the class is used only through its
     * static methods.
     */
    private ToastUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 简单显示Toast提示
     *
     * @param context
     * @param msg
     */
    public static void showShort(Context context, CharSequence msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The int overloads take a string resource id, not a number to display.
     */
    public static void showShort(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示时间较长Toast
     *
     * @param context
     * @param msg
     */
    public static void showLong(Context context, CharSequence msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLong(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 控制Toast的显示的方式
     *
     * @param context
     * @param msg
     * @param duration
     */
    public static void show(Context context, CharSequence msg, int duration) {
        // The duration goes straight to Toast.makeText, normally as Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        if (context != null) {
            Toast.makeText(context, msg, duration).show();
        }
    }

    public static void show(Context context, int resId, int duration) {
        if (context != null) {
            Toast.makeText(context, resId, duration).show();
        }
    }

}
