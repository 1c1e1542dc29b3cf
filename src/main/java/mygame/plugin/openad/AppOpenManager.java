/*
 * Registers itself for the application's activity callbacks when it is constructed and publishes
 * itself in Instance. It tracks the live MessagingUnityPlayerActivity in unityActivity and
 * forwards each activity resume to the registered MyAppLifecycle listeners. getAppOrient reads the
 * current configuration.
 */
package mygame.plugin.openad;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.firebase.MessagingUnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Built by the Application: follows its activities, holds the running game activity and tells the
 * MyAppLifecycle listeners when an activity of the app resumes.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The most recently constructed manager; null until then, so callers check it before use.
     */
    public static AppOpenManager Instance = null;
    public Activity unityActivity = null;
    private final Application mApp;
    boolean fixBugBanner = false;
    private final List<MyAppLifecycle> listLifecycle = new ArrayList<>();

    public AppOpenManager(Application app) {
        Instance = this;
        mApp = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 0 in portrait, 1 in landscape.
     */
    public int getAppOrient() {
        return mApp.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public boolean isFixBugBanner() {
        return fixBugBanner;
    }

    public void registerMyAppLifecycle(MyAppLifecycle cb) {
        // A listener is added only once, however often it registers.
        if (!listLifecycle.contains(cb)) listLifecycle.add(cb);
    }

    public void unRegisterMyAppLifecycle(MyAppLifecycle cb) {
        listLifecycle.remove(cb);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only a MessagingUnityPlayerActivity becomes unityActivity; a later one replaces an
        // earlier one.
        if (activity instanceof MessagingUnityPlayerActivity) unityActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A copy, since a listener may unregister itself while it is told.
        for (MyAppLifecycle cb : new ArrayList<>(listLifecycle)) {
            cb.onActivityResume(activity);
        }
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one held, so destroying other activities
        // leaves it in place.
        if (activity == unityActivity) unityActivity = null;
    }
}
