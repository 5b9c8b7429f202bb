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

/**
 * Reward video adapter for the KS SDK. Unlike the JD adapter, each load builds its own AdInfo
 * instead of sharing a static one.
 */
public final class KsAdapter {
    public static WeakHashMap<String, AdInfo> adCache;
    private static boolean sdkInitialized;

    private static String getAppName(Context context) {
        try {
            // getApplicationLabel returns a CharSequence. A non-String label fails the cast and
            // yields an empty name, as does any other exception.
            return (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs only until the first success. A failure or empty appId leaves sdkInitialized false, so
     * a later call retries.
     */
    public static void initSdk(Context context, String str, boolean z) {
        if (UnionAdSdk.checkLibrary("com.kwad.sdk.api.KsAdSDK")) {
            if (!sdkInitialized) {
                int i = 0;
                long currentTimeMillis = System.currentTimeMillis();
                String str2 = "";
                String str3 = str2;
                try {
                    if (TextUtils.isEmpty(str)) {
                        str3 = "appId = null";
                    } else {
                        KsAdSDK.init(context, new SdkConfig.Builder().appId(str).appName(getAppName(context)).showNotification(true).debug(z).build());
                        sdkInitialized = true;
                        i = 1;
                        str2 = KsAdSDK.getSDKVersion();
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        str3 = e.getMessage();
                    }
                    Log.e("UAD_LOG", "ks sdk init failed: " + str3);
                } finally {
                    // Reports every attempt, with status 1 only on success, plus the elapsed
                    // milliseconds.
                    AdReporter.reportInit("ks", str2, i, System.currentTimeMillis() - currentTimeMillis, str3);
                }
            }
        }
    }

    public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardAdListener unionRewardAdListener, final AdFallback adFallback, final String str) {
        // The fallback takes precedence over the listener, which gets 70001 only when no fallback
        // is set.
        if (unionAdSlot == null || !sdkInitialized) {
            if (adFallback != null) {
                adFallback.tryFallback("ks");
            } else if (unionRewardAdListener != null) {
                unionRewardAdListener.onError(70001, "请求KS激励视频广告失败: sdk未初始化");
            }
            Log.e("UAD_LOG", "请求KS激励视频广告失败: sdk未初始化");
            return;
        }
        long j = 0;
        try {
            // A non-numeric unit id, such as "abc", leaves the scene id at 0, and the request is
            // still sent.
            j = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        AdReporter.reportRequest(unionAdSlot, "ks");
        KsAdSDK.getLoadManager().loadRewardVideoAd(new KsScene.Builder(j).build(), new KsLoadManager.RewardVideoAdListener() {
            public void onError(int i, String str) {
                String str2 = "请求KS激励视频广告失败 " + i + " : " + str;
                if (adFallback != null) {
                    adFallback.tryFallback("ks");
                } else if (unionRewardAdListener != null) {
                    unionRewardAdListener.onError(70007, str2);
                }
                AdReporter.reportError(unionAdSlot, "ks", 70007, str2);
                Log.e("UAD_LOG", str2);
            }

            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // A null or empty result counts as a failure with code 70008, again with the
                // fallback preferred over the listener.
                if (list == null || list.size() == 0) {
                    if (adFallback != null) {
                        adFallback.tryFallback("ks");
                    } else if (unionRewardAdListener != null) {
                        unionRewardAdListener.onError(70008, "请求KS激励视频广告无返回数据");
                    }
                    AdReporter.reportError(unionAdSlot, "ks", 70008, "请求KS激励视频广告无返回数据");
                    Log.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                    return;
                }
                // Only the first returned ad is used, and any further entries are ignored.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                adInfo.tag = str;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.orientation = unionAdSlot.getOrientation();
                RewardVideoAdImpl rewardVideoAdImpl = new RewardVideoAdImpl(list.get(0), adInfo);
                AdReporter.reportAd(adInfo);
                StringBuilder stringBuilder = new StringBuilder("请求KS激励视频广告成功 ");
                stringBuilder.append(rewardVideoAdImpl.toString());
                if (unionRewardAdListener != null) {
                    unionRewardAdListener.onLoad(rewardVideoAdImpl);
                }
            }
        });
    }
}
