/*
 * Manages rewarded video ads per placement for the script layer. load, run on the UI thread, keeps
 * one ATRewardVideoAd per placementId, creating it with its own listener on first use, and
 * requests a fill unless one is ready; SDK callbacks become TopOnManager.emitJs events of type
 * "video". isLoaded and play only look up instances that load has created, so a placement never
 * loaded reports false and plays nothing.
 */
package org.cocos2dx.javascript.toponAd;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.HashMap;

import org.cocos2dx.javascript.ADInfoGetUtils;
import org.cocos2dx.javascript.AppActivity;

public class TopOnVideo {
    /**
     * Keyed by placementId; entries are added once and never removed, so each placement keeps one
     * instance and listener.
     */
    private static HashMap<String, ATRewardVideoAd> adInstanceMap = new HashMap<String, ATRewardVideoAd>();
    private static ATRewardVideoAd mRewardVideoAd = null;
    private static ATRewardVideoListener listener = null;
    /**
     * Time in milliseconds of the last accepted load per placement, used for the two-second
     * throttle.
     */
    private static HashMap<String, Long> loadTime = new HashMap<String, Long>();
    public static void load(final String placementId) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Long oldTime = loadTime.get(placementId);
                long int_time = System.currentTimeMillis();
                // A load at 5000 ms and another at 6500 ms give a gap of 1500, under 2000, so the
                // second returns and the stored 5000 stays; a call at 7100 ms then goes ahead.
                if(oldTime != null) {
                    long d_time = int_time - oldTime;
                    if (d_time < 2 * 1000) {
                        Log.e("TopOn", "短时间内重复加载视频:" + placementId + ":" + oldTime + ":" + int_time + ":" + d_time);
                        return;
                    }
                }

                // Recorded before the readiness check, so a call that finds the ad already ready
                // still opens a new two-second window.
                loadTime.put(placementId, int_time);
                Log.e("TopOn", "load video:" + placementId);
                ATRewardVideoAd rewardVideoAd = adInstanceMap.get(placementId);
                if (rewardVideoAd == null) {
                    rewardVideoAd = new ATRewardVideoAd(AppActivity.app, placementId);
                    // Each listener captures its own placementId, so error events carry the
                    // requested placement while other events carry the network placement id from
                    // adInfo.
                    rewardVideoAd.setAdListener(new ATRewardVideoListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                            TopOnManager.emitJs("ad_ready", "video", "");
                        }

                        @Override
                        public void onRewardedVideoAdFailed(AdError adError) {
                            // Error detail is code, platform code and placementId joined by
                            // commas; playback failures use the same shape.
                            TopOnManager.emitJs("ad_error", "video", adError.getCode() + "," + adError.getPlatformCode() + "," + placementId);
                        }

                        @Override
                        public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                            TopOnManager.emitJs("ad_show", "video", adInfo.getNetworkPlacementId());

                            // Start of playback also hands the ad info and placement to
                            // ADInfoGetUtils.
                            ADInfoGetUtils.GetAdInfo_TOPON(adInfo, placementId);
                        }

                        @Override
                        public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
                            TopOnManager.emitJs("ad_complete", "video", adInfo.getNetworkPlacementId());
                        }

                        @Override
                        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
                            TopOnManager.emitJs("ad_error", "video", adError.getCode() + "," + adError.getPlatformCode() + "," + placementId);
                        }

                        @Override
                        public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                            TopOnManager.emitJs("ad_close", "video", adInfo.getNetworkPlacementId());
                        }

                        @Override
                        public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
                            TopOnManager.emitJs("ad_click", "video", adInfo.getNetworkPlacementId());
                        }

                        @Override
                        public void onReward(ATAdInfo adInfo) {
                            TopOnManager.emitJs("ad_award_succ", "video", adInfo.getNetworkPlacementId());
                        }
                    });
                    adInstanceMap.put(placementId, rewardVideoAd);
                }
                if (!rewardVideoAd.isAdReady()) {
                    rewardVideoAd.load();
                    TopOnManager.emitJs("ad_requset", "video", "");
                } else {
                    Log.e("TopOn", "video is ready!");
                }
            }
        });
    }

    public static void init() {

    }

    /**
     * Unlike load, this path has no throttle: a not-ready ad is asked to load again on every call,
     * and loadTime is not updated.
     */
    static public boolean isLoaded(final String placementId) {
        Log.e("TopOn:", "video isLoaded:" + placementId);
        ATRewardVideoAd rewardVideoAd = adInstanceMap.get(placementId);
        if (null == rewardVideoAd) {
            return false;
        }
        if (!rewardVideoAd.isAdReady()) {
            Log.e("TopOn", "判断加载时，触发重新加载");
            rewardVideoAd.load();
            TopOnManager.emitJs("ad_requset", "video", "");
            return false;
        }
        return true;
    }

    /**
     * Does nothing when the placement was never loaded or the ad is not ready; unlike isLoaded, no
     * new request is made here.
     */
    static public void play(final  String placementId) {
        Log.e("TopOn:", "video play:" + placementId);
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ATRewardVideoAd rewardVideoAd = adInstanceMap.get(placementId);
                if (null != rewardVideoAd && rewardVideoAd.isAdReady()) {
                    rewardVideoAd.show();
                }

            }
        });
    }
}
