/*
 * Reacts to a package-added broadcast by removing the installed package's entry from the tt and ks
 * ad caches and reporting any AdInfo found as installed through AdReporter, with GdtAdHelper told
 * of the package between the two lookups.
 */
package com.pelridex.union.sdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelridex.union.sdk.adapter.GdtAdHelper;
import com.pelridex.union.sdk.adapter.KsAdapter;
import com.pelridex.union.sdk.adapter.TtAdLoader;
import com.pelridex.union.sdk.model.AdInfo;
import com.pelridex.union.sdk.report.AdReporter;

public final class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // The scheme-specific part of the data URI is the bare package name used as the cache
            // key; a missing data URI throws and is caught below.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

                if (TtAdLoader.adCache != null && TtAdLoader.adCache.size() != 0) {
                    // remove rather than get, so a repeated broadcast for the same package finds
                    // no entry unless it was cached again.
                    AdInfo adInfo = TtAdLoader.adCache.remove(packageName);
                    if (adInfo != null) {
                        AdReporter.reportInstalled(adInfo);
                    }
                }

                GdtAdHelper.onPackageAdded(packageName);

                if (KsAdapter.adCache != null && KsAdapter.adCache.size() != 0) {
                    AdInfo adInfo = KsAdapter.adCache.remove(packageName);
                    if (adInfo != null) {
                        AdReporter.reportInstalled(adInfo);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
