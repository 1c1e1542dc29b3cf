/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal

import android.util.Log

object MolocoLogger {
    const val TAG = "Moloco"

    fun error(tag: String, msg: String, exception: Throwable? = null) {
        Log.e(TAG, "[$tag] $msg", exception)
    }
}
