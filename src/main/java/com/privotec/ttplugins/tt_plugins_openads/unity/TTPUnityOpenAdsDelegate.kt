/*
 * Forwards each app-open ad event to Unity as a named message. The payload is empty except for the
 * impression JSON on close and the true/false result when the loading screen closes.
 */
package com.privotec.ttplugins.tt_plugins_openads.unity

import com.privotec.ttplugins.tt_plugins_openads.TTPOpenAdsDelegate
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPUnityMessenger
import org.json.JSONObject

/** Tells the game's Unity scripts, through the Unity messenger, what the app-open ad does. */
class TTPUnityOpenAdsDelegate(private val mMessenger: TTPUnityMessenger) : TTPOpenAdsDelegate {
    override fun onShown() {
        mMessenger.unitySendMessage("OnOpenAdsShown", "")
    }

    override fun onShowFailed() {
        mMessenger.unitySendMessage("OnOpenAdsShowFailed", "")
    }

    override fun onClosed(ilrdData: JSONObject?) {
        // A null ilrdData is sent as an empty string rather than "null".
        mMessenger.unitySendMessage("OnOpenAdsClosed", ilrdData?.toString() ?: "")
    }

    override fun showLoadingScreen() {
        mMessenger.unitySendMessage("OnOpenAdsShowLoadingScreen", "")
    }

    override fun closeLoadingScreen(result: Boolean) {
        mMessenger.unitySendMessage("OnOpenAdsCloseLoadingScreen", result.toString())
    }
}
