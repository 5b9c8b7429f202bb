/*
 * Loads a reward video for one slot from the network that SourceLoader picks and passes a failure
 * of the whole chain to the app's listener. Each adapter gets this loader as its fallback, so a
 * failed load comes back through tryFallback, which calls dispatch again with the next source
 * name.
 */
package com.pelridex.union.sdk.callback;

import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionRewardVideoAd;
import com.pelridex.union.sdk.adapter.FallbackAdHelper;
import com.pelridex.union.sdk.adapter.GdtAdHelper;
import com.pelridex.union.sdk.adapter.KsAdapter;
import com.pelridex.union.sdk.adapter.TtAdLoader;
import com.pelridex.union.sdk.model.AdConfig;

import java.util.List;

public final class RewardVideoAdLoader extends SourceLoader {
    private final UnionRewardVideoAd.UnionRewardAdListener listener;

    public RewardVideoAdLoader(UnionAdSlot slot, List<AdConfig.AdSource> sources, UnionRewardVideoAd.UnionRewardAdListener listener) {
        // The prefix starts every message that fail builds, such as the one sent when every source
        // has failed.
        super(slot, sources, "激励视频广告加载失败：");
        this.listener = listener;
    }

    @Override
    void dispatch(String sourceName) {
        if ("gdt".equalsIgnoreCase(sourceName)) {
            GdtAdHelper.loadRewardVideoAd(slot, listener, this, "");
        } else if ("tt".equalsIgnoreCase(sourceName)) {
            TtAdLoader.loadRewardVideoAd(slot, listener, this, "");
        } else if ("ks".equalsIgnoreCase(sourceName)) {
            KsAdapter.loadRewardVideoAd(slot, listener, this, "");
        } else {
            // Any other name, null among them, goes to FallbackAdHelper, because equalsIgnoreCase
            // on a constant is false for null.
            FallbackAdHelper.loadRewardVideoAd(slot, listener, this, "");
        }
    }

    @Override
    void onError(int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
    }
}
