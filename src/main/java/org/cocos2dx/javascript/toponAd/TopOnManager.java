/*
 * Starts the TopOn SDK and passes ad events from Java to the game's JavaScript by queueing a call
 * string onto the Cocos GL thread, where the JS engine runs. emitJs needs AppActivity.app to be
 * set.
 */
package org.cocos2dx.javascript.toponAd;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATSDK;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TopOnManager {
    public static void init(Activity activity, String appId, String appKey) {
        ATSDK.init(activity, appId, appKey);
    }

    /**
     * Hands an ad event to the game's JS, on the GL thread, as
     * __TopOnManager.adCall("event","adType","param").
     */
    public static void emitJs(final String event, final String adType, final String param) {
        // The string is built and evaluated inside the GL-thread task, so the call returns before
        // the JS runs.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The three values are pasted between the quotes unchanged. TopOnAdsTest expects
                // exactly this shape, for example adCall("ad_show","video","video-a").
                String js = "__TopOnManager" + '.' + "adCall(\"" + event + "\",\"" + adType + "\",\"" + param + "\")";
                Log.i("TopOn", js);
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
