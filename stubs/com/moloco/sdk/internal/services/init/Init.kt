/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.services.init

import com.moloco.sdk.internal.services.ProviderContract
import com.moloco.sdk.internal.services.SettingsStore
import com.moloco.sdk.internal.services.usertracker.UserTrackerCoordinatorApi
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpClient

interface InitRequest

class DefaultInitRequest(
    val initEndpointUrl: String,
    val commonHeaders: Map<String, String>,
    val persistentTransport: PersistentHttpClient,
) : InitRequest

interface InitService

class DefaultInitService(
    val settingsStore: SettingsStore,
    val providerContract: ProviderContract,
    val userTrackerCoordinatorApi: UserTrackerCoordinatorApi,
    val sdkVersion: String,
    val baseUrl: String,
    val initTimeout: Long,
    val core: CoreService,
) : InitService

interface InitResultContract

class InitResult(val initService: InitService) : InitResultContract
