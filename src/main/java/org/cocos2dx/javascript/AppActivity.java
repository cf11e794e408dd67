/*
 * Publishes the running game activity in a static field when it is created, and logs the launch
 * channel and the gdt flag. Other code uses that field as its context and as the way to reach the
 * GL thread.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity. The JS bridges (ads, downloads, reports) reach the running game
 * through {@link #app}.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Null until onCreate runs and never cleared in this class, so it keeps the most recently
     * created activity.
     */
    public static AppActivity app;
    // Set by TopOnSplashActivity from the manifest's "channel" meta-data.
    public static String channel;
    /**
     * In this class the flag is only read, in the startup log.
     */
    public static boolean isGdt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        Log.d("naga", "AppActivity started, channel " + channel + ", gdt " + isGdt);
    }
}
