/*
 * Shows a splash ad either from TT, whose interaction listener reports to AdReporter and forwards
 * to the union listener, or from the splash ad that JdAdapter holds statically. The two-argument
 * constructor selects the JD ad and keeps neither of its arguments.
 */
package com.pelridex.union.sdk.model;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelridex.union.sdk.UnionSplashAd;
import com.pelridex.union.sdk.adapter.JdAdapter;
import com.pelridex.union.sdk.report.AdReporter;

/** A TT splash ad, or the JD splash ad that JdAdapter holds (JdSplashListener passes its events). */
public final class SplashAdImpl implements UnionSplashAd {
    private final TTSplashAd ttAd;
    private UnionSplashAdInteractionListener listener;

    public SplashAdImpl(TTSplashAd ad, final AdInfo adInfo) {
        ttAd = ad;
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdReporter.reportClick(adInfo);
                // The clicked view from TT is passed on, and the type is dropped.
                if (listener != null) listener.onAdClick(view);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdReporter.reportShow(adInfo);
                if (listener != null) listener.onAdShow(view);
            }

            @Override
            public void onAdSkip() {
                AdReporter.reportSkip(adInfo);
                if (listener != null) listener.onAdSkip();
            }

            @Override
            public void onAdTimeOver() {
                // Running out the countdown is reported as a dismiss, and no union callback
                // follows.
                AdReporter.reportDismiss(adInfo);
            }
        });
    }

    public SplashAdImpl(AdInfo adInfo, String source) {
        ttAd = null;
    }

    @Override
    public void render(ViewGroup container) {
        // The TT view is used when there is one. On the JD path, a missing JdAdapter.splashAd
        // leaves the container untouched.
        View view = ttAd != null ? ttAd.getSplashView()
                : JdAdapter.splashAd == null ? null : JdAdapter.splashAd.getAdView();
        if (view == null) return;
        // The view is detached from any old parent because addView throws for a view that has one,
        // and the container is emptied so that only the splash shows.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void setInteractionListener(UnionSplashAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public UnionSplashAdInteractionListener getInteractionListener() {
        return listener;
    }
}
