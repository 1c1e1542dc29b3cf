/* Stand-in for Google Mobile Ads (not served whole by a registry): only what the plugin calls. */
package com.google.android.gms.ads;

/** Test ads have no video: nothing plays, so there is nothing to stop. */
public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    public void mute(boolean mute) {
    }

    public void stop() {
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
