// Stand-in for the JD ad network SDK: an ad request.
package com.jd.ad.sdk.work;

public final class JadPlacementParams {
    private String placementId;

    public String getPlacementId() {
        return placementId;
    }

    public static final class Builder {
        private final JadPlacementParams params = new JadPlacementParams();

        public Builder setPlacementId(String id) { params.placementId = id; return this; }
        /**
         * These four setters ignore their arguments here, while the JD SDK keeps them.
         */
        public Builder setSize(float width, float height) { return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setCloseHide(boolean hide) { return this; }
        public Builder setTimeout(int seconds) { return this; }

        public JadPlacementParams build() {
            return params;
        }
    }
}
