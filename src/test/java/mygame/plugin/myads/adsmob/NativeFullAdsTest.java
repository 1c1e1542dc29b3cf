/*
 * Checks the native full-screen ads. These are shown in a Dialog that has a countdown close button
 * and a touch grid, and they are reached through AdmobMyBridge and AdsAdmobMy. Each test loads,
 * idles the main looper, shows, and then reads the dialog's views by resource id and the events
 * from take(). The tests advance the clock with idleFor to see how the countdown, the show delay
 * and the resume-after-click close rule change the views. The multi-ad tests load several
 * '|'-joined ids under one name and show them one at a time or all together. The last test covers
 * GridCustomView hit-testing and the Facebook adapter check on its own.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import mygame.unity.plugin.R;

public class NativeFullAdsTest extends AdsTestBase {

    @Test
    public void nativeFullShowsItsDialogWithACountDownClose() {
        // Configures a 3 × 3 grid with cells 0 and 8 excluded. Per the check below, the grid stays
        // invisible for an AdMob adapter.
        ads().setCfAreaExcluseFlicAsFull(3, 3, "0,8");
        AdmobMyBridge.loadNativeFull(0, "nf", ID, 0);
        idle();
        // A countdown of 2 and no delay: the count shows "2", drops to "1" after 1000 ms, and the
        // close button appears after 2000 ms.
        assertTrue(AdmobMyBridge.showNativeFull(0, "nf", false, 2, 0, false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView count = dialog.findViewById(R.id.tv_count);
        View close = dialog.findViewById(R.id.ad_close);
        assertEquals("2", count.getText().toString());
        assertEquals(View.INVISIBLE, close.getVisibility());
        idleFor(1000);
        assertEquals("1", count.getText().toString());
        idleFor(1000);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Not a Facebook/Meta ad: the grid takes no touches.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ad_excluseflic).getVisibility());
        close.performClick();
        idle();
        assertEquals(List.of("loaded 3 nf", "showed 3 nf", "impression 3 nf", "dismissed 3 nf"), take());
        // The ad is used up by the close, so a second show returns false.
        assertFalse(AdmobMyBridge.showNativeFull(0, "nf", false, 2, 0, false));
    }

    @Test
    public void nativeFullAfterADelayHasItsCloseButtonAtOnce() {
        AdmobMyBridge.loadNativeFull(0, "nf", ID, 0);
        idle();
        // A countdown of 5 with a 1500 ms delay: nothing is shown at 1400 ms, and at 1500 ms the
        // dialog appears with its close button visible at once.
        assertTrue(AdmobMyBridge.showNativeFull(0, "nf", false, 5, 1500, false));
        idleFor(1400);
        assertEquals(List.of("loaded 3 nf"), take());
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ad_close).getVisibility());
        assertEquals("showed 3 nf", take().get(0));
    }

    @Test
    public void nativeFullClosesAfterAClickOnceTheAppResumesWhenSetTo() {
        // The last argument set to true makes a clicked native full ad close once the app is
        // resumed.
        ads().setCfNtFull(30, 0, 0, 2, 0, true);
        AdmobMyBridge.loadNativeFull(0, "nf", ID, 0);
        idle();
        AdmobMyBridge.showNativeFull(0, "nf", false, 3, 0, false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ad_call_to_action).performClick();
        // Right after the call-to-action click the static counter reads -2.
        assertEquals(-2, NativeFullView.CountAfterClick);
        // Tapped before the count ends, the close button still gets its 42 dp.
        assertEquals((int) (42 * activity.getResources().getDisplayMetrics().density), dialog.findViewById(R.id.ad_close).getLayoutParams().width);
        controller.pause().resume();
        // 600 ms after the resume the dialog is already closed, and the click shows up among the
        // events.
        idleFor(600);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("loaded 3 nf", "showed 3 nf", "impression 3 nf", "click 3 nf", "dismissed 3 nf"), take());
    }

    @Test
    public void nativeFullWithNoAdFailsToShow() {
        AdmobMyNativeFull nf = new AdmobMyNativeFull(activity, "nf", ads(), 0, rec);
        // Shows straight from a new object that has no loaded ad, so only a showfail event is
        // reported.
        nf.showWithDialog(false, 3, false, 4, 4, "");
        assertEquals(List.of("showfail null ad 3 nf"), take());
    }

    @Test
    public void multiNativeFullStepsThroughItsAdsThenDismisses() {
        AdsAdmobMy ads = ads();
        // Two ids joined by '|' load as one group and report a single loaded event for "m".
        ads.loadMultiNtFull("m", ID + "|" + ID2, false);
        idle();
        assertEquals(List.of("loaded 9 m"), take());
        // false shows the ads one at a time; the 250 ms idle lets the first ad view be added.
        assertTrue(ads.showMultiNtFull("m", false, 1));
        assertEquals(List.of("showed 9 m"), take());
        idleFor(250);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout lo = dialog.findViewById(R.id.mnt_lo_ads);
        View close = dialog.findViewById(R.id.ad_close);
        assertEquals(1, lo.getChildCount());
        View first = lo.getChildAt(0);
        idleFor(1000);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The first close does not end the dialog; it swaps in the second ad and hides the close
        // button until its countdown runs out.
        close.performClick();
        assertEquals(1, lo.getChildCount());
        assertNotSame(first, lo.getChildAt(0));
        assertEquals(View.INVISIBLE, close.getVisibility());
        idleFor(1000);
        close.performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Two impressions, one per ad, then a single dismissal, after which the group's list is
        // empty.
        assertEquals(List.of("impression 9 m", "impression 9 m", "dismissed 9 m"), take());
        assertTrue(ads.multiNtFull.get("m").listNativeFull.isEmpty());
    }

    @Test
    public void multiNativeFullShowsAllInOne() {
        AdsAdmobMy ads = ads();
        ads.loadMultiNtFull("m", ID + "|" + ID2, false);
        idle();
        // true puts both ads in the layout together, and the close works with no wait.
        assertTrue(ads.showMultiNtFull("m", true, 0));
        idleFor(250);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(2, ((LinearLayout) dialog.findViewById(R.id.mnt_lo_ads)).getChildCount());
        dialog.findViewById(R.id.ad_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void multiNativeFullWithNoUsableIdFails() {
        // "abc||x" splits into "abc", "" and "x", none of which is a served id, so the load fails
        // at once with no idling.
        ads().loadMultiNtFull("m", "abc||x", false);
        assertEquals(List.of("loadfail no id match 9 m"), take());
        assertFalse(ads().showMultiNtFull("m", false, 1));
    }

    @Test
    public void gridTakesTouchesInItsExcludedCellsOnly() {
        GridCustomView grid = new GridCustomView(activity);
        grid.layout(0, 0, 400, 400);
        // 400 px over 4 columns and 4 rows gives 100 px cells, numbered across rows. Touches at
        // (10,10) and (150,150) fall in cells 0 and 5 and are taken, while (350,350) lands in cell
        // 15 and is not.
        grid.setGrid(4, 4);
        grid.setExcluseClick("0,5", false);
        assertTrue(grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0)));
        assertFalse(grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 350, 350, 0)));
        // isFbAd tells adapter class names apart: the Facebook mediation adapter gives true and
        // the AdMob adapter gives false.
        assertTrue(MultiNativeFullOb.isFbAd(new MultiNativeFullOb(ID, null, "com.google.ads.mediation.facebook.FacebookMediationAdapter").getAdapter()));
        assertFalse(MultiNativeFullOb.isFbAd(new MultiNativeFullOb(ID, null, "com.google.ads.mediation.admob.AdMobAdapter").getAdapter()));
    }
}
