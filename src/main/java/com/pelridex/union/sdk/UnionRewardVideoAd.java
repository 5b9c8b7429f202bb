/*
 * A loaded reward video: once the load listener receives it, showRewardVideoAd plays it and the
 * interaction listener follows playback from show to close.
 */
package com.pelridex.union.sdk;

import android.app.Activity;

public interface UnionRewardVideoAd {
    void showRewardVideoAd(Activity activity);

    void setInteractionListener(UnionRewardAdInteractionListener listener);

    interface UnionRewardAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoSkipped();

        /**
         * Carries whether the reward was verified, along with its amount and name.
         */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
