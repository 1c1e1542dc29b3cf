/* Stand-in for Google Mobile Ads (not served whole by a registry): only what the plugin calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback cb) {
        answer(adUnitId, new RewardedAd(adUnitId), cb);
    }

    /** Shown, its impression, then the reward. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        show(activity);
        // Rewards at once; the library waits until the user earns it.
        listener.onUserEarnedReward(new RewardItem() {
        });
    }
}
