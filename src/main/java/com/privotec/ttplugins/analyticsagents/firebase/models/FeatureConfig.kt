/*
 * Wraps one feature's remote config JSON, keeping its metadata object apart from a single merged
 * parameter object. The constructor builds both once, through setConfig. The parameters come from
 * the nested parameters object plus every other root key. The accessors then read only that merged
 * object. isSticky and getMD5Metadata read only the metadata.
 */
package com.privotec.ttplugins.analyticsagents.firebase.models

import android.util.Log
import com.privotec.ttplugins.analyticsagents.firebase.RemoteConfigDataManager
import org.json.JSONObject

class FeatureConfig (newConfig: JSONObject, val featureName: String){
    companion object {
        val CONFIG_KEY_META_DATA = "metadata"
        const val PARAMETERS_KEY = "parameters"
        val TAG = "FeatureConfig"
    }
    private var data: JSONObject? = null
    public var metadata: JSONObject? = null
        private set

    init {
        setConfig(newConfig)
    }

    private fun setConfig(newConfig: JSONObject){
        Log.d(TAG, "setConfig: featureName: $featureName")
        metadata = newConfig.optJSONObject(CONFIG_KEY_META_DATA)
        data = newConfig.optJSONObject(PARAMETERS_KEY)
        // In case of feature without parameters
        if (data == null){
            data = JSONObject()
        }

        // In case of parameters on the root
        val newConfigKeys: Iterator<String> = newConfig.keys()
        while (newConfigKeys.hasNext()) {
            val key = newConfigKeys.next()
            // Root keys are put after the nested parameters, so a same-named root key wins; for
            // example, parameters {a:1} with root a:2 gives a=2.
            if (key != CONFIG_KEY_META_DATA && key != PARAMETERS_KEY) {
                // Use runCatching to safely ignore any exceptions during the put operation
                runCatching {
                    data?.put(key, newConfig.opt(key))
                }
            }
        }
    }

    public fun getJSON(): JSONObject?{
        return data
    }

    public fun getKeys(): List<String>{
        return data?.keys()?.asSequence()?.toList() ?: listOf()
    }

    public fun get(key: String): Any? {
        return data?.opt(key)
    }

    public fun contains(key: String?): Boolean {
        return data?.has(key) ?: false
    }


    fun isSticky(): Boolean {
        // A feature is sticky only when metadata holds the sticky key as true; a missing key or a
        // non-boolean value gives false.
        if (metadata != null && metadata!!.has(RemoteConfigDataManager.CONFIG_KEY_STICKY)) {
            if (metadata?.optBoolean(RemoteConfigDataManager.CONFIG_KEY_STICKY) == true) {
                return true
            }
        }
        return false
    }

    fun getMD5Metadata(): String? {
        return metadata?.optString(FilesConfigDownloader.FILE_MD5)
    }
}
