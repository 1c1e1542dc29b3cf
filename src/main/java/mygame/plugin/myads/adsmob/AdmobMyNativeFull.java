/*
 * Loads one AdMob native ad for a placement and shows it full screen in a NativeFullView dialog,
 * reporting each load, show, impression, click, paid event and dismiss to the IFAdsAdmobMy
 * callback. load requests the ad and keeps it in nativeFullAd. showWithDialog needs a successful
 * load first. It wraps that ad in a dialog and registers this object with AppOpenManager, so
 * onActivityResume can restart the countdown or auto-close after a click. Dismissing the dialog
 * destroys the ad, which lets load run again. On Android P and later, black bars cover the display
 * cutout insets, which are measured once and kept in static fields shared by all instances.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import mygame.plugin.openad.AppOpenManager;
import mygame.plugin.openad.MyAppLifecycle;
import mygame.plugin.util.PreUtil;

/**
 * native ad shown as a full screen dialog
 */
public class AdmobMyNativeFull extends AdmobMyBaseFull implements MyAppLifecycle {
    /**
     * Overwritten by every showWithDialog call before it reaches the dialog, so the initial 3
     * only stands until the first show.
     */
    private int timeShowBtClose = 3;
    /**
     * Display cutout safe insets in pixels, shared by every instance. A value of -1 means not yet
     * measured, and addBg4Ad then tries to read them again. Only values above 0 produce a bar.
     */
    static int sSafeTop = -1;
    static int sSafeBottom = -1;
    static int sSafeLeft = -1;
    static int sSafeRight = -1;
    /**
     * The black bars and their container are static too. They are created on the first show in an
     * activity, and later shows there only make them visible or invisible.
     */
    static View blackSafeTop, blackSafeBottom, blackSafeLeft, blackSafeRight;
    static ViewGroup parentBlackSafeAreaView;
    /**
     * A value of 0 requests portrait media in load; any other value requests landscape.
     */
    private int orient = 0;

    /**
     * Supplies the ntFullAutoClose and ntFullNonAfter settings read by the click and resume
     * handlers.
     */
    AdsAdmobMy mAdParent;
    NativeAd nativeFullAd = null;
    /**
     * Set by showWithDialog and cleared by hideNativeFull. Callbacks check it for null because a
     * click or resume may arrive while no dialog is open.
     */
    NativeFullView mDialogNativeFull = null;
    /**
     * Recorded only when a load succeeds, so callbacks report the unit that filled. It stays empty
     * until the first success.
     */
    String adUnitId = "";

    public AdmobMyNativeFull(Activity activity, String placement, AdsAdmobMy adParent, int orient, IFAdsAdmobMy mCb) {
        this.activity = activity;
        this.mCb = mCb;
        this.placement = placement;
        this.mAdParent = adParent;
        this.orient = orient;
    }

    /**
     * Runs only while this instance is registered with AppOpenManager: showWithDialog registers
     * it and the dismiss listener unregisters it.
     */
    @Override
    public void onActivityResume(Activity mActivity) {
        // A dialog shown with isDelay gets its countdown restarted on the first resume after the
        // show, and only that once.
        if (mIsDelay) {
            mIsDelay = false;
            reCount();
        }
        // Auto-close needs exactly one counted click: coming back after that click dismisses the
        // dialog 600 ms later and destroys the ad. A second click during the same show makes the
        // count 2 and leaves the dialog open.
        if (mAdParent.ntFullAutoClose && flagClick4AutoClose == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDialogNativeFull != null) {
                        mDialogNativeFull.dismiss();
                    }
                    hideNativeFull();
                }
            }, 600);
        }
    }

    /**
     * Limits the stored click count and the CountAfterClick reset to one per impression.
     * onAdImpression clears it again.
     */
    boolean isHandleClick = false;
    /**
     * Counts clicks during the current show while ntFullAutoClose is on; showWithDialog resets it
     * to 0.
     */
    int flagClick4AutoClose = 0;
    /**
     * Copied from the isDelay argument of showWithDialog and consumed by onActivityResume.
     */
    boolean mIsDelay = false;

    public void load(String adsId) {
        // While a request is pending or an ad is held, a call only logs. The load callbacks clear
        // isLoading, and hideNativeFull clears isLoaded.
        if (!isLoading && !isLoaded) {
            AdsAdmobMy.log("full nt " + placement + " load=" + adsId);
            isLoading = true;
            isLoaded = false;
            // Destroys any leftover ad object before it is replaced.
            if (nativeFullAd != null) {
                nativeFullAd.destroy();
                nativeFullAd = null;
            }
            // Video starts with sound on and asks for custom controls.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(false)
                    .setCustomControlsRequested(true)
                    .build();
            NativeAdOptions.Builder adOpbuilder;
            if (orient == 0) {
                AdsAdmobMy.log("full nt " + placement + " load MediaAspectRatio.PORTRAIT");
                adOpbuilder = new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT);
            } else {
                AdsAdmobMy.log("full nt " + placement + " load MediaAspectRatio.LANDSCAPE");
                adOpbuilder = new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE);
            }
            adOpbuilder.setVideoOptions(videoOptions);
            AdLoader adLoader = new AdLoader.Builder(activity, adsId).forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nt_ad) {
                            // An ad that arrives after its activity was destroyed is destroyed at
                            // once and the flags are reset, so the next load can run. No load
                            // callback reaches mCb in this case.
                            if (activity != null && activity.isDestroyed()) {
                                nt_ad.destroy();
                                isLoading = false;
                                isLoaded = false;
                                nativeFullAd = null;
                                return;
                            }
                            AdsAdmobMy.log("full nt " + placement + " onloaded me=" + nt_ad.getResponseInfo().getMediationAdapterClassName());
                            isLoading = false;
                            isLoaded = true;
                            nativeFullAd = nt_ad;
                            adUnitId = adsId;
                            mCb.onLoaded(3, placement, adUnitId);
                            nativeFullAd.setOnPaidEventListener(new OnPaidEventListener() {
                                public void onPaidEvent(AdValue adValue) {
                                    AdsAdmobMy.log("full nt " + placement + " onPaidEvent=" + adValue.getValueMicros() + "-" + adValue.getCurrencyCode());
                                    // The micros value is multiplied by 1000 before it is
                                    // reported, so 2500 micros is passed on as 2,500,000.
                                    mCb.onPaidEvent(3, placement, adUnitId, adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
                                }
                            });
                        }
                    }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdsAdmobMy.log("full nt " + placement + " onload fail=" + loadAdError.getCode() + "-" + loadAdError.getMessage());
                    isLoading = false;
                    isLoaded = false;
                    nativeFullAd = null;
                    mCb.onLoadFail(3, placement, adsId, loadAdError.getCode() + "-" + loadAdError.getMessage());
                }

                @Override
                public void onAdOpened() {
                    AdsAdmobMy.log("full nt " + placement + " onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdImpression() {
                    AdsAdmobMy.log("full nt " + placement + " onAdImpression");
                    if (activity != null) {
                        // Persistent impression count kept through PreUtil, increased by one on
                        // each impression.
                        int co = PreUtil.getInt(activity, "mem_co_imp_ntf", 0);
                        co = co + 1;
                        PreUtil.setInt(activity, "mem_co_imp_ntf", co);
                    }
                    isHandleClick = false;
                    // Each impression raises the shared CountAfterClick by one, moving it back
                    // toward zero after a click has set it negative.
                    NativeFullView.CountAfterClick = NativeFullView.CountAfterClick + 1;
                    mCb.onImpresstion(3, placement, adUnitId);
                }

                @Override
                public void onAdSwipeGestureClicked() {
                    AdsAdmobMy.log("full nt " + placement + " onAdSwipeGestureClicked");
                }

                @Override
                public void onAdClicked() {
                    AdsAdmobMy.log("full nt " + placement + " onAdClicked");
                    if (mAdParent.ntFullAutoClose) {
                        flagClick4AutoClose++;
                    }
                    mCb.onClick(3, placement, adUnitId);
                    // Lets an open dialog react to the click.
                    if (mDialogNativeFull != null) {
                        mDialogNativeFull.afterClick();
                    }
                    // Only the first click after an impression is stored, and only that click
                    // resets CountAfterClick to minus ntFullNonAfter. With ntFullNonAfter 2 it
                    // becomes -2 and climbs back to 0 after two later impressions.
                    if (activity != null && !isHandleClick) {
                        isHandleClick = true;
                        int co = PreUtil.getInt(activity, "mem_co_click_ntf", 0);
                        co = co + 1;
                        PreUtil.setInt(activity, "mem_co_click_ntf", co);
                        NativeFullView.CountAfterClick = -mAdParent.ntFullNonAfter;
                    }
                }

                @Override
                public void onAdClosed() {
                    AdsAdmobMy.log("full nt " + placement + " onAdClosed");
                }
            }).withNativeAdOptions(adOpbuilder.build()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            AdsAdmobMy.log("full nt " + placement + " load=" + adsId + ", loading=" + isLoading + ", loaded=" + isLoaded);
        }
    }

    /**
     * show dialog native full
     */
    void showWithDialog(boolean isNham, int timeShowBtClose, boolean isDelay, int rows, int columns, String areaExcluse) {
        // Stored before the null check, so it is updated even when there is no ad to show.
        this.timeShowBtClose = timeShowBtClose;
        if (nativeFullAd != null) {
            AdsAdmobMy.log("full nt " + placement + " show width dialog=" + adUnitId + ", isNham=" + isNham);
            // The dialog takes the loaded ad plus the layout and timing arguments as given.
            mDialogNativeFull = new NativeFullView(activity, mAdParent, nativeFullAd, isNham, timeShowBtClose, isDelay, rows, columns, areaExcluse);
            // Registering lets onActivityResume run while this dialog is up; the dismiss listener
            // undoes it.
            if (AppOpenManager.Instance != null) AppOpenManager.Instance.registerMyAppLifecycle(this);
            flagClick4AutoClose = 0;
            mIsDelay = isDelay;
            // Any dismissal, by the user or by auto-close, unregisters this object, destroys the
            // ad, hides the cutout bars and reports the dismiss. Because the ad is gone, a new
            // load is needed before the next show.
            mDialogNativeFull.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (AppOpenManager.Instance != null) AppOpenManager.Instance.unRegisterMyAppLifecycle(AdmobMyNativeFull.this);
                    hideNativeFull();
                    hideBlackSafeAreaView();
                    mCb.onDismissed(3, placement, adUnitId);
                }
            });
            mDialogNativeFull.show();
            mCb.onShowed(3, placement, adUnitId);
            // The cutout insets and the window APIs used by addBg4Ad are available only from
            // Android P (API 28) on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                addBg4Ad(activity);
        } else {
            AdsAdmobMy.log("full nt " + placement + " show width dialog errrr");
            // Clears isLoaded so a fresh load is allowed, then reports the failure with whatever
            // unit id was last recorded.
            hideNativeFull();
            mCb.onShowFail(3, placement, adUnitId, "null ad");
        }
    }

    private void reCount() {
        if (mDialogNativeFull != null) mDialogNativeFull.reCount();
    }

    /**
     * Destroys the ad, drops the dialog reference and clears isLoaded, so load may request a new
     * ad. It does not close the dialog; onActivityResume dismisses it before calling here.
     */
    public void hideNativeFull() {
        isLoaded = false;
        if (nativeFullAd != null) {
            nativeFullAd.destroy();
            nativeFullAd = null;
        }
        mDialogNativeFull = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    void addBg4Ad(Activity activity) {
        // If the window has no insets yet or the display has no cutout, the values stay -1 and are
        // read again on the next show.
        if (sSafeTop < 0) { // chua detetc lan nao
            // Lets the window draw into the short-edge cutout areas; setAttributes applies the
            // changed mode.
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(activity.getWindow().getAttributes());
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootView().getRootWindowInsets();
            if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                sSafeTop = windowInsets.getDisplayCutout().getSafeInsetTop();
                sSafeBottom = windowInsets.getDisplayCutout().getSafeInsetBottom();
                sSafeLeft = windowInsets.getDisplayCutout().getSafeInsetLeft();
                sSafeRight = windowInsets.getDisplayCutout().getSafeInsetRight();
                Log.d("mysdk", "top=" + sSafeTop);
                Log.d("mysdk", "bottom=" + sSafeBottom);
                Log.d("mysdk", "left=" + sSafeLeft);
                Log.d("mysdk", "right=" + sSafeRight);
            }
        }
        // The container is added once per activity and reused while that activity lives.
        if (parentBlackSafeAreaView != null && parentBlackSafeAreaView.getContext() != activity) {
            // When a different activity shows the ad, the old container and bars are forgotten, so
            // new ones are added to the current activity.
            parentBlackSafeAreaView = null;
            blackSafeTop = blackSafeBottom = blackSafeLeft = blackSafeRight = null;
        }
        if (parentBlackSafeAreaView == null) { // chua tao
            if (activity != null) {
                parentBlackSafeAreaView = new RelativeLayout(activity);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A full-size overlay is added on top of the activity content.
                activity.addContentView(parentBlackSafeAreaView, layoutParams);
            }
        }
        if (parentBlackSafeAreaView != null) { // add or addded
            parentBlackSafeAreaView.setVisibility(View.VISIBLE);
            // Each side gets a black bar sized to its inset. For example, a top inset of 80 gives
            // an 80-pixel-high, full-width bar pinned to the top. A side with no positive inset
            // hides any bar it already has.
            if (sSafeTop > 0) {
                if (blackSafeTop == null) {
                    blackSafeTop = new View(activity);
                    RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sSafeTop);
                    lpr.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeTop, lpr);
                    blackSafeTop.setBackgroundColor(Color.BLACK);
                }
                blackSafeTop.setVisibility(View.VISIBLE);
            } else {
                if (blackSafeTop != null) blackSafeTop.setVisibility(View.INVISIBLE);
            }
            if (sSafeBottom > 0) {
                if (blackSafeBottom == null) {
                    blackSafeBottom = new View(activity);
                    RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sSafeBottom);
                    lpr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeBottom, lpr);
                    blackSafeBottom.setBackgroundColor(Color.BLACK);
                }
                blackSafeBottom.setVisibility(View.VISIBLE);
            } else {
                if (blackSafeBottom != null) blackSafeBottom.setVisibility(View.INVISIBLE);
            }
            if (sSafeLeft > 0) {
                if (blackSafeLeft == null) {
                    blackSafeLeft = new View(activity);
                    RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(sSafeLeft, ViewGroup.LayoutParams.MATCH_PARENT);
                    lpr.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeLeft, lpr);
                    blackSafeLeft.setBackgroundColor(Color.BLACK);
                }
                blackSafeLeft.setVisibility(View.VISIBLE);
            } else {
                if (blackSafeLeft != null) blackSafeLeft.setVisibility(View.INVISIBLE);
            }
            if (sSafeRight > 0) {
                if (blackSafeRight == null) {
                    blackSafeRight = new View(activity);
                    RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(sSafeRight, ViewGroup.LayoutParams.MATCH_PARENT);
                    lpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeRight, lpr);
                    blackSafeRight.setBackgroundColor(Color.BLACK);
                }
                blackSafeRight.setVisibility(View.VISIBLE);
            } else {
                if (blackSafeRight != null) blackSafeRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides only the container; the bars stay attached and are reused when addBg4Ad makes the
     * container visible again.
     */
    void hideBlackSafeAreaView() {
        if (parentBlackSafeAreaView != null)
            parentBlackSafeAreaView.setVisibility(View.INVISIBLE);
    }
}
