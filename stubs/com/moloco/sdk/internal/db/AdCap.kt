/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.db

data class AdCap(
    val placementId: String,
    val impressionCountsDay: Int = 0,
    val dayStartMs: Long? = null,
    val impressionCountsHour: Int = 0,
    val hourStartMs: Long? = null,
)
