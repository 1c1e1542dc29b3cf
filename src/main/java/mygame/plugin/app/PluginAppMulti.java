/*
 * Multidex application that creates one AppOpenManager in onCreate and holds it in a static field
 * for the process.
 */
package mygame.plugin.app;

import androidx.multidex.MultiDexApplication;

import mygame.plugin.openad.AppOpenManager;

public class PluginAppMulti extends MultiDexApplication {
    private static AppOpenManager mAppOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppOpenManager = new AppOpenManager(this);
    }
}
