/*
 * Stand-in for the GDT user-action SDK. The SDK is not rebuilt here: init only logs.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i("GDTAction", "init userActionSetId " + userActionSetId);
    }
}
