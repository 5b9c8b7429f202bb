// Stand-in for the KS ad network SDK, which no reachable registry serves: entry point.
package com.kwad.sdk.api;

import android.content.Context;

import java.util.Collections;

public final class KsAdSDK {
    public static void init(Context context, SdkConfig config) {
        if (config.appId == null || config.appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
    }

    public static String getSDKVersion() {
        return "stub-1.0";
    }

    /** Loads a reward video for a non-zero position id, fails for 0. */
    public static KsLoadManager getLoadManager() {
        return (scene, listener) -> {
            if (scene.posId == 0) {
                listener.onError(40003, "posId is 0");
            } else {
                listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
            }
        };
    }
}
