/*
 * Shared setup for the AdMob tests in this package: before each test it builds the game activity
 * and installs a Recorder as AdmobMyBridge.Instance before calling init. Each bridge callback then
 * becomes one line in the form "event type placement". The tests drain these lines with take()
 * after driving the main looper with idle or idleFor.
 */
package mygame.plugin.myads.adsmob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mygame.plugin.activity.MyMessagingUnityPlayerActivity;

/**
 * The game activity, with AdmobMyBridge as the game starts it; the bridge records the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestBase {
    /**
     * Ad unit ids the tests load with; loads with these are expected to succeed.
     */
    static final String ID = "ca-app-pub-3940256099942544/1033173712";
    static final String ID2 = "ca-app-pub-3940256099942544/2247696110";

    ActivityController<MyMessagingUnityPlayerActivity> controller;
    Activity activity;
    Recorder rec;

    static class Recorder extends AdmobMyBridge {
        final List<String> events = new ArrayList<>();

        /**
         * Joins event, type and placement with single spaces, e.g. "loaded 0 bn". For failures the
         * error text follows the event name, as in "loadfail No ads id 0 bn".
         */
        private void add(String event, int type, String placement) {
            events.add(event + " " + type + " " + placement);
        }

        @Override public void onDesTroyAd(int type, String placement, String id) { add("destroyed", type, placement); }
        @Override public void onLoaded(int type, String placement, String id) { add("loaded", type, placement); }
        @Override public void onLoadFail(int type, String placement, String id, String error) { add("loadfail " + error, type, placement); }
        @Override public void onShowed(int type, String placement, String id) { add("showed", type, placement); }
        @Override public void onDismissed(int type, String placement, String id) { add("dismissed", type, placement); }
        @Override public void onImpresstion(int type, String placement, String id) { add("impression", type, placement); }
        @Override public void onClick(int type, String placement, String id) { add("click", type, placement); }
        /**
         * Only the event, type and placement are kept; the id and the paid values are dropped.
         */
        @Override public void onPaidEvent(int type, String placement, String id, int precisionType, String value, long valueMicros) { add("paid", type, placement); }
        @Override public void onRewarded(int type, String placement, String id) { add("rewarded", type, placement); }
        @Override public void onShowFail(int type, String placement, String id, String error) { add("showfail " + error, type, placement); }
    }

    @Before
    public void setUpGame() {
        controller = Robolectric.buildActivity(MyMessagingUnityPlayerActivity.class).setup();
        activity = controller.get();
        rec = new Recorder();
        // The recorder must be the bridge instance before init runs with the activity.
        AdmobMyBridge.Instance = rec;
        AdmobMyBridge.init(activity);
    }

    AdsAdmobMy ads() {
        // Index 0 matches the first argument that every test passes to the static bridge calls.
        return rec.getAd(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The events recorded since the last call. */
    List<String> take() {
        // Copies the list before clearing it, so the caller's list is not emptied by the clear.
        List<String> out = new ArrayList<>(rec.events);
        rec.events.clear();
        return out;
    }
}
