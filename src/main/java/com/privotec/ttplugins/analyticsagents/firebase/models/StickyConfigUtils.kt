package com.privotec.ttplugins.analyticsagents.firebase.models

import android.util.Log
import com.privotec.ttplugins.analyticsagents.firebase.RemoteConfigDataManager
import com.privotec.ttplugins.ttpcore.common.TTPLocalStorage
import org.json.JSONObject

object StickyConfigUtils {

    private val TAG = "StickyConfigUtils"
    private val STICKY_FEATURES_JSON_KEY = "sticky_features_json"
    private val ACTIVE_CLOK_EXPERIMENTS = "active_clok_experiments"

    fun getAndHandleStickyData(newConfig: JSONObject, localStorage: TTPLocalStorage): JSONObject {
        Log.d (TAG, "getAndHandleStickyData: newConfig: $newConfig")
        // Creating 2 objects:
        //    * One object will represent all active sticky feature and will be saved to prefs
        //    * Second one will represent the actual config that we will use
        val newFeatureConfig = JSONObject()
        val stickyFeaturesConfig = JSONObject()

        val savedStickyFeatures = getSavedStickyConfig(localStorage)
        Log.d(TAG, "getAndHandleStickyData: saved sticky features: $savedStickyFeatures")

        val activeClokExperiments = newConfig.optString(ACTIVE_CLOK_EXPERIMENTS).split(";")
        // Get the game data to check for parameters, we can't just ignore parameters on root
        val parameters = newConfig.optJSONObject(RemoteConfigDataManager.CONFIG_KEY_GAME)?.optJSONObject(FeatureConfig.PARAMETERS_KEY)

        // Handle sticky :
        // We want to use all saved sticky features if they are still active, else use the new feature.
        // We have to verify if every feature in the new config is sticky or not, if it is, save it.
        // We need to handle verifying if the sticky feature is still active, which is done by checking the experiment id and added experiment id ;seperated string.
        // We need to NOT remember parameters!
        newConfig.keys().forEach { key ->
            if (key.isFeature()) {
                Log.d (TAG, "getAndHandleStickyData: $key is a feature")
                // A feature key whose value is not an object is skipped entirely, so it is neither
                // used nor saved.
                val newFeature = newConfig.optJSONObject(key) ?: return@forEach
                // Handle sticky and add it to map
                val savedFeature = savedStickyFeatures.optJSONObject(key)
                val savedStickyId = savedFeature.getIdForFeature()
                // A saved sticky feature replaces the new one only while its experiment id is
                // still listed in active_clok_experiments, e.g. saved id "12" with "7;12" keeps
                // it. A saved id of "" matches when the active list is empty, since splitting ""
                // gives [""].
                if (savedFeature != null && savedStickyId != null && activeClokExperiments.contains(savedStickyId)) {
                    Log.d (TAG, "getAndHandleStickyData: saved sticky $key is still active, using and saving saved sticky $key")
                    runCatching {
                        stickyFeaturesConfig.put(key, savedFeature)
                        newFeatureConfig.put(key, savedFeature)
                    }
                } else {
                    Log.d (TAG, "getAndHandleStickyData: saved sticky $key not found or is not active, using new $key feature")
                    // New features are remembered only when their metadata marks them sticky; all
                    // others are used for this run only.
                    if (newFeature.getStickyForFeature()) {
                        Log.d (TAG, "getAndHandleStickyData: new $key feature is marked as sticky, saving new $key feature")
                        stickyFeaturesConfig.put(key, newFeature)
                    }
                    newFeatureConfig.put(key, newFeature)
                }
            } else {
                Log.d (TAG, "getAndHandleStickyData: $key is not a feature")
                // Root keys that repeat game parameters are dropped here, so they are not copied
                // twice and never persisted.
                if (parameters != null && parameters.has(key)) {
                    // This config key exists in "parameters" so we ignore it and don't save it.
                    Log.d (TAG, "getAndHandleStickyData: $key is not a feature but it is a parameter that we need to ignore.")
                }else {
                    // This config key doesn't exist in "parameters" so it is a field at the root config, so we keep it as a new feature.
                    runCatching {
                        newFeatureConfig.put(key, newConfig.get(key))
                    }
                }
            }
        }
        // Add any saved sticky that has no new config around, while its experiment is still active.
        savedStickyFeatures.keys().forEach { stickyKey ->
            val savedStickyId = savedStickyFeatures.optJSONObject(stickyKey).getIdForFeature()
            if (!newFeatureConfig.has(stickyKey) && savedStickyId != null && activeClokExperiments.contains(savedStickyId)) {
                Log.d (TAG, "getAndHandleStickyData: saved feature $stickyKey found, but doesn't exist in new config, will use saved feature")
                runCatching {
                    newFeatureConfig.put(stickyKey, savedStickyFeatures.opt(stickyKey))
                    stickyFeaturesConfig.put(stickyKey, savedStickyFeatures.opt(stickyKey))
                }
            }
        }
        // The stored set is rewritten each call, so sticky features whose experiment has ended are
        // forgotten.
        localStorage.setString(STICKY_FEATURES_JSON_KEY, stickyFeaturesConfig.toString())
        return newFeatureConfig
    }

    private fun JSONObject?.getIdForFeature(): String? {
        // The experiment id is read as a string, so a number in metadata is converted to its text
        // form.
        return this?.optJSONObject(FeatureConfig.CONFIG_KEY_META_DATA)?.optString("experiment_id")
    }

    private fun JSONObject.getStickyForFeature(): Boolean {
        return this.optJSONObject(FeatureConfig.CONFIG_KEY_META_DATA)?.optBoolean(RemoteConfigDataManager.CONFIG_KEY_STICKY) == true
    }

    private fun String.isFeature(): Boolean {
        // The supported features are : clik,game,files*
        return this == RemoteConfigDataManager.CONFIG_KEY_CLIK || this == RemoteConfigDataManager.CONFIG_KEY_GAME || this.startsWith(
            RemoteConfigDataManager.CONFIG_KEY_FILES)
    }


    private fun getSavedStickyConfig(localStorage: TTPLocalStorage): JSONObject {
        var obj = JSONObject()
        // Missing or unparsable stored data falls back to an empty object, which means no sticky
        // features.
        localStorage.getString(STICKY_FEATURES_JSON_KEY)?.let {
            runCatching {
                obj = JSONObject(it)
            }
        }
        return obj
    }
}
