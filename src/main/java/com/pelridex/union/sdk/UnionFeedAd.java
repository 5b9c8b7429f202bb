/*
 * A loaded feed ad: the load listener receives a list of them, each rendered into its own
 * container, with show and click reported through the interaction listener.
 */
package com.pelridex.union.sdk;

import android.view.ViewGroup;

import java.util.List;

public interface UnionFeedAd {
    void render(ViewGroup container);

    void setInteractionListener(UnionFeedAdInteractionListener listener);

    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }

    interface UnionFeedAdInteractionListener {
        void onAdShow();

        void onAdClick();
    }
}
