/*
 * Wraps one ad service interstitial, loaded as soon as the helper is built. An ad is showable and
 * pending only while showing is enabled and the interstitial is loaded, and an activity must also
 * not be finishing. The timing is fixed at ON_CLOSE.
 */
package com.mivorio.dev678369.app817675;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import adservice.AdService;

/**
 * The program's interstitial helper over the ad service; a pending action runs when the ad closes.
 */
final class AdInterstitialHelper extends InterstitialHelperBase {

    private final AdService.Interstitial interstitial = new AdService.Interstitial();

    /**
     * Takes the application context, since AdLoader keeps this helper in a static field beyond any
     * one activity.
     */
    AdInterstitialHelper(Context context) {
        appContext = context.getApplicationContext();
        audioReceiver = new AudioServiceReceiver();
        appContext.registerReceiver(audioReceiver, new IntentFilter(""));
        load();
    }

    @Override
    protected boolean canShow() {
        return showEnabled && isLoaded();
    }

    @Override
    protected boolean canShowIn(Activity activity) {
        return canShow() && !activity.isFinishing();
    }

    @Override
    protected int getState() {
        return PendingActionTiming.ON_CLOSE;
    }

    @Override
    protected boolean isLoaded() {
        return interstitial.isLoaded();
    }

    @Override
    protected boolean hasPendingAd() {
        return canShow();
    }

    @Override
    protected void load() {
        interstitial.load();
    }
}
