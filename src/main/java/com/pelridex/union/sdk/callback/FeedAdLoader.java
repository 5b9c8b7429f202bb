/*
 * Loads feed ads over the slot's configured sources, passing itself to each adapter as the
 * fallback and sending the last error to the feed listener. Unlike banner and interstitial, it
 * needs no activity.
 */
package com.pelridex.union.sdk.callback;

import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionFeedAd;
import com.pelridex.union.sdk.adapter.GdtAdHelper;
import com.pelridex.union.sdk.adapter.TtAdLoader;
import com.pelridex.union.sdk.model.AdConfig;

import java.util.List;

public final class FeedAdLoader extends SourceLoader {
    private final UnionFeedAd.UnionFeedAdListener listener;

    public FeedAdLoader(UnionAdSlot slot, List<AdConfig.AdSource> sources, UnionFeedAd.UnionFeedAdListener listener) {
        super(slot, sources, "信息流广告加载失败：");
        this.listener = listener;
    }

    @Override
    void dispatch(String sourceName) {
        // Only gdt and tt serve feeds here; jd or any other name goes to unsupported.
        if ("gdt".equalsIgnoreCase(sourceName)) {
            GdtAdHelper.loadFeedAd(slot, listener, this, "");
        } else if ("tt".equalsIgnoreCase(sourceName)) {
            TtAdLoader.loadFeedAd(slot, listener, this, "");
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
