// Stand-in for the TT ad network SDK: an ad request.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    String codeId;
    int adCount = 1;
    float expressWidth, expressHeight;

    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        /**
         * These setters drop their argument, while the real builder stores each one in the request
         * it builds.
         */
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setRewardName(String name) { return this; }
        public Builder setRewardAmount(int amount) { return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setOrientation(int orientation) { return this; }

        public AdSlot build() {
            return slot;
        }
    }
}
