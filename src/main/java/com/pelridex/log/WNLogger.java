package com.pelridex.log;

import android.content.Context;

import com.pelridex.log.device.DeviceInfo;
import com.pelridex.log.util.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The log SDK: holds the app's context and records the app's events with the device id. */
public final class WNLogger {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** Appends the event to the recorded ones (key pelridex_events), which wait there to be sent. */
    public static synchronized void onEventAchievement(String name, int value) {
        if (context == null) return;
        try {
            JSONObject event = new JSONObject();
            event.put("event", name);
            event.put("value", value);
            event.put("device_id", DeviceInfo.getInstance().getDeviceId());
            event.put("time", System.currentTimeMillis());
            PrefsStore.init(context);
            JSONArray events = new JSONArray(PrefsStore.getString("pelridex_events", "[]"));
            events.put(event);
            PrefsStore.putString("pelridex_events", events.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
