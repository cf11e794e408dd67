/*
 * Stand-in for the TopOn ad SDK's entry point. The ad SDK is not rebuilt here: init only logs.
 */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
        Log.i("ATSDK", "init appId " + appId + ", appKey " + appKey);
    }
}
