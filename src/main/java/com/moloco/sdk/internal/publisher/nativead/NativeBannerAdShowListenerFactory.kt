package com.moloco.sdk.internal.publisher.nativead

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener

/**
 * Creates a new [NativeAdShowListener] that wraps the given [VastAdShowListener].
 *
 * The primary purpose of this function is to prepare a [VastAdShowListener] -> [NativeAdShowListener] transformation
 * to be used as a parameter of the delegate in [NativeBannerAdView].
 *
 * @param listener the ad show listener to wrap.
 * @return internal ad show listener for NativeBanners.
 */
internal fun createNativeBannerAdShowListener(listener: VastAdShowListener): NativeAdShowListener {
    // Each call builds a new wrapper. Wrappers are never cached or shared between banners.
    return wrapShowListener(listener)
}

/**
 * Wraps a [VastAdShowListener] in a [NativeAdShowListener].
 */
private fun wrapShowListener(listener: VastAdShowListener): NativeAdShowListener {
    // Every VastAdShowListener call is forwarded unchanged to listener. The wrapper only adds the
    // NativeAdShowListener type the delegate expects.
    return ShowListenerDelegate(listener)
}

// Bridges the NativeAdShowListener and VastAdShowListener interfaces
private class ShowListenerDelegate(private val listener: VastAdShowListener) : NativeAdShowListener, VastAdShowListener by listener
