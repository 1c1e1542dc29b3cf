/* Stand-in for a part of the ad SDK that no registry serves: only what its pieces here call. */
package com.moloco.sdk.internal.services.usertracker

import com.moloco.sdk.internal.services.LocalPreferences

interface UserTrackerApi
interface UserTrackerEvents
interface UserTrackerCoordinatorApi

class UserTracker(val preferences: LocalPreferences) : UserTrackerApi
class UserTrackerSession : UserTrackerEvents
class UserTrackerCoordinator(val events: UserTrackerEvents, val api: UserTrackerApi) : UserTrackerCoordinatorApi
