/* Stand-in for Firebase's activity for Unity games: Unity is the host and is not rebuilt here. */
package com.google.firebase;

import android.app.Activity;

public class MessagingUnityPlayerActivity extends Activity {
}
