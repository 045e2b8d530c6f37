/* Stand-in for Google Mobile Ads' AdRequest (see MobileAds): the keywords and extras of one request. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> mKeywords;
    private final Map<Class<?>, Bundle> mNetworkExtras;

    private AdRequest(Builder builder) {
        mKeywords = new LinkedHashSet<>(builder.mKeywords);
        mNetworkExtras = new HashMap<>(builder.mNetworkExtras);
    }

    public Set<String> getKeywords() {
        return mKeywords;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return mNetworkExtras.get(adapterClass);
    }

    public static class Builder {
        private final Set<String> mKeywords = new LinkedHashSet<>();
        private final Map<Class<?>, Bundle> mNetworkExtras = new HashMap<>();

        public Builder addKeyword(String keyword) {
            mKeywords.add(keyword);
            return this;
        }

        /**
         * Takes any class, unlike the real builder, whose parameter only accepts mediation adapter
         * classes.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            mNetworkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
