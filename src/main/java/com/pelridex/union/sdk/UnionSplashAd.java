/*
 * A loaded splash ad rendered into a container. Unlike the other formats, its interaction listener
 * can be read back, and click and show pass along the view involved.
 */
package com.pelridex.union.sdk;

import android.view.View;
import android.view.ViewGroup;

public interface UnionSplashAd {
    void render(ViewGroup container);

    void setInteractionListener(UnionSplashAdInteractionListener listener);

    UnionSplashAdInteractionListener getInteractionListener();

    interface UnionSplashAdListener {
        void onError(int code, String message);

        void onLoad(UnionSplashAd ad);
    }

    interface UnionSplashAdInteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();
    }
}
