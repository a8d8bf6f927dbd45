/*
 * An Application subclass that stores itself in a static field on create. It follows activity
 * lifecycles to keep a static reference to the most recently created or resumed activity, cleared
 * when that activity is destroyed. The static getters return null until onCreate has run.
 * PermissionManager uses getActivityTop to find a screen to ask from.
 */
package com.yl.vlibrary.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Application base: keeps the app context and the activity in front.
 */
public class LApp extends Application {
    private static LApp instance;
    private static Activity activityTop;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // a new activity is coming to the front: views built in its onCreate see it
                activityTop = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resuming covers returning to an activity that was already created, such as after
                // the one above it finishes.
                activityTop = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the one held, so destroying a
                // background activity leaves the front one in place. The field then stays null
                // until another activity is created or resumed.
                if (activityTop == activity) {
                    activityTop = null;
                }
            }
        });
    }

    public static LApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Activity getActivityTop() {
        return activityTop;
    }

    /**
     * Height of the status bar, so a title bar can sit below it.
     */
    public int getSpaceHeight() {
        // The status bar height is looked up by name in the platform's resources. When the name
        // isn't found the id is 0 and the height reported is 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
