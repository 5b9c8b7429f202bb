package com.pelridex.union.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelridex.union.sdk.manager.PackageAddedReceiver;
import com.pelridex.union.sdk.manager.UnionAdManagerImpl;

/**
 * Holds what the app hands over once at start. UnionAdManagerImpl reads it when it is created, on
 * the first getAdManager call, so init must run before.
 */
public final class UnionAdSdk {
    private static Context context;
    private static String appId;
    private static boolean debug;
    private static boolean multiProcess;
    private static String versionName = "";

    public static void init(Context context, String appId, boolean debug, boolean supportMultiProcess) {
        UnionAdSdk.context = context.getApplicationContext();
        UnionAdSdk.appId = appId;
        UnionAdSdk.debug = debug;
        UnionAdSdk.multiProcess = supportMultiProcess;
        // Registered here: an app targeting SDK 26 or later gets no implicit PACKAGE_ADDED in a
        // manifest receiver.
        IntentFilter packageAdded = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageAdded.addDataScheme("package");
        UnionAdSdk.context.registerReceiver(new PackageAddedReceiver(), packageAdded);
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean supportMultiProcess() {
        return multiProcess;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static UnionAdManager getAdManager() {
        return UnionAdManagerImpl.getInstance();
    }

    public static boolean checkLibrary(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Whether the network's SDK is in the app; false for a name that is none of the four. */
    public static boolean isSdkSupported(String sourceName) {
        if ("tt".equalsIgnoreCase(sourceName)) return checkLibrary("com.bytedance.sdk.openadsdk.TTAdSdk");
        if ("gdt".equalsIgnoreCase(sourceName)) return checkLibrary("com.qq.e.ads.GdtAd");
        if ("ks".equalsIgnoreCase(sourceName)) return checkLibrary("com.kwad.sdk.api.KsAdSDK");
        if ("jd".equalsIgnoreCase(sourceName)) return checkLibrary("com.jd.ad.sdk.JadYunSdk");
        return false;
    }
}
