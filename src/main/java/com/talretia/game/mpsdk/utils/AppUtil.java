/*
 * Hands the mpsdk helpers the game activity that AppActivity stores in onCreate, as their Context;
 * the value is null until that onCreate has run.
 */
package com.talretia.game.mpsdk.utils;

import android.content.Context;

import org.cocos2dx.javascript.AppActivity;

public class AppUtil {
    /**
     * The running game activity.
     */
    public static Context getCurContext() {
        return AppActivity.app;
    }
}
