/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.publisher.nativead

import android.content.Context
import com.moloco.sdk.internal.services.AppLifecycleTrackerService
import com.moloco.sdk.internal.services.ListenerContract
import com.moloco.sdk.publisher.NativeAdForMediation
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

class NativeAdForMediationImpl(
    val context: Context,
    val appLifecycleTrackerService: AppLifecycleTrackerService,
    val customUserEventBuilderService: CustomUserEventBuilderService,
    val audioService: ListenerContract,
    val adUnitId: String,
    val externalLinkHandler: ExternalLinkHandler,
    val preset: NativeAdPresets.Preset,
) : NativeAdForMediation

/** The native ad layouts an ad unit can take. */
object NativeAdPresets {
    enum class Preset { FIRST, SECOND, THIRD }

    fun first() = Preset.FIRST
    fun second() = Preset.SECOND
    fun third() = Preset.THIRD
}
