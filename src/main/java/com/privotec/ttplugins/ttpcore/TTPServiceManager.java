package com.privotec.ttplugins.ttpcore;

import android.app.Activity;
import android.util.Log;

import com.privotec.ttplugins.ttpcore.common.TTPAppInfo;
import com.privotec.ttplugins.ttpcore.common.TTPConfiguration;
import com.privotec.ttplugins.ttpcore.common.TTPLocalStorage;
import com.privotec.ttplugins.ttpcore.common.houseinterstitial.TTPHouseInterstitialFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's start: the game's activity creates one in onCreate. It puts the core services in a
 * ServiceMap, then creates, in order, each class named in the "services" array of the game's
 * "global" configuration with (serviceMap, globalConfig), adding each to the map as it is made, so
 * that a service finds every service made before it.
 */
public class TTPServiceManager {
    private static final String TAG = "TTPServiceManager";
    private static final String GLOBAL_CONFIG = "global";
    private static final String SERVICES_KEY = "services";

    private final ServiceMap mServiceMap = new ServiceMap();

    /**
     * Throws IllegalStateException when any listed service cannot be made, so the start fails
     * instead of running without it.
     */
    public TTPServiceManager(Activity activity) {
        TTPAppInfo appInfo = new TTPAppInfo(activity);
        TTPLocalStorage localStorage = new TTPLocalStorage(activity);
        TTPConfiguration configuration = new TTPConfiguration(activity);
        TTPSessionMgr sessionMgr = new TTPSessionMgr(localStorage);
        mServiceMap.add(appInfo);
        mServiceMap.add(localStorage);
        mServiceMap.add(configuration);
        mServiceMap.add(sessionMgr);
        // Given the same sessionMgr as the map, so both hold one count.
        mServiceMap.add(new TTPAppLifeCycleMgr(activity, sessionMgr));
        TTPHouseInterstitialFactory.getInstance().setActivity(activity);

        JSONObject globalConfig = configuration.getConfiguration(GLOBAL_CONFIG);
        // A missing or non-array "services" leaves only the core services.
        JSONArray services = globalConfig.optJSONArray(SERVICES_KEY);
        if (services == null) {
            Log.w(TAG, "no services listed in the global configuration");
            return;
        }
        for (int i = 0; i < services.length(); i++) {
            // An entry that is not a class name fails at Class.forName and stops the start.
            String className = services.optString(i);
            try {
                // getConstructor finds only public constructors, so each service needs a public
                // (ServiceMap, JSONObject) one.
                Object service = Class.forName(className)
                        .getConstructor(ServiceMap.class, JSONObject.class)
                        .newInstance(mServiceMap, globalConfig);
                // Added only after its constructor returns, so a service cannot find itself or
                // later services while it is being made.
                mServiceMap.add(service);
                Log.d(TAG, "created service " + className);
            } catch (ReflectiveOperationException e) {
                // For a constructor that threw, InvocationTargetException wraps that exception.
                // Its cause is passed on so the real failure shows.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                throw new IllegalStateException("failed to create service " + className, cause);
            }
        }
    }

    public ServiceMap getServiceMap() {
        return mServiceMap;
    }

    /** The services of one start, in the order they were made. */
    public static class ServiceMap {
        private final List<Object> mServices = new ArrayList<>();

        /**
         * Package-private: only the start adds services.
         */
        void add(Object service) {
            mServices.add(service);
        }

        /** The first service that is an instance of type, or null. */
        public <T> T getService(Class<T> type) {
            // Core services come first, so they shadow any listed service of the same type.
            for (Object service : mServices) {
                if (type.isInstance(service)) {
                    return type.cast(service);
                }
            }
            return null;
        }

        public List<Object> getServices() {
            // A copy, so callers cannot change the map.
            return new ArrayList<>(mServices);
        }
    }
}
