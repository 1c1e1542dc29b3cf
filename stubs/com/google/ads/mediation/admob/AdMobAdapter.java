/* Stand-in for Google Mobile Ads (not served whole by a registry): only what the plugin calls. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
