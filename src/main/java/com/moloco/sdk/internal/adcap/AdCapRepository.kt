/*
 * Tracks impression caps for one placement. Stored counts from AdCapDao are read, and counts whose
 * day or hour window has passed are zeroed. The rest are compared with the daily and hourly
 * limits. recordImpression writes a timestamped impression through the DAO in the ad-cap coroutine
 * scope.
 */
package com.moloco.sdk.internal.adcap

import com.moloco.sdk.internal.db.AdCap
import com.moloco.sdk.internal.db.AdCapDao
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.TimeProvider
import kotlinx.coroutines.withContext
import kotlin.math.min
import kotlin.time.Duration.Companion.hours

internal class AdCapRepository(
    private val placementId: String,
    private val dailyLimit: Int?,
    private val hourlyLimit: Int?,
    private val adCapDao: AdCapDao
) : AdCapProvider {

    /**
     * Expired windows are reset only in the returned copy and nothing is written back; with no
     * stored row a fresh AdCap for the placement is returned.
     */
    private suspend fun loadCapRecord(): AdCap {
        val storedRecord = adCapDao.getAdCap(placementId) ?: return AdCap(placementId)

        val currentTimeMs = TimeProvider.currentTimeMillis()
        val dayStartMs = storedRecord.dayStartMs
        var impressionCountsDay = storedRecord.impressionCountsDay
        var dayStartMsCacheVal = storedRecord.dayStartMs
        // A start later than now also resets the count; otherwise, for example, start 0 and now
        // 90,000,000 ms give 86,400,000 - 90,000,000 < 0, so the day count becomes 0.
        if (dayStartMs != null && (dayStartMs > currentTimeMs || (24L.hours.inWholeMilliseconds - (currentTimeMs - dayStartMs)) <= 0)
        ) { // Reset daily cap.
            impressionCountsDay = 0
            dayStartMsCacheVal = null
        }

        val hourStartMs = storedRecord.hourStartMs
        var impressionCountsHour = storedRecord.impressionCountsHour
        var hourStartMsCacheVal = storedRecord.hourStartMs
        // Same reset rule as the daily one, with a one-hour window of 3,600,000 ms.
        if (hourStartMs != null && (hourStartMs > currentTimeMs || (1L.hours.inWholeMilliseconds - (currentTimeMs - hourStartMs)) <= 0)
        ) { // Reset hourly cap.
            impressionCountsHour = 0
            hourStartMsCacheVal = null
        }

        return AdCap(
            placementId = placementId,
            impressionCountsDay = impressionCountsDay,
            dayStartMs = dayStartMsCacheVal,
            impressionCountsHour = impressionCountsHour,
            hourStartMs = hourStartMsCacheVal
        )
    }

    override suspend fun remainingCap(): Int? {
        val capRecord = loadCapRecord()

        val remainingCapAd = ((dailyLimit ?: 0) - capRecord.impressionCountsDay)
            .coerceAtLeast(0)
        val remainingCapHour = ((hourlyLimit ?: 0) - capRecord.impressionCountsHour)
            .coerceAtLeast(0)

        // A null limit means no cap of that kind; for example, daily 10 with 5 used and hourly 3
        // with 3 used gives min(5, 0) = 0, and with no limits the result is null.
        return if (hourlyLimit != null && dailyLimit != null) {
            min(remainingCapAd, remainingCapHour)
        } else if (dailyLimit != null) {
            remainingCapAd
        } else if (hourlyLimit != null) {
            remainingCapHour
        } else {
            null
        }
    }

    override suspend fun recordImpression() {
        withContext(AdCapScopeProvider.getScope().coroutineContext) {
            adCapDao.recordImpression(placementId, TimeProvider.currentTimeMillis())
        }
    }
}
