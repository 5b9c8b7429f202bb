/*
 * Reports whether the device is online in general, or on Wi-Fi or mobile data, and can show a
 * toast when it is not. Below API 21 the typed checks ask for the type directly; from API 21 on
 * they scan every network.
 */
package com.jalvalin.guess.music.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.jalvalin.guess.music.R;

public class NetworkUtil {
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service the device counts as offline.
        if (cm == null) {
            return false;
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            NetworkInfo info = cm.getNetworkInfo(type);
            return info != null && info.isConnected();
        } else {
            return isConnected(cm, type);
        }
    }

    /**
     * Returns true at the first network of the given type that is connected, and false for an
     * empty array. For example, with Wi-Fi down and mobile up, a TYPE_WIFI query returns false.
     */
    private static boolean isConnected(ConnectivityManager cm, int transportType) {
        Network[] networks = cm.getAllNetworks();
        for (Network n : networks) {
            NetworkInfo info = cm.getNetworkInfo(n);
            if (info != null && info.getType() == transportType && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the active network, so the toast appears whenever isConnected(Context) is false.
     * The caller gets that same result.
     */
    public static boolean checkNetworkWithFailedToast(Context context) {
        if (NetworkUtil.isConnected(context)) {
            return true;
        } else {
            Toast.makeText(context, R.string.invalid_network, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
