/*
 * Publishes itself through a static field in onCreate, so getInstance returns null before that; it
 * then initializes AdManager once per process.
 */
package com.mivorio.dev230101.app312265;

import android.app.Application;

/**
 * The application object, reachable from code that has no context of its own. It also sets up
 * the ad layer once per process.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdManager.initialize(this);
    }
}
