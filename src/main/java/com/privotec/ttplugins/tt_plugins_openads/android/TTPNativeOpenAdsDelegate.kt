package com.privotec.ttplugins.tt_plugins_openads.android

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.privotec.ttplugins.tt_plugins_openads.TTPOpenAdsDelegate
import org.json.JSONObject

/**
 * The loading screen of a game without an engine of its own: a plain full-screen view over the
 * game's activity while the app-open ad loads, removed when it closes or the ad closes. Calls
 * arrive from timer threads too, so the view is handled on the UI thread.
 */
class TTPNativeOpenAdsDelegate(private val mContext: Context) : TTPOpenAdsDelegate {
    /**
     * Null while no screen shows. It is set and cleared only on the UI thread.
     */
    private var mLoadingScreen: View? = null

    /**
     * mContext must be an Activity, or this throws ClassCastException.
     */
    private fun onUiThread(action: () -> Unit) {
        (mContext as Activity).runOnUiThread(action)
    }

    override fun showLoadingScreen() = onUiThread {
        // A second show while a screen is up adds nothing.
        if (mLoadingScreen == null) {
            val screen = FrameLayout(mContext)
            screen.setBackgroundColor(Color.BLACK)
            // Touches stop here, not in the game beneath.
            screen.isClickable = true
            screen.addView(ProgressBar(mContext), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            (mContext as Activity).addContentView(screen, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            mLoadingScreen = screen
        }
    }

    /**
     * Either close path removes the screen, whatever the result.
     */
    override fun closeLoadingScreen(result: Boolean) = onUiThread { removeLoadingScreen() }

    override fun onClosed(ilrdData: JSONObject?) = onUiThread { removeLoadingScreen() }

    override fun onShown() {}

    override fun onShowFailed() {}

    /**
     * Calling this twice does nothing more: the field is null after the first call.
     */
    private fun removeLoadingScreen() {
        mLoadingScreen?.let { (it.parent as? ViewGroup)?.removeView(it) }
        mLoadingScreen = null
    }
}
