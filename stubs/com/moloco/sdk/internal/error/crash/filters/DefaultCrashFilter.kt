/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.error.crash.filters

interface CrashFilter

class DefaultCrashFilter : CrashFilter
