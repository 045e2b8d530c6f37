/* Stand-in for the Pangle SDK's AdSlot (see TTAdSdk): the placement and the express view size (dp) of a request. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String mCodeId;
    private final float mWidth;
    private final float mHeight;

    private AdSlot(String codeId, float width, float height) {
        mCodeId = codeId;
        mWidth = width;
        mHeight = height;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public float getExpressViewAcceptedWidth() {
        return mWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return mHeight;
    }

    public static class Builder {
        private String mCodeId;
        private float mWidth;
        private float mHeight;

        public Builder setCodeId(String codeId) {
            mCodeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(mCodeId, mWidth, mHeight);
        }
    }
}
