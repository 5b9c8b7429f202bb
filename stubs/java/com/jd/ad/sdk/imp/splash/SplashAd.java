// Stand-in for the JD ad network SDK: a splash ad.
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public final class SplashAd extends JadAd {
    public SplashAd(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    public void setSplashAdListener(JadListener listener) {
        this.listener = listener;
    }
}
