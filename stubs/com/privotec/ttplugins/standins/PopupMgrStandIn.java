/*
 * Stand-in for the SDK's PopupMgr plugin, which is not part of this program: it decides which
 * popup may take the screen. It answers from the game's configuration, ttp/popupmgr.json
 * ("appOpenBackFromBackground": an app-open ad may show on a return from background;
 * "cacheAdsOnShow": an interstitial is cached again as one shows; both false when missing), and
 * from the popups it was told of: a popup is refused while another is on screen, except the
 * app-open ad over the loading screen that waits for it.
 */
package com.privotec.ttplugins.standins;

import android.util.Log;

import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.common.TTPConfiguration;
import com.privotec.ttplugins.ttpcore.enums.TTPsourceType;
import com.privotec.ttplugins.ttpcore.interfaces.PopupMgr;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService;

import org.json.JSONObject;

import java.util.EnumSet;
import java.util.Set;

public class PopupMgrStandIn implements PopupMgr, TTPService {
    private static final String TAG = "PopupMgr";
    private static final String SHOULD_SHOW = "should show";
    private final JSONObject mConfig;
    private final Set<TTPsourceType> mOnScreen = EnumSet.noneOf(TTPsourceType.class);

    public PopupMgrStandIn(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
        mConfig = serviceMap.getService(TTPConfiguration.class).getConfiguration("popupmgr");
    }

    @Override
    public boolean cacheAdsOnShow() {
        return mConfig.optBoolean("cacheAdsOnShow", false);
    }

    @Override
    public boolean appOpenBackFromBackground() {
        return mConfig.optBoolean("appOpenBackFromBackground", false);
    }

    @Override
    public boolean shouldShow(TTPsourceType source) {
        return SHOULD_SHOW.equals(shouldShowStatus(source, ""));
    }

    @Override
    public synchronized String shouldShowStatus(TTPsourceType source, String location) {
        for (TTPsourceType shown : mOnScreen) {
            if (!(shown == TTPsourceType.TTP_LOADING_SCREEN && source == TTPsourceType.TTP_OPENADS)) {
                return "another popup is on screen";
            }
        }
        return SHOULD_SHOW;
    }

    @Override
    public synchronized void onShow(TTPsourceType source) {
        Log.d(TAG, "onShow " + source);
        mOnScreen.add(source);
    }

    @Override
    public void onShow(TTPsourceType source, String location, String adNetwork) {
        Log.d(TAG, "at " + location + " from " + adNetwork);
        onShow(source);
    }

    @Override
    public synchronized void onDidShow(TTPsourceType source) {
        mOnScreen.add(source);
    }

    @Override
    public synchronized void onShowFailed(TTPsourceType source) {
        mOnScreen.remove(source);
    }

    @Override
    public synchronized void onClose(TTPsourceType source) {
        Log.d(TAG, "onClose " + source);
        mOnScreen.remove(source);
    }

    @Override
    public String getServiceVersion() {
        return "stand-in";
    }
}
