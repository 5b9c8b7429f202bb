/*
 * One GdtAd serves every union ad type: render, show and showRewardVideoAd all act on it. Its
 * single SDK listener sends each event to AdReporter and then to whichever of the five typed
 * listeners are set. The typed listeners are separate fields, so setting one does not clear
 * another, and an event reaches every one that is non-null. The SDK listener is installed in the
 * constructor, so events can only arrive after construction.
 */
package com.pelridex.union.sdk.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pelridex.union.sdk.UnionBannerAd;
import com.pelridex.union.sdk.UnionFeedAd;
import com.pelridex.union.sdk.UnionInterstitialAd;
import com.pelridex.union.sdk.UnionRewardVideoAd;
import com.pelridex.union.sdk.UnionSplashAd;
import com.pelridex.union.sdk.adapter.GdtAdHelper;
import com.pelridex.union.sdk.report.AdReporter;
import com.qq.e.ads.GdtAd;

/** A GDT ad of any type; its events go to AdReporter and to the union listener that is set. */
public final class GdtAdWrapper implements UnionBannerAd, UnionInterstitialAd, UnionRewardVideoAd, UnionFeedAd, UnionSplashAd {
    private final GdtAd ad;
    private UnionBannerAdInteractionListener bannerListener;
    private UnionInterstitialAdInteractionListener interstitialListener;
    private UnionRewardAdInteractionListener rewardListener;
    private UnionFeedAdInteractionListener feedListener;
    private UnionSplashAdInteractionListener splashListener;

    public GdtAdWrapper(final GdtAd ad, final AdInfo adInfo) {
        this.ad = ad;
        ad.setListener(new GdtAd.Listener() {
            @Override
            public void onADExposure() {
                // The event is reported even when no union listener is set. The splash listener is
                // passed null for the view because this SDK callback carries none.
                AdReporter.reportShow(adInfo);
                if (bannerListener != null) bannerListener.onAdShow();
                if (interstitialListener != null) interstitialListener.onAdShow();
                if (rewardListener != null) rewardListener.onAdShow();
                if (feedListener != null) feedListener.onAdShow();
                if (splashListener != null) splashListener.onAdShow(null);
            }

            @Override
            public void onADClicked() {
                AdReporter.reportClick(adInfo);
                // A click also stores the AdInfo in GdtAdHelper.adCache, keyed by the app package
                // name the ad offers.
                GdtAdHelper.adCache.put(ad.getAppPackageName(), adInfo);
                if (bannerListener != null) bannerListener.onAdClick();
                if (interstitialListener != null) interstitialListener.onAdClick();
                if (rewardListener != null) rewardListener.onAdClick();
                if (feedListener != null) feedListener.onAdClick();
                if (splashListener != null) splashListener.onAdClick(null);
            }

            @Override
            public void onADClosed() {
                // A close becomes a dismiss for banner and interstitial, a close for reward and a
                // skip for splash, and the feed listener gets no close event.
                AdReporter.reportDismiss(adInfo);
                if (bannerListener != null) bannerListener.onAdDismiss();
                if (interstitialListener != null) interstitialListener.onAdDismiss();
                if (rewardListener != null) rewardListener.onAdClose();
                if (splashListener != null) splashListener.onAdSkip();
            }

            @Override
            public void onVideoComplete() {
                if (rewardListener != null) rewardListener.onVideoComplete();
            }

            @Override
            public void onReward() {
                AdReporter.reportReward(adInfo);
                // No amount or name comes with this callback, so the reward is always passed as
                // verified, with 0 and an empty name.
                if (rewardListener != null) rewardListener.onRewardVerify(true, 0, "");
            }
        });
    }

    @Override
    public void render(Activity activity, ViewGroup container) {
        // The banner path does not use the activity and shares the feed rendering.
        render(container);
    }

    @Override
    public void render(ViewGroup container) {
        // Each render creates a new view from the ad and replaces whatever the container held.
        View view = ad.createView(container.getContext());
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void show(Activity activity) {
        // The interstitial is added over the activity's content at full width and wrapped height,
        // not shown as a dialog.
        activity.addContentView(ad.createView(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        ad.showVideo(activity);
    }

    @Override
    public void setInteractionListener(UnionBannerAdInteractionListener listener) {
        bannerListener = listener;
    }

    @Override
    public void setInteractionListener(UnionInterstitialAdInteractionListener listener) {
        interstitialListener = listener;
    }

    @Override
    public void setInteractionListener(UnionRewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void setInteractionListener(UnionFeedAdInteractionListener listener) {
        feedListener = listener;
    }

    @Override
    public void setInteractionListener(UnionSplashAdInteractionListener listener) {
        splashListener = listener;
    }

    @Override
    public UnionSplashAdInteractionListener getInteractionListener() {
        return splashListener;
    }
}
