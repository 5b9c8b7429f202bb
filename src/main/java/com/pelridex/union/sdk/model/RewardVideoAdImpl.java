/*
 * Wraps a reward video from TT or from KS behind one union interface. Each constructor maps its
 * SDK's callbacks onto the same private helpers, so both networks send the same events to
 * AdReporter and then to the union listener. Exactly one of ttAd and ksAd is set. Events that come
 * before a listener is set are still reported to the server.
 */
package com.pelridex.union.sdk.model;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.pelridex.union.sdk.UnionRewardVideoAd;
import com.pelridex.union.sdk.report.AdReporter;

/** A TT or KS reward video; its callbacks go to AdReporter and to the union listener. */
public final class RewardVideoAdImpl implements UnionRewardVideoAd {
    private final AdInfo adInfo;
    private final TTRewardVideoAd ttAd;
    private final KsRewardVideoAd ksAd;
    private UnionRewardAdInteractionListener listener;

    public RewardVideoAdImpl(TTRewardVideoAd ad, AdInfo adInfo) {
        this.adInfo = adInfo;
        this.ttAd = ad;
        this.ksAd = null;
        // TT's bar click counts as the click, and its video error goes neither to the reporter nor
        // to the listener.
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                shown();
            }

            @Override
            public void onAdVideoBarClick() {
                clicked();
            }

            @Override
            public void onAdClose() {
                closed();
            }

            @Override
            public void onVideoComplete() {
                completed();
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                rewarded(rewardVerify, rewardAmount, rewardName);
            }

            @Override
            public void onSkippedVideo() {
                skipped();
            }
        });
    }

    public RewardVideoAdImpl(KsRewardVideoAd ad, AdInfo adInfo) {
        this.adInfo = adInfo;
        this.ttAd = null;
        this.ksAd = ad;
        // KS callbacks are mapped by meaning: play start is the show, page dismiss is the close
        // and play end is the completion.
        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                clicked();
            }

            @Override
            public void onPageDismiss() {
                closed();
            }

            @Override
            public void onVideoPlayStart() {
                shown();
            }

            @Override
            public void onVideoPlayEnd() {
                completed();
            }

            @Override
            public void onRewardVerify() {
                // KS gives no amount or name, so the reward is passed as verified, with 0 and an
                // empty name.
                rewarded(true, 0, "");
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                skipped();
            }
        });
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // A null ttAd means the KS constructor ran, and that constructor set ksAd.
        if (ttAd != null) {
            ttAd.showRewardVideoAd(activity);
        } else {
            ksAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public void setInteractionListener(UnionRewardAdInteractionListener listener) {
        this.listener = listener;
    }

    private void shown() {
        AdReporter.reportShow(adInfo);
        if (listener != null) listener.onAdShow();
    }

    private void clicked() {
        AdReporter.reportClick(adInfo);
        if (listener != null) listener.onAdClick();
    }

    private void closed() {
        AdReporter.reportDismiss(adInfo);
        if (listener != null) listener.onAdClose();
    }

    /**
     * Completion goes only to the listener and is not reported to the server.
     */
    private void completed() {
        if (listener != null) listener.onVideoComplete();
    }

    /**
     * The reward is reported whatever verify says, and only the listener sees the flag.
     */
    private void rewarded(boolean verify, int amount, String name) {
        AdReporter.reportReward(adInfo);
        if (listener != null) listener.onRewardVerify(verify, amount, name);
    }

    private void skipped() {
        AdReporter.reportSkip(adInfo);
        if (listener != null) listener.onVideoSkipped();
    }
}
