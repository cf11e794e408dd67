/*
 * Part of the TopOn ad SDK stand-in, shared by the interstitial and the rewarded video. No ad
 * network is reached: load() makes the ad ready and reports it loaded on the main looper (an empty
 * placement id reports a load failure); showing a ready ad reports the play at once, then the close
 * on the main looper, after which the ad is no longer ready.
 */
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

public abstract class StandInAd {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    protected abstract void reportLoaded();

    protected abstract void reportLoadFail(AdError adError);

    protected abstract void reportPlay(ATAdInfo adInfo);

    protected abstract void reportClose(ATAdInfo adInfo);

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    reportLoadFail(AdError.emptyPlacement());
                    return;
                }
                ready = true;
                reportLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    protected void showAd() {
        if (!ready) {
            return;
        }
        final ATAdInfo adInfo = new ATAdInfo(placementId);
        reportPlay(adInfo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = false;
                reportClose(adInfo);
            }
        });
    }
}
