/*
 * Bridges one full-screen interstitial from the ad SDK to the game's script layer. load builds the
 * ad on the UI thread and attaches the shared listener, which turns SDK callbacks into
 * TopOnManager.emitJs events tagged "fullscreen". isLoaded polls readiness and play shows the ad.
 * The static instance and the mIsPlaying flag are shared by all three, so load must run before
 * isLoaded or play do anything, and each close clears the flag and requests again on the same
 * instance.
 */
package org.cocos2dx.javascript.toponAd;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import org.cocos2dx.javascript.AppActivity;

public class TopOnFullScreen {

    private static String notifyType = "fullscreen";
    /**
     * Replaced on every load call, so only the most recent placement is kept; stays null until the
     * first load runnable has run on the UI thread.
     */
    private static ATInterstitial mInterstitialAd;

    public static void load(final String placementId) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("TopOn", "load fullScreen:" + placementId);
                mInterstitialAd = new ATInterstitial(AppActivity.app, placementId);//AppActivity.app 为activity的实例
                mInterstitialAd.setAdListener(listener);
                mInterstitialAd.load();
                TopOnManager.emitJs("ad_requset", notifyType, "");
            }
        });
    }

    private static ATInterstitialListener listener = new ATInterstitialListener() {
        @Override
        public void onInterstitialAdLoaded() {
            TopOnManager.emitJs("ad_ready", notifyType, "");
        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            // Error detail is sent as description, then code, joined by "|".
            TopOnManager.emitJs("ad_error", notifyType, adError.getDesc() + "|" + adError.getCode());
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo adInfo) {
            TopOnManager.emitJs("ad_click", notifyType, adInfo.getNetworkPlacementId());
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo adInfo) {
            TopOnManager.emitJs("ad_show", notifyType, adInfo.getNetworkPlacementId());
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo adInfo) {
            TopOnManager.emitJs("ad_close", notifyType, adInfo.getNetworkPlacementId());
            // Clearing the flag here is what lets play show again; play sets it and only this
            // close callback clears it.
            mIsPlaying = false;
            mInterstitialAd.load();
            TopOnManager.emitJs("ad_requset", notifyType, "");
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
            TopOnManager.emitJs("ad_complete", notifyType, adInfo.getNetworkPlacementId());
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            Log.e("TopOn", "fullScreen onInterstitialAdVideoError:"+adError.getDesc()+"|"+adError.getCode());
        }
    };

    /**
     * The placementId argument is not used; the answer comes from whichever instance the last load
     * created. A not-ready ad also triggers a new request and an ad_requset event, so polling
     * doubles as a retry.
     */
    static public boolean isLoaded(final String placementId) {
        if (null != mInterstitialAd) {
            if(!mInterstitialAd.isAdReady()){
                mInterstitialAd.load();
                TopOnManager.emitJs("ad_requset", notifyType, "");
                return false;
            }
            return true;
        }
        return false;
    }

    static private boolean mIsPlaying = false;
    static public void play(final String placementId) {
        Log.e("TopOn", "play fullScreen:" + placementId);
        if (null == mInterstitialAd) {
            return;
        }
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Blocks a second show while one is on screen, for example when two quick calls
                // both post runnables before the close callback has run.
                if(mIsPlaying){
                    return;
                }
                if (mInterstitialAd.isAdReady()) {
                    mIsPlaying = true;
                    mInterstitialAd.show(AppActivity.app);
                } else {
                    // When the ad is not ready, only a request is made, with no ad_requset event
                    // and nothing shown; play has to be called again once it is ready.
                    mInterstitialAd.load();
                }
            }
        });
    }
}
