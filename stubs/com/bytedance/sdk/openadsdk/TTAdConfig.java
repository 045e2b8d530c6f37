/* Stand-in for the Pangle SDK's TTAdConfig (see TTAdSdk): the app id and name the SDK starts with. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String mAppId;
    private final String mAppName;

    private TTAdConfig(String appId, String appName) {
        mAppId = appId;
        mAppName = appName;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppName() {
        return mAppName;
    }

    public static class Builder {
        private String mAppId;
        private String mAppName;

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mAppName = appName;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(mAppId, mAppName);
        }
    }
}
