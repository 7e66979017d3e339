package com.mivorio.dev678369.app817675;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    /**
     * Starts the intent at once when no interstitial is pending, else when its timing says.
     */
    public static void start(final Activity activity, final Intent intent) {
        AdLoader.getInterstitialHelper(activity).showThen(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
