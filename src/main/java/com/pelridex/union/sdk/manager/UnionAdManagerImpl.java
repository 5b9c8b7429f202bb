/*
 * Turns a per-slot JSON configuration into ad loads from one eagerly created instance.
 * Construction initialises WNAdSdk when its class is present, restores the last saved config from
 * AdConfigStore, initialises the tt, gdt, ks and jd adapters with their unit ids, then requests a
 * fresh config; on success that replaces the in-memory config, is persisted and the adapters are
 * initialised again. Each load method reports the request, takes the slot's supported sources by
 * descending priority and dispatches the first to its adapter. The banner, feed, interstitial and
 * reward methods also pass the remaining sources to a loader object and then may re-fetch the
 * config.
 */
package com.pelridex.union.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jd.ad.sdk.imp.splash.SplashAd;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.pelridex.sdk.WNAdConfig;
import com.pelridex.sdk.WNAdSdk;
import com.pelridex.sdk.ad.utils.HttpUtil;
import com.pelridex.union.sdk.UnionAdManager;
import com.pelridex.union.sdk.UnionAdSdk;
import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionBannerAd;
import com.pelridex.union.sdk.UnionFeedAd;
import com.pelridex.union.sdk.UnionInterstitialAd;
import com.pelridex.union.sdk.UnionRewardVideoAd;
import com.pelridex.union.sdk.UnionSplashAd;
import com.pelridex.union.sdk.callback.BannerAdLoader;
import com.pelridex.union.sdk.callback.FeedAdLoader;
import com.pelridex.union.sdk.callback.InterstitialAdLoader;
import com.pelridex.union.sdk.callback.RewardVideoAdLoader;
import com.pelridex.union.sdk.adapter.FallbackAdHelper;
import com.pelridex.union.sdk.adapter.GdtAdHelper;
import com.pelridex.union.sdk.adapter.JdAdapter;
import com.pelridex.union.sdk.adapter.JdSplashListener;
import com.pelridex.union.sdk.adapter.KsAdapter;
import com.pelridex.union.sdk.adapter.TtAdLoader;
import com.pelridex.union.sdk.adapter.TtSplashListener;
import com.pelridex.union.sdk.model.AdConfig;
import com.pelridex.union.sdk.model.SplashAdImpl;
import com.pelridex.union.sdk.report.AdReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnionAdManagerImpl implements UnionAdManager {

    /**
     * Built at class load, so the constructor, with its SDK setup and network request, runs on
     * first use of the class and reads whatever context, app id and flags UnionAdSdk holds at that
     * moment.
     */
    private static UnionAdManagerImpl instance = new UnionAdManagerImpl();

    /**
     * Null until a saved or fetched body parses; replaced whole by the constructor's fetch and by
     * refreshConfig, and every lookup below treats a null config, data or list as having no match.
     */
    private AdConfig adConfig;

    private UnionAdManagerImpl() {
        Context context = UnionAdSdk.getContext();
        String appId = UnionAdSdk.getAppId();
        boolean debug = UnionAdSdk.isDebug();
        boolean supportMultiProcess = UnionAdSdk.supportMultiProcess();
        // WNAdSdk is initialised only when checkLibrary finds the class; otherwise this step is
        // skipped.
        if (UnionAdSdk.checkLibrary("com.pelridex.sdk.WNAdSdk")) {
            WNAdSdk.initialize(
                    new WNAdConfig.Builder()
                            .setAppId(appId)
                            .setDebug(debug)
                            .setContext(context)
                            .supportMultiProcess(supportMultiProcess)
                            .build()
            );
        }
        // The store is initialised before it is read; the key holds the raw JSON body written by
        // the last successful fetch in onSucceed below.
        AdConfigStore.init(UnionAdSdk.getContext());

        String adConfigStr = AdConfigStore.getString("pelridex_ad_config", "");
        // With a saved body the adapters start at once from its unit ids; on an empty store they
        // wait for the fetch. If the saved body fails to parse, adConfig stays null, getUnitId
        // gives "" for every source, and the adapters are still initialised.
        if (!TextUtils.isEmpty(adConfigStr)) {
            try {
                adConfig = AdConfig.parse(new JSONObject(adConfigStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TtAdLoader.init(UnionAdSdk.getContext(), getUnitId("tt"), UnionAdSdk.isDebug(), UnionAdSdk.supportMultiProcess());
            GdtAdHelper.initSdk(UnionAdSdk.getContext(), getUnitId("gdt"), UnionAdSdk.supportMultiProcess());
            KsAdapter.initSdk(UnionAdSdk.getContext(), getUnitId("ks"), UnionAdSdk.isDebug());
            JdAdapter.initSdk(UnionAdSdk.getContext(), getUnitId("jd"), UnionAdSdk.isDebug());
        }

        final long startTime = System.currentTimeMillis();
        // Requests the full config with an empty slot id, unlike refreshConfig's per-slot request;
        // startTime lets both callbacks report the elapsed time.
        HttpUtil.config(HttpUtil.configUrl(), "", 0, UnionAdSdk.getVersionName(), new HttpUtil.RequestListener() {
            // Stays 0 unless parsing and saving both complete, so a JSON error and onFailed report
            // 0 and a stored config reports 1.
            private int resultCode = 0;
            @Override
            public void onSucceed(String body) {
                String errorMsg = "";
                try {
                    // Parsing comes before saving, so a body that is not valid JSON throws before
                    // the commit and the stored config keeps its previous text.
                    adConfig = AdConfig.parse(new JSONObject(body));
                    AdConfigStore.init(UnionAdSdk.getContext());
                    // The write holds the preferences object's monitor, so it does not interleave
                    // with other code that locks the same object.
                    synchronized (AdConfigStore.preferences) {
                        AdConfigStore.preferences.edit().putString("pelridex_ad_config", body).commit();
                    }
                    resultCode = 1;
                } catch (JSONException e) {
                    errorMsg = e.getMessage() == null ? "" : e.getMessage();
                } finally {
                    // finally reports the result even when parsing throws, with the exception
                    // message, or "" when it has none, as detail.
                    AdReporter.reportConfigResult(resultCode, System.currentTimeMillis() - startTime, errorMsg);
                }
                // Runs whether or not parsing succeeded, so after a parse failure the adapters are
                // re-initialised with unit ids from the config that was already loaded.
                TtAdLoader.init(UnionAdSdk.getContext(), getUnitId("tt"), UnionAdSdk.isDebug(), UnionAdSdk.supportMultiProcess());
                GdtAdHelper.initSdk(UnionAdSdk.getContext(), getUnitId("gdt"), UnionAdSdk.supportMultiProcess());
                KsAdapter.initSdk(UnionAdSdk.getContext(), getUnitId("ks"), UnionAdSdk.isDebug());
                JdAdapter.initSdk(UnionAdSdk.getContext(), getUnitId("jd"), UnionAdSdk.isDebug());
            }
            @Override
            public void onFailed(int code, String msg) {
                // Detail is formatted as "code : msg"; resultCode is still 0 here.
                AdReporter.reportConfigResult(resultCode, System.currentTimeMillis() - startTime, code + " : " + msg);
            }
        });
    }

    public static UnionAdManagerImpl getInstance() {
        return instance;
    }

    /**
     * Returns a copy of the first matching slot's sources, minus those UnionAdSdk reports as
     * unsupported, sorted highest priority first. Returns null when the config is missing or no
     * slot id matches case-insensitively, and an empty list when every source is filtered out. The
     * copy lets callers remove(0) without altering the stored config.
     */
    private List<AdConfig.AdSource> getSourcesForSlot(String slotId) {
        if (adConfig != null && adConfig.data != null && adConfig.data.slots != null) {
            for (AdConfig.AdSlotConfig slot : adConfig.data.slots) {
                if (slotId.equalsIgnoreCase(slot.slotId)) {
                    List<AdConfig.AdSource> result = new ArrayList<>(slot.sources);
                    for (Iterator<AdConfig.AdSource> iterator = result.iterator(); iterator.hasNext(); ) {
                        AdConfig.AdSource source = iterator.next();
                        if (!UnionAdSdk.isSdkSupported(source.sourceName)) {
                            iterator.remove();
                        }
                    }
                    // highest priority first
                    Collections.sort(result, new Comparator<AdConfig.AdSource>() {
                        @Override
                        public int compare(AdConfig.AdSource source, AdConfig.AdSource target) {
                            // Descending order: for priorities 5 and 3, compare(3-source,
                            // 5-source) is 5 - 3 = 2, so the 5 sorts first; Collections.sort is
                            // stable, so equal priorities keep their config order.
                            return target.priority - source.priority;
                        }
                    });
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Re-fetches the config for this slot when its refreshFlag is 1. The reply replaces adConfig
     * in memory only: it is not saved, the adapters are not re-initialised, and failures are
     * ignored. Callers invoke this after dispatching, so the load that triggered it has already
     * chosen its source.
     */
    private void refreshConfig(final String slotId) {
        int refresh = 0;
        if (adConfig != null && adConfig.data != null && adConfig.data.slots != null) {
            for (AdConfig.AdSlotConfig slot : adConfig.data.slots) {
                if (slotId.equalsIgnoreCase(slot.slotId)) {
                    // The loop does not stop at a match, so when several slots share the id the
                    // last one's flag decides.
                    refresh = slot.refreshFlag;
                }
            }
        }
        if (refresh == 1) {
            HttpUtil.config(HttpUtil.configUrl(), slotId, 0, UnionAdSdk.getVersionName(), new HttpUtil.RequestListener() {
                @Override
                public void onSucceed(String body) {
                    try {
                        adConfig = AdConfig.parse(new JSONObject(body));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                }
            });
        }
    }

    /**
     * Looks the source up case-insensitively in the config-level source list, not the per-slot
     * lists, and returns "" when the config is missing or the source is absent; this is what the
     * adapters receive when no config has loaded.
     */
    public String getUnitId(String source) {
        if (adConfig != null && adConfig.data != null && adConfig.data.sources != null) {
            for (AdConfig.AdSource adSource : adConfig.data.sources) {
                if (source.equalsIgnoreCase(adSource.sourceName)) {
                    return adSource.unitId;
                }
            }
        }
        return "";
    }

    @Override
    public void loadBannerAd(Activity activity, UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener) {
        // A null slot is rejected before any reporting with 70001; the listener may be null on
        // every path, so each error callback is guarded.
        if (adSlot == null) {
            String msg = "Banner广告加载失败：adSlot = null";
            Log.e("UAD_LOG", msg);
            if (listener != null) {
                listener.onError(70001, msg);
            }
            return;
        }
        // Reported once per call before source selection, so requests that then fail for lack of
        // config are counted too.
        AdReporter.reportRequest(adSlot);

        List<AdConfig.AdSource> sources = getSourcesForSlot(adSlot.getSlotId());
        if (sources != null && sources.size() > 0) {
            // The top-priority source is taken off the list and its unit id written onto the
            // caller's adSlot; the rest go to the loader, which the adapter receives along with
            // the listener.
            AdConfig.AdSource adSource = sources.remove(0);
            adSlot.setUnitId(adSource.unitId);
            BannerAdLoader loader = new BannerAdLoader(activity, adSlot, sources, listener);
            if ("gdt".equalsIgnoreCase(adSource.sourceName)) {
                GdtAdHelper.loadBannerAd(activity, adSlot, listener, loader, "");
            } else if ("tt".equalsIgnoreCase(adSource.sourceName)) {
                TtAdLoader.loadBannerAd(adSlot, listener, loader, "");
            } else if ("jd".equalsIgnoreCase(adSource.sourceName)) {
                JdAdapter.loadBannerAd(activity, adSlot, listener, loader, "");
            } else {
                String msg = "Banner广告加载失败：不支持广告源 " + adSource.sourceName;
                if (listener != null) {
                    listener.onError(70002, msg);
                }
                Log.e("UAD_LOG", msg);
            }
        } else {
            // Reached both when no slot matches (null) and when every source was filtered out
            // (empty).
            String msg = "Banner广告加载失败：广告配置为空";
            if (listener != null) {
                listener.onError(70004, msg);
            }
            Log.e("UAD_LOG", msg);
        }
        // Runs after every outcome for a non-null slot, error branches included.
        refreshConfig(adSlot.getSlotId());
    }

    @Override
    public void loadFeedAd(UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener) {
        if (adSlot == null) {
            String msg = "信息流广告加载失败：adSlot = null";
            Log.e("UAD_LOG", msg);
            if (listener != null) {
                listener.onError(70001, msg);
            }
            return;
        }
        AdReporter.reportRequest(adSlot);

        List<AdConfig.AdSource> sources = getSourcesForSlot(adSlot.getSlotId());
        if (sources != null && sources.size() > 0) {
            AdConfig.AdSource adSource = sources.remove(0);
            adSlot.setUnitId(adSource.unitId);
            // Only gdt and tt have feed branches, and FeedAdLoader takes no Activity.
            FeedAdLoader loader = new FeedAdLoader(adSlot, sources, listener);
            if ("gdt".equalsIgnoreCase(adSource.sourceName)) {
                GdtAdHelper.loadFeedAd(adSlot, listener, loader, "");
            } else if ("tt".equalsIgnoreCase(adSource.sourceName)) {
                TtAdLoader.loadFeedAd(adSlot, listener, loader, "");
            } else {
                String msg = "信息流广告加载失败：不支持广告源 " + adSource.sourceName;
                if (listener != null) {
                    listener.onError(70002, msg);
                }
                Log.e("UAD_LOG", msg);
            }
        } else {
            String msg = "信息流广告加载失败：广告配置为空";
            if (listener != null) {
                listener.onError(70004, msg);
            }
            Log.e("UAD_LOG", msg);
        }
        refreshConfig(adSlot.getSlotId());
    }

    @Override
    public void loadInterstitialAd(Activity activity, UnionAdSlot adSlot, UnionInterstitialAd.UnionInterstitialAdListener listener) {
        if (adSlot == null) {
            String msg = "插屏广告加载失败：adSlot = null";
            Log.e("UAD_LOG", msg);
            if (listener != null) {
                listener.onError(70001, msg);
            }
            return;
        }
        AdReporter.reportRequest(adSlot);

        List<AdConfig.AdSource> sources = getSourcesForSlot(adSlot.getSlotId());
        if (sources != null && sources.size() > 0) {
            AdConfig.AdSource adSource = sources.remove(0);
            adSlot.setUnitId(adSource.unitId);
            // Same flow as loadBannerAd, with gdt, tt and jd branches.
            InterstitialAdLoader loader = new InterstitialAdLoader(activity, adSlot, sources, listener);
            if ("gdt".equalsIgnoreCase(adSource.sourceName)) {
                GdtAdHelper.loadInterstitialAd(activity, adSlot, listener, loader, "");
            } else if ("tt".equalsIgnoreCase(adSource.sourceName)) {
                TtAdLoader.loadInterstitialAd(adSlot, listener, loader, "");
            } else if ("jd".equalsIgnoreCase(adSource.sourceName)) {
                JdAdapter.loadInterstitialAd(activity, adSlot, listener, loader, "");
            } else {
                String msg = "插屏广告加载失败：不支持广告源 " + adSource.sourceName;
                if (listener != null) {
                    listener.onError(70002, msg);
                }
                Log.e("UAD_LOG", msg);
            }
        } else {
            String msg = "插屏广告加载失败：广告配置为空";
            if (listener != null) {
                listener.onError(70004, msg);
            }
            Log.e("UAD_LOG", msg);
        }
        refreshConfig(adSlot.getSlotId());
    }

    @Override
    public void loadRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardAdListener listener) {
        if (adSlot == null) {
            String msg = "激励视频广告加载失败：adSlot = null";
            Log.e("UAD_LOG", msg);
            if (listener != null) {
                listener.onError(70001, msg);
            }
            return;
        }
        AdReporter.reportRequest(adSlot);

        List<AdConfig.AdSource> sources = getSourcesForSlot(adSlot.getSlotId());
        // Missing or empty sources raise no error here; FallbackAdHelper is asked with a null
        // loader, since no remaining sources exist.
        if (sources == null || sources.size() == 0) {
            FallbackAdHelper.loadRewardVideoAd(adSlot, listener, null, "");
        } else {
            AdConfig.AdSource adSource = sources.remove(0);
            adSlot.setUnitId(adSource.unitId);
            RewardVideoAdLoader loader = new RewardVideoAdLoader(adSlot, sources, listener);
            if ("gdt".equalsIgnoreCase(adSource.sourceName)) {
                GdtAdHelper.loadRewardVideoAd(adSlot, listener, loader, "");
            } else if ("tt".equalsIgnoreCase(adSource.sourceName)) {
                TtAdLoader.loadRewardVideoAd(adSlot, listener, loader, "");
            } else if ("ks".equalsIgnoreCase(adSource.sourceName)) {
                KsAdapter.loadRewardVideoAd(adSlot, listener, loader, "");
            } else {
                // Any other source name also goes to FallbackAdHelper, this time with the loader
                // holding the remaining sources.
                FallbackAdHelper.loadRewardVideoAd(adSlot, listener, loader, "");
            }
        }
        refreshConfig(adSlot.getSlotId());
    }

    @Override
    public void loadSplashAd(Activity activity, UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        if (adSlot == null) {
            String msg = "开屏广告加载失败：adSlot = null";
            Log.e("UAD_LOG", msg);
            if (listener != null) {
                listener.onError(70001, msg);
            }
            return;
        }
        AdReporter.reportRequest(adSlot);

        // No loader is built and refreshConfig is not called, so the sources left after remove(0)
        // are not passed on; timeout goes to the chosen SDK instead.
        List<AdConfig.AdSource> sources = getSourcesForSlot(adSlot.getSlotId());
        if (sources != null && sources.size() > 0) {
            AdConfig.AdSource adSource = sources.remove(0);
            adSlot.setUnitId(adSource.unitId);
            if ("gdt".equalsIgnoreCase(adSource.sourceName)) {
                GdtAdHelper.loadSplashAd(activity, adSlot, listener, timeout);
            } else if ("tt".equalsIgnoreCase(adSource.sourceName)) {
                // When TtAdLoader.initialized is false the load ends with 70006 and nothing is
                // requested.
                if (adSlot == null || !TtAdLoader.initialized) {
                    String msg = "请求TT开屏广告失败: sdk未初始化";
                    if (listener != null) {
                        listener.onError(70006, msg);
                    }
                    Log.e("UAD_LOG", msg);
                } else {
                    // A second, source-tagged report on top of the generic one made at the start.
                    AdReporter.reportRequest(adSlot, "tt");
                    AdSlot ttAdSlot;
                    // Express size is used only when both sides are non-zero; otherwise image size
                    // is sent with each zero side defaulted on its own, so image 720x0 becomes
                    // 720x1920.
                    if (adSlot.getExpressViewWidth() != 0 && adSlot.getExpressViewHeight() != 0) {
                        ttAdSlot = new AdSlot.Builder()
                                .setCodeId(adSlot.getUnitId())
                                .setExpressViewAcceptedSize(adSlot.getExpressViewWidth(), adSlot.getExpressViewHeight())
                                .build();
                    } else {
                        int width = adSlot.getImageWidth() == 0 ? 1080 : adSlot.getImageWidth();
                        int height = adSlot.getImageHeight() == 0 ? 1920 : adSlot.getImageHeight();
                        ttAdSlot = new AdSlot.Builder()
                                .setCodeId(adSlot.getUnitId())
                                .setImageAcceptedSize(width, height)
                                .build();
                    }
                    // timeout is passed cast to int as given, while the jd branch divides it by
                    // 1000.
                    TTAdSdk.getAdManager()
                            .createAdNative(UnionAdSdk.getContext())
                            .loadSplashAd(ttAdSlot, new TtSplashListener(listener, adSlot, timeout), (int) timeout);
                }
            } else if ("jd".equalsIgnoreCase(adSource.sourceName)) {
                if (adSlot == null || !JdAdapter.sdkInitialized) {
                    String msg = "请求JD开屏广告失败: sdk未初始化";
                    if (listener != null) {
                        listener.onError(70006, msg);
                    }
                    Log.e("UAD_LOG", msg);
                } else {
                    AdReporter.reportRequest(adSlot, "jd");
                    // The wrapper is built from JdAdapter.currentAd as it stands before this load
                    // starts.
                    SplashAdImpl wrapper = new SplashAdImpl(JdAdapter.currentAd, "jd");
                    float screenWidth = JdAdapter.getScreenWidthDp(WNAdSdk.getContext());
                    // screen height in dp, 0 when no context is available
                    float screenHeight = 0.0F;
                    Context context = WNAdSdk.getContext();
                    if (context != null) {
                        float density = context.getResources().getDisplayMetrics().density;
                        // Pixels to dp plus 0.5: 1920 px at density 3.0 gives 640 + 0.5 = 640.5; a
                        // non-positive density is treated as 1 so the division cannot be by zero.
                        screenHeight = context.getResources().getDisplayMetrics().heightPixels / (density <= 0.0F ? 1.0F : density) + 0.5F;
                    }
                    JadPlacementParams jadPlacementParams = new JadPlacementParams.Builder()
                            .setPlacementId(adSlot.getUnitId())
                            .setSize(screenWidth, screenHeight)
                            .setSupportDeepLink(true)
                            .setTimeout((int) (timeout / 1000))
                            .build();
                    // The new SplashAd replaces any previous one in the static JdAdapter.splashAd,
                    // and loadAd is called through that field.
                    JdAdapter.splashAd = new SplashAd(activity, jadPlacementParams, new JdSplashListener(listener, adSlot, wrapper));
                    JdAdapter.splashAd.loadAd();
                }
            } else {
                String msg = "开屏广告加载失败：不支持广告源 " + adSource.sourceName;
                if (listener != null) {
                    listener.onError(70002, msg);
                }
                Log.e("UAD_LOG", msg);
            }
        } else {
            String msg = "开屏广告加载失败：广告配置为空";
            if (listener != null) {
                listener.onError(70004, msg);
            }
            Log.e("UAD_LOG", msg);
        }
    }
}
