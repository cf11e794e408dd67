/*
 * Stand-in for Ocean Engine's AppLog SDK. Nothing is sent to Ocean Engine: init keeps the config,
 * the OAID handed to an observer is an id made from this device's ANDROID_ID, and events are
 * logged under the tag "AppLog".
 */
package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AppLog {
    private static Context sContext;
    private static InitConfig sConfig;

    /**
     * The stand-in's own event log stays on.
     */
    public static void setEnableLog(boolean enableLog) {
    }

    public static void init(Context context, InitConfig config) {
        sContext = context.getApplicationContext();
        sConfig = config;
        Log.i("AppLog", "init aid " + config.aid + ", channel " + config.channel);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        if (sContext == null) {
            return;
        }
        String androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
        observer.onOaidLoaded(new IOaidObserver.Oaid(id));
    }

    static void onEvent(String event, String params) {
        Log.i("AppLog", event + " " + params + (sConfig == null ? "" : ", aid " + sConfig.aid));
    }
}
