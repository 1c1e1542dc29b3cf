/*
 * Loads native ads with AdLoader and draws the shown ad in a RelativeLayout overlay that covers
 * the activity's content. show stores the layout arguments and sets isShow; while isShow holds,
 * each newly loaded ad is swapped straight in by the load callback. hide only hides the overlay,
 * so swapIn can bring the same ad back. Impression and click counts are static, shared by all
 * instances and persisted in preferences; their ratio decides the close button's size.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import mygame.plugin.openad.AppOpenManager;
import mygame.plugin.openad.MyAppLifecycle;
import mygame.plugin.util.PreUtil;
import mygame.unity.plugin.R;

/**
 * Collapsible native overlay, the native twin of AdmobMyRectCollapse: one ad waits in nativeLoaded
 * and one is on screen in nativeCurrShow; show swaps the waiting one in and preloads the next.
 * Callbacks carry type 6.
 */
public class AdmobMyNativeCollapse implements MyAppLifecycle {
    private final IFAdsAdmobMy mCb;
    private final Activity activity;
    private final String placement;
    private boolean isLoading = false;
    private boolean isLoaded = false;
    private boolean isShow = false;
    /**
     * Seconds before the close button appears when isDelay is false.
     */
    private final int timeShowBtClose = 1;

    private int pos = 0;// 0 top, 1 bottom
    /**
     * Overlay width in dp; 10 or less means the full width.
     */
    private int width = -1;
    private float dxCenter = 0f;
    private boolean isDelay = false;
    /**
     * Grid size and excluded cells for the touch-exclusion view, used in addView.
     */
    private int mRows = 4, mColumns = 4;
    private String mAreaExcluse = "";
    NativeAd nativeLoaded = null;
    NativeAd nativeCurrShow = null;
    ViewGroup parentView;
    String adUnitId = "";
    boolean isRegisLifeCycle = false;
    /**
     * Read from the display metrics on the first show; the dp-to-pixel conversions multiply by it.
     */
    float mDensity = -1;
    /**
     * Set to 1 by a click and reset only by show; onActivityResume reads it.
     */
    int flagClick = 0;
    boolean isCloseWhenClick = false;
    /**
     * Makes sure an ad on screen adds at most one click to countFlik; swapIn clears it for each
     * new ad.
     */
    boolean iscountflik = false;
    Button btClose;

    /**
     * -1 means not yet read; the first constructor loads both counts from preferences, and later
     * instances share the values in memory.
     */
    static int countImp = -1;
    static int countFlik = -1;

    public AdmobMyNativeCollapse(Activity activity, String placement, IFAdsAdmobMy listener) {
        this.activity = activity;
        this.mCb = listener;
        this.placement = placement;
        if (countImp < 0) {
            countImp = PreUtil.getInt(activity, "mem_co_imp_ntcl", 0);
            countFlik = PreUtil.getInt(activity, "mem_co_flik_ntcl", 0);
        }
    }

    public boolean isAd4Show() {
        // True while an ad is waiting or one is still on screen, even after its impression has
        // cleared isLoaded.
        return isLoaded || nativeCurrShow != null;
    }

    /**
     * No-op while a load is pending or an ad waits; an id shorter than 3 characters is reported
     * through onLoadFail.
     */
    public void load(final String adId, int flick) {
        // A null or too-short id fails before any state changes, so isLoading stays false.
        if (adId == null || adId.length() < 3) {
            mCb.onLoadFail(6, placement, adId, "No ads id");
            return;
        }
        if (isLoading || isLoaded) {
            AdsAdmobMy.log("ntcl " + placement + " load=" + adId + ", loading=" + isLoading + ", loaded=" + isLoaded);
            return;
        }
        AdsAdmobMy.log("ntcl " + placement + " load=" + adId);
        isLoading = true;
        // A waiting ad that is no longer counted as loaded is destroyed before the new request
        // replaces it.
        if (nativeLoaded != null) {
            nativeLoaded.destroy();
            nativeLoaded = null;
        }
        new AdLoader.Builder(activity, adId).forNativeAd(nativeAd -> {
            // If the activity is gone, the ad is dropped without any callback, and isLoaded stays
            // false so a later load can run.
            if (activity.isDestroyed()) {
                nativeAd.destroy();
                isLoading = false;
                return;
            }
            AdsAdmobMy.log("ntcl " + placement + " onloaded isShow=" + isShow);
            isLoading = false;
            isLoaded = true;
            nativeLoaded = nativeAd;
            // Kept as the id of the last successful load; show's preload and later callbacks
            // report it.
            adUnitId = adId;
            mCb.onLoaded(6, placement, adId);
            // The paid value is passed multiplied by 1000, so 1500 micros arrive as 1,500,000. The
            // lambda reads adUnitId when the event fires, not when it is set up.
            nativeAd.setOnPaidEventListener(adValue -> mCb.onPaidEvent(6, placement, adUnitId,
                    adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000));
            // show was already called with nothing ready, so this ad goes straight on screen.
            if (isShow) {
                swapIn();
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdsAdmobMy.log("ntcl " + placement + " onload fail=" + loadAdError.getCode() + "-" + loadAdError.getMessage());
                isLoading = false;
                isLoaded = false;
                mCb.onLoadFail(6, placement, adId, loadAdError.getCode() + "-" + loadAdError.getMessage());
            }

            @Override
            public void onAdClicked() {
                AdsAdmobMy.log("ntcl " + placement + " onAdClicked");
                flagClick = 1;
                mCb.onClick(6, placement, adUnitId);
                // After a click the close button grows to 32 dp, whatever the ratio chose.
                setSizeBtClose(32);
                if (!iscountflik) {
                    iscountflik = true;
                    countFlik++;
                    PreUtil.setInt(activity, "mem_co_flik_ntcl", countFlik);
                }
            }

            @Override
            public void onAdImpression() {
                AdsAdmobMy.log("ntcl " + placement + " onAdImpression");
                mCb.onImpresstion(6, placement, adUnitId);
                // Clearing isLoaded lets show's preload request the next ad.
                isLoaded = false;
                countImp++;
                PreUtil.setInt(activity, "mem_co_imp_ntcl", countImp);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * @param pos   0 top, 1 bottom
     * @param width the overlay's width in dp, or the screen's when 10 or less
     * @param dx    shift from the center, as a share of the screen width
     */
    public boolean show(int pos, int width, float dx, boolean isCloseWhenClick, boolean isDelay,
                        int rows, int columns, String areaExcluse) {
        AdsAdmobMy.log("ntcl " + placement + " show pos=" + pos + ", width=" + width);
        this.pos = pos;
        this.width = width;
        this.dxCenter = dx;
        this.isCloseWhenClick = isCloseWhenClick;
        this.isDelay = isDelay;
        mRows = rows;
        mColumns = columns;
        mAreaExcluse = areaExcluse;
        isShow = true;
        flagClick = 0;
        // Density is read once and reused for every later size.
        if (mDensity <= 0) {
            mDensity = activity.getResources().getDisplayMetrics().density;
        }
        // With nothing waiting and nothing on screen, show returns false; isShow stays set, so the
        // next load shows itself.
        if (!swapIn()) {
            return false;
        }
        // Preloads the next ad when none is waiting; load does nothing while one is pending.
        if (!isLoaded) {
            load(adUnitId, 0);
        }
        return true;
    }

    /**
     * Puts the waiting ad on screen in place of the shown one; onShowed and the lifecycle
     * registration come when nothing was on screen before.
     */
    private boolean swapIn() {
        // Checked before addView, which may create parentView; a missing or hidden overlay counts
        // as a first show.
        boolean isFirstShow = parentView == null || parentView.getVisibility() != View.VISIBLE;
        if (nativeLoaded != null) {
            if (nativeCurrShow != null) {
                // The ad being replaced is destroyed; only the waiting ad and the shown ad are
                // held at a time.
                nativeCurrShow.destroy();
            }
            nativeCurrShow = nativeLoaded;
            nativeLoaded = null;
            iscountflik = false;
            addView(nativeCurrShow);
        }
        if (nativeCurrShow == null) {
            return false;
        }
        if (isFirstShow) {
            mCb.onShowed(6, placement, adUnitId);
            // The lifecycle listener is added only once, and only when clicks should close the
            // overlay and the manager exists.
            if (AppOpenManager.Instance != null && !isRegisLifeCycle && isCloseWhenClick) {
                isRegisLifeCycle = true;
                AppOpenManager.Instance.registerMyAppLifecycle(this);
            }
        }
        parentView.setVisibility(View.VISIBLE);
        // Brings the overlay above content views added after it.
        parentView.getParent().bringChildToFront(parentView);
        return true;
    }

    void addView(NativeAd nativeAd) {
        // The full-screen container is created once and reused; each new ad replaces its children.
        if (parentView == null) {
            parentView = new RelativeLayout(activity);
            activity.addContentView(parentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        parentView.removeAllViews();
        View layoutViewShow = activity.getLayoutInflater().inflate(R.layout.native_collapse, parentView, false);
        MultiNativeFullView.bindAd(layoutViewShow.findViewById(R.id.native_ad_view), nativeAd);

        GridCustomView viewExcluseTouch = layoutViewShow.findViewById(R.id.ad_excluseflic);
        viewExcluseTouch.setGrid(mRows, mColumns);
        viewExcluseTouch.setExcluseClick(mAreaExcluse, false);
        // The touch-exclusion grid is shown only when isFbAd accepts the mediation adapter's class
        // name; String.valueOf turns a null name into the text "null".
        boolean isFb = nativeAd.getResponseInfo() != null
                && MultiNativeFullOb.isFbAd(String.valueOf(nativeAd.getResponseInfo().getMediationAdapterClassName()).toLowerCase());
        viewExcluseTouch.setVisibility(isFb ? View.VISIBLE : View.INVISIBLE);

        View loBtClose = layoutViewShow.findViewById(R.id.ntcllo_close);
        btClose = layoutViewShow.findViewById(R.id.ntclbt_close);
        btClose.setOnClickListener(v -> hide());
        // The button is 22 dp while clicks are at most 20% of impressions, otherwise 32 dp.
        setSizeBtClose(countFlik * 100 <= countImp * 20 ? 22 : 32);
        if (isDelay) {
            loBtClose.setVisibility(View.VISIBLE);
        } else {
            loBtClose.setVisibility(View.INVISIBLE);
            // The Handler uses the calling thread's looper; the button becomes visible after
            // timeShowBtClose seconds.
            new Handler().postDelayed(() -> loBtClose.setVisibility(View.VISIBLE), timeShowBtClose * 1000);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width > 10 ? (int) (width * mDensity) : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(pos == 1 ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        if (width > 10) {
            int screenW = activity.getResources().getDisplayMetrics().widthPixels;
            // Centers the overlay, then shifts it by dx of the screen width: with a 1080 px
            // screen, width 320 dp, density 3 (960 px) and dx 0.1, the margin is 60 + 108 = 168
            // px.
            params.leftMargin = (int) ((screenW - width * mDensity) / 2 + dxCenter * screenW);
        }
        parentView.addView(layoutViewShow, params);
    }

    private void setSizeBtClose(int dp) {
        if (btClose != null) {
            RelativeLayout.LayoutParams laybt = (RelativeLayout.LayoutParams) btClose.getLayoutParams();
            // Assumes a RelativeLayout parent for the button, which is how the layout's params are
            // cast.
            laybt.width = (int) (mDensity * dp);
            laybt.height = (int) (mDensity * dp);
            btClose.setLayoutParams(laybt);
        }
    }

    public void hide() {
        AdsAdmobMy.log("ntcl " + placement + " hide");
        isShow = false;
        if (parentView != null) {
            // onDismissed is sent only when the overlay was visible, so repeated hides report it
            // once; the ad itself is kept.
            if (parentView.getVisibility() == View.VISIBLE) {
                mCb.onDismissed(6, placement, adUnitId);
            }
            parentView.setVisibility(View.INVISIBLE);
        }
        if (AppOpenManager.Instance != null && isRegisLifeCycle) {
            isRegisLifeCycle = false;
            AppOpenManager.Instance.unRegisterMyAppLifecycle(this);
        }
    }

    /**
     * Back in the app after a click on this ad: hidden 400 ms later.
     */
    @Override
    public void onActivityResume(Activity activity) {
        if (flagClick == 1) {
            // Hides 400 ms after the return; hide also unregisters this listener, so this happens
            // once per show.
            new Handler().postDelayed(this::hide, 400);
        }
    }
}
