package com.mivorio.dev678369.app817675;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import adservice.AdService;

public final class AdLoader {

    static InterstitialHelperBase interstitialHelper;

    /**
     * Puts the ad service's banner for the placement into the layout, in place of any earlier one.
     */
    public static void loadAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        layout.removeAllViews();
        layout.addView(AdService.createBanner(activity, placement.name()));
    }

    static synchronized InterstitialHelperBase getInterstitialHelper(Context context) {
        if (interstitialHelper == null) {
            interstitialHelper = new AdInterstitialHelper(context);
        }
        return interstitialHelper;
    }

    /**
     * Called when an interstitial's pending action is done with: loads the next one.
     */
    public static void onInterstitialFinished() {
        if (interstitialHelper != null) {
            interstitialHelper.load();
        }
    }
}
