/*
 * Wraps the TT ad SDK behind the union SDK's slot and listener types. init configures the SDK once
 * and records success in a shared static flag. Each load method refuses to run until that flag is
 * set and a slot is given. A loader builds an AdSlot from the UnionAdSlot, reports the request and
 * asks a fresh TTAdNative for ads, which arrive asynchronously. It then wraps the result in an
 * AdInfo plus an impl class for the listener. On an error or empty data it defers to the fallback
 * when one is supplied, and to the listener only otherwise; the error also goes to AdReporter and
 * the log.
 */
package com.pelridex.union.sdk.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelridex.sdk.WNAdSdk;
import com.pelridex.union.sdk.UnionAdSdk;
import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionBannerAd;
import com.pelridex.union.sdk.UnionFeedAd;
import com.pelridex.union.sdk.UnionInterstitialAd;
import com.pelridex.union.sdk.UnionRewardVideoAd;
import com.pelridex.union.sdk.callback.AdFallback;
import com.pelridex.union.sdk.model.AdInfo;
import com.pelridex.union.sdk.model.BannerAdImpl;
import com.pelridex.union.sdk.model.FeedAdWrapper;
import com.pelridex.union.sdk.model.InterstitialAdImpl;
import com.pelridex.union.sdk.model.RewardVideoAdImpl;
import com.pelridex.union.sdk.report.AdReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class TtAdLoader {

    /**
     * Set to true only inside init after TTAdSdk.init returns. Every loader checks it first, so
     * calling a loader before a successful init always ends in the not-initialized branch.
     */
    public static boolean initialized = false;
    /**
     * Null until the first putAdCache call creates it. Keys are held weakly, so an entry can
     * disappear once its key string is no longer referenced elsewhere.
     */
    public static WeakHashMap<String, AdInfo> adCache;

    /**
     * Does nothing when the SDK class is absent or the flag is already set. Otherwise the try
     * block either initializes or records why not. The finally block then reports elapsed time,
     * version and a 1 or 0 result for each of the three outcomes: success, empty appId or
     * exception.
     */
    public static void init(Context context, String appId, boolean debug, boolean supportMultiProcess) {
        if (UnionAdSdk.checkLibrary("com.bytedance.sdk.openadsdk.TTAdSdk")) {
            if (!initialized) {
                long startTime = System.currentTimeMillis();
                boolean success = false;
                String version = "";
                String msg = "";
                try {
                    // An empty or null appId skips TTAdSdk.init entirely and is reported as a
                    // failure with the message "appId = null". The flag stays false, so a later
                    // call runs the whole block again.
                    if (!TextUtils.isEmpty(appId)) {
                        TTAdSdk.init(context, new TTAdConfig.Builder()
                                .appId(appId)
                                .appName(getAppName(context))
                                .useTextureView(true) //使用TextureView控件播放视频
                                .titleBarTheme(1)
                                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                                .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                                .debug(debug)
                                .directDownloadNetworkType(4, 3)
                                .supportMultiProcess(supportMultiProcess)
                                .build());
                        initialized = true;
                        success = true;
                        version = TTAdSdk.getAdManager().getSDKVersion();
                    } else {
                        msg = "appId = null";
                    }
                } catch (Exception e) {
                    // Turns a null exception message into an empty string, so the report below
                    // never receives null. When TTAdSdk.init itself throws, initialized is never
                    // set.
                    msg = e.getMessage()==null?"":e.getMessage();
                    Log.e("UAD_LOG", "tt sdk init failed: "+msg);
                } finally {
                    // Measured in milliseconds from just before the appId check, so it includes
                    // the SDK's own init time when that ran.
                    long time_consumed = System.currentTimeMillis() - startTime;
                    AdReporter.reportInit("tt",version,success ? 1 : 0,time_consumed,msg);
                }
            }
        }
    }

    /**
     * Reads the label the package manager gives for this app. Any failure, including a label that
     * fails the String cast, yields an empty string instead of an exception.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception ignored) {
        }
        return appName;
    }

    /**
     * Requests one interstitial express ad sized from the slot's express width and height. The
     * result reaches the caller only through the listener or fallback, never as a return value.
     */
    public static void loadInterstitialAd(final UnionAdSlot slot, final UnionInterstitialAd.UnionInterstitialAdListener interstitialListener, final AdFallback fallback, final String tag) {
        // A null slot and an uninitialized SDK share one path. The fallback, if any, is told "tt"
        // failed and the listener is skipped; the listener gets 70001 only when no fallback was
        // passed. The log line is written in both cases.
        if (slot == null || !initialized) {
            if (fallback != null) {
                fallback.tryFallback("tt");
            } else if (interstitialListener != null) {
                interstitialListener.onError(70001, "请求TT插屏广告失败: sdk未初始化");
            }
            Log.e("UAD_LOG", "请求TT插屏广告失败: sdk未初始化");
            return;
        }

        // The ad count is fixed at 1, and only the first element of the loaded list is used below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(slot.getExpressViewWidth(), slot.getExpressViewHeight())
                .build();

        // Reported before the load call is made, so the request is counted whatever the outcome.
        AdReporter.reportRequest(slot, "tt");

        TTAdSdk.getAdManager().createAdNative(UnionAdSdk.getContext()).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                String msg = "请求TT插屏广告失败 " + code + " : " + message;
                // Uses the same precedence as the not-initialized branch: fallback first, listener
                // only without one. The reporter and log get the SDK code and message inside msg,
                // while the listener sees the fixed code 70007.
                if (fallback != null) {
                    fallback.tryFallback("tt");
                } else if (interstitialListener != null) {
                    interstitialListener.onError(70007, msg);
                }
                AdReporter.reportError(slot, "tt", 70007, msg);
                Log.e("UAD_LOG", msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
                // A null or empty list is handled like an error, with code 70008. The report
                // carries an empty message here.
                if (ttNativeExpressAds == null || ttNativeExpressAds.size() == 0) {
                    if (fallback != null) {
                        fallback.tryFallback("tt");
                    } else if (interstitialListener != null) {
                        interstitialListener.onError(70008, "请求TT插屏广告无返回数据");
                    }
                    AdReporter.reportError(slot, "tt", 70008, "");
                    Log.e("UAD_LOG", "请求TT插屏广告无返回数据");
                    return;
                }

                // The AdInfo records the slot id, unit id, the caller's tag and the slot's
                // requested express size. It is reported before the listener receives the wrapped
                // ad.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 1, ttNativeExpressAds.get(0));
                adInfo.tag = tag;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.expressWidth = slot.getExpressViewWidth();
                adInfo.expressHeight = slot.getExpressViewHeight();
                InterstitialAdImpl interstitialAd = new InterstitialAdImpl(ttNativeExpressAds.get(0), adInfo);
                AdReporter.reportAd(adInfo);
                if (interstitialListener != null) {
                    interstitialListener.onLoad(interstitialAd);
                }
            }
        });
    }

    /**
     * Works like the interstitial loader, but the width falls back to the screen width in dp when
     * the slot gives none.
     */
    public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener bannerListener, final AdFallback fallback, final String tag) {

        if (slot == null || !initialized) {
            if (fallback != null) {
                fallback.tryFallback("tt");
            } else if (bannerListener != null) {
                bannerListener.onError(70001, "请求TTBanner广告失败: sdk未初始化");
            }
            Log.e("UAD_LOG", "请求TTBanner广告失败: sdk未初始化");
            return;
        }

        // For example, a slot width of 0 on a 1080-pixel screen at density 3.0 gives 360.5 from
        // getScreenWidthDp, while a slot width of 320 replaces it. The AdInfo below still stores
        // the slot's own width, which is 0 in the first case.
        float width = getScreenWidthDp(WNAdSdk.getContext());
        if (slot.getExpressViewWidth() != 0) {
            width = slot.getExpressViewWidth();
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, slot.getExpressViewHeight())
                .build();

        AdReporter.reportRequest(slot, "tt");

        TTAdSdk.getAdManager().createAdNative(UnionAdSdk.getContext()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                String msg = "请求TTBanner广告失败 " + code + " : " + message;
                if (fallback != null) {
                    fallback.tryFallback("tt");
                } else if (bannerListener != null) {
                    bannerListener.onError(70007, msg);
                }
                AdReporter.reportError(slot, "tt", 70007, msg);
                Log.e("UAD_LOG", msg);
            }

            // Before wrapping, the first ad's slide interval is set to the slot's refresh interval
            // multiplied by 1000, so a refresh interval of 30 becomes 30000.
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (fallback != null) {
                        fallback.tryFallback("tt");
                    } else if (bannerListener != null) {
                        bannerListener.onError(70008, "请求TTBanner广告无返回数据");
                    }
                    AdReporter.reportError(slot, "tt", 70008, "");
                    Log.e("UAD_LOG", "请求TTBanner广告无返回数据");
                    return;
                }

                // 设置轮播间隔
                ads.get(0).setSlideIntervalTime(slot.getRefreshInterval() * 1000);

                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 4, ads.get(0));
                adInfo.tag = tag;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.expressWidth = slot.getExpressViewWidth();
                adInfo.expressHeight = slot.getExpressViewHeight();
                BannerAdImpl bannerAd = new BannerAdImpl(ads.get(0), adInfo);
                AdReporter.reportAd(adInfo);
                if (bannerListener != null) {
                    bannerListener.onLoad(bannerAd);
                }
            }
        });
    }

    /**
     * Requests a reward video. Unlike the express loaders it sets a fixed image size instead of an
     * express size, and its AdInfo carries no width or height.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardAdListener rewardListener, final AdFallback fallback, final String tag) {
        if (slot == null || !initialized) {
            if (fallback != null) {
                fallback.tryFallback("tt");
            } else if (rewardListener != null) {
                rewardListener.onError(70001, "请求TT激励视频广告失败: sdk未初始化");
            }
            Log.e("UAD_LOG", "请求TT激励视频广告失败: sdk未初始化");
            return;
        }

        // Orientation maps 1 to 1 and any other value, such as 0, to 2. Reward name, amount and
        // user id are sent as empty or zero.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励的名称
                .setRewardAmount(0)  //奖励的数量
                .setUserID("")//用户id
                .setOrientation(slot.getOrientation() != 1 ? 2 : 1) //期望视频的播放方向
                .build();

        AdReporter.reportRequest(slot, "tt");

        TTAdSdk.getAdManager().createAdNative(UnionAdSdk.getContext()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                String msg = "请求TT激励视频广告失败 " + code + " : " + message;
                if (fallback != null) {
                    fallback.tryFallback("tt");
                } else if (rewardListener != null) {
                    rewardListener.onError(70007, msg);
                }
                AdReporter.reportError(slot, "tt", 70007, msg);
                Log.e("UAD_LOG", msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // This callback delivers a single ad, so only null is checked. Unlike the other
                // empty-data reports, this report carries the message text.
                if (ad == null) {
                    if (fallback != null) {
                        fallback.tryFallback("tt");
                    } else if (rewardListener != null) {
                        rewardListener.onError(70008, "请求TT激励视频广告无返回数据");
                    }
                    AdReporter.reportError(slot, "tt", 70008, "请求TT激励视频广告无返回数据");
                    Log.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }

                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad);
                adInfo.tag = tag;
                adInfo.appInfo = slot.getAppInfo();
                RewardVideoAdImpl rewardAd = new RewardVideoAdImpl(ad, adInfo);
                AdReporter.reportAd(adInfo);
                if (rewardListener != null) {
                    rewardListener.onLoad(rewardAd);
                }
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * Requests as many feed ads as the slot's ad count and wraps each one. The not-initialized
     * case uses 70006 here rather than 70001.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener feedListener, final AdFallback fallback, final String tag) {
        if (slot == null || !initialized) {
            if (fallback != null) {
                fallback.tryFallback("tt");
            } else if (feedListener != null) {
                feedListener.onError(70006, "请求TT信息流广告失败: sdk未初始化");
            }
            Log.e("UAD_LOG", "请求TT信息流广告失败: sdk未初始化");
            return;
        }

        // A zero slot width becomes 300, and any other value is used as given. Each AdInfo still
        // stores the slot's raw width.
        float width = slot.getExpressViewWidth()==0?300:slot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(width, slot.getExpressViewHeight())
                .setImageAcceptedSize(640, 320)
                .build();

        AdReporter.reportRequest(slot, "tt");

        TTAdSdk.getAdManager().createAdNative(UnionAdSdk.getContext()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                String msg = "请求TT信息流模版广告失败 " + code + " : " + message;
                if (fallback != null) {
                    fallback.tryFallback("tt");
                } else if (feedListener != null) {
                    feedListener.onError(70007, msg);
                }
                AdReporter.reportError(slot, "tt", 70007, msg);
                Log.e("UAD_LOG", msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (fallback != null) {
                        fallback.tryFallback("tt");
                    } else if (feedListener != null) {
                        feedListener.onError(70008, "请求TT信息流模版广告无返回数据");
                    }
                    AdReporter.reportError(slot, "tt", 70008, "");
                    Log.e("UAD_LOG", "请求TT信息流模版广告无返回数据");
                    return;
                }

                // Every returned ad gets its own AdInfo and FeedAdWrapper and is reported one by
                // one. The list is filled only when a listener exists, so without one the ads are
                // reported but go nowhere.
                List<UnionFeedAd> list = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, ads.get(i));
                    adInfo.tag = tag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    FeedAdWrapper feedAd = new FeedAdWrapper(ads.get(i), adInfo);
                    if (feedListener != null) {
                        list.add(feedAd);
                    }
                    AdReporter.reportAd(adInfo);
                }
                // The listener receives all wrapped ads in one call, in the order the SDK returned
                // them.
                if (feedListener != null) {
                    feedListener.onLoad(list);
                }
            }
        });
    }

    /**
     * Stores one AdInfo per adn key, replacing any earlier entry under the same key. An empty key
     * or null info is ignored before the map is created.
     */
    public static void putAdCache(String adn, AdInfo adInfo) {
        if (TextUtils.isEmpty(adn) || adInfo == null) return;
        if (adCache == null) adCache = new WeakHashMap<>();
        adCache.put(adn, adInfo);
    }

    /**
     * Converts the screen width from pixels to dp as widthPixels / density + 0.5, returned as a
     * float without rounding, so 1080 px at density 3.0 gives 360.5. Returns 0 when there is no
     * context.
     */
    private static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 0f;
        }
        // Convert pixels to dips
        float scale = context.getResources().getDisplayMetrics().density;
        // A density of zero or less would divide by zero or flip the sign, so it is treated as 1.
        // The result is then the pixel width plus 0.5.
        if (scale <= 0) {
            scale = 1f;
        }
        return context.getResources().getDisplayMetrics().widthPixels / scale + 0.5f;
    }
}
