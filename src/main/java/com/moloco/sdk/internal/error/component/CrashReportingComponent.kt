package com.moloco.sdk.internal.error.component

import com.moloco.sdk.internal.error.api.ErrorReportingApiImpl
import com.moloco.sdk.internal.error.crash.CrashDetectorService
import com.moloco.sdk.internal.error.crash.CrashDetectorServiceImpl
import com.moloco.sdk.internal.error.crash.CrashHandlerService
import com.moloco.sdk.internal.error.crash.filters.DefaultCrashFilter
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpClientProvider

/**
 * Dependency Injection Component for Crash related classes
 *
 * This is intended to be used as a singleton
 */
internal class CrashReportingComponent(
    val crashDetectorService: CrashDetectorService,
) {
    internal companion object {
        /**
         * lazy is synchronized by default, so concurrent getInstance calls share one instance,
         * built on the first call.
         */
        private val instanceLazy = lazy { createInstance() }
        internal fun getInstance(): CrashReportingComponent = instanceLazy.value

        private fun createInstance(): CrashReportingComponent {
            val httpClient = PersistentHttpClientProvider.getInstance()
            val errorReportingApi = ErrorReportingApiImpl(httpClient)
            // The crash handler gets DefaultCrashFilter as its only filter and reports through
            // errorReportingApi, which reports to the SDK's log.
            val crashDetectorService = CrashDetectorServiceImpl(
                CrashHandlerService(
                    filters = listOf(DefaultCrashFilter()),
                    errorReportingAPI = errorReportingApi,
                )
            )

            return CrashReportingComponent(crashDetectorService)
        }
    }
}
