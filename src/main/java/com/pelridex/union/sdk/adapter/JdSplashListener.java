/*
 * Turns JD splash SDK events for one request into reports and calls on the union splash listener
 * and the splash's interaction listener. The JD splash object itself lives in JdAdapter.splashAd.
 * Render success builds the AdInfo from it, and dismissal destroys and clears it.
 */
package com.pelridex.union.sdk.adapter;

import android.util.Log;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionSplashAd;
import com.pelridex.union.sdk.model.AdInfo;
import com.pelridex.union.sdk.report.AdReporter;

// Listener for JD splash ads; the loaded ad state lives in JdAdapter.
public final class JdSplashListener implements JadListener {
    final UnionSplashAd.UnionSplashAdListener splashListener;
    final UnionAdSlot slot;
    final UnionSplashAd unionSplashAd;
    // This splash's own, set on render success.
    AdInfo adInfo;

    public JdSplashListener(UnionSplashAd.UnionSplashAdListener unionSplashAdListener, UnionAdSlot unionAdSlot, UnionSplashAd unionSplashAd) {
        this.splashListener = unionSplashAdListener;
        this.slot = unionAdSlot;
        this.unionSplashAd = unionSplashAd;
    }

    public void onAdClicked() {
        AdReporter.reportClick(adInfo);
        if (this.unionSplashAd.getInteractionListener() != null) {
            this.unionSplashAd.getInteractionListener().onAdClick(null);
        }
    }

    public void onAdDismissed() {
        // A dismissal is reported and forwarded as a skip.
        AdReporter.reportSkip(adInfo);
        if (this.unionSplashAd.getInteractionListener() != null) {
            this.unionSplashAd.getInteractionListener().onAdSkip();
        }
        if (JdAdapter.splashAd != null) {
            // The listener is detached before destroy, and the field is cleared so a later splash
            // starts with no JD object.
            JdAdapter.splashAd.setSplashAdListener(null);
            JdAdapter.splashAd.destroy();
            JdAdapter.splashAd = null;
        }
    }

    public void onAdExposure() {
        AdReporter.reportShow(adInfo);
        if (this.unionSplashAd.getInteractionListener() != null) {
            this.unionSplashAd.getInteractionListener().onAdShow(null);
        }
    }

    /**
     * Unlike banner and interstitial there is no fallback here; only the listener gets 70007.
     */
    public void onAdLoadFailed(int code, String message) {
        String msg = "请求JD开屏广告失败 " + code + " : " + message;
        if (this.splashListener != null) {
            this.splashListener.onError(70007, msg);
        }
        AdReporter.reportError(this.slot, "jd", 70007, msg);
        Log.e("UAD_LOG", msg);
    }

    public void onAdLoadSuccess() {
    }

    public void onAdRenderFailed(int code, String message) {
        onAdLoadFailed(code, message);
    }

    public void onAdRenderSuccess(View view) {
        // Needs JdAdapter.splashAd set before rendering finishes; only app info is recorded, with
        // no tag or express size.
        JdAdapter.currentAd = adInfo = AdInfo.create(this.slot.getSlotId(), this.slot.getUnitId(), JdAdapter.splashAd);
        JdAdapter.currentAd.appInfo = this.slot.getAppInfo();
        AdReporter.reportAd(JdAdapter.currentAd);
        if (this.splashListener != null) {
            this.splashListener.onLoad(this.unionSplashAd);
        }
    }
}
