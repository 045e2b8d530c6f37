/*
 * Decides whether, where and how a native video campaign is shown at named screen locations, using
 * configuration that can be refreshed and a fetched script that picks the video. Location entries
 * from the "locations" config array are kept in a map keyed by name. Show and property requests
 * first pass readiness, no-ads, enabled and script checks. They then serialize the config plus
 * runtime state (session number, times, level) and hand it to the script manager. The video id
 * that comes back drives the video manager. The object's own monitor guards the map, and each
 * config fetch re-runs initialize to rebuild it.
 */
package com.privotec.publishingsdk.psdknativecampaign;

import android.util.Log;
import android.view.ViewGroup;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.privotec.publishingsdk.core.AppLifeCycleDelegate;
import com.privotec.publishingsdk.core.AppLifeCycleMgr;
import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.core.GlobalData;
import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;
import com.privotec.publishingsdk.services.ConfigurationFetcherDelegate;
import com.privotec.publishingsdk.services.InternalDisableable;
import com.privotec.publishingsdk.services.NativeCampaign;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeCampaignImpl extends AppLifeCycleDelegate implements ConfigurationFetcherDelegate, NativeCampaign,
        InternalDisableable{

    protected static final String TAG = "NativeCampaignImpl";

    private static final String PSDK_NATIVE_CAMPAIGN_CONTENT			= "content";
    private static final String PSDK_NATIVE_CAMPAIGN_SESSION_NUMBER = "sessionNumber";
    private static final String PSDK_NATIVE_CAMPAIGN_SESSION_TIME 	 = "sessionTime";
    private static final String PSDK_NATIVE_CAMPAIGN_GLOBAL_TIME 	 = "globalTime";
    private static final String PSDK_NATIVE_CAMPAIGN_LEVEL 			 = "level";
    private static final String PSDK_NATIVE_CAMPAIGN_LOCATIONS 		 = "locations";
    private static final String PSDK_NATIVE_CAMPAIGN_LOCATION_NAME 	 = "locationName";
    private static final String PSDK_NATIVE_CAMPAIGN_JAVASCRIPT 		 = "javascriptUrl";
    private static final String PSDK_NATIVE_CAMPAIGN_ENABLED = "enable";

    /**
     * Re-read from the "enable" config key (default true) on construction and on each initialize;
     * gates show, properties and resume forwarding.
     */
    protected Boolean enabled;
    /**
     * Set only by disable and reset; independent of the config flag, so a config refresh never
     * clears it.
     */
    protected Boolean mNoAdsPurchased;

    protected final PublishingSDKAppInfo 					mAppInfo;
    /**
     * Keyed by the location's "name" field; replaced wholesale on each updateLocations and emptied
     * when config disables the service.
     */
    protected final Map<String, NativeCampaignLocation> 	mLocations;
    protected final JavacriptManager 						mJsMgr;
    protected final NativeCampaignVideoMgr 					mVideoMgr;
    protected final ConfigurationFetcherHelper 				mConfigurationFetcherHelper;

    /**
     * Reads config through the helper scoped to "nativeCampaign" and registers for later fetches
     * last, so each fetch then repeats this setup through initialize.
     */
    public NativeCampaignImpl(JSONObject localConfiguration, AppLifeCycleMgr appLifeCycleMgr, PublishingSDKAppInfo appInfo
            , ViewGroup parentViewGroup){
        appLifeCycleMgr.register(this);

        mAppInfo                  			= appInfo;
        mJsMgr 								= new JavacriptManager(appInfo);
        mVideoMgr                 			= new NativeCampaignVideoMgr(appInfo, parentViewGroup);
        mLocations                			= new HashMap<>();
        mConfigurationFetcherHelper   		= new ConfigurationFetcherHelper(localConfiguration, "nativeCampaign");
        enabled = mConfigurationFetcherHelper.getBool(PSDK_NATIVE_CAMPAIGN_ENABLED, true);
        mNoAdsPurchased = false;
        updateLocations();
        mJsMgr.setUrl(mConfigurationFetcherHelper.getString(PSDK_NATIVE_CAMPAIGN_JAVASCRIPT));
        mVideoMgr.setConfig(mConfigurationFetcherHelper.getJSONArray(PSDK_NATIVE_CAMPAIGN_CONTENT));
        ((ServiceManager)ServiceManager.instance()).getConfigurationFetcher().addConfigurationFetcherDelegate(this);
    }


    @Override
    public boolean showLocation(String locationName, float x, float y, float width, float height, float angle) {
        // Held for the whole request, so a concurrent config refresh cannot swap locations between
        // lookup and show; serialize re-enters this same monitor, which Java allows.
        synchronized (this) {
            if (!((ServiceManager)ServiceManager.instance()).getAppLifeCycleMgr().isPsdkReady()) {
                Log.e(TAG, "NativeCampaignImpl::showLocation - psdk is not ready");
                return false;
            }

            if(mNoAdsPurchased == true) {
                Log.e(TAG, "NativeCampaignImpl::showLocation - service is disabled due to noAds purchase");
                return false;
            }

            if(!enabled) {
                Log.e(TAG, "NativeCampaignImpl::showLocation - service is disabled due to configuration");
                return false;
            }

            if (mJsMgr.getJsCode() == null) {
                Log.e(TAG, "NativeCampaignImpl::showLocation - missing JS code, will not show");
                return false;
            }

            NativeCampaignLocation location = mLocations.get(locationName);
            if (location == null) {
                Log.e(TAG, "NativeCampaignImpl::showLocation - location " + locationName + " is not configured");
                return false;
            }

            // A location already playing counts as success without a new report or script call.
            if(location.getCurrentVideoIdPlaying() != null) {
                Log.e(TAG, "NativeCampaignImpl::showLocation - location is already shown");
                return true;
            }

            // The report count rises before the script is asked, so it grows even when no video is
            // returned or the show fails.
            location.setReports(location.getReports() + 1);

            String videoId = mJsMgr.getVideoId(serialize(locationName));
            if (videoId == null) {
                Log.e(TAG, "NativeCampaignImpl::showLocation - JS code did not return video");
                return false;
            }

            // A configured value of -1 means "use the caller's argument"; e.g. config x=100 with
            // the rest -1 and a call of (5, 7, ...) shows at x=100, y=7 with the caller's size and
            // angle.
            if(location.getXposition() != -1)
                x = location.getXposition();
            if(location.getYposition() != -1)
                y = location.getYposition();
            if(location.getWidth() != -1)
                width = location.getWidth();
            if(location.getHeight() != -1)
                height = location.getHeight();
            if(location.getAngle() != -1)
                angle = location.getAngle();

            Boolean showSucceeded = mVideoMgr.showLocation(locationName, videoId, x, y, width, height, angle);
            // Only a successful show marks the location as playing, which makes later calls return
            // early until hideLocation clears it.
            if(showSucceeded) {
                // Records the current time in milliseconds; the wrapper yields 0 when Joda-Time is
                // turned off.
                location.setLastSeen(safedk_DateTime_getMillis_afa2d17c309fe74eda0d85cca52ab532(safedk_DateTime_init_919f2b077b330c7aba3308aa15579e00()));
                location.setCurrentVideoIdPlaying(videoId);
            }

            return showSucceeded;
        }
    }

    /**
     * Runs on every configuration fetch, whether or not it succeeded, so the helper's current
     * values (remote or local) are applied each time.
     */
    public void initialize() {
        enabled = mConfigurationFetcherHelper.getBool(PSDK_NATIVE_CAMPAIGN_ENABLED, true);
        if(enabled) {
            updateLocations();
            mJsMgr.setUrl(mConfigurationFetcherHelper.getString(PSDK_NATIVE_CAMPAIGN_JAVASCRIPT));
            mVideoMgr.setConfig(mConfigurationFetcherHelper.getJSONArray(PSDK_NATIVE_CAMPAIGN_CONTENT));
        } else {
            // Disabling empties the map under the lock and then stops playback, so later show and
            // property calls fail at the enabled check or location lookup.
            synchronized (this){
                mLocations.clear();
            }
            mVideoMgr.stop();
        }
    }

    public void updateLocations() {
        synchronized (this) {
            JSONArray locations = mConfigurationFetcherHelper.getJSONArray(PSDK_NATIVE_CAMPAIGN_LOCATIONS);
            // A missing array leaves the existing map untouched rather than clearing it.
            if (locations == null) {
                Log.e(TAG, "NativeCampaignImpl::updateLocations - no locations found locally or remotely");
                return;
            }

            // Snapshot of the old entries so a video still playing at a location survives the
            // refresh; only its playing id is copied, and every other field comes from the freshly
            // built object.
            Map<String, NativeCampaignLocation> tempLocations = new HashMap<>(mLocations);
            mLocations.clear();
            for (int i = 0; i < locations.length(); i++) {
                Object object;
                try {
                    object = locations.get(i);
                    if (object != null && object instanceof JSONObject) {
                        // getString throws when "name" is absent, and the catch then skips just
                        // that entry while the loop continues with the rest.
                        String name = ((JSONObject) object).getString("name");
                        NativeCampaignLocation locationObject = new NativeCampaignLocation(mAppInfo, (JSONObject) object);
                        NativeCampaignLocation oldLocationObject = tempLocations.get(name);
                        if(oldLocationObject != null) {
                            locationObject.setCurrentVideoIdPlaying(oldLocationObject.getCurrentVideoIdPlaying());
                        }
                        mLocations.put(name, locationObject);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "failed to parse locations json. exception - " + e.getMessage());
                }
            }
        }
    }

    /**
     * Builds the single input object given to the script: the config object with the serialized
     * locations, video content, requested location and runtime counters added; returns null when
     * any put fails.
     */
    protected JSONObject serialize(String locationName) {
        try {
            JSONObject object = mConfigurationFetcherHelper.getJSONObject();
            object.put(PSDK_NATIVE_CAMPAIGN_LOCATIONS, serializeLocations());
            object.put(PSDK_NATIVE_CAMPAIGN_CONTENT, mVideoMgr.serialize());
            object.put(PSDK_NATIVE_CAMPAIGN_LOCATION_NAME, locationName);
            object.put(PSDK_NATIVE_CAMPAIGN_SESSION_NUMBER, ((ServiceManager)ServiceManager.instance()).getAppLifeCycleMgr().getSessionNumber());
            // Times are divided by 1000 and truncated to int, so 125400 becomes 125.
            object.put(PSDK_NATIVE_CAMPAIGN_SESSION_TIME, (int)(((ServiceManager)ServiceManager.instance()).getPsdkTimeManager().getTotalSessionTime() / 1000));
            object.put(PSDK_NATIVE_CAMPAIGN_GLOBAL_TIME, (int)(((ServiceManager)ServiceManager.instance()).getPsdkTimeManager().getTotalGameTime() / 1000));
            object.put(PSDK_NATIVE_CAMPAIGN_LEVEL, ((GlobalData)ServiceManager.instance().getGlobalData()).getLevel());

            return object;
        } catch (JSONException exc) {
            Log.e(TAG, "failed to serialize info. exception - " + exc.getMessage());
            return null;
        }
    }

    protected JSONArray serializeLocations() {
        JSONArray locationsArray = new JSONArray();

        // Takes the lock itself because it is also reached from callers that are not holding it.
        synchronized (this) {
            if(mLocations != null) {
                for (NativeCampaignLocation value : mLocations.values()) {
                    locationsArray.put(value.serialize());
                }
            }
            return locationsArray;
        }
    }

    @Override
    public void onResume(AppLifeCycleResumeState appLifeCycleResumeState, Object o) {
        // Forwards resume to the video manager only while config enables the service.
        if(enabled) {
            mVideoMgr.onResume();
        }
    }

    @Override
    public boolean hideLocation(String locationName) {
        synchronized (this) {
            if (mVideoMgr == null) {
                return false;
            }

            NativeCampaignLocation locationObject = mLocations.get(locationName);
            if (locationObject == null) {
                return false;
            }

            // The playing id is cleared before stopping, so the location is treated as free even
            // when stopWithId reports failure; a location with nothing playing passes null
            // through.
            String videoIdPlaying = locationObject.getCurrentVideoIdPlaying();
            locationObject.setCurrentVideoIdPlaying(null);

            return mVideoMgr.stopWithId(videoIdPlaying);
        }
    }

    /**
     * Runs the same checks and script call as showLocation, but returns the video manager's JSON
     * properties as a string instead of showing; reports count only when incrementReports is true.
     */
    public String getProperties(String locationName, boolean incrementReports) {
        // Unlike showLocation, the no-ads check runs before taking the lock.
        if(mNoAdsPurchased == true) {
            Log.e(TAG, "NativeCampaignImpl::getPath - service is disabled due to noAds purchase");
            return null;
        }
        synchronized (this) {

            if (!((ServiceManager)ServiceManager.instance()).getAppLifeCycleMgr().isPsdkReady()) {
                Log.e(TAG, "NativeCampaignImpl::getPath - psdk is not ready");
                return null;
            }

            if (!enabled) {
                Log.e(TAG, "NativeCampaignImpl::getPath - service is disabled due to configuration");
                return null;
            }

            if (mJsMgr.getJsCode() == null) {
                Log.e(TAG, "NativeCampaignImpl::getPath - missing JS code, will not show");
                return null;
            }

            NativeCampaignLocation location = mLocations.get(locationName);
            if (location == null) {
                Log.e(TAG, "NativeCampaignImpl::getPath - location " + locationName + " is not configured");
                return null;
            }

            if(incrementReports)
                location.setReports(location.getReports() + 1);

            String videoId = mJsMgr.getVideoId(serialize(locationName));
            if (videoId == null) {
                Log.e(TAG, "NativeCampaignImpl::getPath - JS code did not return video");
                return null;
            }

            JSONObject json = mVideoMgr.getProperties(locationName, videoId);
            if (json != null) {
                Log.e(TAG, "NativeCampaignImpl::getPath - returned: " + json.toString());
                return json.toString();
            } else {
                return null;
            }
        }
    }

    @Override
    public String getProperties(String locationId) {
        // A public properties request counts as a report, whereas isReady does not.
        return getProperties(locationId, true);
    }

    @Override
    public void onShown(String path, String locationId) {
        // The map is read under the lock, like the other accessors. lastSeen is updated only
        // when the video manager accepts the shown path.
        NativeCampaignLocation locationObject;
        // Only the map lookup is locked; the video manager callback runs outside the monitor.
        synchronized (this) {
            locationObject = mLocations.get(locationId);
        }
        if (locationObject == null) {
            return;
        }

        if(mVideoMgr != null && mVideoMgr.onShown(path)) {
            locationObject.setLastSeen(safedk_DateTime_getMillis_afa2d17c309fe74eda0d85cca52ab532(safedk_DateTime_init_919f2b077b330c7aba3308aa15579e00()));
        }
    }

    @Override
    public void onHidden(String path) {
        if(mVideoMgr != null){
            mVideoMgr.onHidden(path);
        }
    }

    @Override
    public void onClicked(String path) {
        if(mVideoMgr != null){
            mVideoMgr.onClicked(path);
        }
    }

    @Override
    public boolean isReady(String locationId) {
        // Ready means the full properties pipeline would return a value, including a script call,
        // without raising the report count.
        return getProperties(locationId, false) != null;
    }

    @Override
    public void onConfigurationFetched(boolean fetchSucceeded) {
        // The success flag is ignored; initialize rebuilds from whatever configuration the helper
        // now holds.
        initialize();
    }

    @Override
    public void onConnectivityChanged() {

    }

    @Override
    public void disable() {
        // Only blocks future show and properties requests; video already on screen keeps playing.
        mNoAdsPurchased = true;
        Log.d(TAG, "NativeCampaignImpl::disable - noAds purchased, disabling native campaign.");
    }

    @Override
    public void reset() {
        // Clears the no-ads block only; the config flag still decides whether requests succeed.
        mNoAdsPurchased = false;
        Log.d(TAG, "NativeCampaignImpl::reset - noAds purchase cancelled, re-enabling native campaign.");
    }

    // Measured wrapper around DateTime.getMillis(); yields 0 when Joda-Time is disabled
    public static long safedk_DateTime_getMillis_afa2d17c309fe74eda0d85cca52ab532(DateTime dateTime) {
        Logger.d("JodaTime|SafeDK: Call> Lorg/joda/time/DateTime;->getMillis()J");
        // When Joda-Time is turned off, returns 0 without touching the argument, so the null
        // produced by the constructor wrapper in that state is never dereferenced.
        if (!DexBridge.isSDKEnabled("org.joda.time")) {
            return 0L;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        // Timing wraps just the getMillis call; the debug log above fires on every call, even when
        // disabled.
        stats.startMeasure("org.joda.time", "Lorg/joda/time/DateTime;->getMillis()J");
        long millis = dateTime.getMillis();
        stats.stopMeasure("Lorg/joda/time/DateTime;->getMillis()J");
        return millis;
    }

    // Measured wrapper around new DateTime(); yields null when Joda-Time is disabled
    public static DateTime safedk_DateTime_init_919f2b077b330c7aba3308aa15579e00() {
        Logger.d("JodaTime|SafeDK: Call> Lorg/joda/time/DateTime;-><init>()V");
        if (!DexBridge.isSDKEnabled("org.joda.time")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("org.joda.time", "Lorg/joda/time/DateTime;-><init>()V");
        // The no-argument constructor captures the current instant in the default time zone.
        DateTime time = new DateTime();
        stats.stopMeasure("Lorg/joda/time/DateTime;-><init>()V");
        return time;
    }
}
