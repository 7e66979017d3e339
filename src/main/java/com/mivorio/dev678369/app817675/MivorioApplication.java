/*
 * Publishes the running Application through a static getter once onCreate has run; before that,
 * getInstance returns null.
 */
package com.mivorio.dev678369.app817675;

import android.app.Application;

public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
