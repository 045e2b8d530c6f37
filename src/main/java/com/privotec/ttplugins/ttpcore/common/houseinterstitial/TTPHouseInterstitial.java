/*
 * Draws a house ad on the UI thread as a dark full-screen view with an "Ad" label and a close
 * button at the top end, added over the activity's content. A tap anywhere on the ad except the
 * button reports onClicked. The button removes the view and then reports onClosed. onShown is
 * reported right after the view is added, also on the UI thread.
 */
package com.privotec.ttplugins.ttpcore.common.houseinterstitial;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privotec.ttplugins.ttpcore.interfaces.delegates.TTPHouseInterstitialListener;

/**
 * The house ad: a plain full-screen placeholder over the game's activity with a close button. It
 * tells its listener onShown when it shows, onClicked on a tap on the ad and onClosed when closed.
 */
public class TTPHouseInterstitial {
    private final Activity mActivity;
    private final TTPHouseInterstitialListener mListener;

    /**
     * Package-private, so instances come from TTPHouseInterstitialFactory, which supplies the
     * activity.
     */
    TTPHouseInterstitial(Activity activity, TTPHouseInterstitialListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void show() {
        // Views are built and added on the UI thread, whichever thread calls show.
        mActivity.runOnUiThread(() -> {
            FrameLayout ad = new FrameLayout(mActivity);
            ad.setBackgroundColor(Color.DKGRAY);
            ad.setOnClickListener(v -> mListener.onClicked());

            TextView text = new TextView(mActivity);
            text.setText("Ad");
            text.setTextColor(Color.WHITE);
            text.setTextSize(48);
            ad.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            Button close = new Button(mActivity);
            close.setText("Close");
            close.setTextColor(Color.BLACK);
            close.setBackgroundColor(Color.WHITE);
            close.setOnClickListener(v -> {
                ((ViewGroup) ad.getParent()).removeView(ad);
                mListener.onClosed();
            });
            ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

            mActivity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mListener.onShown();
        });
    }
}
