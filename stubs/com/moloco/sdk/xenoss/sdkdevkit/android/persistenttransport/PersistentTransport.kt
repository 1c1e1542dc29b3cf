/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport

interface PersistentHttpClient

object PersistentHttpClientProvider {
    private val instance = object : PersistentHttpClient {}

    fun getInstance(): PersistentHttpClient = instance
}

object PersistentTransportDefaults {
    fun create(): PersistentHttpClient = PersistentHttpClientProvider.getInstance()
}
