package com.pelridex.union.sdk.model;

/** What the reports tell of one loaded ad. */
public final class AdInfo {
    public String slotId;
    public String unitId;
    /** The network's ad type (TT: 0 feed, 1 interstitial, 4 banner), -1 when not given. */
    public int type = -1;
    public Object ad;
    public String tag;
    public String appInfo;
    public int orientation;
    public float expressWidth;
    public float expressHeight;

    public static AdInfo create(String slotId, String unitId, Object ad) {
        return create(slotId, unitId, -1, ad);
    }

    public static AdInfo create(String slotId, String unitId, int type, Object ad) {
        AdInfo info = new AdInfo();
        info.slotId = slotId;
        info.unitId = unitId;
        info.type = type;
        info.ad = ad;
        return info;
    }
}
