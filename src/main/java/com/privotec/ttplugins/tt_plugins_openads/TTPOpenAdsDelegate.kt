package com.privotec.ttplugins.tt_plugins_openads

import org.json.JSONObject

/** Told by TTPOpenAdsImpl what its app-open ad and its loading screen do. */
interface TTPOpenAdsDelegate {
    fun onShown()

    fun onShowFailed()

    /** The ad closed, with its impression data, or no ad will show this time (null). */
    fun onClosed(ilrdData: JSONObject?)

    fun showLoadingScreen()

    /**
     * The result is passed on as given; the native delegate ignores it.
     */
    fun closeLoadingScreen(result: Boolean)
}
