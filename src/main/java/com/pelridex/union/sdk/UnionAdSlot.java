/*
 * Describes one ad request. The app's slot id and display sizes are set through the Builder, while
 * the unit id is filled in later by the manager before an adapter uses it. Adapters read the
 * getters when they issue the network request and copy several of them into the loaded ad's
 * record.
 */
package com.pelridex.union.sdk;

/** One ad request; the manager sets the unit id of the network it dispatches to. */
public final class UnionAdSlot {
    private String slotId;
    private String unitId;
    private float expressViewWidth;
    private float expressViewHeight;
    private int refreshInterval;
    private int orientation;
    /**
     * Defaults to one ad. No Builder setter changes it, and imageWidth, imageHeight and appInfo
     * have no setter either, so they stay 0 or null.
     */
    private int adCount = 1;
    private int imageWidth;
    private int imageHeight;
    private String appInfo;

    public String getSlotId() { return slotId; }
    public String getUnitId() { return unitId; }
    /**
     * The only setter outside the Builder, so the same slot object can carry different unit ids
     * over its life.
     */
    public void setUnitId(String unitId) { this.unitId = unitId; }
    public float getExpressViewWidth() { return expressViewWidth; }
    public float getExpressViewHeight() { return expressViewHeight; }
    public int getRefreshInterval() { return refreshInterval; }
    public int getOrientation() { return orientation; }
    public int getAdCount() { return adCount; }
    public int getImageWidth() { return imageWidth; }
    public int getImageHeight() { return imageHeight; }
    public String getAppInfo() { return appInfo; }

    public static final class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(String slotId) { slot.slotId = slotId; return this; }

        public Builder setExpressViewSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setRefreshInterval(int seconds) { slot.refreshInterval = seconds; return this; }
        public Builder setOrientation(int orientation) { slot.orientation = orientation; return this; }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public UnionAdSlot build() {
            return slot;
        }
    }
}
