/*
 * Manages one promotional video described by a JSON config: it finds the clip among the app's
 * assets or an earlier download, and otherwise downloads and unzips it on a background thread. It
 * then tracks how often the video is shown and clicked. Display goes either through showLocation,
 * which builds a NativeCampaignVideoPlayer, or through getPath plus onShown/onHidden for callers
 * that play the file themselves. Both paths update per-video counters in LocalStorage, fire an
 * impression request and log analytics events. mFilePathOnDisc is the shared state: showing, link
 * building and event logging all read it, and it must be non-null before a show can succeed.
 */
package com.privotec.publishingsdk.psdknativecampaign;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.privotec.publishingsdk.core.AppLauncher;
import com.privotec.publishingsdk.core.GlobalData;
import com.privotec.publishingsdk.core.HttpConnector;
import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.utils.LocalStorage;
import com.privotec.publishingsdk.core.utils.PublishingSDKFileUtils;
import com.privotec.publishingsdk.core.utils.Utils;
import com.privotec.publishingsdk.core.utils.ZipDecompress;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeCampaignVideo {

    /**
     * Keys of the form name + "_" + videoId persist the counters per video; videoId "v7" gives
     * keys such as "display_v7" and "lastSeen_v7". The same names, without the suffix, are used as
     * fields in serialize().
     */
    protected static final String TAG = NativeCampaignVideo.class.getSimpleName();
    private static final String PSDK_NATIVE_CAMPAIGN_VIDEO_LAST_SEEN = "lastSeen";
    private static final String PSDK_NATIVE_CAMPAIGN_VIDEO_CLICK_COUNT = "click";
    private static final String PSDK_NATIVE_CAMPAIGN_VIDEO_DISPLAY_COUNT = "display";
    private static final String PSDK_NATIVE_CAMPAIGN_VIDEO_IS_INSTALLED = "isInstalled";
    private static final String PSDK_NATIVE_CAMPAIGN_VIDEO_EXISTS_ON_DISK = "existsOnDisk";
    private static final String PSDK_NATIVE_CAMPAIGN_VIDEO_IMPRESSION = "Impression";
    private static final String PSDK_NATIVE_CAMPAIGN_VIDEO_CLOSE = "Close";
    private static final String PSDK_NATIVE_CAMPAIGN_VIDEO_CLICK = "Click";
    private final String mRemoteDir;
    protected final PublishingSDKFileUtils mFileUtils;
    private final LocalStorage mLocalStorage;
    private final PublishingSDKAppInfo mAppInfo;

    private String mVideoUrl;
    private JSONObject mConfig;
    private long mLastSeen;
    private int mShows;
    private int mClicks;
    private String mBundleId;
    private String mTrackingUrl;
    private String mImpressionUrl;
    private String mVideoId;
    private String mLocation;
    private boolean mIsPlaying;
    private NativeCampaignVideoPlayer mPlayer;
    private String mFileName;
    /**
     * Holds an asset name when mIsLocalVideo is true, or an absolute cache-file path when it is
     * false, and stays null until a video is found. It is volatile because the download thread
     * writes it.
     */
    private volatile String mFilePathOnDisc;
    private long mCrc;
    private boolean mIsLocalVideo;
    private AssetFileDescriptor mFileAsd;
    private final String mStore;

    /**
     * updateConfig runs before the LocalStorage reads, so mVideoId is already set when the
     * per-video keys are built. A video with no stored values starts at 0 shows, 0 clicks and
     * lastSeen 0.
     */
    public NativeCampaignVideo(PublishingSDKAppInfo appInfo, JSONObject config){
        mAppInfo = appInfo;
        mLocalStorage = new LocalStorage(mAppInfo.getActivity());
        mRemoteDir = mAppInfo.getCacheDir() + "/ttpsdk/nativeCampaign";
        mFileUtils = new PublishingSDKFileUtils();

        GlobalData globalData = (GlobalData)ServiceManager.instance().getGlobalData();
        mStore = globalData.getStore();
        mConfig = config;
        mIsLocalVideo = false;
        updateConfig(mConfig);
        mLastSeen =  mLocalStorage.getLong(PSDK_NATIVE_CAMPAIGN_VIDEO_LAST_SEEN + "_" + mVideoId, 0);
        mShows =  (int)mLocalStorage.getLong(PSDK_NATIVE_CAMPAIGN_VIDEO_DISPLAY_COUNT + "_" + mVideoId, 0);
        mClicks =  (int)mLocalStorage.getLong(PSDK_NATIVE_CAMPAIGN_VIDEO_CLICK_COUNT + "_" + mVideoId, 0);
    }

    /**
     * Config fields absent from the JSON become null, or 0 for the CRC. Every call re-checks the
     * disk and starts a new background download only when no copy is found, so calling it
     * repeatedly can start several downloads.
     */
    public void updateConfig(JSONObject config){
        mConfig = config;
        mBundleId = config.optString("bundleId", null);
        mVideoUrl = config.optString("videoUrl", null);
        mTrackingUrl = config.optString("trackingUrl", null);
        mVideoId = config.optString("videoId", null);
        mFileName = config.optString("videoFileName", null);
        mCrc = config.optLong("videoCRC32", 0);
        mImpressionUrl =  config.optString("impressionUrl", null);
        if (!updateExistOnDisk()){
            downloadVideo();
        }
    }


    /**
     * Lookup order: a bundled asset whose CRC matches, then an asset named by videoUrl, then an
     * mp4 downloaded earlier into the cache dir. The two asset hits set mIsLocalVideo, and a
     * cached download clears it.
     */
    public boolean updateExistOnDisk(){
        // Each source is tried in turn. An IOException from one, such as a missing asset, is
        // logged and lookup moves on to the next source.
        AssetManager assetManager = mAppInfo.getActivity().getAssets();
        try{
            // A CRC of 0 skips the checksum match entirely. A CRC mismatch also falls through to
            // the next source instead of returning false.
            if (mFileName != null && mCrc != 0){
                InputStream fin = assetManager.open(mFileName);
                if (fin != null){
                    PublishingSDKFileUtils tempFileUtil = new PublishingSDKFileUtils();
                    long crc = tempFileUtil.calcCRC(fin);
                    fin.close();
                    if (mCrc == crc){
                        Log.v(TAG, "found " + mFileName + " that matches given crc. will play video from assets.");
                        mFilePathOnDisc = mFileName;
                        mIsLocalVideo = true;
                        return true;
                    }
                }
            }
        }catch (IOException e){
            Log.e(TAG, "failed to get video from assets manager. exception - " + e.getMessage());
        }

        try{
            // Opening the stream only proves that the asset exists; it is closed at once without
            // reading it.
            InputStream fin = mVideoUrl == null ? null : assetManager.open(mVideoUrl);
            if (fin != null) {
                fin.close();
                mFilePathOnDisc = mVideoUrl;
                mIsLocalVideo = true;
                return true;
            }
        }catch (IOException e){
            Log.e(TAG, "failed to get video from assets manager. exception - " + e.getMessage());
        }

        // A cache hit is the first .mp4 in the per-video directory. Other files there are ignored,
        // and an empty or missing directory yields false.
        File res[] = new PublishingSDKFileUtils().listFiles(mRemoteDir + "/" + mVideoId);
        if (res != null && res.length > 0){
            for(File item : res){
                if (item.getName().endsWith(".mp4")){
                    mIsLocalVideo = false;
                    mFilePathOnDisc = item.getAbsolutePath();
                    return true;
                }

            }
        }
        return false;
    }

    public void downloadVideo() {


        Runnable videoDownload = new Runnable() {

            @Override
            public void run() {
                // Files go to mRemoteDir/videoId. A videoUrl ending in "clip.zip" with videoId
                // "v7" gives zipPath <cacheDir>/ttpsdk/nativeCampaign/v7/clip.zip. Nothing happens
                // when videoUrl is null.
                PublishingSDKFileUtils fileUtils = mFileUtils;
                if (mVideoUrl != null) {
                    Uri videoUri = Uri.parse(mVideoUrl);

                    String destination = mRemoteDir + "/" + mVideoId;
                    String zipPath = destination  + "/" + videoUri.getLastPathSegment();
                    // Clearing first removes any earlier download for this video, so files left in
                    // the directory afterwards come only from this archive.
                    fileUtils.clearDir(destination);
                    fileUtils.makeDir(destination);
                    HttpConnector connector = new HttpConnector();
                    boolean res = connector.startDownload(mVideoUrl, destination);
                    if (res){
                        ZipDecompress zipDecompress = new ZipDecompress(zipPath,destination);
                        res = zipDecompress.unzip();

                        if (res){
                            File subItems[] = fileUtils.listFiles(destination);
                            if (subItems != null && subItems.length > 0){
                                // If the archive holds several .mp4 files, the last one listed
                                // ends up in mFilePathOnDisc. .zip entries are deleted so that
                                // only the video remains.
                                for(File item : subItems){
                                    if (item.getName().endsWith(".mp4")){
                                        mIsLocalVideo = false;
                                        mFilePathOnDisc = item.getAbsolutePath();
                                    }else if (item.getName().endsWith(".zip")){
                                        fileUtils.removeFile(item.getAbsolutePath());
                                    }
                                }
                            }
                        }else{
                            Log.e(TAG, "downloadVideo: failed to unzip video zip");
                        }

                        // The archive is deleted whether or not unzip succeeded. On failure
                        // mFilePathOnDisc is left unchanged.
                        fileUtils.removeFile(zipPath);
                    }else{
                        Log.e(TAG, "downloadVideo: failed to download video file");
                    }
                }
            }
        };

        // The thread is not joined. mFilePathOnDisc is written from it while the UI thread may
        // read it, so it is volatile.
        new Thread(videoDownload).start();
    }

    public String getVideoId(){
        return mVideoId;
    }

    public boolean isPlaying(){
        return mIsPlaying;
    }

    /**
     * Returns true without showing anything when this video is already playing. It returns false
     * when no file is known yet, and otherwise returns the player's own result. The size and
     * position arguments are passed unchanged to the player.
     */
    public boolean showLocation(String location, float percentWidth, float percentHeight, float percentFromRight, float percentFromTop, float padding, RelativeLayout rl, ViewGroup content){
        if (mIsPlaying){
            Log.e(TAG, "showLocation::show failed, video already shown");
            return true;
        }

        if (mFilePathOnDisc == null){
            Log.e(TAG, "showLocation::show failed, video does not exists on disc");
            return false;
        }

        mLocation = location;
        mPlayer = new NativeCampaignVideoPlayer(mAppInfo, rl);

        // removeFromView is the only place here that drops the player and clears mLocation;
        // mIsPlaying is also cleared by onHidden. Clicks are routed to the same handler used by
        // the alternate display path.
        NativeCampaignVideoPlayerDelegate delegate = new NativeCampaignVideoPlayerDelegate() {
            @Override
            public void onClicked() {
                onClickedNewImpl();
            }
            public void removeFromView() {
                mPlayer = null;
                mLocation = null;
                mIsPlaying = false;
            }
        };

        boolean res = mPlayer.show(percentWidth, percentHeight, percentFromRight, percentFromTop, padding, mFilePathOnDisc, mIsLocalVideo, delegate, content);




        // The show count, last-seen time, impression request and Impression event are recorded
        // only when the player reports success.
        if (res) {
            mIsPlaying = true;

            mShows++;
            // Stores seconds, not milliseconds: 5,500 ms becomes 5. When the wrapper reports
            // org.joda.time disabled, the result is 0; getMillis returns before reading the null
            // it is given, as long as the flag stays the same between the two calls.
            mLastSeen = safedk_DateTime_getMillis_afa2d17c309fe74eda0d85cca52ab532(safedk_DateTime_init_919f2b077b330c7aba3308aa15579e00()) / 1000;

            mLocalStorage.setLong(PSDK_NATIVE_CAMPAIGN_VIDEO_DISPLAY_COUNT + "_" + mVideoId, mShows);
            mLocalStorage.setLong(PSDK_NATIVE_CAMPAIGN_VIDEO_LAST_SEEN + "_" + mVideoId, mLastSeen);

            if (mImpressionUrl != null){
                String url = buildLink(mImpressionUrl);
                sendAppsFlyerImpression(url);
            }

            sendLogEvent(PSDK_NATIVE_CAMPAIGN_VIDEO_IMPRESSION);
        }

        return res;
    }

    /**
     * The GET request runs on its own unjoined thread, and the response is only logged.
     */
    private void sendAppsFlyerImpression(final String url) {
        Runnable sendImpression = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "sendAppsFlyerImpression url: " +  url);
                HttpConnector conn = new HttpConnector();
                String res = conn.startDownload(url);
                Log.d(TAG, "sendAppsFlyerImpression " + res);
            }
        };


        new Thread(sendImpression).start();
    }


    /**
     * Does nothing when no player exists, for example before showLocation or after removeFromView.
     */
    public void resume() {
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    /**
     * Logs Close only when the video was playing. It does not clear mIsPlaying itself and returns
     * false when there is no player.
     */
    public boolean stop(){
        if (mPlayer != null){
            if (mIsPlaying) {
                sendLogEvent(PSDK_NATIVE_CAMPAIGN_VIDEO_CLOSE);
            }
            return mPlayer.stop();
        }

        return false;
    }


    public JSONObject serialize(){
        try{
            // Copying through toString() keeps the added counter fields out of mConfig.
            JSONObject res = new JSONObject(mConfig.toString());
            res.put(PSDK_NATIVE_CAMPAIGN_VIDEO_CLICK_COUNT, mClicks);
            res.put(PSDK_NATIVE_CAMPAIGN_VIDEO_DISPLAY_COUNT, mShows);
            // lastSeen is written from the current time, not from the stored mLastSeen. With the
            // library disabled, the empty DateTime from the wrapper leads getMillis to return 0.
            res.put(PSDK_NATIVE_CAMPAIGN_VIDEO_LAST_SEEN, (safedk_DateTime_getMillis_afa2d17c309fe74eda0d85cca52ab532(safedk_DateTime_now_af1c4dd6679dd162659b08427afe6299()) / 1000));
            if (mBundleId != null && Utils.isPackageInstalled(mBundleId, mAppInfo.getActivity())){
                res.put(PSDK_NATIVE_CAMPAIGN_VIDEO_IS_INSTALLED, true);
            }else{
                res.put(PSDK_NATIVE_CAMPAIGN_VIDEO_IS_INSTALLED, false);
            }
            res.put(PSDK_NATIVE_CAMPAIGN_VIDEO_EXISTS_ON_DISK, mFilePathOnDisc != null);
            return res;
        }catch (JSONException e){
            Log.e(TAG, "failed to create json object. exception - " + e.getMessage());
        }

        return  null;
    }

    /**
     * When both services are present, the parameter names used with getSingular() take priority.
     * The link carries the advertising id, location and creative name under service-specific keys.
     */
    private String buildLink(String url){
        if(ServiceManager.instance().getSingular() != null){
            return AddToLink(url,"aifa", "pl","cr");
        }
        if(ServiceManager.instance().getAppsFlyer() != null){
            return AddToLink(url,"advertising_id" , "af_adset" , "af_ad");
        }

        return  null;
    }

    /**
     * Appends each available value with "?" for the first parameter and "&" afterwards. With url
     * "base", id "ID", location "menu" and file ".../v7/promo.mp4" the result is
     * "base?aifa=ID&pl=menu&cr=promo". A null url is returned unchanged.
     */
    private String AddToLink (String url, String GIP, String location , String Creative){
        if (url != null){

            String idfa = Utils.getAdvertisingId();
            if (idfa != null){
                url += url.contains("?") ? "&" : "?";
                url += (GIP + "=" + idfa);
            }

            if (mLocation != null){
                url += url.contains("?") ? "&" : "?";
                url += (location + "=" + mLocation);
            }

            if (mFilePathOnDisc != null){
                url += url.contains("?") ? "&" : "?";

                // The creative is the file name without its extension, whether the path is a bare
                // asset name ("promo.mp4") or a full path.
                String creative = mFilePathOnDisc.lastIndexOf("/") < 0 ?
                        mFilePathOnDisc.substring(0 , mFilePathOnDisc.lastIndexOf(".")) :
                        mFilePathOnDisc.substring(mFilePathOnDisc.lastIndexOf("/") + 1, mFilePathOnDisc.lastIndexOf("."));

                url += (Creative + "=" + creative);
            }

        }
        return url;
    }

    /**
     * Sends two analytics events for each call: a uiInteraction event and, for Impression or Click
     * only, a promotion-page event. Close produces no promotion-page event. Each block catches its
     * own JSONException, so a failure in the first does not stop the second.
     */
    public void sendLogEvent(String eventAction) {
        Uri uriVideo = Uri.parse(mFilePathOnDisc);
        String fileName = uriVideo.getLastPathSegment();

        try{
            JSONObject params = new JSONObject();
            params.put("UIAction", eventAction);
            params.put("UILocation", mLocation);
            // A path ending in "promo.mp4" gives UIName "promo".
            params.put("UIName", fileName.substring(0, fileName.lastIndexOf('.')));
            params.put("UIType", "Native");
            params.put("platform", "ANDROID");

            // Close ends the interaction through endLogEvent. Impression logs the uiInteraction
            // twice: first as given, then with UIAction changed to Close and the fourth argument
            // true. The params object is modified after the first call.
            if (eventAction.equals(PSDK_NATIVE_CAMPAIGN_VIDEO_CLOSE)){
                ServiceManager.instance().getAnalytics().endLogEvent("uiInteraction", params);
            }else{
                ServiceManager.instance().getAnalytics().logEvent(6, "uiInteraction", params, false, true);

                if (eventAction.equals(PSDK_NATIVE_CAMPAIGN_VIDEO_IMPRESSION)){
                    params.put("UIAction", PSDK_NATIVE_CAMPAIGN_VIDEO_CLOSE);
                    ServiceManager.instance().getAnalytics().logEvent(6, "uiInteraction", params, true, true);
                }
            }
        }catch (JSONException e){
            Log.e(TAG, "failed to create params json. exception - " + e.getMessage());
        }


        try {
            JSONObject params = new JSONObject();
            params.put("psdk in app location", mLocation);
            params.put("promoted app bundle id", mBundleId);
            params.put("ad unit id", mVideoId);
            params.put("promotion page name", mVideoId);
            params.put("ad unit name", mVideoId);
            params.put("promotion page id", mVideoId);
            params.put("automation mode", "manual");
            params.put("promotion page type", "native_campaign");
            params.put("ad unit type", "native_campaign_video");
            params.put("ad unit creative set", mBundleId);

            String eventName = null;

            if (eventAction.equals(PSDK_NATIVE_CAMPAIGN_VIDEO_IMPRESSION)){
                eventName = "Promotion Page Ad Unit View";
            }else if (eventAction.equals(PSDK_NATIVE_CAMPAIGN_VIDEO_CLICK)){
                eventName = "Promotion Page Ad Unit Click";
            }

            if (eventName != null) {
                ServiceManager.instance().getAnalytics().logEvent(2, eventName, params, false, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets mLocation as a side effect so that later links and events carry it. It returns null,
     * with the same log text as showLocation, when no file is known.
     */
    public String getPath(String location) {
        if (mFilePathOnDisc == null){
            Log.e(TAG, "showLocation::show failed, video does not exists on disc");
            return null;
        }

        mLocation = location;

        return mFilePathOnDisc;
    }

    /**
     * Repeats the bookkeeping showLocation does after a successful show, but without creating a
     * player. A second call while playing is ignored, so the count rises only once per display.
     */
    public void onShown() {
        if (mIsPlaying){
            Log.e(TAG, "showLocation::show failed, video already shown");
            return;
        }

        mIsPlaying = true;

        mShows++;
        mLastSeen = safedk_DateTime_getMillis_afa2d17c309fe74eda0d85cca52ab532(safedk_DateTime_init_919f2b077b330c7aba3308aa15579e00()) / 1000;

        mLocalStorage.setLong(PSDK_NATIVE_CAMPAIGN_VIDEO_DISPLAY_COUNT + "_" + mVideoId, mShows);
        mLocalStorage.setLong(PSDK_NATIVE_CAMPAIGN_VIDEO_LAST_SEEN + "_" + mVideoId, mLastSeen);

        if (mImpressionUrl != null){
            String url = buildLink(mImpressionUrl);
            sendAppsFlyerImpression(url);
        }

        sendLogEvent(PSDK_NATIVE_CAMPAIGN_VIDEO_IMPRESSION);
    }

    /**
     * Logs Close only if a show was recorded, then always clears the playing flag. Calling it
     * twice sends at most one Close.
     */
    public void onHidden() {
        if (mIsPlaying) {
            sendLogEvent(PSDK_NATIVE_CAMPAIGN_VIDEO_CLOSE);
        }

        mIsPlaying = false;
    }

    /**
     * Every click is counted and persisted, with no limit and no check of mIsPlaying. The tracking
     * link is built with the current location and creative.
     */
    public void onClickedNewImpl(){

        mClicks++;
        mLocalStorage.setLong(PSDK_NATIVE_CAMPAIGN_VIDEO_CLICK_COUNT + "_" + mVideoId, mClicks);

        sendLogEvent(PSDK_NATIVE_CAMPAIGN_VIDEO_CLICK);

        // open the promoted app on the main thread.
        mAppInfo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLauncher appLauncher = new AppLauncher();
                appLauncher.OpenAppImpl(mStore, mBundleId, buildLink(mTrackingUrl), mAppInfo.getActivity());
            }
        });

    }

    public boolean isLocalVideo() {
        return mIsLocalVideo;
    }

    /**
     * Returns 0 without reading dateTime when org.joda.time is reported disabled; otherwise it
     * reads the millis inside a start-time measurement.
     */
    public static long safedk_DateTime_getMillis_afa2d17c309fe74eda0d85cca52ab532(DateTime dateTime) {
        Logger.d("JodaTime|SafeDK: Call> Lorg/joda/time/DateTime;->getMillis()J");
        if (!DexBridge.isSDKEnabled("org.joda.time")) {
            return 0L;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("org.joda.time", "Lorg/joda/time/DateTime;->getMillis()J");
        long millis = dateTime.getMillis();
        startTimeStats.stopMeasure("Lorg/joda/time/DateTime;->getMillis()J");
        return millis;
    }

    /**
     * Returns null when org.joda.time is reported disabled, so callers must not dereference the
     * result directly.
     */
    public static DateTime safedk_DateTime_init_919f2b077b330c7aba3308aa15579e00() {
        Logger.d("JodaTime|SafeDK: Call> Lorg/joda/time/DateTime;-><init>()V");
        if (!DexBridge.isSDKEnabled("org.joda.time")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("org.joda.time", "Lorg/joda/time/DateTime;-><init>()V");
        DateTime time = new DateTime();
        startTimeStats.stopMeasure("Lorg/joda/time/DateTime;-><init>()V");
        return time;
    }

    /**
     * Unlike the constructor wrapper, it returns an empty placeholder DateTime instead of null
     * when the library is disabled.
     */
    public static DateTime safedk_DateTime_now_af1c4dd6679dd162659b08427afe6299() {
        Logger.d("JodaTime|SafeDK: Call> Lorg/joda/time/DateTime;->now()Lorg/joda/time/DateTime;");
        if (!DexBridge.isSDKEnabled("org.joda.time")) {
            return (DateTime) DexBridge.generateEmptyObject("Lorg/joda/time/DateTime;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("org.joda.time", "Lorg/joda/time/DateTime;->now()Lorg/joda/time/DateTime;");
        DateTime time = DateTime.now();
        startTimeStats.stopMeasure("Lorg/joda/time/DateTime;->now()Lorg/joda/time/DateTime;");
        return time;
    }
}
