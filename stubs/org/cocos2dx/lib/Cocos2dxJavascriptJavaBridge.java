/*
 * Stand-in for the Cocos engine's Java-to-JS bridge. There is no JS engine here: it logs the JS
 * it is handed under the tag "Cocos2dxJS".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("Cocos2dxJS", value);
    }
}
