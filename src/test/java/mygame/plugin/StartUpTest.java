/*
 * Runs startup checks in Robolectric against the game activity, which each test builds through
 * setup before it starts. The checks cover the splash delay, the application classes that build
 * AppOpenManager, the window flag, and the country and language look-ups of DeviceUtil. The
 * look-ups are driven by a changed resource locale and by SIM and network country codes set on the
 * TelephonyManager shadow. Their answers to the game are read back from the log entries kept under
 * UnityPlayer.TAG.
 */
package mygame.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mygame.plugin.activity.MyMessagingUnityPlayerActivity;
import mygame.plugin.activity.SplashActivity;
import mygame.plugin.app.PluginApp;
import mygame.plugin.app.PluginAppExtraMulti;
import mygame.plugin.app.PluginAppMulti;
import mygame.plugin.openad.AppOpenManager;
import mygame.plugin.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * Kept as the controller, not only the activity, so a test can pause and resume the game.
     */
    private ActivityController<MyMessagingUnityPlayerActivity> game;
    private Activity activity;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(MyMessagingUnityPlayerActivity.class).setup();
        activity = game.get();
    }

    /**
     * Both values go to the shadow of the activity's TelephonyManager, so the next DeviceUtil call
     * reads them.
     */
    private void setSimAndNetwork(String sim, String network) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso(sim);
        shadowOf(tm).setNetworkCountryIso(network);
    }

    private void setLocale(Locale locale) {
        Resources res = activity.getResources();
        // Changes a copy of the current configuration and then applies it to the activity's
        // resources, so locale reads through those resources see the new locale.
        Configuration conf = new Configuration(res.getConfiguration());
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Collects each message logged under UnityPlayer.TAG, in log order; the tests read these as
     * the calls sent to the game.
     */
    private static List<String> gameMessages() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) out.add(item.msg);
        return out;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrows an interrupt as an AssertionError, so the test fails instead of going on
            // early.
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachApplicationBuildsTheAppOpenManager() {
        // The application Robolectric creates for these tests must be a PluginApp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PluginApp);
        for (Application app : new Application[]{new PluginApp(), new PluginAppMulti(), new PluginAppExtraMulti()}) {
            AppOpenManager before = AppOpenManager.Instance;
            app.onCreate();
            // Each onCreate must put a new object in AppOpenManager.Instance, so the value read
            // before the call has to differ after it.
            assertNotEquals(before, AppOpenManager.Instance);
        }
    }

    @Test
    public void splashOpensTheGameActivityNamedInTheAssets() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No activity may start within 400 ms, and one must have started by 500 ms, so the splash
        // delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MyMessagingUnityPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void gameActivityKeepsTheScreenOnAndIsTheUnityActivity() {
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Setting up the game activity must record it as the activity AppOpenManager works with.
        assertSame(activity, AppOpenManager.Instance.unityActivity);
    }

    @Test
    public void lookUpsAnswerTheGame() {
        setLocale(new Locale("vi", "US"));
        setSimAndNetwork("", "jp");
        DeviceUtil du = DeviceUtil.getInstance();
        // With locale vi-US and network country jp, the test expects 2 from isVn, JP as the
        // detected country, vi as the language and US as the country code. The first message sent
        // to the game carries that code.
        assertEquals(2, du.isVn(activity));
        assertEquals("JP", du.getDetectedCountry(activity));
        assertEquals("vi", du.getLanguageCode(activity));
        assertEquals("US", du.getCountryCode(activity, true));
        assertEquals("GameHelper.HandleGetCountryCode(US)", gameMessages().get(0));

        du.getAdsIdentify(activity);
        // Polls up to 100 times until a second message comes, idling the looper 50 ms and sleeping
        // 50 ms of real time on each pass. This waits at most about 5 s of real time.
        for (int i = 0; i < 100 && gameMessages().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
        // Robolectric has no Google Play services: the look-up takes its error path.
        assertEquals("GameHelper.HandleGetAdsIdentify(null)", gameMessages().get(1));
    }

    @Test
    public void isVnByCountryThenLanguage() {
        DeviceUtil du = DeviceUtil.getInstance();
        setLocale(new Locale("en", "US"));
        setSimAndNetwork("vn", "");
        // The country from either the SIM or the network is enough to give 1.
        assertEquals(1, du.isVn(activity));
        setSimAndNetwork("", "vn");
        assertEquals(1, du.isVn(activity));
        setSimAndNetwork("", "");
        assertEquals(0, du.isVn(activity));
        setLocale(new Locale("vi", "US"));
        assertEquals(2, du.isVn(activity));
        setLocale(Locale.ROOT);
        // With the root locale and no country set, the test expects 4.
        assertEquals(4, du.isVn(activity));
    }

    @Test
    public void countryCodeAsksForLocationOnceAndAnswersOnResume() {
        setLocale(new Locale("fr"));
        setSimAndNetwork("", "");
        DeviceUtil du = DeviceUtil.getInstance();
        // With locale fr, which has no country, and no SIM or network country, the call returns
        // "2" and asks for location permission. Nothing is sent to the game at this point.
        assertEquals("2", du.getCountryCode(activity, true));
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);
        assertTrue(gameMessages().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Pausing and resuming the activity after the grant is what makes the pending answer reach
        // the game.
        game.pause().resume();
        // No known location: the language gives the country.
        assertEquals("[GameHelper.HandleGetCountryCode(FR)]", gameMessages().toString());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Once the permissions are denied again, the test still expects FR, the country found on
        // resume.
        assertEquals("FR", du.getCountryCode(activity, true));
    }
}
