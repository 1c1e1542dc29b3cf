/*
 * Listener that AppOpenManager calls whenever an activity of the app resumes.
 */
package mygame.plugin.openad;

import android.app.Activity;

public interface MyAppLifecycle {
    void onActivityResume(Activity activity);
}
