/*
 * A loaded banner: the load listener gets it or an error, then render places it in a container,
 * and the interaction listener hears show, click and dismiss.
 */
package com.pelridex.union.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public interface UnionBannerAd {
    void render(Activity activity, ViewGroup container);

    void setInteractionListener(UnionBannerAdInteractionListener listener);

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(UnionBannerAd ad);
    }

    interface UnionBannerAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();
    }
}
