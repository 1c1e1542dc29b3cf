/*
 * Builds NativeAdForMediationImpl instances for mediation. The three functions take the same
 * arguments and differ only in which NativeAdPresets value they pass last: first, second or third.
 * Each call also creates its own ExternalLinkHandler from the given context.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.content.Context
import com.moloco.sdk.internal.services.AppLifecycleTrackerService
import com.moloco.sdk.internal.services.ListenerContract
import com.moloco.sdk.publisher.NativeAdForMediation
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandlerFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * Uses the first preset; a new ExternalLinkHandler is made for each ad rather than shared between
 * ads.
 */
fun createNativeAdForMediation(
    context: Context,
    appLifecycleTrackerService: AppLifecycleTrackerService,
    customUserEventBuilderService: CustomUserEventBuilderService,
    audioService: ListenerContract,
    adUnitId: String,
): NativeAdForMediation {
    // Arguments are positional, so their order must match the NativeAdForMediationImpl
    // constructor.
    return NativeAdForMediationImpl(
        context,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        audioService,
        adUnitId,
        ExternalLinkHandlerFactory.create(context),
        NativeAdPresets.first()
    )
}

fun createNativeAdForMediationSecond(
    context: Context,
    appLifecycleTrackerService: AppLifecycleTrackerService,
    customUserEventBuilderService: CustomUserEventBuilderService,
    audioService: ListenerContract,
    adUnitId: String,
): NativeAdForMediation {
    // Same as createNativeAdForMediation except that it uses the second preset.
    return NativeAdForMediationImpl(
        context,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        audioService,
        adUnitId,
        ExternalLinkHandlerFactory.create(context),
        NativeAdPresets.second()
    )
}

fun createNativeAdForMediationThird(
    context: Context,
    appLifecycleTrackerService: AppLifecycleTrackerService,
    customUserEventBuilderService: CustomUserEventBuilderService,
    audioService: ListenerContract,
    adUnitId: String,
): NativeAdForMediation {
    // Same as createNativeAdForMediation except that it uses the third preset.
    return NativeAdForMediationImpl(
        context,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        audioService,
        adUnitId,
        ExternalLinkHandlerFactory.create(context),
        NativeAdPresets.third()
    )
}
