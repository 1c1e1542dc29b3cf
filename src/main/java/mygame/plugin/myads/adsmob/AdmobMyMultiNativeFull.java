/*
 * Loads several AdMob native ads in parallel from one "|"-separated id string and shows them
 * together in a full-screen MultiNativeFullView dialog. load starts one AdLoader per usable id and
 * counts open requests in countAdLoad. Whichever answer arrives last reports onLoaded if at least
 * one ad came back, or onLoadFail if none did. showWithDialog hands the loaded list to the dialog,
 * and dismissing it destroys the ads through hideNativeFull, which also clears isLoaded so a new
 * load can start. On API 28 and later, static black bars cover the display cutout insets while the
 * ad is up, and they are hidden when it is dismissed.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;

import mygame.plugin.util.PreUtil;

/**
 * Full-screen ad that holds a batch of native ads. Every callback to mCb passes ad type 9.
 */
public class AdmobMyMultiNativeFull extends AdmobMyBaseFull{
    /**
     * Passed to the dialog on each show and replaced by showWithDialog's argument.
     */
    private int timeShowBtClose = 3;
    /**
     * 0 requests portrait media unless load is called with isLandscape; any other value requests
     * landscape media.
     */
    private int orient = 0;
    private boolean allIn1 = false;
    /**
     * Loaded ads in the order their responses arrived. The dialog gets this same list object.
     */
    ArrayList<MultiNativeFullOb> listNativeFull = new ArrayList<>();
    /**
     * Number of requests in the current batch that have not answered yet. Both the success and the
     * failure callbacks decrement it.
     */
    private int countAdLoad = 0;

    /**
     * Stores the context and callback targets only; nothing is requested until load.
     */
    public AdmobMyMultiNativeFull(Activity activity, String placement, AdsAdmobMy ad,int orient, IFAdsAdmobMy cb) {
        this.activity = activity;
        this.mCb = cb;
        this.placement = placement;
        this.mAdParent = ad;
        this.orient = orient;
    }

    /**
     * Ignored while a batch is in flight or still loaded, so the caller must wait for
     * hideNativeFull (normally through dialog dismissal) before reloading.
     */
    public void load(String ids, boolean isLandscape) {
        if(isLoading || isLoaded) {
            AdsAdmobMy.log("full mnt "+placement+" load="+ids+", loading="+isLoading+", loaded="+isLoaded);
            return;
        }

        AdsAdmobMy.log("full mnt "+placement+" load="+ids);
        isLoading = true;
        isLoaded = false;

        // Destroys ads left over from an earlier batch. It walks from the end so each removal
        // leaves the indices still to visit unchanged.
        for (int i = listNativeFull.size()-1; i >=0; i--) {
            listNativeFull.get(i).nativeAd.destroy();
            listNativeFull.remove(i);
        }
        String[] idsList = ids.split("\\|");
        countAdLoad = 0;
        listNativeFull.clear();
        for (int i = 0; i < idsList.length; i++) {
            // Entries of three characters or fewer are skipped, e.g. "abcd|x|efgh" starts two
            // requests and leaves countAdLoad at 2.
            if (idsList[i] != null && idsList[i].length()>3) {
                countAdLoad++;
                loadPart(idsList[i], isLandscape);
            }
        }
        // No request was started, so failure is reported at once because no callback would ever
        // arrive.
        if (countAdLoad <= 0) {
            isLoading = false;
            isLoaded = false;
            mCb.onLoadFail(9, placement, "","no id match");
        }
    }

    /**
     * Builds and fires one AdLoader request for a single id. Its callbacks share countAdLoad and
     * listNativeFull with every other request in the batch.
     */
    private void loadPart(String adsId, boolean isLandscape) {
        AdsAdmobMy.log("full mnt "+placement+" loadPart="+adsId);
        // Video starts with sound and asks for custom controls.
        VideoOptions videoOptions = new VideoOptions.Builder()
            .setStartMuted(false)
            .setCustomControlsRequested(true)
            .build();
        NativeAdOptions.Builder builder;
        if (isLandscape) {
            AdsAdmobMy.log("full mnt "+placement+" loadPart MediaAspectRatio.LANDSCAPE");
            builder = new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE);
        } else if (orient == 0) {
            AdsAdmobMy.log("full mnt "+placement+" loadPart MediaAspectRatio.PORTRAIT");
            builder = new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT);
        } else {
            AdsAdmobMy.log("full mnt "+placement+" loadPart MediaAspectRatio.LANDSCAPE");
            builder = new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE);
        }
        builder.setVideoOptions(videoOptions);
        AdLoader adLoader = new AdLoader.Builder(this.activity, adsId)
            .forNativeAd(nativeAd -> {
                countAdLoad--;

                // An ad that arrives after the activity is destroyed is released and not added to
                // the list.
                if (activity != null && activity.isDestroyed()) {
                    nativeAd.destroy();
                    isLoading = false;
                    isLoaded = false;
                    return;
                }

                AdsAdmobMy.log("full mnt "+placement+"countAdLoad="+countAdLoad+" onloaded me="+nativeAd.getResponseInfo().getMediationAdapterClassName());
                // isLoaded turns true with the first ad, before the whole batch has answered.
                isLoaded = true;
                MultiNativeFullOb multiNativeFullOb = new MultiNativeFullOb(adsId, nativeAd, nativeAd.getResponseInfo().getMediationAdapterClassName());
                listNativeFull.add(multiNativeFullOb);
                // The batch is reported only when its last request answers. With two ids, if one
                // succeeds and the other fails, onLoaded fires once, from whichever answers
                // second.
                if (countAdLoad <= 0) {
                    isLoading = false;
                    mCb.onLoaded(9, placement, "");
                }
                nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdsAdmobMy.log("full mnt "+placement+" onPaidEvent=" + adValue.getValueMicros()+"-"+adValue.getCurrencyCode());
                        // The value is sent as micros times 1000, e.g. 2500 micros becomes
                        // 2,500,000.
                        mCb.onPaidEvent(9, placement, adsId, adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros()*1000);
                    }
                });
            })
            .withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdsAdmobMy.log("full mnt "+placement+ "countAdLoad="+countAdLoad+" onload fail="+loadAdError.getCode()+"-"+loadAdError.getMessage());
                countAdLoad--;
                // On the last answer, any earlier success still makes the batch a success. Only
                // when every request failed is the last error's code and message forwarded.
                if (countAdLoad <= 0) {
                    isLoading = false;
                    if (listNativeFull.size() > 0) {
                        mCb.onLoaded(9, placement, "");
                    } else {
                        mCb.onLoadFail(9, placement, "",loadAdError.getCode()+"-"+loadAdError.getMessage());
                    }
                }

            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                AdsAdmobMy.log("full mnt "+placement+" onAdOpened");
            }

            @Override
            public void onAdImpression() {
                AdsAdmobMy.log("full mnt "+placement+" onAdImpression");
                // isProcess is set back to true in each showWithDialog call. The counter and
                // CountAfterClick therefore advance once per shown dialog, however many impressions
                // arrive.
                if (isProcess) {
                    isProcess = false;
                    if (activity != null) {
                        // Read-increment-write of the persistent impression counter through
                        // PreUtil.
                        int count = PreUtil.getInt(activity, "mem_co_imp_muntf", 0)+1;
                        PreUtil.setInt(activity, "mem_co_imp_muntf", count);
                    }
                    isHandleClick = false;
                    MultiNativeFullView.CountAfterClick++;
                }
                mCb.onImpresstion(9, placement, adsId);
            }

            @Override
            public void onAdSwipeGestureClicked() {
                AdsAdmobMy.log("full mnt "+placement+" onAdSwipeGestureClicked");
            }

            @Override
            public void onAdClicked() {
                AdsAdmobMy.log("full mnt "+placement+" onAdClicked");
                mCb.onClick(9, placement, adsId);
                // Tells the dialog that is currently shown, if any, that a click happened.
                if (mDialogNativeFull != null) {
                    mDialogNativeFull.afterClick();
                }
                if (activity != null) {
                    // isHandleClick is cleared only by a counted impression, so at most one click
                    // is counted per shown dialog.
                    if (!isHandleClick) {
                        isHandleClick = true;
                        int count = PreUtil.getInt(activity, "mem_co_click_muntf", 0);
                        count++;
                        PreUtil.setInt(activity, "mem_co_click_muntf", count);
                        // Sets CountAfterClick to the negative of ntFullNonAfter. Each counted
                        // impression then adds one: with ntFullNonAfter = 3 it becomes -3, and
                        // after three impressions it is back at 0.
                        MultiNativeFullView.CountAfterClick = -mAdParent.ntFullNonAfter;
                    }
                }
            }
            @Override
            public void onAdClosed() {
                AdsAdmobMy.log("full mnt "+placement+" onAdClosed");
            }
        }).withNativeAdOptions(builder.build()).build();

        AdRequest request = new AdRequest.Builder().build();

        adLoader.loadAd(request);

    }
    /**
     * Dialog built by the most recent showWithDialog. hideNativeFull clears it.
     */
    MultiNativeFullView mDialogNativeFull = null;
    /**
     * Set by the first counted click and cleared by the counted impression.
     */
    boolean isHandleClick = false;
    /**
     * Lets onAdImpression count only the first impression after each show.
     */
    boolean isProcess = true;
    /**
     * Row and column counts passed through to the dialog; both default to 4.
     */
    int mRows = 4;
    int mColumns = 4;
    String mAreaExcluse = "";
    AdsAdmobMy mAdParent;
    /**
     * The dialog is created and shown whenever ads are loaded. isShow only decides whether
     * onShowed fires and the cutout bars appear. With no ads it reports onShowFail when isShow is
     * true and onDismissed otherwise.
     */
    void showWithDialog(int timeShowBtClose, boolean isShow, boolean allIn1, int rows, int columns, String areaExcluse) {
        this.timeShowBtClose = timeShowBtClose;
        this.allIn1 = allIn1;
        mRows = rows;
        mColumns = columns;
        mAreaExcluse = areaExcluse;
        if (listNativeFull.size() > 0) {
            AdsAdmobMy.log("full mnt " + placement + " show width dialog");
            mDialogNativeFull = new MultiNativeFullView(activity, mAdParent, listNativeFull, this.allIn1, this.timeShowBtClose, mRows, mColumns, mAreaExcluse);
            isProcess = true;
            mDialogNativeFull.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal destroys every ad in the batch, so each loaded batch is shown
                    // once.
                    hideNativeFull();
                    hideBlackSafeAreaView();
                    mCb.onDismissed(9, placement, "");
                }
            });
            (new Handler(activity.getMainLooper())).postDelayed(() -> {
                mDialogNativeFull.show();
            }, 250);
            if (isShow) {
                mCb.onShowed(9, placement, "");
                // DisplayCutout and the cutout layout mode exist only from API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    addBg4Ad(this.activity);
                }
            }
        } else {
            // Resets isLoaded even when nothing was loaded, so the next load is not blocked.
            hideNativeFull();
            if (isShow) {
                AdsAdmobMy.log("full mnt " + placement + " show width dialog errrr");
                mCb.onShowFail(9, placement, "", "null ad");
            } else {
                AdsAdmobMy.log("full mnt " + placement + " show width dialog finish show");
                mCb.onDismissed(9, placement, "");
            }
        }
    }

    /**
     * Destroys and removes all ads and drops the dialog reference. isLoading is left as it is.
     */
    public void hideNativeFull() {
        isLoaded = false;
        for (int i = listNativeFull.size()-1; i >=0; i--) {
            listNativeFull.get(i).nativeAd.destroy();
            listNativeFull.remove(i);
        }
        mDialogNativeFull = null;
    }


    /**
     * Cutout insets in pixels, shared by all instances. -1 means not measured yet. If insets or
     * the cutout are null they stay -1, so the next call measures again and no bar is shown.
     */
    static int sSafeTop = -1;
    static int sSafeBottom = -1;
    static int sSafeLeft = -1;
    static int sSafeRight = -1;
    static ViewGroup parentBlackSafeAreaView;
    /**
     * Black bars, one per side, each created lazily the first time its inset is positive.
     */
    static View blackSafeTop, blackSafeBottom, blackSafeLeft, blackSafeRight;
    // Covers the display cutout insets with black bars while the ad is shown
    void addBg4Ad(Activity activity) {
        if (sSafeTop < 0) {
            // Lets the window draw into short-edge cutout areas before the insets are read.
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(activity.getWindow().getAttributes());
            WindowInsets insets = activity.getWindow().getDecorView().getRootView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    sSafeTop = displayCutout.getSafeInsetTop();
                    sSafeBottom = displayCutout.getSafeInsetBottom();
                    sSafeLeft = displayCutout.getSafeInsetLeft();
                    sSafeRight = displayCutout.getSafeInsetRight();
                    Log.d("mysdk", "top=" + sSafeTop);
                    Log.d("mysdk", "bottom=" + sSafeBottom);
                    Log.d("mysdk", "left=" + sSafeLeft);
                    Log.d("mysdk", "right=" + sSafeRight);
                }
            }
        }
        // The container and bar views are static and built once per activity passed in. Later
        // calls with that activity only toggle visibility.
        if (parentBlackSafeAreaView != null && parentBlackSafeAreaView.getContext() != activity) {
            parentBlackSafeAreaView = null;
            blackSafeTop = blackSafeBottom = blackSafeLeft = blackSafeRight = null;
        }
        if (parentBlackSafeAreaView == null && activity != null) {
            parentBlackSafeAreaView = new RelativeLayout(activity);
            ViewGroup.LayoutParams par = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Added on top of the activity's content as a full-size overlay.
            activity.addContentView(parentBlackSafeAreaView, par);
        }
        if (parentBlackSafeAreaView != null) {
            parentBlackSafeAreaView.setVisibility(View.VISIBLE);
            // Each side follows the same pattern: a bar as thick as its inset, aligned to that
            // edge, shown when the inset is positive. For example, top 80 and the others 0 give a
            // single 80-pixel bar at the top.
            if (sSafeTop > 0) {
                if (blackSafeTop == null) {
                    blackSafeTop = new View(activity);
                    RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sSafeTop);
                    par.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeTop, par);
                    blackSafeTop.setBackgroundColor(Color.BLACK);
                }
                blackSafeTop.setVisibility(View.VISIBLE);
            } else if (blackSafeTop != null) {
                blackSafeTop.setVisibility(View.INVISIBLE);
            }

            if (sSafeBottom > 0) {
                if (blackSafeBottom == null) {
                    blackSafeBottom = new View(activity);
                    RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sSafeBottom);
                    par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeBottom, par);
                    blackSafeBottom.setBackgroundColor(Color.BLACK);
                }
                blackSafeBottom.setVisibility(View.VISIBLE);
            } else if (blackSafeBottom != null) {
                blackSafeBottom.setVisibility(View.INVISIBLE);
            }

            if (sSafeLeft > 0) {
                if (blackSafeLeft == null) {
                    blackSafeLeft = new View(activity);
                    RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(sSafeLeft, RelativeLayout.LayoutParams.MATCH_PARENT);
                    par.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeLeft, par);
                    blackSafeLeft.setBackgroundColor(Color.BLACK);
                }
                blackSafeLeft.setVisibility(View.VISIBLE);
            } else if (blackSafeLeft != null) {
                blackSafeLeft.setVisibility(View.INVISIBLE);
            }

            if (sSafeRight > 0) {
                if (blackSafeRight == null) {
                    blackSafeRight = new View(activity);
                    RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(sSafeRight, RelativeLayout.LayoutParams.MATCH_PARENT);
                    par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeRight, par);
                    blackSafeRight.setBackgroundColor(Color.BLACK);
                }
                blackSafeRight.setVisibility(View.VISIBLE);
            } else if (blackSafeRight != null) {
                blackSafeRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides only the container, so the bars keep their own visibility for the next addBg4Ad.
     */
    void hideBlackSafeAreaView() {
        if (parentBlackSafeAreaView != null) {
            parentBlackSafeAreaView.setVisibility(View.INVISIBLE);
        }
    }
}
