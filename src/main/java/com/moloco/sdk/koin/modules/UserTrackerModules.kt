/*
 * Wires user tracking into a Koin module, registering each class under its interface so the
 * coordinator's get calls resolve them; UserTracker reads LocalPreferences from the container.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.LocalPreferences
import com.moloco.sdk.internal.services.usertracker.UserTracker
import com.moloco.sdk.internal.services.usertracker.UserTrackerApi
import com.moloco.sdk.internal.services.usertracker.UserTrackerCoordinator
import com.moloco.sdk.internal.services.usertracker.UserTrackerCoordinatorApi
import com.moloco.sdk.internal.services.usertracker.UserTrackerEvents
import com.moloco.sdk.internal.services.usertracker.UserTrackerSession
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.withOptions
import org.koin.dsl.module

internal object UserTrackerModules {
    val MODULE = module {
        single { UserTracker(get<LocalPreferences>()) } withOptions {
            bind<UserTrackerApi>()
        }
        // As a factory, each UserTrackerEvents lookup builds a fresh session, but the single
        // coordinator resolves it once and keeps that session.
        factory { UserTrackerSession() } withOptions {
            bind<UserTrackerEvents>()
        }
        single {
            UserTrackerCoordinator(get<UserTrackerEvents>(), get<UserTrackerApi>())
        } withOptions {
            bind<UserTrackerCoordinatorApi>()
        }
    }
}
