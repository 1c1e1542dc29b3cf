/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk

class Init {
    /** The SDK's answer to its init call. */
    class SDKInitResponse
}
