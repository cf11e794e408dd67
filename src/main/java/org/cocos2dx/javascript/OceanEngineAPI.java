/*
 * Initializes the AppLog analytics SDK with an app id and channel, reports register and login
 * events, and keeps the device OAID once the SDK delivers it. init must run first: it sets
 * mIsInit, without which uploadRegister and uploadLogin do nothing, and it installs the observer
 * that fills mOaid. The next-day retention method ignores that flag and goes through the shared
 * Report singleton instead.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.talretia.game.mpsdk.utils.MpsdkNativeUtils;
import com.talretia.game.mpsdk.utils.Report;

public class OceanEngineAPI {

    private static boolean mIsInit;
    /**
     * Stays empty until the observer fires, so getOAID returns an empty string if called earlier.
     */
    public static String mOaid="";

    public static void init(final String cAppId, final String cChannel) {
        Log.e("nagaLog", "ttTrace:" + cAppId +":" +  cChannel);
        final InitConfig config = new InitConfig(cAppId, cChannel);
        // The observer is set right after AppLog.init, and mIsInit is set last, so the upload
        // methods stay disabled if init throws.
        config.setUriConfig(0);
        config.setEnablePlay(true);
        AppLog.setEnableLog(false);
        AppLog.init(AppActivity.app, config);
        reqOAId();
        mIsInit = true;
    }

    public static void uploadRegister() {
        if (!mIsInit) {
            return;
        }
        Log.e("nagaLog", "tt register");
        GameReportHelper.onEventRegister("android", true);
    }

    public static void uploadLogin() {
        if (!mIsInit) {
            return;
        }
        Log.e("nagaLog", "tt login");
        GameReportHelper.onEventLogin("", true);
    }

    public static void reqOAId() {
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(final Oaid oaid) {
                mOaid = oaid.id;
            }
        });
    }

    public static String getOAID() {
        return mOaid;
    }

    public static void reportKSTransformNextDayRetention(String type, String clickid) {
        Log.d("TouTiaoReport NextDay",type + " " + clickid);
        // A non-numeric click id throws NumberFormatException here, before anything is reported.
        long click_id = Long.parseLong(clickid);
        String game_id = MpsdkNativeUtils.getGameId();
        Report.getInstance().reportTTTransformNextDayRetention(game_id ,type , click_id);
    }
}
