/*
 * Stand-in for the TopOn ad SDK's splash ad. No ad network is reached: on the main looper, a
 * plain coloured placeholder is put into the container and reported loaded, then shown; a click on
 * it reports the ad dismissed. An empty placement id reports no ad.
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    public ATSplashAd(final Activity activity, final ViewGroup container, final String placementId,
                      ATMediationRequestInfo requestInfo, final ATSplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onNoAdError(AdError.emptyPlacement());
                    return;
                }
                final ATAdInfo adInfo = new ATAdInfo(placementId);
                View placeholder = new View(activity);
                placeholder.setBackgroundColor(Color.rgb(255, 152, 0));
                placeholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdDismiss(adInfo);
                    }
                });
                container.addView(placeholder, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdLoaded();
                listener.onAdShow(adInfo);
            }
        });
    }

    /**
     * Empty in this stub; the TopOn SDK releases the splash ad's resources here.
     */
    public void onDestory() {
    }
}
