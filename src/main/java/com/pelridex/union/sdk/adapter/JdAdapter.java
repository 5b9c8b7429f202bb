package com.pelridex.union.sdk.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.banner.BannerAd;
import com.jd.ad.sdk.imp.interstitial.InterstitialAd;
import com.jd.ad.sdk.imp.splash.SplashAd;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.pelridex.sdk.WNAdSdk;
import com.pelridex.union.sdk.UnionAdSdk;
import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionBannerAd;
import com.pelridex.union.sdk.UnionInterstitialAd;
import com.pelridex.union.sdk.callback.AdFallback;
import com.pelridex.union.sdk.model.AdInfo;
import com.pelridex.union.sdk.model.BannerAdImpl;
import com.pelridex.union.sdk.model.InterstitialAdImpl;
import com.pelridex.union.sdk.report.AdReporter;

/**
 * Holds at most one banner, one interstitial and one splash ad as static state, so each new load
 * of a type replaces the previous one. currentAd names whichever JD ad rendered last; each ad's
 * events are reported against its own.
 */
public final class JdAdapter {
    public static boolean sdkInitialized = false;
    public static SplashAd splashAd;
    public static BannerAd bannerAd;
    public static InterstitialAd interstitialAd;
    public static AdInfo currentAd;

    // Width is capped at the screen width; the height is kept only for supported banner aspect ratios.
    private static float[] computeBannerSize(float f, float f2) {
        float[] fArr = new float[2];
        float screenWidthDp = getScreenWidthDp(WNAdSdk.getContext());
        // A width of 0 or wider than the screen becomes the screen width. With no context the
        // screen width is 0, so any positive width also becomes 0.
        if (f == 0.0f || f > screenWidthDp) {
            f = screenWidthDp;
        }
        fArr[0] = f;
        // The given height is kept only when width/height lands in one of these bands, for example
        // 360x60 (6.0), 360x100 (3.6) or 360x160 (2.25). A zero height gives an infinite ratio and
        // falls through to the default.
        if ((fArr[0] / f2 > 5.63d && fArr[0] / f2 < 7.17d) || ((fArr[0] / f2 > 3.52d && fArr[0] / f2 < 4.48d) || (fArr[0] / f2 > 2.15d && fArr[0] / f2 < 2.57d))) {
            fArr[1] = f2;
        } else {
            // The 1.76 to 2.15 band also keeps the height, for example 360x200 (1.8). Any other
            // ratio uses a 600:90 height, so a width of 360 gets 54.
            if (!(fArr[0] / f2 > 1.76d && fArr[0] / f2 < 2.15d)) {
                fArr[1] = (fArr[0] * 90.0f) / 600.0f;
                return fArr;
            }
            fArr[1] = f2;
        }
        return fArr;
    }

    // Width is capped at the screen width; the height is kept only for supported interstitial aspect ratios.
    private static float[] computeInterstitialSize(float f, float f2) {
        float[] fArr = new float[2];
        float screenWidthDp = getScreenWidthDp(WNAdSdk.getContext());
        if (f == 0.0f || f > screenWidthDp) {
            f = screenWidthDp;
        }
        fArr[0] = f;
        // Portrait ratios 0.61 to 0.75 (such as 300x450) and landscape ratios 1.32 to 1.64 keep
        // the height. Otherwise the height is 1.5 times the width, so a width of 300 gets 450.
        if ((fArr[0] / f2 > 0.61d && fArr[0] / f2 < 0.75d) || (fArr[0] / f2 > 1.32d && fArr[0] / f2 < 1.64d)) {
            fArr[1] = f2;
        } else {
            fArr[1] = (fArr[0] * 3.0f) / 2.0f;
        }
        return fArr;
    }

    public static void destroyBanner() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    private static void destroyInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    public static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 0.0f;
        }
        // A density of 0 or less is treated as 1, so the division below cannot fail.
        float f = context.getResources().getDisplayMetrics().density;
        if (f <= 0.0f) {
            f = 1.0f;
        }
        // The result stays a float with 0.5 added. For example, 1080 px at density 3.0 gives
        // 360.5.
        return (context.getResources().getDisplayMetrics().widthPixels / f) + 0.5f;
    }

    /**
     * Initialization runs only until it succeeds once. An empty appId or an exception leaves
     * sdkInitialized false, so a later call tries again.
     */
    public static void initSdk(Context context, String str, boolean z) {
        if (UnionAdSdk.checkLibrary("com.jd.ad.sdk.JadYunSdk") && !sdkInitialized) {
            int i = 0;
            long currentTimeMillis = System.currentTimeMillis();
            String str2 = "";
            String str3 = str2;
            try {
                if (TextUtils.isEmpty(str)) {
                    str3 = "appId = null";
                } else {
                    // The application context is cast to Application, which the JD init call
                    // requires.
                    JadYunSdk.init((Application) context.getApplicationContext(), new JadYunSdkConfig.Builder().setAppId(str).setEnableLog(z).build());
                    sdkInitialized = true;
                    i = 1;
                    str2 = JadYunSdk.getSDKVersion();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    str3 = e.getMessage();
                }
                Log.e("UAD_LOG", "jd sdk init failed: " + str3);
            } finally {
                // Reports every attempt, success or not, with status 1 only on success and the
                // elapsed milliseconds.
                AdReporter.reportInit("jd", str2, i, System.currentTimeMillis() - currentTimeMillis, str3);
            }
        }
    }

    public static void loadBannerAd(final Activity activity, final UnionAdSlot unionAdSlot, final UnionBannerAd.UnionBannerAdListener unionBannerAdListener, final AdFallback adFallback, final String str) {
        // A fallback, when given, takes precedence. The listener gets 70001 only when there is no
        // fallback, and a null listener gets nothing.
        if (unionAdSlot == null || !sdkInitialized) {
            if (adFallback != null) {
                adFallback.tryFallback("jd");
            } else if (unionBannerAdListener != null) {
                unionBannerAdListener.onError(70001, "请求JDBanner广告失败: sdk未初始化");
            }
            Log.e("UAD_LOG", "请求JDBanner广告失败: sdk未初始化");
            return;
        }
        // The previous banner is destroyed before the static field is overwritten, so its instance
        // is released rather than dropped.
        destroyBanner();
        float[] computeBannerSize = computeBannerSize(unionAdSlot.getExpressViewWidth(), unionAdSlot.getExpressViewHeight());
        JadPlacementParams build = new JadPlacementParams.Builder().setPlacementId(unionAdSlot.getUnitId()).setSize(computeBannerSize[0], computeBannerSize[1]).setSupportDeepLink(true).setCloseHide(false).build();
        AdReporter.reportRequest(unionAdSlot, "jd");
        final BannerAdImpl bannerAdImpl = new BannerAdImpl("jd");
        bannerAd = new BannerAd(activity, build, new JadListener() {
            // This banner's own, set on render success.
            AdInfo adInfo;

            public void onAdClicked() {
                AdReporter.reportClick(adInfo);
                if (bannerAdImpl.getInteractionListener() != null) {
                    bannerAdImpl.getInteractionListener().onAdClick();
                }
            }

            public void onAdDismissed() {
                AdReporter.reportDismiss(adInfo);
                if (bannerAdImpl.getInteractionListener() != null) {
                    bannerAdImpl.getInteractionListener().onAdDismiss();
                }
            }

            public void onAdExposure() {
                AdReporter.reportShow(adInfo);
                if (bannerAdImpl.getInteractionListener() != null) {
                    bannerAdImpl.getInteractionListener().onAdShow();
                }
            }

            public void onAdLoadFailed(int i, String str) {
                String str2 = "请求JDBanner广告失败 " + i + " : " + str;
                if (adFallback != null) {
                    adFallback.tryFallback("jd");
                } else if (unionBannerAdListener != null) {
                    unionBannerAdListener.onError(70007, str2);
                }
                AdReporter.reportError(unionAdSlot, "jd", 70007, str2);
                Log.e("UAD_LOG", str2);
            }

            // Success is signalled only from onAdRenderSuccess, once a view exists.
            public void onAdLoadSuccess() {
            }

            // A render failure is a failed request: the next source is tried, else the listener hears it.
            public void onAdRenderFailed(int i, String str) {
                onAdLoadFailed(i, str);
            }

            public void onAdRenderSuccess(View view) {
                // Reads the static bannerAd, which is this call's instance unless a later load has
                // already replaced it.
                currentAd = adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), bannerAd);
                currentAd.tag = str;
                currentAd.appInfo = unionAdSlot.getAppInfo();
                currentAd.expressWidth = unionAdSlot.getExpressViewWidth();
                currentAd.expressHeight = unionAdSlot.getExpressViewHeight();
                AdReporter.reportAd(currentAd);
                if (unionBannerAdListener != null) {
                    unionBannerAdListener.onLoad(bannerAdImpl);
                }
            }
        });
        // Loading starts only after bannerAd is assigned, because the callbacks read that field.
        bannerAd.loadAd();
    }

    public static void loadInterstitialAd(final Activity activity, final UnionAdSlot unionAdSlot, final UnionInterstitialAd.UnionInterstitialAdListener unionInterstitialAdListener, final AdFallback adFallback, final String str) {
        if (unionAdSlot == null || !sdkInitialized) {
            if (adFallback != null) {
                adFallback.tryFallback("jd");
            } else if (unionInterstitialAdListener != null) {
                unionInterstitialAdListener.onError(70001, "请求JD插屏广告失败: sdk未初始化");
            }
            Log.e("UAD_LOG", "请求JD插屏广告失败: sdk未初始化");
            return;
        }
        // The previous interstitial is released before the static field is replaced, as with
        // banners.
        destroyInterstitial();
        float[] computeInterstitialSize = computeInterstitialSize(unionAdSlot.getExpressViewWidth(), unionAdSlot.getExpressViewHeight());
        JadPlacementParams build = new JadPlacementParams.Builder().setPlacementId(unionAdSlot.getUnitId()).setSize(computeInterstitialSize[0], computeInterstitialSize[1]).setSupportDeepLink(true).build();
        AdReporter.reportRequest(unionAdSlot, "jd");
        final InterstitialAdImpl interstitialAdImpl = new InterstitialAdImpl("jd");
        interstitialAd = new InterstitialAd(activity, build, new JadListener() {
            AdInfo adInfo;

            public void onAdClicked() {
                AdReporter.reportClick(adInfo);
                if (interstitialAdImpl.getInteractionListener() != null) {
                    interstitialAdImpl.getInteractionListener().onAdClick();
                }
            }

            public void onAdDismissed() {
                AdReporter.reportDismiss(adInfo);
                if (interstitialAdImpl.getInteractionListener() != null) {
                    interstitialAdImpl.getInteractionListener().onAdDismiss();
                }
            }

            public void onAdExposure() {
                AdReporter.reportShow(adInfo);
                if (interstitialAdImpl.getInteractionListener() != null) {
                    interstitialAdImpl.getInteractionListener().onAdShow();
                }
            }

            public void onAdLoadFailed(int i, String str) {
                String str2 = "请求JD插屏广告失败 " + i + " : " + str;
                if (adFallback != null) {
                    adFallback.tryFallback("jd");
                } else if (unionInterstitialAdListener != null) {
                    unionInterstitialAdListener.onError(70007, str2);
                }
                AdReporter.reportError(unionAdSlot, "jd", 70007, str2);
                Log.e("UAD_LOG", str2);
            }

            public void onAdLoadSuccess() {
            }

            public void onAdRenderFailed(int i, String str) {
                onAdLoadFailed(i, str);
            }

            public void onAdRenderSuccess(View view) {
                // Reads the static interstitialAd, which a later load may have replaced.
                currentAd = adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), interstitialAd);
                currentAd.tag = str;
                currentAd.appInfo = unionAdSlot.getAppInfo();
                currentAd.expressWidth = unionAdSlot.getExpressViewWidth();
                currentAd.expressHeight = unionAdSlot.getExpressViewHeight();
                AdReporter.reportAd(currentAd);
                if (unionInterstitialAdListener != null) {
                    unionInterstitialAdListener.onLoad(interstitialAdImpl);
                }
            }
        });
        // Loading starts only after interstitialAd is assigned, because the callbacks read that
        // field.
        interstitialAd.loadAd();
    }
}
