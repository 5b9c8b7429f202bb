/*
 * Loads an interstitial over the slot's configured sources. SourceLoader picks each source name,
 * dispatch hands the request to that network's adapter, and the adapter calls back into this
 * loader as the fallback when it fails. onError delivers the final failure to the listener, if one
 * was given.
 */
package com.pelridex.union.sdk.callback;

import android.app.Activity;

import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionInterstitialAd;
import com.pelridex.union.sdk.adapter.GdtAdHelper;
import com.pelridex.union.sdk.adapter.JdAdapter;
import com.pelridex.union.sdk.adapter.TtAdLoader;
import com.pelridex.union.sdk.model.AdConfig;

import java.util.List;

public final class InterstitialAdLoader extends SourceLoader {
    private final Activity activity;
    private final UnionInterstitialAd.UnionInterstitialAdListener listener;

    public InterstitialAdLoader(Activity activity, UnionAdSlot slot, List<AdConfig.AdSource> sources, UnionInterstitialAd.UnionInterstitialAdListener listener) {
        super(slot, sources, "插屏广告加载失败：");
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    void dispatch(String sourceName) {
        // A case-insensitive match over gdt, tt and jd, the same set as for banners; the activity
        // is passed to gdt and jd but not to tt.
        if ("gdt".equalsIgnoreCase(sourceName)) {
            GdtAdHelper.loadInterstitialAd(activity, slot, listener, this, "");
        } else if ("tt".equalsIgnoreCase(sourceName)) {
            TtAdLoader.loadInterstitialAd(slot, listener, this, "");
        } else if ("jd".equalsIgnoreCase(sourceName)) {
            JdAdapter.loadInterstitialAd(activity, slot, listener, this, "");
        } else {
            unsupported(sourceName);
        }
    }

    @Override
    void onError(int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
    }
}
