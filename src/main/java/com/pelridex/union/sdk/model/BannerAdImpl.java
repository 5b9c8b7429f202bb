/*
 * Shows a banner in a container, either from a TT express ad, whose events reach the union
 * listener through TtExpressListener, or from the banner that JdAdapter holds statically. The
 * one-argument constructor leaves ttAd null, and that null is what sends render down the JD path.
 */
package com.pelridex.union.sdk.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelridex.union.sdk.UnionBannerAd;
import com.pelridex.union.sdk.adapter.JdAdapter;

/** A TT banner, or the JD banner that JdAdapter holds. */
public final class BannerAdImpl implements UnionBannerAd, TtExpressListener.Target {
    private final TTNativeExpressAd ttAd;
    private UnionBannerAdInteractionListener listener;

    public BannerAdImpl(String source) {
        ttAd = null;
    }

    public BannerAdImpl(TTNativeExpressAd ad, AdInfo adInfo) {
        ttAd = ad;
        ad.setExpressInteractionListener(new TtExpressListener(ad, adInfo, this));
    }

    @Override
    public void render(Activity activity, ViewGroup container) {
        View view;
        if (ttAd != null) {
            ttAd.render();
            view = ttAd.getExpressAdView();
        } else {
            view = JdAdapter.bannerAd == null ? null : JdAdapter.bannerAd.getAdView();
        }
        // Nothing is shown when neither network supplied a view or when no container is given.
        if (view == null || container == null) return;
        // A view still attached elsewhere, as after an earlier render, is detached first, because
        // addView throws for a view that already has a parent.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void setInteractionListener(UnionBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public UnionBannerAdInteractionListener getInteractionListener() {
        return listener;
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
        if (listener != null) listener.onAdDismiss();
    }
}
