// Stand-in for the JD ad network SDK: the callbacks of every ad type.
package com.jd.ad.sdk.imp;

import android.view.View;

public interface JadListener {
    void onAdClicked();

    void onAdDismissed();

    void onAdExposure();

    void onAdLoadFailed(int code, String msg);

    void onAdLoadSuccess();

    void onAdRenderFailed(int code, String msg);

    void onAdRenderSuccess(View view);
}
