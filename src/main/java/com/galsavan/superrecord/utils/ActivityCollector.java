/*
 * Holds a static list that callers fill and empty themselves; finishAll calls finish on each
 * activity still in it.
 */
package com.galsavan.superrecord.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The activities that are alive, in the order they were created. */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Loops over a copy, so a removeActivity call made during the loop cannot change the list
        // being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
