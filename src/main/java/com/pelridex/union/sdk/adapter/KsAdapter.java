/*
 * Initializes the KS SDK once and loads reward video ads through its load manager. A load needs a
 * prior successful initSdk. Without it, on an SDK error, or on an empty result, the request goes
 * to the fallback if given, else to the listener as error 70001, 70007 or 70008. On success the
 * first returned ad is wrapped with its AdInfo in a RewardVideoAdImpl, reported and handed to
 * onLoad. The load path writes nothing to static fields.
 */
package com.pelridex.union.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.pelridex.union.sdk.UnionAdSdk;
import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionRewardVideoAd;
import com.pelridex.union.sdk.callback.AdFallback;
import com.pelridex.union.sdk.model.AdInfo;
import com.pelridex.union.sdk.model.RewardVideoAdImpl;
import com.pelridex.union.sdk.report.AdReporter;

import java.util.List;
import java.util.WeakHashMap;

public final class KsAdapter {
    public static WeakHashMap<String, AdInfo> adCache;
    /**
     * Set only after KsAdSDK.init returns normally, so an empty appId or a thrown init lets a
     * later call retry.
     */
    private static boolean sdkInitialized;

    /**
     * The label is cast to String; any failure, including a label that is not a String, yields an
     * empty name and init continues.
     */
    private static String getAppName(Context context) {
        try {
            return (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
            return "";
        }
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        // Runs only when the KS SDK class is present and init has not yet succeeded.
        if (UnionAdSdk.checkLibrary("com.kwad.sdk.api.KsAdSDK")) {
            if (!sdkInitialized) {
                int status = 0;
                long currentTimeMillis = System.currentTimeMillis();
                String version = "";
                String msg = "";
                try {
                    if (TextUtils.isEmpty(appId)) {
                        msg = "appId = null";
                    } else {
                        KsAdSDK.init(context, new SdkConfig.Builder().appId(appId).appName(getAppName(context)).showNotification(true).debug(debug).build());
                        sdkInitialized = true;
                        status = 1;
                        version = KsAdSDK.getSDKVersion();
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        msg = e.getMessage();
                    }
                    Log.e("UAD_LOG", "ks sdk init failed: " + msg);
                } finally {
                    // Reports each attempt with status 1 or 0, the elapsed milliseconds and the
                    // failure message, which is empty on success.
                    AdReporter.reportInit("ks", version, status, System.currentTimeMillis() - currentTimeMillis, msg);
                }
            }
        }
    }

    public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardAdListener unionRewardAdListener, final AdFallback adFallback, final String tag) {
        if (unionAdSlot == null || !sdkInitialized) {
            if (adFallback != null) {
                adFallback.tryFallback("ks");
            } else if (unionRewardAdListener != null) {
                unionRewardAdListener.onError(70001, "请求KS激励视频广告失败: sdk未初始化");
            }
            Log.e("UAD_LOG", "请求KS激励视频广告失败: sdk未初始化");
            return;
        }
        // The unit id is read as a numeric scene id: "12345" gives 12345. A null or non-numeric id
        // leaves 0, and the request is still sent.
        long sceneId = 0;
        try {
            sceneId = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        AdReporter.reportRequest(unionAdSlot, "ks");
        // Unlike the JD loads, no ad object is held; the SDK calls back with either an error or a
        // list of ads.
        KsAdSDK.getLoadManager().loadRewardVideoAd(new KsScene.Builder(sceneId).build(), new KsLoadManager.RewardVideoAdListener() {
            public void onError(int code, String message) {
                String msg = "请求KS激励视频广告失败 " + code + " : " + message;
                // A supplied fallback takes over and the listener then hears nothing, but 70007 is
                // reported and logged in both cases.
                if (adFallback != null) {
                    adFallback.tryFallback("ks");
                } else if (unionRewardAdListener != null) {
                    unionRewardAdListener.onError(70007, msg);
                }
                AdReporter.reportError(unionAdSlot, "ks", 70007, msg);
                Log.e("UAD_LOG", msg);
            }

            public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                // A null or empty list is its own failure, code 70008, separate from the SDK error
                // path's 70007.
                if (ads == null || ads.size() == 0) {
                    if (adFallback != null) {
                        adFallback.tryFallback("ks");
                    } else if (unionRewardAdListener != null) {
                        unionRewardAdListener.onError(70008, "请求KS激励视频广告无返回数据");
                    }
                    AdReporter.reportError(unionAdSlot, "ks", 70008, "请求KS激励视频广告无返回数据");
                    Log.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                    return;
                }
                // Only the first ad is used; its AdInfo also records the slot's orientation, which
                // the JD ads do not.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ads.get(0));
                adInfo.tag = tag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.orientation = unionAdSlot.getOrientation();
                RewardVideoAdImpl rewardVideoAdImpl = new RewardVideoAdImpl(ads.get(0), adInfo);
                AdReporter.reportAd(adInfo);
                if (unionRewardAdListener != null) {
                    unionRewardAdListener.onLoad(rewardVideoAdImpl);
                }
            }
        });
    }
}
