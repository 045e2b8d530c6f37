/*
 * A host game activity: onCreate builds the SDK's service manager from this activity and logs the
 * class name of each registered service. The manager then stays available through
 * getServiceManager.
 */
package com.privotec.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.privotec.ttplugins.ttpcore.TTPServiceManager;

/** The host's part: a game's activity, which starts the SDK in onCreate. */
public class ExampleGameActivity extends Activity {
    private TTPServiceManager mServiceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mServiceManager = new TTPServiceManager(this);
        for (Object service : mServiceManager.getServiceMap().getServices()) {
            Log.i("ExampleGame", "service: " + service.getClass().getName());
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public TTPServiceManager getServiceManager() {
        return mServiceManager;
    }
}
