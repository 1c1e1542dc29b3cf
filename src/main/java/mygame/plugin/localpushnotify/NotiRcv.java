/*
 * Receives each fired notification alarm and passes its intent to the PushNotifyAlarm singleton
 * for display.
 */
package mygame.plugin.localpushnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotiRcv extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotifyAlarm.getInstance(context).pushNoti(intent);
    }
}
