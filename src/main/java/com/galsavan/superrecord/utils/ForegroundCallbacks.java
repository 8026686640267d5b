/*
 * Registers one instance on the application the first time init is called. It counts activity
 * starts minus stops, and a count of zero means no activity is started.
 */
package com.galsavan.superrecord.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Tells whether any activity of the app is started, that is, whether the app is in front. */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * get returns null until init has run.
     */
    private static ForegroundCallbacks instance;
    private int started;

    public static ForegroundCallbacks init(Application application) {
        // Later init calls return the same instance without registering again, which would
        // otherwise count each start twice.
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get() {
        return instance;
    }

    public boolean isBackground() {
        // When moving from one activity to another, the new one starts before the old one stops.
        // The count goes 1, 2, 1 and never reaches 0.
        return started == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never drops below zero, for example when a stop arrives for an activity
        // started before registration.
        if (started > 0) {
            started--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
