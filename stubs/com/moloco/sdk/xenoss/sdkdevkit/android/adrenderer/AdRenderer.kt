/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.content.Context
import android.view.View
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/** A rendered ad. */
interface o {
    val view: View
}

interface VastAdShowListener {
    fun onShown()
    fun onClick()
}

interface NativeAdShowListener

/** Makes the view of a native ad's markup. */
fun interface NativeAdViewProvider {
    fun createView(context: Context, adm: String): View
}

fun createNativeAd(
    context: Context,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adm: String,
    nativeAdViewProvider: NativeAdViewProvider,
    externalLinkHandler: ExternalLinkHandler,
): o = object : o {
    override val view = nativeAdViewProvider.createView(context, adm)
}
