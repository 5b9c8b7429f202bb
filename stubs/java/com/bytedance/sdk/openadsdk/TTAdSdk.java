// Stand-in for the TT (Pangle) ad network SDK, which no reachable registry serves: entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        if (adConfig == null || adConfig.appId == null || adConfig.appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        if (config == null) {
            throw new IllegalStateException("TTAdSdk not initialized");
        }
        return new TTAdManager();
    }

    public static final class TTAdManager {
        public String getSDKVersion() {
            // This is a fixed string, where the real SDK reports its own version.
            return "stub-1.0";
        }

        public TTAdNative createAdNative(Context context) {
            return new TTAdNative(context);
        }
    }
}
