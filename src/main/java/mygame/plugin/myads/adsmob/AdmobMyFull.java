/*
 * Loads and shows one interstitial ad per instance through the Google Mobile Ads SDK, and reports
 * each lifecycle event to the IFAdsAdmobMy callback with 4 as the first argument, followed by the
 * placement. load starts an asynchronous request only when the inherited isLoading and isLoaded
 * flags are both clear. The load callbacks then set both flags and either store or clear fullAd.
 * show only works after a successful load: it attaches a content callback and displays the stored
 * ad. Dismissal or a failed show clears isLoaded so that load can run again.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobMyFull extends AdmobMyBaseFull {
    /**
     * Holds the ad from the last successful load; it is cleared when a load starts or fails, and
     * show checks it to decide whether anything can be displayed.
     */
    InterstitialAd fullAd = null;

    /**
     * Only stores the activity, placement and callback in inherited fields; nothing is requested
     * until load is called.
     */
    public AdmobMyFull(Activity activity, String placement, IFAdsAdmobMy mCb) {
        this.activity = activity;
        this.mCb = mCb;
        this.placement = placement;
    }

    public void load(String adUnit) {
        // A call made while a request is pending or an ad is already loaded does nothing except
        // log, so no callback fires for that call.
        if (!isLoading && !isLoaded) {
            AdsAdmobMy.log("full " + placement + " load=" + adUnit);
            isLoading = true;
            isLoaded = false;
            fullAd = null;
            AdRequest adRequest = new AdRequest.Builder().build();
            // The result arrives later through this callback; load returns as soon as the request
            // has started.
            InterstitialAd.load(activity, adUnit, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);

                    AdsAdmobMy.log("full " + placement + " onloaded=" + interstitialAd.getResponseInfo().getMediationAdapterClassName());
                    isLoading = false;
                    isLoaded = true;
                    fullAd = interstitialAd;
                    // The callback receives the adUnit passed to load, not a value read back from
                    // the ad.
                    mCb.onLoaded(4, placement, adUnit);

                    fullAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull
                        AdValue adValue) {
                            // The reported value is the micro amount times 1000, so 1500 micros is
                            // passed on as 1500000.
                            mCb.onPaidEvent(4, placement, adUnit, adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000L);
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull
                LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    AdsAdmobMy.log("full " + placement + " onload fail=" + loadAdError.getCode() + "-" + loadAdError.getMessage());
                    isLoading = false;
                    isLoaded = false;
                    fullAd = null;
                    mCb.onLoadFail(4, placement, adUnit, loadAdError.getCode() + "-" + loadAdError.getMessage());
                }
            });
        } else {
            AdsAdmobMy.log("full " + placement + " load=" + adUnit + ", isLoading=" + isLoading + ", isLoaded=" + isLoaded);
        }
    }

    public void show() {
        if (fullAd != null) {
            AdsAdmobMy.log("full " + placement + " show=" + fullAd.getAdUnitId());
            // The content callback is attached before show so that the show, impression, click,
            // dismiss and failure events are all reported.
            fullAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull
                        AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    AdsAdmobMy.log("full " + placement + " onshowfail=" + adError.getCode() + "-" + adError.getMessage());
                    isLoaded = false;
                    mCb.onShowFail(4, placement, fullAd.getAdUnitId(), adError.getCode() + "-" + adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    AdsAdmobMy.log("full " + placement + " onshow");
                    mCb.onShowed(4, placement, fullAd.getAdUnitId());
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdsAdmobMy.log("full " + placement + " onclick");
                    mCb.onClick(4, placement, fullAd.getAdUnitId());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    AdsAdmobMy.log("full " + placement + " ondismiss");
                    // Clearing isLoaded, while fullAd stays set, lets the next load call pass the
                    // guard and fetch a fresh ad.
                    isLoaded = false;
                    mCb.onDismissed(4, placement, fullAd.getAdUnitId());
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdsAdmobMy.log("full " + placement + " onimpression");
                    mCb.onImpresstion(4, placement, fullAd.getAdUnitId());
                }
            });

            fullAd.show(activity);
        } else {
            AdsAdmobMy.log("full " + placement + " show full null errrrrrr");
            // no ad loaded, so there is no ad unit id to report
            mCb.onShowFail(4, placement, "", "full null");
        }
    }
}
