/*
 * Routes each union ad format to the network's SDK through one shared load method, after a
 * one-time SDK init. load checks the init flag and reports the request. On a load it fills an
 * AdInfo record from the slot, reports it and hands a wrapper to the caller's listener; on a
 * failure it calls the fallback if there is one, otherwise the listener. Each format method adapts
 * its own listener into the private Result type, and adCache is static state read here only by
 * onPackageAdded.
 */
package com.pelridex.union.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelridex.union.sdk.UnionAdSdk;
import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionBannerAd;
import com.pelridex.union.sdk.UnionFeedAd;
import com.pelridex.union.sdk.UnionInterstitialAd;
import com.pelridex.union.sdk.UnionRewardVideoAd;
import com.pelridex.union.sdk.UnionSplashAd;
import com.pelridex.union.sdk.callback.AdFallback;
import com.pelridex.union.sdk.model.AdInfo;
import com.pelridex.union.sdk.model.GdtAdWrapper;
import com.pelridex.union.sdk.report.AdReporter;
import com.qq.e.ads.GdtAd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter that turns union ad requests into GDT SDK calls. As with the other networks, each failure
 * goes to the fallback when one is given, otherwise to the listener.
 */
public final class GdtAdHelper {
    /**
     * Set only after the network's init returns without throwing; load refuses every request while
     * it is false.
     */
    public static boolean sdkInitialized = false;
    /** Clicked ads by the package they offer, until that package is installed. */
    public static final Map<String, AdInfo> adCache = new HashMap<>();

    /**
     * The common shape of the format listeners, so that one load method can serve all of them.
     */
    private interface Result {
        void onError(int code, String msg);

        void onLoad(GdtAdWrapper ad);
    }

    /** Runs until it succeeds once; every attempt is reported. */
    public static void initSdk(Context context, String appId, boolean supportMultiProcess) {
        // Returns at once when the network library is missing from the app or init has already
        // succeeded, so those calls send no report.
        if (!UnionAdSdk.checkLibrary("com.qq.e.ads.GdtAd") || sdkInitialized) {
            return;
        }
        long startTime = System.currentTimeMillis();
        int status = 0;
        String version = "";
        String msg = "";
        try {
            // An empty or null appId is reported as a failed attempt with status 0 and no version,
            // and a later call may try again.
            if (TextUtils.isEmpty(appId)) {
                msg = "appId = null";
            } else {
                GdtAd.init(context, appId);
                sdkInitialized = true;
                status = 1;
                // The version is read only after init succeeded, so a failed attempt reports an
                // empty version.
                version = GdtAd.getSDKVersion();
            }
        } catch (Exception e) {
            msg = e.getMessage() == null ? "" : e.getMessage();
            Log.e("UAD_LOG", "gdt sdk init failed: " + msg);
        } finally {
            // Placed in finally so that every attempt past the guard is reported with its duration
            // in milliseconds; for example, an init that succeeded in 35 ms reports status 1 and
            // 35.
            AdReporter.reportInit("gdt", version, status, System.currentTimeMillis() - startTime, msg);
        }
    }

    private static void load(final UnionAdSlot slot, final AdFallback fallback, final String kind, final String tag, final Result result) {
        // A null slot or an uninitialized SDK fails before any request report is sent. This branch
        // uses code 70001, while a network no-fill below uses 70007.
        if (slot == null || !sdkInitialized) {
            String msg = "请求GDT" + kind + "广告失败: sdk未初始化";
            // The fallback takes precedence: when one is set, the listener gets nothing here and
            // is left to the fallback.
            if (fallback != null) {
                fallback.tryFallback("gdt");
            } else if (result != null) {
                result.onError(70001, msg);
            }
            Log.e("UAD_LOG", msg);
            return;
        }
        // Reported before the request is issued, so each request is counted whatever its outcome.
        AdReporter.reportRequest(slot, "gdt");
        // The unit id is the one the manager set on the slot for this network.
        GdtAd.load(slot.getUnitId(), new GdtAd.LoadListener() {
            @Override
            public void onADLoaded(GdtAd ad) {
                // Fills the record from the slot at load time, so the report and the wrapper carry
                // this request's slot id, unit id, tag, orientation and sizes.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad);
                adInfo.tag = tag;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.orientation = slot.getOrientation();
                adInfo.expressWidth = slot.getExpressViewWidth();
                adInfo.expressHeight = slot.getExpressViewHeight();
                // The load is reported before the listener is called, and it is reported even when
                // no listener was given.
                AdReporter.reportAd(adInfo);
                if (result != null) {
                    result.onLoad(new GdtAdWrapper(ad, adInfo));
                }
            }

            @Override
            public void onNoAD(int code, String message) {
                String msg = "请求GDT" + kind + "广告失败 " + code + " : " + message;
                if (fallback != null) {
                    fallback.tryFallback("gdt");
                } else if (result != null) {
                    result.onError(70007, msg);
                }
                // A no-fill is reported with 70007 whether it went to the fallback or to the
                // listener, unlike the init failure above, which sends no report.
                AdReporter.reportError(slot, "gdt", 70007, msg);
                Log.e("UAD_LOG", msg);
            }
        });
    }

    public static void loadBannerAd(Activity activity, UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, AdFallback fallback, String tag) {
        // A null listener becomes a null Result, so load still runs and reports but has no one to
        // notify.
        load(slot, fallback, "Banner", tag, listener == null ? null : new Result() {
            public void onError(int code, String msg) { listener.onError(code, msg); }
            public void onLoad(GdtAdWrapper ad) { listener.onLoad(ad); }
        });
    }

    public static void loadInterstitialAd(Activity activity, UnionAdSlot slot, final UnionInterstitialAd.UnionInterstitialAdListener listener, AdFallback fallback, String tag) {
        load(slot, fallback, "插屏", tag, listener == null ? null : new Result() {
            public void onError(int code, String msg) { listener.onError(code, msg); }
            public void onLoad(GdtAdWrapper ad) { listener.onLoad(ad); }
        });
    }

    public static void loadRewardVideoAd(UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardAdListener listener, AdFallback fallback, String tag) {
        load(slot, fallback, "激励视频", tag, listener == null ? null : new Result() {
            public void onError(int code, String msg) { listener.onError(code, msg); }
            public void onLoad(GdtAdWrapper ad) { listener.onLoad(ad); }
        });
    }

    public static void loadFeedAd(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, AdFallback fallback, String tag) {
        load(slot, fallback, "信息流", tag, listener == null ? null : new Result() {
            public void onError(int code, String msg) { listener.onError(code, msg); }
            // load hands over a single wrapper, so the feed listener always gets a one-item list.
            public void onLoad(GdtAdWrapper ad) { listener.onLoad(Collections.singletonList(ad)); }
        });
    }

    /** Splash has no fallback: only the top source is tried. */
    public static void loadSplashAd(Activity activity, UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        // No fallback and an empty tag are passed, so a splash failure goes straight to the
        // listener.
        load(slot, null, "开屏", "", listener == null ? null : new Result() {
            public void onError(int code, String msg) { listener.onError(code, msg); }
            public void onLoad(GdtAdWrapper ad) { listener.onLoad(ad); }
        });
    }

    /** Reports the install of a package whose ad was clicked, once. */
    public static void onPackageAdded(String packageName) {
        // remove both reads and clears the entry, so a second install of the same package reports
        // nothing; a package with no clicked ad is ignored.
        AdInfo adInfo = adCache.remove(packageName);
        if (adInfo != null) {
            AdReporter.reportInstalled(adInfo);
        }
    }
}
