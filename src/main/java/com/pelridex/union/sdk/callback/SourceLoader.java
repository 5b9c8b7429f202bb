package com.pelridex.union.sdk.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.model.AdConfig;

import java.util.List;

/**
 * The fallback of one request: each failure takes the next of the remaining sources (already
 * sorted by priority) and, on the main looper, sets its unit id on the slot and dispatches to that
 * network.
 */
abstract class SourceLoader implements AdFallback {
    final UnionAdSlot slot;
    private final List<AdConfig.AdSource> sources;
    private final String failText;

    SourceLoader(UnionAdSlot slot, List<AdConfig.AdSource> sources, String failText) {
        this.slot = slot;
        this.sources = sources;
        this.failText = failText;
    }

    @Override
    public void tryFallback(String failedSource) {
        if (sources.isEmpty()) {
            fail(70005, failText + "所有广告源均加载失败，最后失败 " + failedSource);
            return;
        }
        AdConfig.AdSource next = sources.remove(0);
        // Handed on after the failing adapter's own error report, which names the slot's unit.
        new Handler(Looper.getMainLooper()).post(() -> {
            slot.setUnitId(next.unitId);
            dispatch(next.sourceName);
        });
    }

    void unsupported(String sourceName) {
        fail(70002, failText + "不支持广告源 " + sourceName);
    }

    private void fail(int code, String msg) {
        onError(code, msg);
        Log.e("UAD_LOG", msg);
    }

    abstract void dispatch(String sourceName);

    abstract void onError(int code, String msg);
}
