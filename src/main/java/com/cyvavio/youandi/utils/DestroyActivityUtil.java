/*
 * Tracks each activity from creation to destruction in a static list, so any screen can finish
 * other screens by their simple class name. The lifecycle callbacks alone change the list, and
 * destoryActivity reads only a copy of it.
 */
package com.cyvavio.youandi.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities (registered by the Application) so one can be closed by its class
 * name from another screen.
 */
public class DestroyActivityUtil implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds strong references until onActivityDestroyed removes them. It is an unsynchronized
     * ArrayList changed from lifecycle callbacks on the main thread, so callers stay on that
     * thread.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void destoryActivity(String name) {
        // Iterates over a copy so the list can change while activities finish. Every live instance
        // whose simple name matches is finished, and an unknown name finishes nothing.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().equals(name)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
