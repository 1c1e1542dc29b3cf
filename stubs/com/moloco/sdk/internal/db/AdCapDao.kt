/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.db

import java.util.concurrent.ConcurrentHashMap

/** In memory: each placement's counts; an impression starts a window that is missing or has run out. */
open class AdCapDao {
    private val caps = ConcurrentHashMap<String, AdCap>()

    open suspend fun getAdCap(placementId: String): AdCap? = caps[placementId]

    open suspend fun recordImpression(placementId: String, timeMs: Long) {
        caps.compute(placementId) { _, old ->
            val cap = old ?: AdCap(placementId)
            val newDay = isOver(cap.dayStartMs, DAY_MS, timeMs)
            val newHour = isOver(cap.hourStartMs, HOUR_MS, timeMs)
            AdCap(
                placementId,
                if (newDay) 1 else cap.impressionCountsDay + 1,
                if (newDay) timeMs else cap.dayStartMs,
                if (newHour) 1 else cap.impressionCountsHour + 1,
                if (newHour) timeMs else cap.hourStartMs,
            )
        }
    }

    private fun isOver(startMs: Long?, lengthMs: Long, nowMs: Long) =
        startMs == null || startMs > nowMs || nowMs - startMs >= lengthMs

    private companion object {
        const val HOUR_MS = 3_600_000L
        const val DAY_MS = 24 * HOUR_MS
    }
}
