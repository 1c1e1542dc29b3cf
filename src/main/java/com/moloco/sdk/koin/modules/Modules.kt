/*
 * Koin modules for the SDK. ServiceModules and InitModules each bind one single instance, created
 * once per Koin container. SdkModules and AnalyticsModules pass their builder to definition
 * functions. SecondaryModules declares nothing.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.Init
import com.moloco.sdk.internal.services.EventDispatcher
import com.moloco.sdk.internal.services.analytics.AnalyticsTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.core.CoreDefaults
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreService
import org.koin.dsl.module

internal object ServiceModules {
    val module = module {
        single<CoreService> { CoreDefaults.create() }
    }
}

internal object InitModules {
    val module = module {
        single { Init.SDKInitResponse() }
    }
}

internal object SdkModules {
    val module = module { SdkModuleDefinition.defineModule(this) }
}

/**
 * The secondary types are bound in SdkModules' own definitions; nothing else is declared here.
 */
internal object SecondaryModules {
    val module = module { }
}

internal object AnalyticsModules {
    val module = module { AnalyticsModuleDefinition.defineAnalyticsModule(this) }
}

/**
 * Anonymous implementations that add no members, so every call uses the interfaces' own defaults.
 */
internal fun AnalyticsTrackerDefinition(): AnalyticsTracker = object : AnalyticsTracker {}

internal fun EventDispatcherDefinition(): EventDispatcher = object : EventDispatcher {}
