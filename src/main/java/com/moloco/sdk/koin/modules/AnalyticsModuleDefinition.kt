/*
 * Registers factory definitions in the given module, so each request for an analytics tracker, the
 * background-then-foreground listener or an event dispatcher gets a new instance.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.EventDispatcher
import com.moloco.sdk.internal.services.SingleObserverBackgroundThenForegroundAnalyticsListener
import com.moloco.sdk.internal.services.analytics.AnalyticsTracker
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf

internal object AnalyticsModuleDefinition {

    fun defineAnalyticsModule(module: Module) {
        module.factory<AnalyticsTracker> {
            AnalyticsTrackerDefinition()
        }
        module.factoryOf(::SingleObserverBackgroundThenForegroundAnalyticsListener)
        module.factory<EventDispatcher> {
            EventDispatcherDefinition()
        }
    }
}
