/*
 * Keeps one process-wide count of started activities, raised in onActivityStarted and lowered in
 * onActivityStopped; the other callbacks do nothing, and the count only moves once the handler is
 * registered with the Application.
 */
package com.belveria.rudra;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities of the app. MyApplication's status thread reads the count through
 * isApplicationInForeground().
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static volatile int started;

    public static boolean isApplicationInForeground() {
        // When activity A opens B, B is started before A is stopped, so the count goes 1, 2, 1 and
        // never reads zero during the switch.
        return started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
