/* Stand-in for Google Mobile Ads (not served whole by a registry): only what the plugin calls. */
package com.google.android.gms.ads.rewarded;

/**
 * No amount or type here, unlike the library's getAmount and getType.
 */
public interface RewardItem {
}
