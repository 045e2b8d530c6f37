/*
 * Splits a full remote config into FeatureConfig objects: the clik and game sections, one per
 * downloaded files-prefixed section, and a misc bucket for the rest. The misc bucket takes the
 * built clik and game configs, so those must be built first for their parameter keys to be left
 * out. File configs come from a suspending download per key.
 */
package com.privotec.ttplugins.analyticsagents.firebase.models

import android.content.Context
import android.util.Log
import com.privotec.ttplugins.analyticsagents.firebase.RemoteConfigDataManager
import com.privotec.ttplugins.ttpcore.common.TTPLocalStorage
import com.privotec.ttplugins.ttpcore.common.httpconnector.TTPHttpConnectorFactory
import org.json.JSONObject

object RemoteConfigFactory {
    val TAG = "RemoteConfigFactory"


    fun createClikConfig(config: JSONObject): FeatureConfig {
        Log.d(TAG, "createClikConfig:")
        // A missing section yields a config with empty parameters, but a present non-object value
        // makes getJSONObject throw.
        return FeatureConfig(newConfig = if (config.has(RemoteConfigDataManager.CONFIG_KEY_CLIK)) config.getJSONObject(RemoteConfigDataManager.CONFIG_KEY_CLIK) else JSONObject(), featureName = RemoteConfigDataManager.CONFIG_KEY_CLIK)
    }

    fun createGameConfig(config: JSONObject): FeatureConfig {
        return FeatureConfig(newConfig = if (config.has(RemoteConfigDataManager.CONFIG_KEY_GAME)) config.getJSONObject(RemoteConfigDataManager.CONFIG_KEY_GAME) else JSONObject(), featureName=RemoteConfigDataManager.CONFIG_KEY_GAME)
    }

    fun createMiscConfig(config: JSONObject, clikConfig: FeatureConfig?, gameConfig: FeatureConfig?): FeatureConfig {
        Log.d(TAG, "createMiscConfig:")
        val miscConfig = JSONObject()
        config.keys().forEach { key ->
            val conditions = listOf(
                clikConfig != null && clikConfig.contains(key),
                gameConfig != null && gameConfig.contains(key),
                key == RemoteConfigDataManager.CONFIG_KEY_GAME,
                key == RemoteConfigDataManager.CONFIG_KEY_CLIK
            )
            // A root key goes to misc only if it is not a clik or game section name, not a
            // parameter of those configs, and not files-prefixed; a null config excludes nothing.
            if (!conditions.any { it }) {
                if (!key.startsWith(
                        RemoteConfigDataManager.CONFIG_KEY_FILES)) miscConfig.put(key, config.get(key))
            }
        }
        return FeatureConfig(miscConfig, "configMisc")
    }

    suspend fun createFileConfigs(
        newConfig: JSONObject,
        context: Context,
        localStorage: TTPLocalStorage,
        httpConnectorFactory: TTPHttpConnectorFactory
    ): List<FeatureConfig> {
        Log.d(TAG, "createFileConfigs:")
        val fileFeatures = mutableListOf<FeatureConfig>()
        newConfig.keys().forEach { key ->
            if (key.startsWith(RemoteConfigDataManager.CONFIG_KEY_FILES)) {
                val fileData = newConfig.optJSONObject(key)
                // Non-object file values are skipped and failed downloads are dropped without
                // error, so the list can be shorter than the number of file keys.
                if (fileData != null) {
                    FilesConfigDownloader.downloadFeatureFiles(fileData, context, localStorage, httpConnectorFactory)
                        .onSuccess { json ->
                            fileFeatures += FeatureConfig(json, key)
                        }
                }
            }
        }
        return fileFeatures
    }
}
