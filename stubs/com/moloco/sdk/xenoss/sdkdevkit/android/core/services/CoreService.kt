/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.xenoss.sdkdevkit.android.core.services

class CoreService

interface CustomUserEventBuilderService
