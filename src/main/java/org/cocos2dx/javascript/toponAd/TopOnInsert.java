/*
 * Drives the "insert" interstitial much like the full-screen one: load creates one shared
 * ATInterstitial on the UI thread, the listener forwards SDK callbacks to script through
 * TopOnManager.emitJs, and isLoaded, reload and play reuse that instance. Reloads after a close or
 * a not-ready play go through reload, which drops requests made within one second of the previous
 * one. load has to run first, because reload and play use the instance without a null check.
 */
package org.cocos2dx.javascript.toponAd;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import org.cocos2dx.javascript.AppActivity;

public class TopOnInsert {

    private static String notifyType = "insert";
    private static ATInterstitial mInterstitialAd;
    public static void load(final String placementId){

        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("TopOn", "load insret:" + placementId);
                mInterstitialAd = new ATInterstitial(AppActivity.app, placementId);//AppActivity.app 为activity的实例
                mInterstitialAd.setAdListener(listener);
                mInterstitialAd.load();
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
            // Error detail here is code first, then description, the reverse order of the
            // full-screen events.
            TopOnManager.emitJs("ad_error", notifyType, adError.getCode()+"|"+adError.getDesc());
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
            mIsPlaying = false;
            reload();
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
        }
    };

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
    /**
     * loadTime holds when reload last sent a request. Calls at 10000 ms and 10500 ms give a gap of
     * 500, so the second returns early; one at 11200 ms gives 1200 and goes ahead. The initial
     * zero skips the check on the first call. Only reload writes loadTime, so load and isLoaded
     * neither start nor respect this window.
     */
    static public void reload(){
        long oldTime = loadTime;
        long int_time = System.currentTimeMillis();
        if(oldTime>0) {
            long d_time = int_time - oldTime;
            if (d_time < 1 * 1000) {
                Log.e("TopOn", "短时间内重复加载插屏::" + oldTime + ":" + int_time + ":" + d_time);
                return;
            }
        }
        loadTime = int_time;
        mInterstitialAd.load();
        TopOnManager.emitJs("ad_requset", notifyType, "");
    }
    private static long loadTime = 0;
    private static boolean mIsPlaying =false;
    private static int playReq = 0;
    /**
     * When the ad is ready, show is called cnt times in a row, so a cnt of zero or less shows
     * nothing. When it is not ready, the throttled reload runs instead of a show.
     */
    public static void play(final String placementId,final int cnt){
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("TopOn", "play insret:" + placementId+":"+cnt);
                if(mInterstitialAd.isAdReady()){
                    mIsPlaying = true;
                    for(int i = 0; i<cnt; ++i){
                        mInterstitialAd.show(AppActivity.app);
                    }
                }else{
                    reload();
                }
            }
        });
    }
}
