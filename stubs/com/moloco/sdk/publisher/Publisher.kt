/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.publisher

import android.content.Context
import android.widget.FrameLayout
import kotlinx.coroutines.flow.StateFlow

class AdLoad {
    interface Listener {
        fun onAdLoadSuccess()
        fun onAdLoadFailed(error: String)
    }
}

interface BannerAdShowListener

interface NativeAdForMediation

class NativeAdOrtbRequestRequirements {
    class Requirements
}

abstract class NativeBanner(context: Context) : FrameLayout(context) {
    abstract var adShowListener: BannerAdShowListener?
    abstract val isLoaded: Boolean
    abstract val isViewShown: StateFlow<Boolean>
    abstract fun getNativeAdOrtbRequestRequirements(): NativeAdOrtbRequestRequirements.Requirements
    abstract fun load(bidResponseJson: String, listener: AdLoad.Listener?)
    abstract fun destroy()
}
