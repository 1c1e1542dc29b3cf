/*
 * Posts local notifications, creating the notification channel on Android 8 and later and making
 * the notification open the launch activity when tapped.
 */
package mygame.plugin.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class GameUtil {
    static final String CHANNEL_ID = "mygame_local_notify";
    /**
     * Incremented before each post, so ids start at 1 and each notification gets its own id rather
     * than replacing the previous one; the count starts again in each process.
     */
    private static int idNoti = 0;

    /**
     * Posts a notification with the app's icon that opens the app's launch activity. imgPath is
     * not drawn: callers pass an empty one.
     */
    public static void notifyApp(Context context, String title, String msg, String imgPath) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; request
            // code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true);
        nm.notify(++idNoti, builder.build());
    }
}
