/*
 * A loaded interstitial: delivered to the load listener or replaced by an error, then shown over
 * an activity, with show, click and dismiss sent to the interaction listener.
 */
package com.pelridex.union.sdk;

import android.app.Activity;

public interface UnionInterstitialAd {
    void show(Activity activity);

    void setInteractionListener(UnionInterstitialAdInteractionListener listener);

    interface UnionInterstitialAdListener {
        void onError(int code, String message);

        void onLoad(UnionInterstitialAd ad);
    }

    interface UnionInterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();
    }
}
