/*
 * Shows an AdMob banner inside an inflated overlay at the top or bottom of the activity, with a
 * delayed close button. load() fetches one ad into adLoaded. show() or refreshwhenLoadNew() moves
 * it into adCurrShow, wraps it through addView(), then preloads the next ad. Impression and click
 * counts are shared by every instance and persisted, and they set the close button's size. When
 * isCloseWhenClick is set, the instance registers with AppOpenManager so that onActivityResume can
 * hide the overlay after a click.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import mygame.plugin.openad.AppOpenManager;
import mygame.plugin.openad.MyAppLifecycle;
import mygame.plugin.util.PreUtil;
import mygame.unity.plugin.R;

public class AdmobMyRectCollapse implements MyAppLifecycle {
    protected IFAdsAdmobMy mCb;
    /**
     * isLoading and isLoaded guard load(): only one request runs at a time, and a finished ad
     * waits in adLoaded until it is swapped in.
     */
    protected boolean isLoading = false;
    protected boolean isLoaded = false;

    private boolean isShow = false;
    private final int timeShowBtClose = 1;
    protected String placement;
    private final int orient = 0;

    private float dxCenter = 0f;

    protected Activity activity;

    /**
     * Any value other than 0 or 1 adds no vertical rule in addView, so the view falls to the
     * RelativeLayout default position.
     */
    private int pos = 0;// 0 top, 1 bottom
    /**
     * Default -1 is not below -1, so until show() sets a width, load() requests MEDIUM_RECTANGLE.
     */
    private float width = -1f;
    AdView adLoaded = null;
    AdView adCurrShow = null;
    ViewGroup parentView;
    ConstraintLayout layoutViewShow = null;
    String adUnitId = "";
    boolean isRegisLifeCycle = false;
    long idOb;

    /**
     * Static -1 means not yet read: the first constructor in the process loads both counters from
     * PreUtil, and every instance after that shares the in-memory values.
     */
    static int countImp = -1;
    static int countFlik = -1;

    public AdmobMyRectCollapse(final Activity activity, final String placement, final IFAdsAdmobMy listener) {
        this.activity = activity;
        this.mCb = listener;
        this.placement = placement;
        this.isRegisLifeCycle = false;

        // unique id per instance
        long curid = System.currentTimeMillis();
        idOb = curid;
        // Gives each instance an id that is strictly increasing even within one millisecond.
        // Example: two instances at time 1000 with maxid -1 get ids 1000 and 1001, and a third
        // still at 1000 sees maxid 1001 > 1000, so it gets 1002.
        if (maxid < curid) {
            maxid = curid;
        } else if (maxid == curid) {
            maxid = curid + 1;
            idOb = maxid;
        } else {
            maxid += 1;
            idOb = maxid;
        }

        //count & flick
        if (countImp < 0) {
            countImp = PreUtil.getInt(this.activity, "mem_co_imp_rectcl", 0);
            countFlik = PreUtil.getInt(this.activity, "mem_co_flik_rectcl", 0);
        }
        AdsAdmobMy.log("ntcl "+ placement + " creat id="+ idOb);
    }

    /**
     * True only when neither a request is in flight nor an unshown ad is waiting.
     */
    public boolean check4Load() {
        return !isLoaded && !isLoading;
    }

    public boolean isAd4Show() {
        AdsAdmobMy.log("rectcl " + this.placement + " isAd4Show isLoaded=" + this.isLoaded+ ", nt="+(this.adCurrShow!=null)+" id="+ idOb);
        // Ready when a fresh ad is waiting or an ad is already on screen that show() can
        // redisplay.
        return this.isLoaded || this.adCurrShow != null;
    }

    public void load(final String adId, int flick) {
        // Ids shorter than 3 characters are reported through onLoadFail at once and never reach
        // the SDK.
        if (adId == null || adId.length() < 3) {
            AdsAdmobMy.log("rectcl " + this.placement + " load id not correct");
            this.mCb.onLoadFail(8, this.placement, adId, "No ads id");
            return;
        }
        if (this.isLoading || this.isLoaded) {
            AdsAdmobMy.log("rectcl " + this.placement + " load=" + adId + ", loading=" + this.isLoading + ", loaded=" + this.isLoaded);
            return;
        }
        AdsAdmobMy.log("rectcl " + this.placement + " load=" + adId + " id="+ idOb);
        isLoading = true;
        //destroy
        if (adLoaded != null) {
            adLoaded.destroy();
            adLoaded = null;
        }

        // load
        final AdView adview = new AdView(activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        AdSize adSize = null;
        // The width stored by the last show() picks the size: below -1 uses screen width in dp,
        // from -1 to 10 gives MEDIUM_RECTANGLE, and above 10 is that width in dp, all capped at
        // 400 dp high.
        if (width < -1) {
            //adaptive
            int newWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            adSize = AdSize.getInlineAdaptiveBannerAdSize(newWidth, 400);
        } else if (width<=10){
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else {
            int newWidth = (int) width;
            adSize = AdSize.getInlineAdaptiveBannerAdSize(newWidth, 400);
        }
        adview.setAdSize(adSize);
        adview.setAdUnitId(adId);

        adview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The isLoading check drops callbacks that arrive when no request is marked
                // pending.
                if (isLoading) {
                    if (activity != null) {
                        // If the activity has died, the view is destroyed and the slot is reset
                        // rather than kept.
                        if (activity.isDestroyed()) {
                            adview.destroy();
                            isLoading = false;
                            isLoaded = false;
                            return;
                        }
                    }
                    AdsAdmobMy.log("rectcl " + placement + " onloaded isShow="+ isShow+ " id="+ idOb+ ", me="+adview.getResponseInfo().getMediationAdapterClassName());
                    isLoading = false;
                    isLoaded = true;
                    adLoaded = adview;
                    adUnitId = adId;
                    mCb.onLoaded(8, placement, adId);
                    // While the overlay is meant to be visible, a newly loaded ad replaces the one
                    // on screen right away.
                    if (isShow){
                        refreshwhenLoadNew();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (isLoading) {
                    AdsAdmobMy.log("rectcl " + placement + " onload fail="+ loadAdError.getCode()+ "-"+ loadAdError.getMessage());

                    isLoading = false;
                    isLoaded = false;
                    adLoaded = null;
                    adview.destroy();
                    mCb.onLoadFail(8, placement, adId, loadAdError.getCode() + "-" + loadAdError.getMessage());
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdsAdmobMy.log("rectcl " + placement + " onAdClicked");
                // flagClick makes onActivityResume hide the overlay when the user comes back from
                // the click.
                flagClick = 1;

                mCb.onClick(8, placement, adUnitId);

                afterClick();

                // iscountflik limits counting to one click per displayed ad; it is reset whenever
                // a new ad is swapped in.
                if (!iscountflik) {
                    iscountflik = true;
                    countFlik++;
                    PreUtil.setInt(activity, "mem_co_flik_rectcl", countFlik);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdsAdmobMy.log("rectcl " + placement + " onAdImpression");
                mCb.onImpresstion(8, placement, adUnitId);

                // Clearing isLoaded here makes check4Load true again and lets show() preload a new
                // ad.
                isLoaded = false;
                // count
                countImp++;
                PreUtil.setInt(activity, "mem_co_imp_rectcl", countImp);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdsAdmobMy.log("rectcl " + placement + " onAdClosed");
            }
        });

        adview.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                AdsAdmobMy.log("rectcl " + placement + " onPaidEvent=" + adValue.getValueMicros() + "-" + adValue.getCurrencyCode());

                // The micros value is multiplied by 1000 before it is passed to the callback.
                mCb.onPaidEvent(8, placement, adUnitId,
                        adValue.getPrecisionType(), adValue.getCurrencyCode(),
                        (adValue.getValueMicros() * 1000));
            }
        });

        // request
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
    }

    /**
     * @param pos    : 0 top, 1 bottom
     * @param width: below -1 adaptive to screen width, up to 10 medium rectangle, otherwise adaptive to this width
     */
    public boolean show(int pos, int width, float dxCenter, boolean isCloseWhenClick) {
        AdsAdmobMy.log("rectcl " + placement + " show pos=" + pos + ", width=" + width);

        this.pos = pos;
        this.width = width;
        this.dxCenter = dxCenter;
        this.isCloseWhenClick = isCloseWhenClick;
        isShow = true;
        flagClick = 0;
        // mDensity is read once and later turns dp sizes of the close button into pixels.
        if (mDensity <= 0) {
            mDensity = activity.getResources().getDisplayMetrics().density;
        }

        // swap in the loaded ad
        if (adLoaded != null) {
            if (adCurrShow != null) {
                // destroy old
                if (parentView != null) {
                    parentView.removeAllViews();
                }
                adCurrShow.destroy();
                adCurrShow = null;
            }
            adCurrShow = adLoaded;
            adLoaded = null;
            iscountflik = false;
            addView(adCurrShow);
        }

        // With no waiting ad, a previously shown one is redisplayed, so show() fails only when
        // neither exists.
        if (adCurrShow != null) {
            // Registration happens only when isCloseWhenClick is set, and only once until hide
            // unregisters.
            if (AppOpenManager.Instance != null && !isRegisLifeCycle && isCloseWhenClick) {
                isRegisLifeCycle = true;
                AppOpenManager.Instance.registerMyAppLifecycle(this);
            }
            // callback show
            mCb.onShowed(8, placement, adUnitId);

            // parentView is non-null here because addView creates it whenever an ad reaches
            // adCurrShow.
            parentView.setVisibility(View.VISIBLE);
            parentView.getParent().bringChildToFront(parentView);

            // preload the next ad
            if (!isLoaded) {
                load(adUnitId, 0);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called from onAdLoaded while isShow is set; onShowed and lifecycle registration happen only
     * when no earlier ad was in the overlay.
     */
    private void refreshwhenLoadNew() {
        AdsAdmobMy.log("rectcl " + placement + " refreshwhenLoadNew");
        boolean isFirstshow=true;

        if (adLoaded != null) {
            if (adCurrShow!= null) {
                // destroy old
                if (parentView != null) {
                    isFirstshow = false;
                    parentView.removeAllViews();
                }
                adCurrShow.destroy();
            }
            adCurrShow = adLoaded;
            adLoaded = null;
            iscountflik=false;

            addView(adCurrShow);
        }

        if (adCurrShow != null) {
            if (isFirstshow) {
                // callback show
                mCb.onShowed(8, placement, adUnitId);

                // register life cycle
                if (AppOpenManager.Instance != null && !isRegisLifeCycle && isCloseWhenClick) {
                    isRegisLifeCycle = true;
                    AppOpenManager.Instance.registerMyAppLifecycle(this);
                }
            }

            parentView.setVisibility(View.VISIBLE);
        }
    }

    float mDensity = -1;
    int flagClick = 0;
    boolean isCloseWhenClick = false;
    boolean iscountflik = false;

    /**
     * Creates the full-screen RelativeLayout once and adds it to the activity; each call then
     * inflates a fresh rect_collapse layout around the given ad.
     */
    void addView(AdView adView) {
        if (adView == null) return;

        if (parentView == null) {
            // create the overlay container
            parentView = new RelativeLayout(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(parentView, params);
        }

        // show view
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutViewShow = (ConstraintLayout) this.activity
                .getLayoutInflater().inflate(R.layout.rect_collapse, null);

        populateNativeAdView(adView, layoutViewShow);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        // pos 0 pins to the top and pos 1 to the bottom; the opposite rule is removed first so
        // that only one alignment applies.
        if (pos == 0) {
            float y = 0f;
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.topMargin = (int) y;
        }
        // bottom
        else if (pos == 1) {
            int y = 0;
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin = y;
        }

        parentView.addView(layoutViewShow, params);
        // Bringing the overlay to the front keeps it above content views that were added after it.
        parentView.getParent().bringChildToFront(parentView);
    }

    private void populateNativeAdView(AdView adView, ConstraintLayout layoutView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The ad fills the width of the rectcllo_bn container, and btClose and loBtClose are
        // replaced on each call, so they always refer to the newest layout.
        RelativeLayout lo = layoutView.findViewById(R.id.rectcllo_bn);
        lo.addView(adView, params);
        loBtClose = layoutView.findViewById(R.id.rectcllo_close);
        btClose = loBtClose.findViewById(R.id.rectclbt_close);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        loBtClose.setVisibility(View.INVISIBLE);
        // The close button is invisible for timeShowBtClose seconds, so 1 * 1000 = 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                loBtClose.setVisibility(View.VISIBLE);
            }
        }, timeShowBtClose * 1000);

        float sizeBtClose = 32f;
        // The button is 22 dp while clicks are at most 20% of impressions, otherwise 32 dp.
        // Example: 100 impressions and 20 clicks give 2000 <= 2000, so 22 dp; 21 clicks give 2100
        // > 2000, so 32 dp; with 0 and 0 it is 22 dp.
        if (countFlik * 100 <= countImp * 20) {
            sizeBtClose = 22f;
        }
        RelativeLayout.LayoutParams laybt = (RelativeLayout.LayoutParams) btClose.getLayoutParams();
        laybt.width = (int) (mDensity * sizeBtClose);
        laybt.height = (int) (mDensity * sizeBtClose);
        btClose.setLayoutParams(laybt);
    }

    public void hide() {
        AdsAdmobMy.log("rectcl " + placement + " hide");
        isShow = false;
        if (parentView != null) {
            // onDismissed fires only on a visible-to-invisible change, so repeated hide() calls
            // report once.
            if (parentView.getVisibility() == View.VISIBLE) {
                mCb.onDismissed(8, placement, adUnitId);
            }
            parentView.setVisibility(View.INVISIBLE);
        }
        // Unregistering clears the flag, so the next show() with isCloseWhenClick can register
        // again.
        if (AppOpenManager.Instance != null && isRegisLifeCycle) {
            isRegisLifeCycle = false;
            AppOpenManager.Instance.unRegisterMyAppLifecycle(this);
        }
    }

    Button btClose;
    RelativeLayout loBtClose;

    /**
     * After a click, the close button grows to the larger 32 dp size whatever the click ratio.
     */
    private void afterClick() {
        if (btClose != null) {
            RelativeLayout.LayoutParams laybt = (RelativeLayout.LayoutParams) btClose.getLayoutParams();
            laybt.width = (int) (mDensity * 32);
            laybt.height = (int) (mDensity * 32);
            btClose.setLayoutParams(laybt);
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        // flagClick stays 1 until the next show(), so each resume in between schedules a hide 400
        // ms later.
        if (flagClick == 1) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    hide();
                }
            }, 400);
        }
    }

    static long maxid = -1;
}
