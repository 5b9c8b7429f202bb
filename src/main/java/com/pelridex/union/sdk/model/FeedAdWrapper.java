/*
 * Wraps one TT express feed ad. TtExpressListener reports its show, click and dismiss, and it
 * forwards show and click to the union listener, while a dismiss reaches no listener.
 */
package com.pelridex.union.sdk.model;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelridex.union.sdk.UnionFeedAd;

/** One TT feed ad. */
public final class FeedAdWrapper implements UnionFeedAd, TtExpressListener.Target {
    private final TTNativeExpressAd ttAd;
    private UnionFeedAdInteractionListener listener;

    public FeedAdWrapper(TTNativeExpressAd ad, AdInfo adInfo) {
        ttAd = ad;
        ad.setExpressInteractionListener(new TtExpressListener(ad, adInfo, this));
    }

    @Override
    public void render(ViewGroup container) {
        // The view is taken out of any old parent before it is added, since addView throws
        // otherwise. The container is not cleared first, so any views it already held stay.
        ttAd.render();
        View view = ttAd.getExpressAdView();
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
    }

    @Override
    public void setInteractionListener(UnionFeedAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShow() {
        if (listener != null) listener.onAdShow();
    }

    @Override
    public void onClick() {
        if (listener != null) listener.onAdClick();
    }

    @Override
    public void onDismiss() {
    }
}
