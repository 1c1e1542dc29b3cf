/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.adcap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

interface AdCapProvider {
    suspend fun remainingCap(): Int?
    suspend fun recordImpression()
}

object AdCapScopeProvider {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun getScope(): CoroutineScope = scope
}
