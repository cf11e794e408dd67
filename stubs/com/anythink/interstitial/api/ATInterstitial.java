/*
 * Stand-in for the TopOn ad SDK's interstitial (see StandInAd): showing reports show, video start
 * and video end, then the close.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

public class ATInterstitial extends StandInAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored here and nothing is drawn; the TopOn SDK shows the interstitial in
     * that activity.
     */
    public void show(Activity activity) {
        showAd();
    }

    @Override
    protected void reportLoaded() {
        listener.onInterstitialAdLoaded();
    }

    @Override
    protected void reportLoadFail(AdError adError) {
        listener.onInterstitialAdLoadFail(adError);
    }

    @Override
    protected void reportPlay(ATAdInfo adInfo) {
        listener.onInterstitialAdShow(adInfo);
        listener.onInterstitialAdVideoStart(adInfo);
        listener.onInterstitialAdVideoEnd(adInfo);
    }

    @Override
    protected void reportClose(ATAdInfo adInfo) {
        listener.onInterstitialAdClose(adInfo);
    }
}
