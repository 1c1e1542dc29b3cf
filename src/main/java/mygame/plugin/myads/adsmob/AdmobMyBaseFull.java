package mygame.plugin.myads.adsmob;

import android.app.Activity;

/**
 * Base of the full-screen kinds: one ad a placement, loading or loaded.
 */
public abstract class AdmobMyBaseFull {
    protected Activity activity;
    protected IFAdsAdmobMy mCb;
    protected String placement;
    protected boolean isLoading = false;
    protected boolean isLoaded = false;

    /**
     * True only when neither loading nor loaded, so a load while one is pending or waiting is
     * skipped.
     */
    public boolean check4Load() {
        return !isLoaded && !isLoading;
    }

    /**
     * A loaded ad waits to be shown.
     */
    public boolean isAd4Show() {
        return isLoaded;
    }

    /**
     * Drops the current state so that the next load runs.
     */
    public void clearCurr() {
        isLoading = false;
        isLoaded = false;
    }
}
