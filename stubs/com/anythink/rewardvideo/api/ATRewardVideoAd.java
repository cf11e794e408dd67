/*
 * Stand-in for the TopOn ad SDK's rewarded video (see StandInAd): showing reports play start, play
 * end and the reward, then the close.
 */
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

public class ATRewardVideoAd extends StandInAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAd();
    }

    @Override
    protected void reportLoaded() {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void reportLoadFail(AdError adError) {
        listener.onRewardedVideoAdFailed(adError);
    }

    @Override
    protected void reportPlay(ATAdInfo adInfo) {
        listener.onRewardedVideoAdPlayStart(adInfo);
        listener.onRewardedVideoAdPlayEnd(adInfo);
        listener.onReward(adInfo);
    }

    @Override
    protected void reportClose(ATAdInfo adInfo) {
        listener.onRewardedVideoAdClosed(adInfo);
    }
}
