/*
 * Drives the plugin's interstitial, rewarded and app-open ads through AdmobMyBridge and checks the
 * events they report. Each event is read back with take() as a "kind number name" string, in the
 * order it was reported. Loads finish only when the main looper is idled, because served ids
 * answer there. Shows with no delay report at once. Delayed shows wait for idleFor or for a pause
 * and resume of the activity controller. The last test runs the plugin's message loop on its own
 * thread to check that callbacks posted from elsewhere run on that thread.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FullScreenAdsTest extends AdsTestBase {

    @Test
    public void setUpInitializesTheSdkWithTestDevicesAndLogging() throws Exception {
        AdsAdmobMy ads = ads();
        ads.setLog(false);
        ads.setTestDevices("dev1,dev2");
        assertEquals(Arrays.asList("dev1", "dev2"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertTrue(AdsAdmobMy._isLog);
        ShadowLog.clear();
        ads.Initialize();
        // Initialize answers on the main looper, so this polls up to 100 × 20 ms = 2 s, idling
        // each time, until two "mysdk" log lines exist; the second names the single adapter in the
        // initialization status.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("mysdk").size() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(ShadowLog.getLogsForTag("mysdk").get(1).msg.contains("Adapter name: com.google.ads.mediation.admob.AdMobAdapter"));
    }

    @Test
    public void appOpenAdLoadsShowsAndDismisses() {
        AdmobMyBridge.loadOpenAd(0, "op", ID);
        idle();
        assertEquals(List.of("loaded 7 op"), take());
        // A zero delay shows at once, so showed and impression are already reported before any
        // idling.
        assertTrue(AdmobMyBridge.showOpenAd(0, "op", 0));
        assertEquals(List.of("showed 7 op", "impression 7 op"), take());
        AdmobMyOpen ad = ads().openAd.get("op");
        // Showing never closes the ad, so the dismissal is fired through the ad's own content
        // callback.
        ad.appOpenAd.getFullScreenContentCallback().onAdDismissedFullScreenContent();
        assertEquals(List.of("dismissed 7 op"), take());
        assertTrue(ad.check4Load());
    }

    @Test
    public void interstitialShowsNowAfterADelayOrAtTheNextResume() {
        AdmobMyBridge.loadFull(0, "f", ID);
        idle();
        assertEquals(List.of("loaded 4 f"), take());
        assertTrue(AdmobMyBridge.showFull(0, "f", 0));
        assertEquals(List.of("showed 4 f", "impression 4 f"), take());

        // With a 2000 ms delay nothing happens at 1900 ms; the extra 100 ms reaches the deadline
        // and the ad shows.
        assertTrue(AdmobMyBridge.showFull(0, "f", 2000));
        idleFor(1900);
        assertEquals(List.of(), take());
        idleFor(100);
        assertEquals(List.of("showed 4 f", "impression 4 f"), take());

        // With a 30000 ms delay even 60000 ms of idling shows nothing; only the pause and resume
        // below brings the ad up.
        assertTrue(AdmobMyBridge.showFull(0, "f", 30000));
        idleFor(60000);
        assertEquals(List.of(), take());
        controller.pause().resume();
        assertEquals(List.of("showed 4 f", "impression 4 f"), take());

        ads().full.get("f").fullAd.getFullScreenContentCallback().onAdDismissedFullScreenContent();
        assertEquals(List.of("dismissed 4 f"), take());
        // After the dismissal "f" holds no ad, so a new show returns false.
        assertFalse(AdmobMyBridge.showFull(0, "f", 0));
    }

    @Test
    public void clearCurrFullLetsTheNextInterstitialLoad() {
        AdmobMyBridge.loadFull(0, "f", ID);
        idle();
        AdmobMyBridge.loadGift(0, "f", ID);
        idle();
        // Drops the two loaded events so that the asserts below see only what follows.
        take();
        // A full ad and a gift ad are both loaded under "f", and this third load reports nothing
        // until clearCurrFull is called.
        AdmobMyBridge.loadFull(0, "f", ID);
        idle();
        assertEquals(List.of(), take());
        AdmobMyBridge.clearCurrFull(0, "f");
        AdmobMyBridge.loadFull(0, "f", ID);
        idle();
        assertEquals(List.of("loaded 4 f"), take());
        assertFalse(ads().gift.get("f").check4Load());
    }

    @Test
    public void rewardedAdShowsAndRewards() {
        AdmobMyBridge.loadGift(0, "g", ID);
        idle();
        assertTrue(AdmobMyBridge.showGift(0, "g"));
        assertEquals(List.of("loaded 5 g", "showed 5 g", "impression 5 g", "rewarded 5 g"), take());
        // The gift must be cleared before a reload of "g" reports loaded again.
        AdmobMyBridge.clearCurrGift(0, "g");
        AdmobMyBridge.loadGift(0, "g", ID);
        idle();
        assertEquals(List.of("loaded 5 g"), take());
    }

    @Test
    public void failedLoadsAndShowsWithNothingLoaded() {
        // "bad-id" does not match ca-app-pub-<digits>/<digits>, so the load fails with code 1 and
        // "Invalid request", reported as "1-Invalid request".
        AdmobMyBridge.loadFull(0, "f", "bad-id");
        idle();
        assertEquals(List.of("loadfail 1-Invalid request 4 f"), take());
        assertFalse(AdmobMyBridge.showFull(0, "f", 0));
        // Fresh objects that never loaded each report their own showfail text instead of throwing.
        new AdmobMyFull(activity, "f", rec).show();
        new AdmobMyGift(activity, "g", rec).show();
        new AdmobMyOpen(activity, "o", rec).show();
        assertEquals(List.of("showfail full null 4 f", "showfail ad gift null 5 g", "showfail appOpenAd null 7 o"), take());
    }

    @Test
    public void aSecondLoadWhileOneRunsIsDropped() {
        // Both pairs are issued before any idling, so each second call finds a load still running
        // and adds no event.
        AdmobMyBridge.loadFull(0, "f", ID);
        AdmobMyBridge.loadFull(0, "f", ID);
        AdmobMyBridge.loadOpenAd(0, "o", ID);
        AdmobMyBridge.loadOpenAd(0, "o", ID);
        idle();
        assertEquals(List.of("loaded 4 f", "loaded 7 o"), take());
    }

    @Test
    public void callbacksRunOnTheThreadThatWaitsForThem() throws Exception {
        AdsAdmobMy ads = ads();
        Thread[] ranOn = new Thread[1];
        Thread game = new Thread(ads::handleMessageUnity);
        game.start();
        while (game.getState() != Thread.State.WAITING) Thread.sleep(5);
        ads.callToUnityByOtherThread(() -> ranOn[0] = Thread.currentThread());
        while (ranOn[0] == null || game.getState() != Thread.State.WAITING) Thread.sleep(5);
        assertEquals(game, ranOn[0]);
        // Two callbacks queued before the loop wakes both run.
        AtomicInteger ran = new AtomicInteger();
        // Both calls are made while this thread holds obWait, so any part of the loop guarded by
        // that monitor waits until both callbacks are posted.
        synchronized (ads.obWait) {
            ads.callToUnityByOtherThread(ran::incrementAndGet);
            ads.callToUnityByOtherThread(ran::incrementAndGet);
        }
        // Polls for at most 200 × 5 ms = 1 s.
        for (int i = 0; i < 200 && ran.get() < 2; i++) Thread.sleep(5);
        assertEquals(2, ran.get());
        // Destroys the activity, then posts one more callback so the loop wakes and can end; join
        // gives it up to 5 s.
        controller.pause().stop().destroy();
        ads.callToUnityByOtherThread(() -> { });
        game.join(5000);
        assertFalse(game.isAlive());
    }
}
