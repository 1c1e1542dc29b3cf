/*
 * Presents a native banner ad by hosting a BannerAdViewImpl delegate as a child that fills the
 * view. Loading, the show listener, and loaded and shown state are all forwarded to the delegate.
 * The delegate renders each bid's adm through createNativeAd, using the view provider and link
 * handler from NativeAdParams, and converts show listeners with createNativeBannerAdShowListener.
 * The ORTB request requirements are read once from the params at construction.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.content.Context
import com.moloco.sdk.internal.publisher.BannerAdViewImpl
import com.moloco.sdk.internal.services.AppLifecycleTrackerService
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements
import com.moloco.sdk.publisher.NativeBanner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.createNativeAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.flow.StateFlow

/**
 * This class is responsible for rendering and interacting with Native Banner Ad.
 */
internal class NativeBannerAdView internal constructor(
    context: Context,
    appLifecycleTrackerService: AppLifecycleTrackerService,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adUnitId: String,
    isInstl: Boolean,
    nativeParams: NativeAdParams,
) : NativeBanner(context) {
    // Set up a delegate for interaction
    private val delegate = BannerAdViewImpl<NativeAdShowListener>(
        context,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        adUnitId,
        isInstl,
        { ctx, customUsrEvtSrv, bid ->
            createNativeAd(
                ctx,
                customUsrEvtSrv,
                bid.adm,
                nativeParams.nativeAdViewProvider,
                nativeParams.externalLinkHandler
            )
        },
        ::createNativeBannerAdShowListener
    )

    // Set up the initial layout of the ad in the view.
    init {
        // This runs after delegate is initialized, because property initializers and init blocks
        // run in declaration order; MATCH_PARENT makes the delegate fill this view.
        addView(delegate, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private val requirements = nativeParams.nativeAdOrtbRequestRequirements

    override var adShowListener: BannerAdShowListener?
        get() = delegate.adShowListener
        set(value) {
            // The listener is stored only on the delegate, so reads return whatever the delegate
            // holds.
            delegate.adShowListener = value
        }

    override fun getNativeAdOrtbRequestRequirements(): NativeAdOrtbRequestRequirements.Requirements {
        return requirements
    }

    // The following variables refer back to the delegate class
    override val isLoaded: Boolean get() = delegate.isLoaded
    /**
     * Callers get the delegate's own flow, so they see its shown state directly.
     */
    override val isViewShown: StateFlow<Boolean> get() = delegate.isViewShown

    /**
     * Loading happens entirely in the delegate, and listener may be null.
     */
    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) {
        delegate.load(bidResponseJson, listener)
    }

    // Custom function to specify what happens when the view is destroyed
    override fun destroy() {
        // Release ad resources
        delegate.destroy()
        // The delegate is destroyed before it is detached from this view.
        removeView(delegate)
    }

    /**
     * Groups what this view needs beyond the common banner arguments: the provider and link
     * handler for createNativeAd, and the requirements returned by
     * getNativeAdOrtbRequestRequirements.
     */
    class NativeAdParams(
        val nativeAdViewProvider: NativeAdViewProvider,
        val externalLinkHandler: ExternalLinkHandler,
        val nativeAdOrtbRequestRequirements: NativeAdOrtbRequestRequirements.Requirements
    )

}
