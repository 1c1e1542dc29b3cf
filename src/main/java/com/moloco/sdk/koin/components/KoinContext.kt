/*
 * Holds the application Context and builds, on first use, one private Koin container that wires
 * the service, core, preferences, user-tracker, init, SDK, secondary and analytics modules.
 * initialize must run before koin is first read, because the lazy provider passes the stored
 * context to androidContext.
 */
package com.moloco.sdk.koin.components

import android.content.Context
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.koin.modules.AnalyticsModules
import com.moloco.sdk.koin.modules.InitModules
import com.moloco.sdk.koin.modules.KoinModules
import com.moloco.sdk.koin.modules.SdkModules
import com.moloco.sdk.koin.modules.SecondaryModules
import com.moloco.sdk.koin.modules.ServiceModules
import com.moloco.sdk.koin.modules.UserTrackerModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

internal object KoinContext {

    private lateinit var appContext: Context

    fun initialize(context: Context) {
        // A second call logs an error but still replaces the stored context; a container that is
        // already built keeps the earlier one.
        if(::appContext.isInitialized) {
            MolocoLogger.error("SdkKoinContext", "Already initialized!")
        }
        // Stores the application context rather than the given one, so the container never holds a
        // short-lived context such as an Activity.
        appContext = context.applicationContext
    }

    private object KoinInstanceProvider : () -> Koin {
        override fun invoke(): Koin =
            koinApplication(appDeclaration = KoinModulesConfigurator::configure)
                .koin

        private object KoinModulesConfigurator {
            fun configure(koinApplication: KoinApplication) {
                koinApplication.androidContext(appContext)

                koinApplication.modules(ServiceModules.module)
                koinApplication.modules(KoinModules.CoreModule)
                koinApplication.modules(KoinModules.PreferencesModule)
                koinApplication.modules(UserTrackerModules.MODULE)
                koinApplication.modules(InitModules.module)
                koinApplication.modules(SdkModules.module, SecondaryModules.module)
                koinApplication.modules(AnalyticsModules.module)
            }
        }
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads of koin share one
     * container; a read before initialize fails on the unset appContext.
     */
    private val koinLazy: Lazy<Koin> = lazy(KoinInstanceProvider)
    internal val koin: Koin get() = koinLazy.value
}
