/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

import android.content.Context

interface ExternalLinkHandler

object ExternalLinkHandlerFactory {
    private class Handler(val context: Context) : ExternalLinkHandler

    fun create(context: Context): ExternalLinkHandler = Handler(context)
}

object TimeProvider {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
