/*
 * Declares a renderer contract that adds an event flow and a stop call to two inherited
 * interfaces.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.o;

import kotlinx.coroutines.flow.Flow;

public interface VastRenderer extends e, o {
    Flow<b> events();

    void stop();
}
