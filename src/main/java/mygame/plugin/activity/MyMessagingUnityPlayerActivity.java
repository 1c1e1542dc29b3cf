/*
 * Uses the messaging Unity player activity unchanged, except that it keeps the screen on while the
 * activity's window is showing.
 */
package mygame.plugin.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.google.firebase.MessagingUnityPlayerActivity;

public class MyMessagingUnityPlayerActivity extends MessagingUnityPlayerActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
