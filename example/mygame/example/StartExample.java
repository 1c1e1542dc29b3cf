/*
 * Runs one Robolectric test as a plain program. main runs the class through JUnitCore, prints the
 * trace of each failure and exits with 1 if any test failed. The test boots the application from
 * the manifest and follows the launcher activity to the activity it starts. It then drives ads
 * through AdsAdmobMy and AdmobMyBridge, reads the device's country and language, and schedules a
 * notification. After each call, step drains the main looper and prints the new log lines, using
 * printed as a cursor that persists across steps.
 */
package mygame.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import mygame.plugin.localpushnotify.PushNotifyAlarm;
import mygame.plugin.myads.adsmob.AdmobMyBridge;
import mygame.plugin.myads.adsmob.AdsAdmobMy;
import mygame.plugin.myads.adsmob.IFAdsAdmobMy;
import mygame.plugin.util.DeviceUtil;

/**
 * The game's part, as its C# does it, with Robolectric as the Android host: the app starts from
 * its manifest, then the game turns logging on, shows an app-open ad, an interstitial, a rewarded ad and a banner,
 * asks for the country and language, and schedules a local notification. Run it with
 * `mvn -q test-compile exec:exec`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    static final String APP_OPEN = "ca-app-pub-3940256099942544/9257395921";
    static final String INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    static final String REWARDED = "ca-app-pub-3940256099942544/5224354917";
    static final String BANNER = "ca-app-pub-3940256099942544/6300978111";
    /**
     * Index of the first ShadowLog entry that step has not yet examined; ShadowLog keeps every
     * line, so the cursor stops lines from being printed twice.
     */
    private int printed = 0;

    public static void main(String[] args) {
        List<Failure> failures = JUnitCore.runClasses(StartExample.class).getFailures();
        failures.forEach(f -> System.out.println(f.getTrace()));
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    /** Prints what a call returned, then the plug-in's and the game's log lines since the last step. */
    private void step(String call, Object result) {
        // Runs the tasks already posted to the main looper, so that callbacks and log lines caused
        // by the last call appear before they are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("> " + call + (result == null ? "" : " -> " + result));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The cursor moves past every entry, including those with other tags, which are skipped
        // without being printed.
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            if (item.tag.equals("mysdk") || item.tag.equals("Unity")) System.out.println("    " + item.tag + ": " + item.msg);
        }
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        step("application", app.getClass().getName());

        // Resolves the manifest's launcher activity; classOf then turns the intent's component
        // into the activity class to build.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();
        step("launcher", splash.getClass().getName());
        // Moves the looper clock forward 500 ms so that delayed tasks posted by the splash within
        // that window run; next is whatever activity it started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(classOf(next), next).setup().get();
        step("splash opened", game.getClass().getName());

        // The game's own AdsAdmobMy, whose callbacks reach the game, for logging and an app-open ad.
        AdsAdmobMy ads = new AdsAdmobMy(game, printer());
        ads.setLog(true);
        ads.loadOpenAd("start", APP_OPEN);
        step("loadOpenAd", null);
        step("showOpenAd", ads.showOpenAd("start"));
        AdmobMyBridge.init(game);
        step("AdmobMyBridge.init", null);

        AdmobMyBridge.loadFull(0, "level_end", INTERSTITIAL);
        step("loadFull", null);
        step("showFull", AdmobMyBridge.showFull(0, "level_end", 0));
        AdmobMyBridge.loadGift(0, "extra_life", REWARDED);
        step("loadGift", null);
        step("showGift", AdmobMyBridge.showGift(0, "extra_life"));
        AdmobMyBridge.loadBanner(0, "home", BANNER, false);
        step("loadBanner", null);
        step("showBanner", AdmobMyBridge.showBanner(0, "home", 1, 0, 0, 0, false, 0f));

        DeviceUtil du = DeviceUtil.getInstance();
        step("DeviceUtil.getCountryCode", du.getCountryCode(game, true));
        step("DeviceUtil.getLanguageCode", du.getLanguageCode(game));

        // Seconds since the epoch, one hour ahead; SchedulingNoti takes it as an int.
        long at = System.currentTimeMillis() / 1000 + 3600;
        step("PushNotifyAlarm.SchedulingNoti", PushNotifyAlarm.getInstance(app).SchedulingNoti("Daily gift", "Your gift is ready", (int) at));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's trigger time is converted from milliseconds to seconds and printed beside
        // the requested time so the two can be compared.
        step("alarm set for", shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs() / 1000 + " (asked " + at + ")");
    }

    /**
     * Loads the class named by the intent's component; asSubclass fails if the class is not an
     * Activity, and a missing class is rethrown as IllegalStateException.
     */
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A dynamic proxy in which every IFAdsAdmobMy callback prints its method name and arguments,
     * then returns null, which suits the interface's void methods.
     */
    private static IFAdsAdmobMy printer() {
        return (IFAdsAdmobMy) java.lang.reflect.Proxy.newProxyInstance(IFAdsAdmobMy.class.getClassLoader(),
                new Class<?>[]{IFAdsAdmobMy.class}, (proxy, method, args) -> {
                    System.out.println("    game <- " + method.getName() + java.util.Arrays.toString(args));
                    return null;
                });
    }
}
