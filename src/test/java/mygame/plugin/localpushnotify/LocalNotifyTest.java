/*
 * Checks local notifications: PushNotifyAlarm scheduling through AlarmManager, posting and
 * cancelling, and scheduling again after a restart. It also covers PushNotifyWorker and the JSON
 * form of MyGameNotifyOb. Alarms are read and fired through Robolectric's AlarmManager shadow.
 * Posted notifications are read through the NotificationManager shadow. Each test starts from a
 * cleared PushNotifyAlarm singleton, and restartSetsAgainTheKeptAlarmsStillAhead calls setUp a
 * second time to act as a new process.
 */
package mygame.plugin.localpushnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class LocalNotifyTest {
    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // The singleton keeps the first context; each test has an application of its own.
        Field f = PushNotifyAlarm.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        // The field is static, so the target object passed to set is null. Setting it to null
        // makes the next getInstance build a new instance.
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The shadow lists the alarms set through the app's AlarmManager and can fire them.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void scheduledAlarmPostsItsNotificationAndCancelsById() {
        PushNotifyAlarm push = PushNotifyAlarm.getInstance(app);
        // SchedulingNoti takes whole seconds since the epoch, while the alarm trigger is in
        // milliseconds. The expected values therefore multiply by 1000L, because the same product
        // in int arithmetic would overflow past 2^31.
        int at = (int) (System.currentTimeMillis() / 1000) + 3600;
        int id1 = push.SchedulingNoti("Come back", "Your farm misses you", at);
        int id2 = push.SchedulingNoti("Bonus", "A gift waits", at + 60);
        // Each call must return a larger id than the call before it.
        assertTrue(id2 > id1);
        List<ShadowAlarmManager.ScheduledAlarm> list = alarms.getScheduledAlarms();
        assertEquals(2, list.size());
        assertEquals(AlarmManager.RTC_WAKEUP, list.get(0).getType());
        // Alarms appear in the order they were set, each at its given second times 1000.
        assertEquals(at * 1000L, list.get(0).getTriggerAtMs());
        assertEquals((at + 60) * 1000L, list.get(1).getTriggerAtMs());

        alarms.fireAlarm(list.get(0));
        // Idling the main looper runs the work the fired alarm starts, which posts the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your farm misses you", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.contentIntent);

        // Takes a comma-separated list of ids. The part "abc" must not stop id1 from being
        // cancelled, and the second alarm must stay set.
        push.cancelAlarm(id1 + ",abc");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals((at + 60) * 1000L, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void restartSetsAgainTheKeptAlarmsStillAhead() throws Exception {
        PushNotifyAlarm push = PushNotifyAlarm.getInstance(app);
        int now = (int) (System.currentTimeMillis() / 1000);
        int id1 = push.SchedulingNoti("One", "In an hour", now + 3600);
        push.SchedulingNoti("Two", "In two hours", now + 7200);
        // An alarm whose time has already passed is accepted here too, though the test expects
        // reinitWhenRestart to drop it later.
        push.SchedulingNoti("Past", "Gone", now - 60);
        push.cancelAlarm(String.valueOf(id1));
        // A reboot loses the alarms and the process.
        while (alarms.getNextScheduledAlarm() != null) { }
        setUp();
        // From three kept alarms, id1 was cancelled and "Past" is behind the clock, so only "Two"
        // is set again, at its original trigger time.
        PushNotifyAlarm.getInstance(app).reinitWhenRestart();
        List<ShadowAlarmManager.ScheduledAlarm> list = alarms.getScheduledAlarms();
        assertEquals(1, list.size());
        assertEquals((now + 7200) * 1000L, list.get(0).getTriggerAtMs());

        alarms.fireAlarm(list.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Two", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        while (alarms.getNextScheduledAlarm() != null) { }
        // Once "Two" has fired it is no longer kept, so a second restart sets no alarm at all.
        PushNotifyAlarm.getInstance(app).reinitWhenRestart();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void workerShowsItsDataOrNothingAndSucceeds() {
        // The worker reads its title and message under the keys lc_niti_title and lc_niti_msg.
        Data data = new Data.Builder().putString("lc_niti_title", "Hi").putString("lc_niti_msg", "Play").build();
        PushNotifyWorker worker = TestWorkerBuilder.from(app, PushNotifyWorker.class, Executors.newSingleThreadExecutor())
                .setInputData(data).build();
        // doWork is called directly on the test thread, so the notification is posted before it
        // returns.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertEquals("Hi", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        PushNotifyWorker empty = TestWorkerBuilder.from(app, PushNotifyWorker.class, Executors.newSingleThreadExecutor())
                .setInputData(new Data.Builder().putString("lc_niti_title", "Hi").build()).build();
        // With a title and no message, the worker still reports success but posts nothing, so the
        // count stays at 1.
        assertEquals(ListenableWorker.Result.success(), empty.doWork());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void notifyJsonRoundTripsAndSurvivesMalformedInput() throws Exception {
        MyGameNotifyOb ob = new MyGameNotifyOb(7, "T", "M", 9, 5);
        ob.setRepeat(5);
        JSONObject json = ob.toJSONObject();
        // The repeat value 5 is written in binary: 5 = 4 + 1 gives "101", and reading it back
        // gives 5 again.
        assertEquals("101", json.getString("repeat"));
        MyGameNotifyOb back = new MyGameNotifyOb(ob.toString());
        assertEquals(7, back.getIdNot());
        assertEquals(5, back.getRepeat());
        // The last two constructor arguments, 9 and 5, give the key "9:05", with the minutes
        // padded to two digits.
        assertEquals("9:05", back.getKeyNoti());
        assertEquals("M", back.getMsgNoti());

        MyGameNotifyOb bad = new MyGameNotifyOb("{not json");
        // Text that isn't JSON raises no exception and leaves the defaults: id 0 and no title.
        assertEquals(0, bad.getIdNot());
        assertNull(bad.getTitleNoti());
        MyGameNotifyOb partial = new MyGameNotifyOb("{\"id\":3,\"hour\":\"x\",\"titleNoti\":\"T\"}");
        assertEquals(3, partial.getIdNot());
        // When hour is not a number, the id read before it is kept and titleNoti stays null,
        // though the JSON has it.
        assertNull(partial.getTitleNoti());
    }
}
