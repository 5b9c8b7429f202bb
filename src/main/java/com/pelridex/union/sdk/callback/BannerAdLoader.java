/*
 * Loads a banner by trying the slot's configured sources through the SourceLoader base. It maps
 * each source name to that network's adapter and passes itself as the fallback, so a failed
 * adapter hands control back to move on to the next source. The final error goes to the banner
 * listener, if one was given.
 */
package com.pelridex.union.sdk.callback;

import android.app.Activity;

import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionBannerAd;
import com.pelridex.union.sdk.adapter.GdtAdHelper;
import com.pelridex.union.sdk.adapter.JdAdapter;
import com.pelridex.union.sdk.adapter.TtAdLoader;
import com.pelridex.union.sdk.model.AdConfig;

import java.util.List;

public final class BannerAdLoader extends SourceLoader {
    private final Activity activity;
    private final UnionBannerAd.UnionBannerAdListener listener;

    public BannerAdLoader(Activity activity, UnionAdSlot slot, List<AdConfig.AdSource> sources, UnionBannerAd.UnionBannerAdListener listener) {
        super(slot, sources, "Banner广告加载失败：");
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    void dispatch(String sourceName) {
        // Names are matched without regard to case; gdt, tt and jd have banner adapters here, and
        // any other name goes to unsupported.
        if ("gdt".equalsIgnoreCase(sourceName)) {
            GdtAdHelper.loadBannerAd(activity, slot, listener, this, "");
        } else if ("tt".equalsIgnoreCase(sourceName)) {
            TtAdLoader.loadBannerAd(slot, listener, this, "");
        } else if ("jd".equalsIgnoreCase(sourceName)) {
            JdAdapter.loadBannerAd(activity, slot, listener, this, "");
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
