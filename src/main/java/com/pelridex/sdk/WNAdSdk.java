package com.pelridex.sdk;

import android.content.Context;

/** The ad SDK's base: holds the config it was initialized with. */
public final class WNAdSdk {
    private static WNAdConfig config;

    public static void initialize(WNAdConfig adConfig) {
        config = adConfig;
    }

    public static Context getContext() {
        return config == null ? null : config.context;
    }
}
