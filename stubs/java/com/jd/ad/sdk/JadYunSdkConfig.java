// Stand-in for the JD ad network SDK: init settings.
package com.jd.ad.sdk;

public final class JadYunSdkConfig {
    final String appId;

    private JadYunSdkConfig(String appId) {
        this.appId = appId;
    }

    public static final class Builder {
        private String appId;

        public Builder setAppId(String appId) { this.appId = appId; return this; }
        /**
         * Ignores the flag; the real SDK toggles logging.
         */
        public Builder setEnableLog(boolean enable) { return this; }

        public JadYunSdkConfig build() {
            return new JadYunSdkConfig(appId);
        }
    }
}
