/*
 * Carries the ad SDK's settings, set step by step through the Builder and read directly as fields
 * by classes in the same package.
 */
package com.pelridex.sdk;

import android.content.Context;

public final class WNAdConfig {
    String appId;
    boolean debug;
    Context context;
    boolean supportMultiProcess;

    public static final class Builder {
        /**
         * Each Builder owns one config, and build returns that same object, so setters called
         * after build still change it and two builds give the same instance.
         */
        private final WNAdConfig config = new WNAdConfig();

        public Builder setAppId(String appId) { config.appId = appId; return this; }
        public Builder setDebug(boolean debug) { config.debug = debug; return this; }
        public Builder setContext(Context context) { config.context = context; return this; }
        public Builder supportMultiProcess(boolean support) { config.supportMultiProcess = support; return this; }

        public WNAdConfig build() {
            return config;
        }
    }
}
