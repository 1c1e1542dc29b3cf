/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.services.proto

interface ProtoContract

class ProtoMessage : ProtoContract
