package com.moloco.sdk.internal.error.api

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpClient

internal class ErrorReportingApiImpl(
    val httpClient: PersistentHttpClient,
) : ErrorReportingApi {

    private val tag = "ErrorReportingApi"

    /**
     * String reports are discarded. Only Throwable reports reach the log.
     */
    override fun reportError(error: String) {
        // Intentionally does nothing.
    }

    override fun reportError(error: Throwable) {
        MolocoLogger.error(tag, "SDK Crashed", error)
    }
}
