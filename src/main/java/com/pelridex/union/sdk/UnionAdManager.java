/*
 * The app's entry point for loading each ad format. Every load answers through that format's
 * listener, either with the loaded ad or with an error code and message, and only splash takes a
 * timeout.
 */
package com.pelridex.union.sdk;

import android.app.Activity;

public interface UnionAdManager {
    void loadBannerAd(Activity activity, UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener);

    void loadFeedAd(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener);

    void loadInterstitialAd(Activity activity, UnionAdSlot adSlot, UnionInterstitialAd.UnionInterstitialAdListener listener);

    void loadRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardAdListener listener);

    void loadSplashAd(Activity activity, UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeout);
}
