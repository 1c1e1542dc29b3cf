/*
 * Adds singleton definitions for initialization: the response holder, init request, init service
 * and init result, each created once per container on first resolution. The response holder and
 * init result are also bound to their contract interfaces, so resolving either interface returns
 * the same instance. The init result depends on the init service, which pulls settings, provider
 * and user-tracker dependencies from the same scope, so those must be registered by other modules.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.Init
import com.moloco.sdk.internal.RequestHeaderDefaults
import com.moloco.sdk.internal.ResponseContract
import com.moloco.sdk.internal.ResponseHolder
import com.moloco.sdk.internal.services.ProviderContract
import com.moloco.sdk.internal.services.SettingsStore
import com.moloco.sdk.internal.services.init.DefaultInitRequest
import com.moloco.sdk.internal.services.init.DefaultInitService
import com.moloco.sdk.internal.services.init.InitRequest
import com.moloco.sdk.internal.services.init.InitResult
import com.moloco.sdk.internal.services.init.InitResultContract
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.usertracker.UserTrackerCoordinatorApi
import com.moloco.sdk.xenoss.sdkdevkit.android.core.CoreDefaults
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportDefaults
import org.koin.core.definition.BeanDefinition
import org.koin.core.module.Module
import org.koin.core.module.dsl.onOptions
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SdkModuleDefinition {

    fun defineModule(module: Module) {
        module.single<ResponseHolder> {
            // Needs an Init.SDKInitResponse definition in the container; Koin throws on resolution
            // if none is registered.
            val response = get<Init.SDKInitResponse>()
            ResponseHolder(response = response, coreService = get<CoreService>())
        }.onOptions {
            SecondaryTypeBinder.addSecondaryType(this)
        }

        // These definitions are function objects rather than lambdas; Koin calls invoke with the
        // resolving scope and any parameters.
        module.single<InitRequest>(definition = InitRequestFactory)

        module.single<InitService>(definition = InitServiceFactory)

        module.single<InitResult> {
            val initService: InitService = get()
            InitResult(initService = initService)
        }.onOptions {
            InitSecondaryTypeBinder.addSecondaryType(this)
        }
    }

    private object SecondaryTypeBinder {
        fun addSecondaryType(beanDefinition: BeanDefinition<ResponseHolder>) {
            beanDefinition.secondaryTypes += ResponseContract::class
        }
    }

    /**
     * Ignores the parameters; the endpoint URL keeps its region placeholder as written, and the
     * headers and transport come from default factories.
     */
    private object InitRequestFactory : (Scope, ParametersHolder) -> InitRequest {
        override fun invoke(scope: Scope, parameters: ParametersHolder): InitRequest =
            DefaultInitRequest(
                initEndpointUrl = "https://noti-{{region}}.adserver.example/sdk/init",
                commonHeaders = RequestHeaderDefaults.create(),
                persistentTransport = PersistentTransportDefaults.create(),
            )
    }

    private object InitServiceFactory : (Scope, ParametersHolder) -> InitService {
        /**
         * Dependencies are read from the resolving scope only on first resolution, so a missing
         * SettingsStore, ProviderContract or UserTrackerCoordinatorApi fails when InitService is
         * first requested, not when the module loads.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder): InitService =
            DefaultInitService(
                settingsStore = scope.get<SettingsStore>(),
                providerContract = scope.get<ProviderContract>(),
                userTrackerCoordinatorApi = scope.get<UserTrackerCoordinatorApi>(),
                sdkVersion = "2.3.0",
                baseUrl = "https://sdkapi.dsp-api.example/v2/init",
                initTimeout = 5000L,
                core = CoreDefaults.create(),
            )
    }

    private object InitSecondaryTypeBinder {
        fun addSecondaryType(beanDefinition: BeanDefinition<InitResult>) {
            // Follows the same pattern as SecondaryTypeBinder, so get<InitResultContract>()
            // returns the InitResult singleton.
            beanDefinition.secondaryTypes += InitResultContract::class
        }
    }
}
