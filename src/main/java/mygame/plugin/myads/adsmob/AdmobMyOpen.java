/*
 * Loads and shows one AdMob app open ad for a placement and reports every stage to the
 * IFAdsAdmobMy callback. load fills appOpenAd and sets isLoaded when the request succeeds, and
 * either load callback clears isLoading. show attaches the full-screen callbacks and displays the
 * stored ad, so it works only after a successful load. A dismiss or a show failure clears
 * isLoaded, which lets load request another ad.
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
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * open ads
 */
public class AdmobMyOpen extends AdmobMyBaseFull {
    AppOpenAd appOpenAd = null;

    public AdmobMyOpen(Activity activity, String placement, IFAdsAdmobMy mCb) {
        this.activity = activity;
        this.mCb = mCb;
        this.placement = placement;
    }

    public void load(String adsId) {
        // While a request is pending or an ad is held, a call only logs the two flags.
        if (!isLoading && !isLoaded) {
            AdsAdmobMy.log("openad " + placement + " load=" + adsId);
            isLoading = true;
            isLoaded = false;
            // The previous ad is dropped before the request, so show reports a null ad until this
            // load succeeds.
            appOpenAd = null;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(activity, adsId, request, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd openAd) {
                    super.onAdLoaded(openAd);
                    AdsAdmobMy.log("openad " + placement + " onloaded=" + openAd.getResponseInfo().getMediationAdapterClassName());
                    isLoading = false;
                    isLoaded = true;
                    appOpenAd = openAd;
                    mCb.onLoaded(7, placement, adsId);
                    appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                        public void onPaidEvent(AdValue adValue) {
                            // The micros value is multiplied by 1000 before it is reported, so
                            // 1500 micros is passed on as 1,500,000.
                            mCb.onPaidEvent(7, placement, adsId, adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    AdsAdmobMy.log("openad " + placement + " onload fail=" + loadAdError.getCode() + "-" + loadAdError.getMessage());
                    isLoading = false;
                    isLoaded = false;
                    appOpenAd = null;
                    mCb.onLoadFail(7, placement, adsId, loadAdError.getCode() + "-" + loadAdError.getMessage());
                }
            });
        } else {
            AdsAdmobMy.log("openad " + placement + " load=" + adsId + ", isLoading=" + isLoading + ", isLoaded=" + isLoaded);
        }
    }

    public void show() {
        if (appOpenAd != null) {
            AdsAdmobMy.log("openad " + placement + " show");
            // Callbacks are attached at show time and read the unit id back from the ad object
            // itself.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    AdsAdmobMy.log("openad " + placement + " onshowfail=" + adError.getCode() + "-" + adError.getMessage());
                    // Clearing isLoaded lets the next load run; appOpenAd keeps its reference
                    // until then.
                    isLoaded = false;
                    mCb.onShowFail(7, placement, appOpenAd.getAdUnitId(), adError.getCode() + "-" + adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    AdsAdmobMy.log("openad " + placement + " onshow");
                    mCb.onShowed(7, placement, appOpenAd.getAdUnitId());
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdsAdmobMy.log("openad " + placement + " onclick");
                    mCb.onClick(7, placement, appOpenAd.getAdUnitId());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    AdsAdmobMy.log("openad " + placement + " ondismiss");
                    // After a dismiss a new load is allowed.
                    isLoaded = false;
                    mCb.onDismissed(7, placement, appOpenAd.getAdUnitId());
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdsAdmobMy.log("openad " + placement + " onimpression");
                    mCb.onImpresstion(7, placement, appOpenAd.getAdUnitId());
                }
            });
            appOpenAd.show(activity);
        } else {
            AdsAdmobMy.log("openad " + placement + " show open null errrrrrr");
            // With no ad held, the failure is reported with an empty unit id.
            mCb.onShowFail(7, placement, "", "appOpenAd null");
        }
    }
}
