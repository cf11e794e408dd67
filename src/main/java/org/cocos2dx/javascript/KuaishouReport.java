/*
 * Forwards conversion events to the reporting SDK's Report singleton, tagging each with the game
 * id from MpsdkNativeUtils and a numeric click id parsed from the string passed in. The three
 * active-stage methods share one report call and differ only in the stage number 1, 2 or 3, in the
 * order start, login success, video end. Next-day retention uses its own report call.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.talretia.game.mpsdk.utils.MpsdkNativeUtils;
import com.talretia.game.mpsdk.utils.Report;

public class KuaishouReport {
    //快手激活回调
    public static void reportKSTransformActiveStart(String type, String ksClickid) {
        Log.d("KuaishouReport Start",type + " " + ksClickid);
        // Long.parseLong throws NumberFormatException for a null, empty or non-numeric id, so
        // nothing is reported and the exception reaches the caller; the same holds in every method
        // below.
        long click_id = Long.parseLong(ksClickid);
        String game_id = MpsdkNativeUtils.getGameId();
        Report.getInstance().reportKSTransformActive(game_id ,type , 1, click_id);
    }

    public static void reportKSTransformActiveLoginSuccess(String type, String ksClickid) {
        Log.d("KuaishouReport Success",type + " " + ksClickid);
        long click_id = Long.parseLong(ksClickid);
        String game_id = MpsdkNativeUtils.getGameId();
        Report.getInstance().reportKSTransformActive(game_id ,type , 2, click_id);
    }

    public static void reportKSTransformActiveVideoEnd(String type, String ksClickid) {
        Log.d("KuaishouReport Video",type + " " + ksClickid);
        long click_id = Long.parseLong(ksClickid);
        String game_id = MpsdkNativeUtils.getGameId();
        Report.getInstance().reportKSTransformActive(game_id ,type , 3, click_id);
    }

    public static void reportKSTransformNextDayRetention(String type, String ksClickid) {
        Log.d("KuaishouReport NextDay",type + " " + ksClickid);
        long click_id = Long.parseLong(ksClickid);
        String game_id = MpsdkNativeUtils.getGameId();
        Report.getInstance().reportKSTransformNextDayRetention(game_id ,type , click_id);
    }
}
