/*
 * Robolectric tests of the SDK's internals. They resolve every type in the Koin graph and check
 * which bindings are shared instances. They check the ad-cap arithmetic across time windows and
 * the single crash-reporting component with its log output. They also check the presets of the
 * mediation native ads and how the native banner handles bid responses. Log assertions read
 * ShadowLog through sdkLog.
 */
package com.moloco.sdk

import android.content.Context
import android.widget.TextView
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ResponseContract
import com.moloco.sdk.internal.ResponseHolder
import com.moloco.sdk.internal.adcap.AdCapRepository
import com.moloco.sdk.internal.db.AdCapDao
import com.moloco.sdk.internal.error.api.ErrorReportingApiImpl
import com.moloco.sdk.internal.error.component.CrashReportingComponent
import com.moloco.sdk.internal.error.crash.CrashDetectorServiceImpl
import com.moloco.sdk.internal.error.crash.filters.DefaultCrashFilter
import com.moloco.sdk.internal.publisher.BannerAdViewImpl
import com.moloco.sdk.internal.publisher.nativead.NativeAdForMediationImpl
import com.moloco.sdk.internal.publisher.nativead.NativeAdPresets
import com.moloco.sdk.internal.publisher.nativead.NativeBannerAdView
import com.moloco.sdk.internal.publisher.nativead.createNativeAdForMediation
import com.moloco.sdk.internal.publisher.nativead.createNativeAdForMediationSecond
import com.moloco.sdk.internal.publisher.nativead.createNativeAdForMediationThird
import com.moloco.sdk.internal.publisher.nativead.createNativeBannerAdShowListener
import com.moloco.sdk.internal.services.AppLifecycleTrackerService
import com.moloco.sdk.internal.services.DeviceInfoContract
import com.moloco.sdk.internal.services.EventDispatcher
import com.moloco.sdk.internal.services.ListenerContract
import com.moloco.sdk.internal.services.LocalPreferences
import com.moloco.sdk.internal.services.ProcessorContract
import com.moloco.sdk.internal.services.ProviderContract
import com.moloco.sdk.internal.services.RepositoryContract
import com.moloco.sdk.internal.services.ServiceContract
import com.moloco.sdk.internal.services.SettingsStore
import com.moloco.sdk.internal.services.SingleObserverBackgroundThenForegroundAnalyticsListener
import com.moloco.sdk.internal.services.analytics.AnalyticsTracker
import com.moloco.sdk.internal.services.init.InitRequest
import com.moloco.sdk.internal.services.init.InitResult
import com.moloco.sdk.internal.services.init.InitResultContract
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.proto.ProtoContract
import com.moloco.sdk.internal.services.usertracker.UserTrackerApi
import com.moloco.sdk.internal.services.usertracker.UserTrackerCoordinatorApi
import com.moloco.sdk.internal.services.usertracker.UserTrackerEvents
import com.moloco.sdk.koin.components.KoinContext
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandlerFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpClientProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MolocoSdkTest {
    /**
     * Empty anonymous implementations, so every member the code calls falls back to the
     * interfaces' defaults.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val lifecycle = object : AppLifecycleTrackerService {}
    private val userEvents = object : CustomUserEventBuilderService {}

    /**
     * Messages logged under the SDK's tag, in the order they were logged.
     */
    private fun sdkLog() = ShadowLog.getLogsForTag(MolocoLogger.TAG).map { it.msg }

    @Test
    fun graphResolvesEveryTypeAndKeepsItsSinglesSingle() {
        KoinContext.initialize(context)
        val koin = KoinContext.koin
        listOf(
            ProviderContract::class, RepositoryContract::class, SettingsStore::class, ProcessorContract::class,
            ServiceContract::class, ProtoContract::class, DeviceInfoContract::class, ListenerContract::class,
            LocalPreferences::class, UserTrackerApi::class, UserTrackerEvents::class, UserTrackerCoordinatorApi::class,
            InitRequest::class, InitService::class, AnalyticsTracker::class, EventDispatcher::class,
            SingleObserverBackgroundThenForegroundAnalyticsListener::class,
        ).forEach { koin.get<Any>(it) }
        // A contract and its implementation resolve to the same instance, while ProviderContract
        // yields a new object on each get.
        assertSame(koin.get<InitResult>(), koin.get<InitResultContract>())
        assertSame(koin.get<ResponseHolder>(), koin.get<ResponseContract>())
        assertSame(koin.get<InitService>(), koin.get<InitService>())
        assertSame(koin.get<UserTrackerCoordinatorApi>(), koin.get<UserTrackerCoordinatorApi>())
        assertNotSame(koin.get<ProviderContract>(), koin.get<ProviderContract>())

        // A second initialize logs "Already initialized!" instead of building the graph again.
        assertFalse(sdkLog().any { it.contains("Already initialized!") })
        KoinContext.initialize(context)
        assertTrue(sdkLog().any { it.contains("Already initialized!") })
    }

    @Test
    fun capIsTheSmallerOfItsLimitsOrNone() = runBlocking {
        val dao = AdCapDao()
        // Each repository is new, but they share the dao, so both impressions count for "p".
        repeat(2) { AdCapRepository("p", 5, 3, dao).recordImpression() }
        // With limits 5 and 3 and two impressions, the remaining cap is min(3, 1) = 1; one limit
        // alone gives its own remainder, a limit already passed gives 0 rather than a negative
        // number, and no limits give null.
        assertEquals(1, AdCapRepository("p", 5, 3, dao).remainingCap())
        assertEquals(3, AdCapRepository("p", 5, null, dao).remainingCap())
        assertEquals(0, AdCapRepository("p", null, 1, dao).remainingCap())
        assertNull(AdCapRepository("p", null, null, dao).remainingCap())
        // Counts are kept per key, so "other" still has its full cap of min(4, 2) = 2.
        assertEquals(2, AdCapRepository("other", 4, 2, dao).remainingCap())
    }

    @Test
    fun capCountsWindowsThatRanOutOrLieAheadAsEmpty() = runBlocking {
        val now = System.currentTimeMillis()
        val dao = AdCapDao()
        dao.recordImpression("hourAgo", now - 2 * 3_600_000L)
        // The third limit's window does not hold an impression from 2 hours ago; the second
        // limit's window holds it, but not one from 25 hours ago.
        assertEquals(2, AdCapRepository("hourAgo", null, 2, dao).remainingCap())
        assertEquals(4, AdCapRepository("hourAgo", 5, null, dao).remainingCap())
        dao.recordImpression("dayAgo", now - 25 * 3_600_000L)
        assertEquals(5, AdCapRepository("dayAgo", 5, null, dao).remainingCap())
        dao.recordImpression("ahead", now + 3_600_000L)
        // An impression timed in the future counts in neither window.
        assertEquals(2, AdCapRepository("ahead", 5, 2, dao).remainingCap())
    }

    @Test
    fun crashReportingIsOneComponentReportingToTheLog() {
        val component = CrashReportingComponent.getInstance()
        assertSame(component, CrashReportingComponent.getInstance())
        val handler = (component.crashDetectorService as CrashDetectorServiceImpl).crashHandlerService
        // The singleton's crash handler has exactly one filter, a DefaultCrashFilter, and reports
        // through ErrorReportingApiImpl.
        assertTrue(handler.filters.single() is DefaultCrashFilter)
        assertTrue(handler.errorReportingAPI is ErrorReportingApiImpl)

        val api = ErrorReportingApiImpl(PersistentHttpClientProvider.getInstance())
        api.reportError("bad bid")
        api.reportError(IllegalStateException("boom"))
        // A text error is logged with its text, while a Throwable is logged only as "SDK Crashed",
        // without its message.
        assertEquals(listOf("[ErrorReportingApi] bad bid", "[ErrorReportingApi] SDK Crashed"), sdkLog())
    }

    @Test
    fun mediationNativeAdsTakeTheirPreset() {
        val audio = object : ListenerContract {}
        val ads = listOf(
            createNativeAdForMediation(context, lifecycle, userEvents, audio, "unit1"),
            createNativeAdForMediationSecond(context, lifecycle, userEvents, audio, "unit2"),
            createNativeAdForMediationThird(context, lifecycle, userEvents, audio, "unit3"),
        ).map { it as NativeAdForMediationImpl }
        assertEquals(listOf("unit1", "unit2", "unit3"), ads.map { it.adUnitId })
        // The three factories produce the presets in the order of Preset.values().
        assertEquals(NativeAdPresets.Preset.values().toList(), ads.map { it.preset })
    }

    @Test
    fun nativeBannerLoadsEachBidThroughItsDelegate() {
        val params = NativeBannerAdView.NativeAdParams(
            { ctx, adm -> TextView(ctx).apply { text = adm } },
            ExternalLinkHandlerFactory.create(context),
            NativeAdOrtbRequestRequirements.Requirements(),
        )
        val banner = NativeBannerAdView(context, lifecycle, userEvents, "unit", false, params)
        assertFalse(banner.isLoaded)
        val loads = mutableListOf<String>()
        val listener = object : AdLoad.Listener {
            override fun onAdLoadSuccess() { loads += "ok" }
            override fun onAdLoadFailed(error: String) { loads += error.substringBefore(':') }
        }
        banner.load("""{"seatbid":[{"bid":[]}]}""", listener)
        banner.load("not json", listener)
        banner.load("""{"seatbid":[{"bid":[{"adm":"first"},{"adm":"second"}]}]}""", listener)
        // An empty bid list fails with "no bid" and bad JSON with "bid response does not parse";
        // the listener keeps only the text before the first colon.
        assertEquals(listOf("no bid", "bid response does not parse", "ok"), loads)
        assertTrue(banner.isLoaded)
        val delegate = banner.getChildAt(0) as BannerAdViewImpl<*>
        // Each bid is rendered in order as one child of the delegate banner view.
        assertEquals(listOf("first", "second"), (0 until delegate.childCount).map { (delegate.getChildAt(it) as TextView).text })
        assertSame(params.nativeAdOrtbRequestRequirements, banner.getNativeAdOrtbRequestRequirements())
        banner.destroy()
        // destroy removes the delegate, leaving no children.
        assertEquals(0, banner.childCount)

        val calls = mutableListOf<String>()
        val wrapped = createNativeBannerAdShowListener(object : VastAdShowListener {
            override fun onShown() { calls += "shown" }
            override fun onClick() { calls += "click" }
        }) as VastAdShowListener
        // The wrapper forwards each call to the wrapped listener in order.
        wrapped.onShown()
        wrapped.onClick()
        assertEquals(listOf("shown", "click"), calls)
    }
}
