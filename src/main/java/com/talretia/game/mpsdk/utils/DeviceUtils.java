/*
 * Reads the device's phone, Wi-Fi and platform ids. Every value goes through orEmpty, so a null
 * from the platform reaches callers as "". The phone and Wi-Fi getters also catch any Exception,
 * such as a SecurityException when the permission is not granted, and return "".
 */
package com.talretia.game.mpsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device ids from Android's APIs; "" where the device refuses or has none.
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceUtils {
    public static String getIMEI(Context context) {
        try {
            return orEmpty(telephony(context).getImei());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMEID(Context context) {
        try {
            return orEmpty(telephony(context).getMeid());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getConnectionInfo is asked on every call, so the result follows whatever the Wi-Fi
            // service reports at that moment.
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // There is no try here, so an exception from the content resolver reaches the caller
        // instead of becoming "".
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
