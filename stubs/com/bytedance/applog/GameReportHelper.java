/*
 * Stand-in for Ocean Engine AppLog's game events: each is logged by AppLog.
 */
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEvent("register", "method=" + method + ", success=" + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.onEvent("login", "method=" + method + ", success=" + isSuccess);
    }
}
