/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.publisher

import android.content.Context
import android.widget.FrameLayout
import com.moloco.sdk.internal.services.AppLifecycleTrackerService
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.o
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONException
import org.json.JSONObject

/** One bid of a bid response. */
class Bid(val adm: String)

/**
 * A banner: load parses the bid response (seatbid[].bid[].adm), shows what the factory makes of each bid
 * and tells the listener whether at least one ad rendered.
 */
class BannerAdViewImpl<L>(
    context: Context,
    val appLifecycleTrackerService: AppLifecycleTrackerService,
    val customUserEventBuilderService: CustomUserEventBuilderService,
    val adUnitId: String,
    val isInstl: Boolean,
    private val createAd: (Context, CustomUserEventBuilderService, Bid) -> o,
    val createAdShowListener: (VastAdShowListener) -> L,
) : FrameLayout(context) {
    var adShowListener: BannerAdShowListener? = null
    var isLoaded = false
        private set
    private val viewShown = MutableStateFlow(false)
    val isViewShown: StateFlow<Boolean> get() = viewShown

    fun load(bidResponseJson: String, listener: AdLoad.Listener?) {
        removeAllViews()
        val error = try {
            val seatBids = JSONObject(bidResponseJson).optJSONArray("seatbid")
            for (i in 0 until (seatBids?.length() ?: 0)) {
                val bids = seatBids!!.getJSONObject(i).optJSONArray("bid") ?: continue
                for (j in 0 until bids.length()) {
                    addView(createAd(context, customUserEventBuilderService, Bid(bids.getJSONObject(j).getString("adm"))).view)
                }
            }
            null
        } catch (e: JSONException) {
            removeAllViews()
            "bid response does not parse: ${e.message}"
        }
        isLoaded = childCount > 0
        if (isLoaded) listener?.onAdLoadSuccess() else listener?.onAdLoadFailed(error ?: "no bid")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewShown.value = isLoaded
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewShown.value = false
    }

    fun destroy() {
        removeAllViews()
        isLoaded = false
    }
}
