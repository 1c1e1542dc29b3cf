/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.services

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

interface ProviderContract
interface RepositoryContract
interface SettingsStore
interface ProcessorContract
interface ServiceContract
interface DeviceInfoContract
interface ListenerContract

class ContextProvider(val context: Context) : ProviderContract
class SettingsRepository : RepositoryContract
class ContextHelper : SettingsStore
class Processor : ProcessorContract
class StandaloneService : ServiceContract
class DeviceInfo : DeviceInfoContract
class ListenerRegistry : ListenerContract

interface LocalPreferences

class DataStorePreferences(val dataStore: DataStore<Preferences>) : LocalPreferences

interface EventDispatcher

interface AppLifecycleTrackerService

class SingleObserverBackgroundThenForegroundAnalyticsListener(
    val analyticsTracker: com.moloco.sdk.internal.services.analytics.AnalyticsTracker,
)
