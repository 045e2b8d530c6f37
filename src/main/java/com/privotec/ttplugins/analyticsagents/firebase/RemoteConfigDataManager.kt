package com.privotec.ttplugins.analyticsagents.firebase

import android.content.Context
import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.privotec.ttplugins.analyticsagents.firebase.models.FeatureConfig
import com.privotec.ttplugins.analyticsagents.firebase.models.RemoteConfigFactory
import com.privotec.ttplugins.analyticsagents.firebase.models.StickyConfigUtils
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import com.privotec.ttplugins.ttpcore.common.TTPLocalStorage
import com.privotec.ttplugins.ttpcore.common.httpconnector.TTPHttpConnectorFactory
import com.privotec.ttplugins.ttpcore.interfaces.RemoteConfig
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The RemoteConfig service: fetches and activates Firebase Remote Config, keeps the sticky
 * features, builds the clik, game, misc and files features, and tells each listener the
 * parameters it asked for. It is called and answers on the main thread.
 */
class RemoteConfigDataManager(serviceMap: TTPServiceManager.ServiceMap, globalConfig: JSONObject?) :
    TTPService, RemoteConfig {
    companion object {
        const val TAG = "RemoteConfigDataManager"
        const val CONFIG_KEY_STICKY = "sticky"
        const val CONFIG_KEY_CLIK = "clik"
        const val CONFIG_KEY_GAME = "game"
        const val CONFIG_KEY_FILES = "files"
    }

    private val mContext: Context
    private val mLocalStorage: TTPLocalStorage
    /**
     * Work launched here runs on the main thread, the thread callers use, so the listeners and
     * ready flag are read and written on one thread.
     */
    private val mScope = CoroutineScope(Dispatchers.Main)
    /**
     * Listeners that asked before the config was ready, with the parameter names each wants; told
     * once, then cleared.
     */
    private val mListeners = mutableListOf<Pair<RemoteConfig.Listener, Set<String>>>()
    private var mReady = false

    var clikConfig: FeatureConfig? = null
        private set
    var gameConfig: FeatureConfig? = null
        private set
    var miscConfig: FeatureConfig? = null
        private set
    var filesConfigs: List<FeatureConfig> = listOf()
        private set

    init {
        mContext = serviceMap.getService(TTPAppInfo::class.java).activity.applicationContext
        mLocalStorage = serviceMap.getService(TTPLocalStorage::class.java)
        // A failed fetch leaves the values activated before in place, and those are used.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { task ->
            Log.d(TAG, "fetchAndActivate: successful=${task.isSuccessful}")
            // Runs whether the fetch succeeded or not, so queued listeners are told in either
            // case.
            mScope.launch { onConfigActivated() }
        }
    }

    override fun isEnabled(): Boolean = true

    override fun addListener(listener: RemoteConfig.Listener, parameters: Set<String>) {
        // Once ready, the answer is posted to the main thread, not given within this call.
        if (mReady) mScope.launch { tell(listener, parameters) } else mListeners += listener to parameters
    }

    private suspend fun onConfigActivated() {
        // Remote Config values are strings; one holding a JSON object (a feature) becomes the object.
        val values = JSONObject()
        FirebaseRemoteConfig.getInstance().all.forEach { (key, value) ->
            values.put(key, runCatching { JSONObject(value.asString()) }.getOrDefault(value.asString()))
        }
        // Sticky handling runs first, so every feature is built from its result.
        val config = StickyConfigUtils.getAndHandleStickyData(values, mLocalStorage)
        val clik = RemoteConfigFactory.createClikConfig(config)
        val game = RemoteConfigFactory.createGameConfig(config)
        clikConfig = clik
        gameConfig = game
        // Misc is built last, from the clik and game features.
        miscConfig = RemoteConfigFactory.createMiscConfig(config, clik, game)
        filesConfigs = RemoteConfigFactory.createFileConfigs(config, mContext, mLocalStorage, TTPHttpConnectorFactory())
        // Set only after every feature is built; any addListener before this is queued.
        mReady = true
        Log.d(TAG, "config ready, telling ${mListeners.size} listeners")
        // Queued listeners are told in the order they asked.
        mListeners.forEach { (listener, parameters) -> tell(listener, parameters) }
        mListeners.clear()
    }

    /** Each asked parameter from the first feature holding it: game, clik, files, then misc. */
    private fun tell(listener: RemoteConfig.Listener, parameters: Set<String>) {
        // The order sets precedence: a name in both game and clik comes from game.
        val features = listOfNotNull(gameConfig, clikConfig) + filesConfigs + listOfNotNull(miscConfig)
        val result = JSONObject()
        parameters.forEach { name ->
            features.firstOrNull { it.contains(name) }?.let { result.put(name, it.get(name)) }
        }
        listener.onRemoteConfigReady(result)
    }

    override fun getServiceVersion(): String {
        return "none"
    }
}
