/* Stand-in for Google Mobile Ads (not served whole by a registry): only what the plugin calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

/** The stand-in's ad server: an id ca-app-pub-<digits>/<digits> gets a test ad, others fail. */
public final class StandIn {
    static final Pattern AD_UNIT = Pattern.compile("ca-app-pub-\\d+/\\d+");
    public static final ResponseInfo RESPONSE = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");

    private StandIn() {
    }

    public static boolean serves(String adUnitId) {
        return adUnitId != null && AD_UNIT.matcher(adUnitId).matches();
    }

    public static LoadAdError invalidRequest() {
        return new LoadAdError(1, "Invalid request");
    }

    /** Answers later on the main thread, as the SDK does. */
    public static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
