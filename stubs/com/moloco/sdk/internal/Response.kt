/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal

import com.moloco.sdk.Init
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreService

interface ResponseContract

class ResponseHolder(val response: Init.SDKInitResponse, val coreService: CoreService) : ResponseContract

object RequestHeaderDefaults {
    fun create(): Map<String, String> = emptyMap()
}
