package com.pelridex.union.sdk.adapter;

import android.util.Log;

import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionRewardVideoAd;
import com.pelridex.union.sdk.callback.AdFallback;

/** A reward video request whose slot has no configured source, or one no adapter serves. */
public final class FallbackAdHelper {
    public static void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardAdListener listener, AdFallback loader, String tag) {
        if (loader != null) {
            loader.tryFallback("");
            return;
        }
        String msg = "激励视频广告加载失败：广告配置为空";
        if (listener != null) {
            listener.onError(70004, msg);
        }
        Log.e("UAD_LOG", msg);
    }
}
