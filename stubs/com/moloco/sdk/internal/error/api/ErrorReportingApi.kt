/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.error.api

interface ErrorReportingApi {
    fun reportError(error: String)
    fun reportError(error: Throwable)
}
