/*
 * Tests the banner-type ads of AdsAdmobMy: normal, collapsible, rectangle, native banner,
 * rectangle collapse and native collapse. Each test calls a load through AdmobMyBridge or
 * AdsAdmobMy, runs the main looper so the load completes, then shows, clicks, hides or destroys
 * the ad. It checks the recorded callbacks, which carry type 0 for normal, 1 for collapsible, 2
 * for rectangle, 6 for native collapse, 8 for rectangle collapse and 10 for native banner, and it
 * checks the views each ad object holds.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;

import java.util.List;

import mygame.plugin.util.PreUtil;
import mygame.unity.plugin.R;

public class BannerAdsTest extends AdsTestBase {

    @Test
    public void bannerLoadsShowsHidesAndIsDestroyed() {
        AdmobMyBridge.loadBanner(0, "bn", ID, false);
        // The load completes only when the main looper runs, so no event is recorded before this
        // call.
        idle();
        assertEquals(List.of("loaded 0 bn"), take());
        AdmobMyBanner bn = ads().bannerNormal.get("bn");
        // A loaded banner is ready to show before it was ever shown.
        assertTrue(AdmobMyBridge.showBanner(0, "bn", 1, 0, 0, 0, false, 0f));
        idle();
        assertTrue(bn.viewCurrAdded.isAttachedToWindow());
        assertEquals(View.VISIBLE, bn.parentView.getVisibility());
        assertEquals(List.of("impression 0 bn"), take());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bn.viewCurrAdded.getLayoutParams();
        // Position 1 must align the banner to the bottom of its parent.
        assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        bn.viewCurrAdded.performClick();
        // A click is reported first, then "showed".
        assertEquals(List.of("click 0 bn", "showed 0 bn"), take());
        AdmobMyBridge.hideBanner(0);
        // Hiding leaves the views in place and makes the parent INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, bn.parentView.getVisibility());
        AdmobMyBridge.destroyBanner(0);
        assertEquals("destroyed 0 bn", take().get(0));
        // Destroying removes the banner view from its parent.
        assertEquals(0, bn.parentView.getChildCount());

        // Destroyed while a load runs: that load ends unseen, and the next one works.
        AdmobMyBridge.loadBanner(0, "bn", ID, false);
        AdmobMyBridge.showBanner(0, "bn", 1, 0, 0, 0, false, 0f);
        AdmobMyBridge.destroyBanner(0);
        idle();
        // The load that was running when the banner was destroyed must not leave an ad ready to
        // show, and it records no event.
        assertFalse(bn.isAd4Show());
        AdmobMyBridge.loadBanner(0, "bn", ID, false);
        idle();
        assertEquals(List.of("loaded 0 bn"), take());
    }

    @Test
    public void collapsibleAndRectangleBanners() {
        AdmobMyBridge.loadBannerCl(0, "cl", ID, false);
        AdmobMyBridge.loadBannerRect(0, "rc", ID);
        idle();
        assertTrue(AdmobMyBridge.showBannerCl(0, "cl", 0, 0, 0, 0, false, 0f));
        assertTrue(AdmobMyBridge.showBannerRect(0, "rc", 2, 0f, 0, 0f, 0f));
        idle();
        // Both loads finish before the shows run, so both "loaded" events come before the
        // impressions.
        assertEquals(List.of("loaded 1 cl", "loaded 2 rc", "impression 1 cl", "impression 2 rc"), take());
        assertTrue(ads().bannerCollapse.get("cl").viewCurrAdded.isCollapsible());
        assertFalse(ads().bannerRect.get("rc").viewCurrAdded.isCollapsible());
        // Loaded before any show: as wide as the screen, at most 260 dp high.
        assertEquals(260, ads().bannerRect.get("rc").viewCurrAdded.getAdSize().getHeight());
        AdmobMyBridge.hideBannerCl(0);
        AdmobMyBridge.destroyBannerRect(0);
        assertEquals(View.INVISIBLE, ads().bannerCollapse.get("cl").parentView.getVisibility());
        assertEquals("destroyed 2 rc", take().get(0));
    }

    @Test
    public void bannerErrorsAndASecondLoadWhileOneRuns() {
        // An id of "ab" fails with "No ads id", and "bad-id" fails with "1-Invalid request". A
        // second load of "two" while the first runs records no second event.
        AdmobMyBridge.loadBanner(0, "bn", "ab", false);
        AdmobMyBridge.loadBanner(0, "bad", "bad-id", false);
        AdmobMyBridge.loadBanner(0, "two", ID, false);
        AdmobMyBridge.loadBanner(0, "two", ID, false);
        // Showing a placement that was never loaded returns false.
        assertFalse(AdmobMyBridge.showBanner(0, "none", 0, 0, 0, 0, false, 0f));
        idle();
        assertEquals(List.of("loadfail No ads id 0 bn", "loadfail 1-Invalid request 0 bad", "loaded 0 two"), take());
    }

    @Test
    public void nativeBannerShowsAndRefreshesOnItsTimer() {
        AdsAdmobMy ads = ads();
        ads.loadBnNt("nb", ID, false);
        idle();
        assertEquals(List.of("loaded 10 nb"), take());
        // The last argument is the refresh time in seconds: 20 gives the 20000 ms idled below.
        assertTrue(ads.showBnNt("nb", 1, 0, 0, 0, false, 0f, 0f, 20));
        idle();
        AdmobMyBnNt nb = ads.bannerNative.get("nb");
        NativeAdView shown = nb.nativeViewShow;
        assertEquals("Test ad", ((TextView) shown.findViewById(R.id.bnnt_headline)).getText().toString());
        // The native banner reports "showed" before "impression", unlike the normal banner.
        assertEquals(List.of("showed 10 nb", "impression 10 nb"), take());

        idleFor(20000);
        assertEquals(List.of("loaded 10 nb", "impression 10 nb"), take());
        // A refresh loads a new ad and puts a new view in place of the old one.
        assertNotSame(shown, nb.nativeViewShow);

        ads.hideBnNt();
        assertEquals(View.INVISIBLE, nb.parentView.getVisibility());
        ads.loadBnNt("x", "no", false);
        // The failure is recorded without idling the looper, so a bad id is reported during the
        // load call.
        assertEquals(List.of("loadfail No ads id 10 x"), take());
    }

    @Test
    public void nativeBannerShowsMediaOrIconAsSet() {
        AdsAdmobMy ads = ads();
        ads.loadBnNt("icon", ID, false);
        ads.setTypeBnnt(true);
        // The media setting is false while "icon" loads and true while "media" loads and is shown;
        // it is set false again before "icon" is shown.
        ads.loadBnNt("media", ID, false);
        idle();
        ads.showBnNt("media", 0, 0, 0, 0, false, 0f, 0f, 30);
        NativeAdView media = ads.bannerNative.get("media").nativeViewShow;
        assertEquals(View.GONE, media.findViewById(R.id.bnnt_icon).getVisibility());
        // In media mode the icon view is GONE, and the media view is the one registered with the
        // ad view.
        assertEquals(media.findViewById(R.id.bnnt_media), media.getMediaView());
        ads.setTypeBnnt(false);
        ads.showBnNt("icon", 0, 0, 0, 0, false, 0f, 0f, 30);
        NativeAdView icon = ads.bannerNative.get("icon").nativeViewShow;
        assertEquals(View.GONE, icon.findViewById(R.id.bnnt_media).getVisibility());
        // No icon in the ad: its view is gone too, and the icon area is as wide as the banner is high.
        assertEquals(View.GONE, icon.getIconView().getVisibility());
        // 60 dp in pixels: density times 60, truncated, so 90 at a density of 1.5.
        assertEquals((int) (60 * activity.getResources().getDisplayMetrics().density),
                icon.findViewById(R.id.bnnt_lo_media).getLayoutParams().width);
        // An ad without media content is shown too.
        AdmobMyBnNt nb = ads.bannerNative.get("icon");
        // Calls addView directly with an ad whose getMediaContent returns null, skipping the load.
        nb.addView(new NativeAd(ID, null) {
            @Override public MediaContent getMediaContent() { return null; }
        });
        assertEquals("Test ad", ((TextView) nb.nativeViewShow.getHeadlineView()).getText().toString());
    }

    @Test
    public void rectCollapseShowsItsCloseButtonLaterAndCloses() {
        // Resets the static impression count and stores 10 impressions and 5 clicks, so 5 is more
        // than 10 / 5 = 2.
        AdmobMyRectCollapse.countImp = -1;
        PreUtil.setInt(activity, "mem_co_imp_rectcl", 10);
        PreUtil.setInt(activity, "mem_co_flik_rectcl", 5);
        AdsAdmobMy ads = ads();
        ads.loadRectCl("rcl", ID, 0);
        idle();
        assertTrue(ads.showRectCl("rcl", 0, 0, 0f, false));
        idle();
        AdmobMyRectCollapse rc = ads.rectCollapse.get("rcl");
        // The close button starts INVISIBLE and must be VISIBLE within 1000 ms.
        assertEquals(View.INVISIBLE, rc.loBtClose.getVisibility());
        idleFor(1000);
        assertEquals(View.VISIBLE, rc.loBtClose.getVisibility());
        // Clicks above a fifth of the stored impressions: the larger button.
        assertEquals((int) (32 * rc.mDensity), rc.btClose.getLayoutParams().width);
        rc.btClose.performClick();
        assertEquals(List.of("loaded 8 rcl", "showed 8 rcl", "impression 8 rcl", "dismissed 8 rcl"), take());
        // Each impression adds one to the stored count, so 10 becomes 11.
        assertEquals(11, PreUtil.getInt(activity, "mem_co_imp_rectcl", 0));
    }

    @Test
    public void rectCollapseHidesAfterAClickOnceTheAppResumes() {
        AdsAdmobMy ads = ads();
        ads.loadRectCl("rcl", ID, 0);
        idle();
        // Here the last argument is true, unlike the previous test.
        ads.showRectCl("rcl", 1, 0, 0f, true);
        idle();
        AdmobMyRectCollapse rc = ads.rectCollapse.get("rcl");
        rc.adCurrShow.performClick();
        // Drops the events from the click so only those after the resume are checked.
        take();
        controller.pause().resume();
        idleFor(400);
        assertEquals(List.of("dismissed 8 rcl"), take());
        // 400 ms after the app resumes following a click, the ad must be dismissed and its parent
        // INVISIBLE.
        assertEquals(View.INVISIBLE, rc.parentView.getVisibility());
    }

    @Test
    public void nativeCollapseLoadsShowsAndHides() {
        AdsAdmobMy ads = ads();
        ads.setCfAreaExcluseFlicAscl(2, 3, "1,4", 2);
        ads.loadNativeCl("ncl", ID, 0);
        idle();
        assertTrue(ads.showNativeCl("ncl", 1, 0, 0f, false, true));
        AdmobMyNativeCollapse nc = ads.nativeCollapse.get("ncl");
        // The overlay is the first child of the native collapse's parent view.
        View overlay = nc.parentView.getChildAt(0);
        NativeAdView adView = overlay.findViewById(R.id.native_ad_view);
        NativeAd ad = adView.getNativeAd();
        assertEquals("Test ad", ((TextView) adView.getHeadlineView()).getText().toString());
        // isDelay: the close button at once; the grid is for Facebook/Meta ads only.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.ntcllo_close).getVisibility());
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.ad_excluseflic).getVisibility());
        idle();
        // The show ran before the looper was idled, so "showed" and "impression" follow "loaded".
        assertEquals(List.of("loaded 6 ncl", "showed 6 ncl", "impression 6 ncl"), take());

        ads.hideNativeCl();
        assertEquals(List.of("dismissed 6 ncl"), take());
        assertEquals(View.INVISIBLE, nc.parentView.getVisibility());
        // Shown again, it preloads the next ad, which takes the place of the one shown.
        assertTrue(ads.showNativeCl("ncl", 1, 0, 0f, false, false));
        idle();
        assertEquals(List.of("showed 6 ncl", "loaded 6 ncl", "impression 6 ncl"), take());
        // The ad shown first must be destroyed once the new one takes its place.
        assertTrue(ad.isDestroyed());
        View close = nc.parentView.getChildAt(0).findViewById(R.id.ntcllo_close);
        // With isDelay false, the close button starts INVISIBLE and must be VISIBLE after 1000 ms.
        assertEquals(View.INVISIBLE, close.getVisibility());
        idleFor(1000);
        assertEquals(View.VISIBLE, close.getVisibility());
        nc.btClose.performClick();
        assertTrue(take().contains("dismissed 6 ncl"));
    }

    @Test
    public void nativeCollapseHidesAfterAClickOnceTheAppResumes() {
        AdsAdmobMy ads = ads();
        // Showing before any load returns false.
        assertFalse(ads.showNativeCl("ncl", 0, 0, 0f, true, false));
        ads.loadNativeCl("ncl", ID, 0);
        idle();
        AdmobMyNativeCollapse nc = ads.nativeCollapse.get("ncl");
        // The parent must be VISIBLE once the load ends, though the only show call came before the
        // load and returned false.
        assertEquals(View.VISIBLE, nc.parentView.getVisibility());
        NativeAdView adView = nc.parentView.getChildAt(0).findViewById(R.id.native_ad_view);
        adView.getCallToActionView().performClick();
        // After a click on the call-to-action, the close button must be 32 dp wide.
        assertEquals((int) (32 * nc.mDensity), nc.btClose.getLayoutParams().width);
        take();
        controller.pause().resume();
        idleFor(400);
        assertEquals(List.of("dismissed 6 ncl"), take());
        ads.loadNativeCl("x", "ab", 0);
        // A bad id is reported during the load call, without idling the looper.
        assertEquals(List.of("loadfail No ads id 6 x"), take());
    }
}
