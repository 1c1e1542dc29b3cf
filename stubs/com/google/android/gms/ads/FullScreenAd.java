/* Stand-in for Google Mobile Ads (not served whole by a registry): only what the plugin calls. */
package com.google.android.gms.ads;

import android.app.Activity;

/** What the stand-in's interstitial, rewarded and app-open ads share. */
public abstract class FullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads later on the main thread: a served id gets an ad, any other fails. */
    protected static <T extends FullScreenAd> void answer(String adUnitId, T ad, AdLoadCallback<T> cb) {
        StandIn.answer(() -> {
            if (StandIn.serves(adUnitId)) cb.onAdLoaded(ad);
            else cb.onAdFailedToLoad(StandIn.invalidRequest());
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return StandIn.RESPONSE;
    }

    /**
     * This is ignored, so no paid events are sent, unlike the SDK.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    /** Reports the ad shown and its impression; closing and clicking stay with the user. */
    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }
}
