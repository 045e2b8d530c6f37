/*
 * Holds one user's privacy flags. They can be passed in directly or read from a string-keyed map,
 * where a missing flag falls back to a default.
 */
package com.privotec.ttplugins.adproviders

data class TTPConsentData(
        val tagForChildDirectedTreatment: Boolean,
        val isUA: Boolean,
        val gotConsent: Boolean,
        val version: String?,
        val isInEU: Boolean,
        val isCcpaJurisdiction: Boolean
) {

    /**
     * An absent key gives false, except gotConsent, which defaults to true. version is null when
     * its key is absent, and the cast throws if it holds a non-String.
     */
    constructor(privacyMap: HashMap<String, Any>) :
            this(
                privacyMap.booleanOr("tagForChildDirectedTreatment", false),
                privacyMap.booleanOr("isUA", false),
                privacyMap.booleanOr("gotConsent", true),
                privacyMap["version"] as String?,
                privacyMap.booleanOr("isInEU", false),
                privacyMap.booleanOr("isCcpaJurisdiction", false)
            )

    companion object {
        // A key that is present must map to a Boolean, or the cast throws. This includes a key
        // mapped to null.
        private fun HashMap<String, Any>.booleanOr(key: String, default: Boolean):Boolean {
            return if (containsKey(key))
                get(key) as Boolean
            else
                default
        }
    }
}
