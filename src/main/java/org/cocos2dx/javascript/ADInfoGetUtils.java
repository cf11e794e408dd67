/*
 * Writes one debug line under the ADInfo tag that pairs the TopOn placement with the ad network's
 * own placement id and the full ad info.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;

public class ADInfoGetUtils {
    /**
     * Logs the info of the ad that is being shown, with the placement it was requested for.
     */
    public static void GetAdInfo_TOPON(ATAdInfo adInfo, String placementId) {
        Log.d("ADInfo", "topon placement " + placementId + ", network placement " + adInfo.getNetworkPlacementId() + ", info " + adInfo);
    }
}
