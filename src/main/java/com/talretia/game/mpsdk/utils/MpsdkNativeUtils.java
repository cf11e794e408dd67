/*
 * Supplies ids the mpsdk code needs: the game id from manifest meta-data, the open id and a
 * lasting device UUID from the "mpsdk" preferences file that SPManager opens, and the OAID that
 * OceanEngineAPI holds. getGameId and getLocalOpenId reach the app through AppUtil, so they need
 * the game activity to exist. getLocalDeviceUUID works with any Context it is given.
 */
package com.talretia.game.mpsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.cocos2dx.javascript.OceanEngineAPI;

import java.util.UUID;

public class MpsdkNativeUtils {
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    /**
     * The game id from the manifest's "game_id" meta-data, "" when it is missing.
     */
    public static String getGameId() {
        Context context = AppUtil.getCurContext();
        try {
            // metaData is null when the manifest declares no meta-data. The NullPointerException
            // that follows is caught below and gives "", as a missing package does.
            String gameId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("game_id");
            return gameId == null ? "" : gameId;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The stored open id, "" when none is stored.
     */
    public static String getLocalOpenId() {
        return SPManager.preferences(AppUtil.getCurContext()).getString(KEY_OPEN_ID, "");
    }

    /**
     * A UUID made on the first call and kept from then on.
     */
    public static synchronized String getLocalDeviceUUID(Context context) {
        SharedPreferences preferences = SPManager.preferences(context);
        String uuid = preferences.getString(KEY_DEVICE_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * Hands on the OAID that OceanEngineAPI got from AppLog ("" before OceanEngineAPI.init).
     */
    public static void getOAID(Context context, OnGetOAIDListener listener) {
        // The listener runs at once on the calling thread, and context is not used.
        listener.complete(OceanEngineAPI.getOAID());
    }
}
