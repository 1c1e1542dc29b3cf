/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.internal.error.api.ErrorReportingApi
import com.moloco.sdk.internal.error.crash.filters.CrashFilter

interface CrashDetectorService

class CrashHandlerService(val filters: List<CrashFilter>, val errorReportingAPI: ErrorReportingApi)

class CrashDetectorServiceImpl(val crashHandlerService: CrashHandlerService) : CrashDetectorService
