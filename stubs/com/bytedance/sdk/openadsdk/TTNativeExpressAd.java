/* Stand-in for the Pangle SDK's TTNativeExpressAd (see TTAdSdk): one express ad, rendered as a plain view of its slot's size. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    public static final int ERROR_CODE_RENDER_SIZE = 2;

    private final Context mContext;
    private final AdSlot mAdSlot;
    private ExpressAdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private boolean mDestroyed;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        mContext = context;
        mAdSlot = adSlot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * The activity is ignored; the real SDK shows its dislike dialog in it, while this stub only
     * keeps the callback for pickDislike.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    public void render() {
        float width = mAdSlot.getExpressViewAcceptedWidth();
        float height = mAdSlot.getExpressViewAcceptedHeight();
        View view = new View(mContext);
        TTAdSdk.onMainLooper(() -> {
            if (mListener == null) return;
            if (width <= 0 || height <= 0) {
                mListener.onRenderFail(view, "express view size is empty", ERROR_CODE_RENDER_SIZE);
                return;
            }
            float density = mContext.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));
            view.setBackgroundColor(Color.LTGRAY);
            mListener.onRenderSuccess(view, width, height);
        });
    }

    /**
     * Only sets the flag that isDestroyed reads; the real SDK releases the ad.
     */
    public void destroy() {
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /** The user picks a reason in this ad's dislike dialog. */
    public void pickDislike(int position, String value) {
        if (mDislikeCallback != null) mDislikeCallback.onSelected(position, value);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
