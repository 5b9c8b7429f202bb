/*
 * Receives TT splash callbacks for one slot and forwards them to a union splash listener, sending
 * load errors and the loaded ad to AdReporter. There is no fallback, so each failure goes straight
 * to the listener when one is set.
 */
package com.pelridex.union.sdk.adapter;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionSplashAd;
import com.pelridex.union.sdk.model.AdInfo;
import com.pelridex.union.sdk.model.SplashAdImpl;
import com.pelridex.union.sdk.report.AdReporter;

public final class TtSplashListener implements TTAdNative.SplashAdListener {
    final UnionSplashAd.UnionSplashAdListener splashListener;
    final UnionAdSlot slot;
    /**
     * Read only to build the timeout message.
     */
    final long timeout;

    public TtSplashListener(final UnionSplashAd.UnionSplashAdListener splashListener, final UnionAdSlot slot, long timeout) {
        this.splashListener = splashListener;
        this.slot = slot;
        this.timeout = timeout;
    }

    @Override
    public void onError(int code, String message) {
        String msg = "请求TT开屏广告失败 " + code + " : " + message;
        if (splashListener != null) {
            splashListener.onError(70007, msg);
        }
        AdReporter.reportError(slot, "tt", 70007, msg);
        Log.e("UAD_LOG", msg);
    }

    /**
     * Passes the same code 70007 as a load error, with the timeout value in the text. The listener
     * can tell the two cases apart only by the message.
     */
    @Override
    public void onTimeout() {
        String msg = "请求TT开屏广告超时 timeout = " + timeout;
        if (splashListener != null) {
            splashListener.onError(70007, msg);
        }
        Log.e("UAD_LOG", msg);
    }

    /**
     * The slot must be non-null here, since its ids are read. A null ad is reported with 70008,
     * and no wrapper is built for the listener.
     */
    @Override
    public void onSplashAdLoad(TTSplashAd splashAd) {
        if (splashAd == null) {
            if (splashListener != null) {
                splashListener.onError(70008, "请求TT开屏广告无返回数据");
            }
            AdReporter.reportError(slot, "tt", 70008, "请求TT开屏广告无返回数据");
            Log.e("UAD_LOG", "请求TT开屏广告无返回数据");
            return;
        }

        // The AdInfo gets the slot's app info but no tag, unlike the other loaders' ads.
        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), splashAd);
        adInfo.appInfo = slot.getAppInfo();
        SplashAdImpl splashAdWrapper = new SplashAdImpl(splashAd, adInfo);
        AdReporter.reportAd(adInfo);
        if (splashListener != null) {
            splashListener.onLoad(splashAdWrapper);
        }
    }
}
