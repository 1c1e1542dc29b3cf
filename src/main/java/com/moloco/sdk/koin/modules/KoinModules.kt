/*
 * Declares Koin dependency-injection modules: one maps each concrete service class to the contract
 * interface consumers resolve, and the other hands its own module builder to a storage definition
 * source so those definitions join it.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.ContextHelper
import com.moloco.sdk.internal.services.ContextProvider
import com.moloco.sdk.internal.services.DeviceInfo
import com.moloco.sdk.internal.services.ListenerRegistry
import com.moloco.sdk.internal.services.Processor
import com.moloco.sdk.internal.services.SettingsRepository
import com.moloco.sdk.internal.services.StandaloneService
import com.moloco.sdk.internal.services.proto.ProtoMessage
import com.moloco.sdk.internal.services.DeviceInfoContract
import com.moloco.sdk.internal.services.ListenerContract
import com.moloco.sdk.internal.services.ProcessorContract
import com.moloco.sdk.internal.services.ProviderContract
import com.moloco.sdk.internal.services.RepositoryContract
import com.moloco.sdk.internal.services.ServiceContract
import com.moloco.sdk.internal.services.SettingsStore
import com.moloco.sdk.internal.services.proto.ProtoContract
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

object KoinModules {
    const val PREFERENCES_NAME = "moloco_sdk_preferences"
    val CoreModule = module {
        // factoryOf builds a fresh instance on every resolution, filling constructor parameters
        // from the container, and bind lets callers request the contract type instead of the
        // class.
        factoryOf(::ContextProvider) { bind<ProviderContract>() }
        factoryOf(::SettingsRepository) { bind<RepositoryContract>() }
        factoryOf(::ContextHelper) { bind<SettingsStore>() }
        factoryOf(::Processor) { bind<ProcessorContract>() }
        factoryOf(::StandaloneService) { bind<ServiceContract>() }
        factoryOf(::ProtoMessage) { bind<ProtoContract>() }
        factoryOf(::DeviceInfo) { bind<DeviceInfoContract>() }
        factoryOf(::ListenerRegistry) { bind<ListenerContract>() }
    }

    val PreferencesModule = module {
        // Invokes the value that CoreStorageModule() returns, passing this module as the argument.
        CoreStorageModule()(this)
    }
}
