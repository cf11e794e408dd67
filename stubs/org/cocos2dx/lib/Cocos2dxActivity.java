/*
 * Stand-in for the Cocos engine's activity. The engine is not rebuilt here: this is a plain
 * Activity, and its GL thread is the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
