/* Stand-in for Google Mobile Ads' LoadAdError (see MobileAds): why a load failed, and its response. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final ResponseInfo mResponseInfo;

    LoadAdError(int code, String message, ResponseInfo responseInfo) {
        super(code, message);
        mResponseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }
}
