package com.privotec.ttplugins.tt_plugins_openads

/** Where the app-open ad's caching stands. */
enum class CachingAdStatus {
    NotCached,
    /**
     * A load has started and has not ended yet.
     */
    Caching,
    Cached
}
