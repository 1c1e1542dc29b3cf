/*
 * Sends SDK errors to MolocoLogger under the "ErrorReportingApi" tag; a Throwable is logged with
 * the fixed message "SDK Crashed" and the throwable attached.
 */
package com.moloco.sdk.internal.error.api

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpClient

internal class ErrorReportingApiImpl(
    val httpClient: PersistentHttpClient,
) : ErrorReportingApi {

    private val tag = "ErrorReportingApi"

    override fun reportError(error: String) {
        MolocoLogger.error(tag, error)
    }

    override fun reportError(error: Throwable) {
        MolocoLogger.error(tag, "SDK Crashed", error)
    }
}
