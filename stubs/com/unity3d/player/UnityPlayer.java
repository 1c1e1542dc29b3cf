/* Stand-in for Unity's player: Unity is the host and is not rebuilt here. */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    /** Shows each message the game would get, in the log. */
    public static void UnitySendMessage(String gameObject, String method, String param) {
        // Logs only; Unity delivers the message.
        Log.i(TAG, gameObject + "." + method + "(" + param + ")");
    }
}
