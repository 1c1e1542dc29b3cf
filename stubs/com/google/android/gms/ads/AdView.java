/* Stand-in for Google Mobile Ads (not served whole by a registry): only what the plugin calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** A banner: loads later on the main thread, reports its impression once loaded and attached. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded, impressed, collapsible;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float d = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.getWidth() * d));
        setMinimumHeight((int) (adSize.getHeight() * d));
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The listener is dropped, so no paid event ever arrives, unlike the SDK.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public ResponseInfo getResponseInfo() {
        return loaded ? StandIn.RESPONSE : null;
    }

    /** True when the loaded request asked for a collapsible banner. */
    public boolean isCollapsible() {
        return collapsible;
    }

    public void loadAd(AdRequest request) {
        StandIn.answer(() -> {
            if (adListener == null) return;
            if (!StandIn.serves(adUnitId)) {
                adListener.onAdFailedToLoad(StandIn.invalidRequest());
                return;
            }
            loaded = true;
            android.os.Bundle extras = request.getNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class);
            collapsible = extras != null && extras.getString("collapsible") != null;
            adListener.onAdLoaded();
            StandIn.answer(this::impression);
        });
    }

    /** The impression is recorded after the view is on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandIn.answer(this::impression);
    }

    private void impression() {
        if (loaded && !impressed && isAttachedToWindow() && adListener != null) {
            impressed = true;
            adListener.onAdImpression();
        }
    }

    /**
     * This only drops the listener; the SDK's destroy also frees the ad.
     */
    public void destroy() {
        adListener = null;
    }
}
