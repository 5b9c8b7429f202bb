/*
 * Builds one JSON object for each ad event, starting with the event name and app id, and hands it
 * to HttpUtil.report. The public methods differ only in the event name and fields. Load and
 * interaction events take their fields from an AdInfo, while request and error events take them
 * from the slot.
 */
package com.pelridex.union.sdk.report;

import com.pelridex.sdk.ad.utils.HttpUtil;
import com.pelridex.union.sdk.UnionAdSdk;
import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.model.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends each ad event to the ad SDK's server. */
public final class AdReporter {

    private static void send(String event, Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("app_id", UnionAdSdk.getAppId());
            // pairs alternate key and value, so ("slot_id", "s1", "unit_id", "u1") puts two fields
            // and an odd trailing key is ignored. Keys must be Strings, and a null value leaves
            // its key out of the object.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException, such as one from a non-finite number, drops the event without
            // sending anything.
            return;
        }
        HttpUtil.report(json);
    }

    private static void send(String event, AdInfo adInfo) {
        // A null AdInfo sends nothing.
        if (adInfo == null) return;
        send(event, "slot_id", adInfo.slotId, "unit_id", adInfo.unitId, "source", sourceOf(adInfo.ad),
                "type", adInfo.type, "tag", adInfo.tag);
    }

    /** The network of an ad object, from its SDK's package. */
    private static String sourceOf(Object ad) {
        // The source is matched by class name prefix, so a null ad or an ad from any other package
        // gives an empty source.
        String name = ad == null ? "" : ad.getClass().getName();
        if (name.startsWith("com.bytedance.")) return "tt";
        if (name.startsWith("com.jd.")) return "jd";
        if (name.startsWith("com.kwad.")) return "ks";
        if (name.startsWith("com.qq.e.")) return "gdt";
        return "";
    }

    public static void reportInit(String source, String version, int status, long timeConsumed, String msg) {
        send("init", "source", source, "version", version, "status", status, "time", timeConsumed, "msg", msg);
    }

    public static void reportConfigResult(int code, long timeConsumed, String msg) {
        send("config", "status", code, "time", timeConsumed, "msg", msg);
    }

    public static void reportRequest(UnionAdSlot slot) {
        // The slot-level request carries only the slot id. The per-source request below adds the
        // unit id that the slot holds at that moment.
        send("request", "slot_id", slot.getSlotId());
    }

    public static void reportRequest(UnionAdSlot slot, String source) {
        send("source_request", "slot_id", slot.getSlotId(), "unit_id", slot.getUnitId(), "source", source);
    }

    public static void reportError(UnionAdSlot slot, String source, int code, String msg) {
        send("error", "slot_id", slot.getSlotId(), "unit_id", slot.getUnitId(), "source", source, "code", code, "msg", msg);
    }

    public static void reportAd(AdInfo adInfo) {
        send("load", adInfo);
    }

    public static void reportShow(AdInfo adInfo) {
        send("show", adInfo);
    }

    public static void reportClick(AdInfo adInfo) {
        send("click", adInfo);
    }

    public static void reportDismiss(AdInfo adInfo) {
        send("dismiss", adInfo);
    }

    public static void reportSkip(AdInfo adInfo) {
        send("skip", adInfo);
    }

    public static void reportReward(AdInfo adInfo) {
        send("reward", adInfo);
    }

    public static void reportInstalled(AdInfo adInfo) {
        send("installed", adInfo);
    }
}
