/* Stand-in for the Pangle SDK's TTAdNative (see TTAdSdk): loads express banners, answering on the main looper. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    public static final int ERROR_CODE_NO_PLACEMENT = 1;

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        String codeId = adSlot.getCodeId();
        if (codeId == null || codeId.isEmpty()) {
            TTAdSdk.onMainLooper(() -> listener.onError(ERROR_CODE_NO_PLACEMENT, "no placement id"));
            return;
        }
        if (TTAdSdk.noFill()) {
            TTAdSdk.onMainLooper(() -> listener.onNativeExpressAdLoad(Collections.emptyList()));
            return;
        }
        TTNativeExpressAd ad = new TTNativeExpressAd(mContext, adSlot);
        TTAdSdk.served(ad);
        TTAdSdk.onMainLooper(() -> listener.onNativeExpressAdLoad(Collections.singletonList(ad)));
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
