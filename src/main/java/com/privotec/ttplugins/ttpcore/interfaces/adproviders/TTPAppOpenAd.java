/*
 * An app-open ad, loaded by ad unit key with or without an activity, then shown over an activity.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

import android.app.Activity;

public interface TTPAppOpenAd extends TTPAd {
    void loadAd(Activity activity, String key);

    void loadAd(String key);

    void setAdListener(TTPAppOpenAdListener listener);

    boolean isLoaded();

    void show(Activity activity);
}
