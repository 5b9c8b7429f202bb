/*
 * Adapts the JD ad SDK to the union SDK's banner and interstitial callbacks. Each load needs a
 * prior successful initSdk, or it goes straight to the fallback or error 70001. A load destroys
 * the previous ad of its type and fits the slot's size to the screen and to supported ratios. It
 * then reports the request and builds the JD ad with a listener. That listener turns render
 * success into an AdInfo and an onLoad call, and turns a load or render failure into a fallback or
 * error 70007.
 */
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
    /**
     * Set only after JadYunSdk.init returns normally, so an empty appId or a thrown init leaves it
     * false and a later initSdk call can try again.
     */
    public static boolean sdkInitialized = false;
    /**
     * Never assigned in this class; JdSplashListener builds its AdInfo from it and destroys and
     * clears it on dismissal.
     */
    public static SplashAd splashAd;
    public static BannerAd bannerAd;
    public static InterstitialAd interstitialAd;
    public static AdInfo currentAd;

    // Width is capped at the screen width; the height is kept only for supported banner aspect ratios.
    private static float[] computeBannerSize(float width, float height) {
        float[] size = new float[2];
        float screenWidthDp = getScreenWidthDp(WNAdSdk.getContext());
        // A width of zero means unset, so the screen width is used, as it is for any request wider
        // than the screen.
        if (width == 0.0f || width > screenWidthDp) {
            width = screenWidthDp;
        }
        size[0] = width;
        // Ratios strictly between 5.63 and 7.17, 3.52 and 4.48, or 2.15 and 2.57 keep the height:
        // 360 by 56 gives about 6.43 and stays 56. A zero height makes the ratio infinite or NaN,
        // which matches no range.
        if ((size[0] / height > 5.63d && size[0] / height < 7.17d) || ((size[0] / height > 3.52d && size[0] / height < 4.48d) || (size[0] / height > 2.15d && size[0] / height < 2.57d))) {
            size[1] = height;
        } else {
            // A fourth range, 1.76 to 2.15, also keeps the height; any other ratio gets a 600 by
            // 90 shape, so 360 by 300 (ratio 1.2) becomes 360 by 54.
            if (!(size[0] / height > 1.76d && size[0] / height < 2.15d)) {
                size[1] = (size[0] * 90.0f) / 600.0f;
                return size;
            }
            size[1] = height;
        }
        return size;
    }

    // Width is capped at the screen width; the height is kept only for supported interstitial aspect ratios.
    private static float[] computeInterstitialSize(float width, float height) {
        float[] size = new float[2];
        float screenWidthDp = getScreenWidthDp(WNAdSdk.getContext());
        if (width == 0.0f || width > screenWidthDp) {
            width = screenWidthDp;
        }
        size[0] = width;
        // Ratios between 0.61 and 0.75 or between 1.32 and 1.64 keep the height, so 300 by 450
        // (about 0.67) stays. Any other ratio, zero height included, gets 1.5 times the width, so
        // 300 by 300 becomes 300 by 450.
        if ((size[0] / height > 0.61d && size[0] / height < 0.75d) || (size[0] / height > 1.32d && size[0] / height < 1.64d)) {
            size[1] = height;
        } else {
            size[1] = (size[0] * 3.0f) / 2.0f;
        }
        return size;
    }

    /**
     * Clearing the field makes a second call a no-op.
     */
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

    /**
     * Returns 0 without a context; a non-positive density is treated as 1.
     */
    public static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 0.0f;
        }
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0.0f) {
            density = 1.0f;
        }
        // The 0.5 is added without truncating, so a 1080 px screen at density 3 yields 360.5 dp.
        return (context.getResources().getDisplayMetrics().widthPixels / density) + 0.5f;
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        if (UnionAdSdk.checkLibrary("com.jd.ad.sdk.JadYunSdk") && !sdkInitialized) {
            int status = 0;
            long currentTimeMillis = System.currentTimeMillis();
            String version = "";
            String msg = "";
            try {
                if (TextUtils.isEmpty(appId)) {
                    msg = "appId = null";
                } else {
                    // The application context is cast because init is given an Application.
                    JadYunSdk.init((Application) context.getApplicationContext(), new JadYunSdkConfig.Builder().setAppId(appId).setEnableLog(debug).build());
                    sdkInitialized = true;
                    status = 1;
                    version = JadYunSdk.getSDKVersion();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    msg = e.getMessage();
                }
                Log.e("UAD_LOG", "jd sdk init failed: " + msg);
            } finally {
                // Runs for every attempt that passes the check above, reporting status 1 or 0, the
                // elapsed milliseconds, and the message. The message is empty on success and
                // otherwise carries the reason or exception text.
                AdReporter.reportInit("jd", version, status, System.currentTimeMillis() - currentTimeMillis, msg);
            }
        }
    }

    public static void loadBannerAd(final Activity activity, final UnionAdSlot unionAdSlot, final UnionBannerAd.UnionBannerAdListener unionBannerAdListener, final AdFallback adFallback, final String tag) {
        // A supplied fallback takes over and the listener then hears nothing; only without one
        // does the listener get 70001. The log line is written either way.
        if (unionAdSlot == null || !sdkInitialized) {
            if (adFallback != null) {
                adFallback.tryFallback("jd");
            } else if (unionBannerAdListener != null) {
                unionBannerAdListener.onError(70001, "请求JDBanner广告失败: sdk未初始化");
            }
            Log.e("UAD_LOG", "请求JDBanner广告失败: sdk未初始化");
            return;
        }
        // The old banner is destroyed before the static field is replaced.
        destroyBanner();
        float[] size = computeBannerSize(unionAdSlot.getExpressViewWidth(), unionAdSlot.getExpressViewHeight());
        JadPlacementParams params = new JadPlacementParams.Builder().setPlacementId(unionAdSlot.getUnitId()).setSize(size[0], size[1]).setSupportDeepLink(true).setCloseHide(false).build();
        // Counted before the ad object exists, so every request that passes the check above is
        // reported.
        AdReporter.reportRequest(unionAdSlot, "jd");
        // Created up front so the same wrapper goes to onLoad, and its interaction listener is
        // read at each event, so one set after onLoad still receives clicks, shows and dismissals.
        final BannerAdImpl bannerAdImpl = new BannerAdImpl("jd");
        bannerAd = new BannerAd(activity, params, new JadListener() {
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

            // Error 70007 is reported and logged whether or not a fallback takes over; the text
            // carries the JD code and message.
            public void onAdLoadFailed(int code, String message) {
                String msg = "请求JDBanner广告失败 " + code + " : " + message;
                if (adFallback != null) {
                    adFallback.tryFallback("jd");
                } else if (unionBannerAdListener != null) {
                    unionBannerAdListener.onError(70007, msg);
                }
                AdReporter.reportError(unionAdSlot, "jd", 70007, msg);
                Log.e("UAD_LOG", msg);
            }

            public void onAdLoadSuccess() {
            }

            // A render failure is a failed request: the next source is tried, else the listener hears it.
            public void onAdRenderFailed(int code, String message) {
                onAdLoadFailed(code, message);
            }

            public void onAdRenderSuccess(View view) {
                // Reads the static bannerAd when rendering finishes, so it names this banner
                // unless a newer load has replaced it. currentAd and this listener's adInfo become
                // the same object.
                currentAd = adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), bannerAd);
                currentAd.tag = tag;
                currentAd.appInfo = unionAdSlot.getAppInfo();
                currentAd.expressWidth = unionAdSlot.getExpressViewWidth();
                currentAd.expressHeight = unionAdSlot.getExpressViewHeight();
                AdReporter.reportAd(currentAd);
                if (unionBannerAdListener != null) {
                    unionBannerAdListener.onLoad(bannerAdImpl);
                }
            }
        });
        // Started only after bannerAd is assigned, which onAdRenderSuccess relies on.
        bannerAd.loadAd();
    }

    public static void loadInterstitialAd(final Activity activity, final UnionAdSlot unionAdSlot, final UnionInterstitialAd.UnionInterstitialAdListener unionInterstitialAdListener, final AdFallback adFallback, final String tag) {
        if (unionAdSlot == null || !sdkInitialized) {
            if (adFallback != null) {
                adFallback.tryFallback("jd");
            } else if (unionInterstitialAdListener != null) {
                unionInterstitialAdListener.onError(70001, "请求JD插屏广告失败: sdk未初始化");
            }
            Log.e("UAD_LOG", "请求JD插屏广告失败: sdk未初始化");
            return;
        }
        // Only one interstitial is kept, just as with banners.
        destroyInterstitial();
        float[] size = computeInterstitialSize(unionAdSlot.getExpressViewWidth(), unionAdSlot.getExpressViewHeight());
        JadPlacementParams params = new JadPlacementParams.Builder().setPlacementId(unionAdSlot.getUnitId()).setSize(size[0], size[1]).setSupportDeepLink(true).build();
        AdReporter.reportRequest(unionAdSlot, "jd");
        final InterstitialAdImpl interstitialAdImpl = new InterstitialAdImpl("jd");
        interstitialAd = new InterstitialAd(activity, params, new JadListener() {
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

            public void onAdLoadFailed(int code, String message) {
                String msg = "请求JD插屏广告失败 " + code + " : " + message;
                if (adFallback != null) {
                    adFallback.tryFallback("jd");
                } else if (unionInterstitialAdListener != null) {
                    unionInterstitialAdListener.onError(70007, msg);
                }
                AdReporter.reportError(unionAdSlot, "jd", 70007, msg);
                Log.e("UAD_LOG", msg);
            }

            public void onAdLoadSuccess() {
            }

            // As with the banner, a render failure takes the load-failure path.
            public void onAdRenderFailed(int code, String message) {
                onAdLoadFailed(code, message);
            }

            public void onAdRenderSuccess(View view) {
                // Like the banner, reads the static interstitialAd at callback time.
                currentAd = adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), interstitialAd);
                currentAd.tag = tag;
                currentAd.appInfo = unionAdSlot.getAppInfo();
                currentAd.expressWidth = unionAdSlot.getExpressViewWidth();
                currentAd.expressHeight = unionAdSlot.getExpressViewHeight();
                AdReporter.reportAd(currentAd);
                if (unionInterstitialAdListener != null) {
                    unionInterstitialAdListener.onLoad(interstitialAdImpl);
                }
            }
        });
        interstitialAd.loadAd();
    }
}
