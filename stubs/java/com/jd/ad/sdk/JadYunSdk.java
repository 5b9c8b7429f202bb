// Stand-in for the JD ad network SDK, which no reachable registry serves: entry point.
package com.jd.ad.sdk;

import android.app.Application;

public final class JadYunSdk {
    public static void init(Application application, JadYunSdkConfig config) {
        if (config.appId == null || config.appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
    }

    public static String getSDKVersion() {
        return "stub-1.0";
    }
}
