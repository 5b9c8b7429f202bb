/*
 * Shows an interstitial either from a TT express ad, whose events pass through TtExpressListener
 * to the union listener, or, when built from the source name alone, from the interstitial that
 * JdAdapter holds statically.
 */
package com.pelridex.union.sdk.model;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelridex.union.sdk.UnionInterstitialAd;
import com.pelridex.union.sdk.adapter.JdAdapter;

/** A TT interstitial, or the JD interstitial that JdAdapter holds. */
public final class InterstitialAdImpl implements UnionInterstitialAd, TtExpressListener.Target {
    private final TTNativeExpressAd ttAd;
    private UnionInterstitialAdInteractionListener listener;

    public InterstitialAdImpl(String source) {
        ttAd = null;
    }

    public InterstitialAdImpl(TTNativeExpressAd ad, AdInfo adInfo) {
        ttAd = ad;
        ad.setExpressInteractionListener(new TtExpressListener(ad, adInfo, this));
    }

    @Override
    public void show(Activity activity) {
        // The TT ad is rendered before it is shown as an express interstitial over the activity.
        if (ttAd != null) {
            ttAd.render();
            ttAd.showInteractionExpressAd(activity);
        } else if (JdAdapter.interstitialAd != null) {
            JdAdapter.interstitialAd.showAd(activity);
        }
    }

    @Override
    public void setInteractionListener(UnionInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public UnionInterstitialAdInteractionListener getInteractionListener() {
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
