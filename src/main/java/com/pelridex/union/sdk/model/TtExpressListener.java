package com.pelridex.union.sdk.model;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelridex.union.sdk.adapter.TtAdLoader;
import com.pelridex.union.sdk.report.AdReporter;

/**
 * Passes a TT express ad's show, click and dismiss to AdReporter and to the union ad. A click
 * caches the ad under the package it offers, so PackageAddedReceiver can report the install.
 */
final class TtExpressListener implements TTNativeExpressAd.AdInteractionListener {
    interface Target {
        void onShow();

        void onClick();

        void onDismiss();
    }

    private final TTNativeExpressAd ad;
    private final AdInfo adInfo;
    private final Target target;

    TtExpressListener(TTNativeExpressAd ad, AdInfo adInfo, Target target) {
        this.ad = ad;
        this.adInfo = adInfo;
        this.target = target;
    }

    @Override
    public void onAdClicked(View view, int type) {
        AdReporter.reportClick(adInfo);
        TtAdLoader.putAdCache(ad.getAppPackageName(), adInfo);
        target.onClick();
    }

    @Override
    public void onAdShow(View view, int type) {
        AdReporter.reportShow(adInfo);
        target.onShow();
    }

    @Override
    public void onAdDismiss() {
        AdReporter.reportDismiss(adInfo);
        target.onDismiss();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
    }
}
