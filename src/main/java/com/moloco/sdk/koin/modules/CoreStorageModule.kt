/*
 * Registers one LocalPreferences per Koin container, backed by a Preferences DataStore whose file,
 * named by KoinModules.PREFERENCES_NAME, is found through the Android context.
 */
package com.moloco.sdk.koin.modules

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import com.moloco.sdk.internal.services.DataStorePreferences
import com.moloco.sdk.internal.services.LocalPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module

internal class CoreStorageModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single<LocalPreferences> {
            // Building the DataStore inside single keeps one instance per file, as DataStore
            // requires, and produceFile defers the file lookup until first use.
            val dataStore = PreferenceDataStoreFactory.create(
                produceFile = { androidContext().preferencesDataStoreFile(KoinModules.PREFERENCES_NAME) },
            )
            DataStorePreferences(dataStore = dataStore)
        }
    }
}
