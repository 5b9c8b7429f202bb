// Stand-in for the JD ad network SDK: a banner ad.
package com.jd.ad.sdk.imp.banner;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public final class BannerAd extends JadAd {
    public BannerAd(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }
}
