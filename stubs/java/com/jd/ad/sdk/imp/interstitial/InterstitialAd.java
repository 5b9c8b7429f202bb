// Stand-in for the JD ad network SDK: a interstitial ad.
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public final class InterstitialAd extends JadAd {
    public InterstitialAd(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    public void showAd(Activity activity) {
        activity.addContentView(getAdView(), new android.view.ViewGroup.LayoutParams(-1, -2));
    }
}
