/*
 * Loads and shows a rewarded ad through the Google Mobile Ads SDK, and reports each event to the
 * IFAdsAdmobMy callback with 5 as the first argument, together with the placement. It uses the
 * same flag protocol as the interstitial. load starts an asynchronous request only when neither
 * isLoading nor isLoaded is set, and the load callbacks settle both flags and either store or
 * clear giftAd. show displays the stored ad with both a content callback and a reward listener, so
 * a reward is reported through onRewarded, apart from onShowed and onDismissed. Dismissal or a
 * failed show clears isLoaded so that load can run again.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobMyGift extends AdmobMyBaseFull {

    /**
     * Set only by a successful load; it is cleared when a new load starts or a load fails, and
     * show relies on it being non-null.
     */
    RewardedAd giftAd = null;

    public AdmobMyGift(Activity activity, String placement, IFAdsAdmobMy mCb) {
        this.activity = activity;
        this.mCb = mCb;
        this.placement = placement;
    }

    public void load(String adUnit) {
        // Repeated calls while a request is pending or an ad is ready are ignored apart from the
        // log line, so the caller gets no load callback for them.
        if (!isLoading && !isLoaded) {
            AdsAdmobMy.log("gift " + placement + " load=" + adUnit);
            isLoading = true;
            isLoaded = false;
            giftAd = null;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity, adUnit, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull
                RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);

                    AdsAdmobMy.log("gift " + placement + " onloaded=" + rewardedAd.getResponseInfo().getMediationAdapterClassName());
                    isLoaded = true;
                    isLoading = false;
                    giftAd = rewardedAd;
                    // Unlike the interstitial, the ad unit reported here is read back from the
                    // loaded ad rather than taken from the adUnit argument.
                    mCb.onLoaded(5, placement, giftAd.getAdUnitId());

                    giftAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull
                        AdValue adValue) {
                            // The value is scaled by 1000 from micros, so 2500 micros becomes
                            // 2500000 in the callback.
                            mCb.onPaidEvent(5, placement, giftAd.getAdUnitId(), adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000L);
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull
                LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    AdsAdmobMy.log("gift " + placement + " onload fail=" + loadAdError.getCode() + "-" + loadAdError.getMessage());
                    isLoaded = false;
                    isLoading = false;
                    giftAd = null;
                    // No ad object exists on failure, so the failure reports the adUnit argument
                    // that was requested.
                    mCb.onLoadFail(5, placement, adUnit, loadAdError.getCode() + "-" + loadAdError.getMessage());
                }
            });
        } else {
            AdsAdmobMy.log("gift " + placement + " load=" + adUnit + ", loading=" + isLoading + ", loaded=" + isLoaded);
        }
    }

    public void show() {
        if (giftAd != null) {
            AdsAdmobMy.log("gift " + placement + " show=" + giftAd.getAdUnitId());
            // This callback must be attached before show is called, or the show, impression, click
            // and dismiss events would not reach mCb.
            giftAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull
                AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    AdsAdmobMy.log("gift " + placement + " onshowfail=" + adError.getCode() + "-" + adError.getMessage());
                    isLoaded = false;
                    mCb.onShowFail(5, placement, giftAd.getAdUnitId(), adError.getCode() + "-" + adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    AdsAdmobMy.log("gift " + placement + " onshow");
                    mCb.onShowed(5, placement, giftAd.getAdUnitId());
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdsAdmobMy.log("gift " + placement + " onclick");
                    mCb.onClick(5, placement, giftAd.getAdUnitId());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    AdsAdmobMy.log("gift " + placement + " ondismiss");
                    // Only isLoaded is reset here; giftAd keeps its reference, and the next load
                    // call clears it before requesting a new ad.
                    isLoaded = false;
                    mCb.onDismissed(5, placement, giftAd.getAdUnitId());
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdsAdmobMy.log("gift " + placement + " onimpression");
                    mCb.onImpresstion(5, placement, giftAd.getAdUnitId());
                }
            });
            // The reward listener is registered by this show call itself; its onRewarded report is
            // independent of onDismissed, and the SDK, not this code, decides which of the two
            // comes first.
            giftAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull
                RewardItem rewardItem) {
                    AdsAdmobMy.log("gift " + placement + " onrw");
                    mCb.onRewarded(5, placement, giftAd.getAdUnitId());
                }
            });
        } else {
            // giftAd is null on this branch, so the log line prints null.
            AdsAdmobMy.log("gift " + placement + "not show=" + giftAd);
            // no ad loaded, so there is no ad unit id to report
            mCb.onShowFail(5, placement, "", "ad gift null");
        }
    }
}
