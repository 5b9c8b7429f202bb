/*
 * Builds the ad config from a server JSON reply. parse reads data.slots into per-slot configs and
 * data.sources into the network list, and both go through parseSources. A missing array gives an
 * empty list, while a missing data object, slotId or sourceName throws JSONException.
 */
package com.pelridex.union.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad SDK's server config: each slot's sources with their unit ids and priorities, and each
 * network's own id (data.sources), which its init takes.
 */
public final class AdConfig {
    public Data data;

    public static final class Data {
        public List<AdSlotConfig> slots = new ArrayList<>();
        public List<AdSource> sources = new ArrayList<>();
    }

    public static final class AdSlotConfig {
        public String slotId;
        public int refreshFlag;
        public List<AdSource> sources = new ArrayList<>();
    }

    public static final class AdSource {
        public String sourceName;
        public String unitId;
        public int priority;
    }

    public static AdConfig parse(JSONObject json) throws JSONException {
        AdConfig config = new AdConfig();
        JSONObject data = json.getJSONObject("data");
        config.data = new Data();
        JSONArray slots = data.optJSONArray("slots");
        // The null check sits in the loop condition, so an absent slots array leaves the list
        // empty instead of throwing.
        for (int i = 0; slots != null && i < slots.length(); i++) {
            JSONObject item = slots.getJSONObject(i);
            AdSlotConfig slot = new AdSlotConfig();
            slot.slotId = item.getString("slotId");
            // optInt gives 0 when refreshFlag is absent or not a number.
            slot.refreshFlag = item.optInt("refreshFlag");
            slot.sources = parseSources(item.optJSONArray("sources"));
            config.data.slots.add(slot);
        }
        config.data.sources = parseSources(data.optJSONArray("sources"));
        return config;
    }

    private static List<AdSource> parseSources(JSONArray array) throws JSONException {
        List<AdSource> sources = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            AdSource source = new AdSource();
            source.sourceName = item.getString("sourceName");
            // unitId becomes the empty string and priority 0 when absent. Sources keep their JSON
            // order, because nothing here sorts by priority.
            source.unitId = item.optString("unitId");
            source.priority = item.optInt("priority");
            sources.add(source);
        }
        return sources;
    }
}
