/*
 * Manages one AdMob banner slot: load builds an AdView sized from the screen and stored layout
 * settings, and its listener records the loaded view in viewCurrLoaded and reports every ad event
 * to the callback. show swaps that view into a full-screen RelativeLayout container added over the
 * activity content, then setPos places it at the top, bottom or centre using margins derived from
 * screen fractions. The isLoading, isLoaded and isShow flags and the stored position fields are
 * shared between the public calls and the asynchronous callbacks. A load that finishes after show
 * has been called re-runs show with the stored values, so show may come before or after load.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.ArrayList;

import mygame.plugin.openad.AppOpenManager;

public class AdmobMyBanner {
    private Activity activity;
    private IFAdsAdmobMy mCb;
    private int type = 0;//0 banner,2 rect
    private String placement;
    /**
     * isLoading allows only one request at a time; it is set after loadAd and cleared by the first
     * load result.
     */
    private boolean isLoading = false, isLoaded = false;
    boolean isShow = false;
    private boolean iPad = false;
    /**
     * Both are fractions of the screen size in pixels, not pixels: dy 0.05 on a 2000 px tall
     * screen gives a 100 px margin.
     */
    private float dxCenter = 0, dy = 0;
    private int pos = 0;
    /**
     * Values below -1 mean full screen width, up to 0 the ad's own width, up to 5 a scale factor,
     * and above 5 a width in dp; the default of -2 selects full width.
     */
    private float width = -2;
    /**
     * Values under 50 are ignored and the per-type default height is used.
     */
    private int maxH = -2;
    private int orient = 0;
    /**
     * viewCurrAdded is the view placed in the container; viewCurrLoaded is the latest view to
     * finish loading, and the two are the same object once it has been shown.
     */
    AdView viewCurrAdded = null, viewCurrLoaded = null;
    ArrayList<AdView> listLoading = new ArrayList<>();//Chi danh cho truong hop load qua lau, load nhieu qua -> listLoading se chua nhieu
    /**
     * Short label used only in log lines.
     */
    String namebn = "";

    /**
     * With no placement given, a default one is picked by type: 0 gives bn_default, 1 cl_default,
     * and any other value rect_default.
     */
    public AdmobMyBanner(Activity act, int typeBn, String pm, boolean iPad, IFAdsAdmobMy cb) {
        activity = act;
        type = typeBn;
        this.iPad = iPad;
        mCb = cb;
        if (pm == null || pm.length() == 0) {
            if (type == 0) {
                placement = "bn_default";
                namebn = "bn";
            } else if (type == 1) {
                placement = "cl_default";
                namebn = "bncl";
            } else {
                placement = "rect_default";
                namebn = "rect";
            }
        } else {
            placement = pm;
            if (type == 0) {
                namebn = "bn";
            } else if (type == 1) {
                namebn = "bncl";
            } else namebn = "rect";
        }
    }

    public void load(final String adId) {
        AdsAdmobMy.log(namebn + " " + placement + " load id=" + adId + ", ipd=" + iPad);
        // Ids shorter than three characters fail at once through the callback, and no view is
        // created.
        if (adId == null || adId.length() < 3) {
            mCb.onLoadFail(type, placement, adId, "No ads id");
            return;
        }
        // A second call while a request is pending only logs; it does not queue another load.
        if (!isLoading) {
            AdView adView = new AdView(activity);
            // Views stay in listLoading until their load succeeds or fails, or doDestroy drops them.
            listLoading.add(adView);
            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            DisplayMetrics outMetrics = new DisplayMetrics();
            AdSize adSize;
            // Real metrics cover the whole display, including system bars, so the full-width size
            // can be wider than the app window.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            // Type 2 gets a 260 dp maximum height unless maxH is at least 50. Example: width -2 on
            // a 1080 px screen at density 2.625 requests an inline adaptive size 411 dp wide.
            if(type==2){//rect
                int hh=260;
                if(maxH>=50) hh=maxH;
                if(width<-1){
                    adSize = AdSize.getInlineAdaptiveBannerAdSize((int) (outMetrics.widthPixels / outMetrics.density) , hh);
                }else if(width<=10) {
                   adSize=AdSize.MEDIUM_RECTANGLE;
                }else{
                    adSize = AdSize.getInlineAdaptiveBannerAdSize((int)width , hh);
                }
            }else {
                // Banner types cap the height at 60 dp on phones and 100 dp on tablets; width from
                // -1 to 10 selects the fixed BANNER or LEADERBOARD size.
                int hmax = iPad ? 100 : 60;
                if(maxH>=50) hmax=maxH;
                if (width < -1) {
                    adSize = AdSize.getInlineAdaptiveBannerAdSize((int) (outMetrics.widthPixels / outMetrics.density) , hmax);
                } else {
                    if (width <= 10) adSize = iPad ? AdSize.LEADERBOARD : AdSize.BANNER;
                    else
                        adSize = AdSize.getInlineAdaptiveBannerAdSize((int) width, hmax);
                }
            }
            adView.setAdSize(adSize);
            adView.setAdUnitId(adId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AdsAdmobMy.log(namebn + " " + placement + " onclosed");
                    mCb.onDismissed(type, placement, adId);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AdsAdmobMy.log(namebn + " " + placement + " onloaded " + "isShow=" + isShow + ",id=" + adId + ", me=" + adView.getResponseInfo().getMediationAdapterClassName());
                    mCb.onLoaded(type, placement, adId);
                    // Only the result of the pending request is adopted; a load event that arrives
                    // when nothing is pending is just logged.
                    if (isLoading) {
                        listLoading.remove(adView);
                        // A loaded view that was never shown is replaced: reported and destroyed.
                        if (viewCurrLoaded != null && viewCurrLoaded != viewCurrAdded) {
                            mCb.onDesTroyAd(type, placement, viewCurrLoaded.getAdUnitId());
                            viewCurrLoaded.destroy();
                        }
                        viewCurrLoaded = adView;
                        if (viewCurrLoaded == viewCurrAdded) {
                            AdsAdmobMy.log(namebn + " " + placement + " onloaded eeeeee");
                        }
                        isLoading = false;
                        isLoaded = true;
                        if (isShow) {
                            // Reapplies the stored position and size so the new view replaces the
                            // visible one without another call from the caller.
                            show(pos, orient, width, maxH, dxCenter, dy);
                        }
                    } else {
                        if (adView != viewCurrLoaded) {
                            AdsAdmobMy.log(namebn + " " + placement + " onloaded currloaded != adview aaaaaa");
                        }
                        if (viewCurrAdded == null)
                            AdsAdmobMy.log(namebn + " " + placement + " onloaded not loadind viewCurrAdd null");
                    }
                    // Even after a successful load the container stays invisible until show is
                    // called.
                    if (!isShow) doHide();
                    else {
                        // Moving the container to the front of its parent keeps it above views
                        // added to the content later.
                        if (AppOpenManager.Instance != null && AppOpenManager.Instance.isFixBugBanner()) {
                            if (parentView != null) {
                                if (parentView.getParent() != null) {
                                    parentView.getParent().bringChildToFront(parentView);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    AdsAdmobMy.log(namebn+" "+placement + " onload fail=" + loadAdError.getCode()+"-"+loadAdError.getMessage());

                    // Cleanup runs only for the pending request; onLoadFail is reported in every
                    // case, including when no load is pending.
                    if(isLoading){
                        isLoading=false;
                        isLoaded=false;
                        listLoading.remove(adView);
                        if(adView==viewCurrAdded){
                            AdsAdmobMy.log(namebn+" "+placement + " onload fail eeeeee1");
                            if(parentView!=null) parentView.removeView(adView);
                        }
                        adView.destroyDrawingCache();
                        adView.setOnPaidEventListener(null);
                        adView.destroy();
                    }
                    mCb.onLoadFail(type, placement, adId, loadAdError.getCode()+"-"+loadAdError.getMessage());
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    AdsAdmobMy.log(namebn + " " + placement + " onopened");
                    mCb.onShowed(type, placement, adId);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdsAdmobMy.log(namebn + " " + placement + " onclick");
                    mCb.onClick(type, placement, adId);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdsAdmobMy.log(namebn + " " + placement + " onimpression");
                    mCb.onImpresstion(type, placement, adId);
                }


            });
            adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // The value in micros is multiplied by 1000 before it is handed to the
                    // callback.
                    mCb.onPaidEvent(type, placement, adId, adValue.getPrecisionType(),
                            adValue.getCurrencyCode(), adValue.getValueMicros() * 1000L);
                }
            });
            AdRequest adRequest ;
            // Type 1 requests carry a "collapsible" extra pointing to the top when pos is 0 and to
            // the bottom otherwise, so pos must be set before load.
            if (type==1) {
                Bundle bd = new Bundle();
                bd.putString("collapsible",pos==0? "top":"bottom");
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bd).build();
            } else
                adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            isLoading = true;
            isLoaded = false;
        } else if (isLoading) {
            AdsAdmobMy.log(namebn + " " + placement + " isloading");
        }
    }

    /**
     * True when any view exists, shown or only loaded, even if it is hidden.
     */
    public boolean isAd4Show() {
        if (viewCurrAdded != null) return true;
        if (viewCurrLoaded != null) return true;
        return false;
    }

    /**
     * Stores every layout argument first so that a later onAdLoaded can call show again with the
     * same values; returns true only when a view ends up in the container.
     */
    public boolean show(int p, int orient, float bnw, int bnmaxh, float dx, float dy) {
        AdsAdmobMy.log(namebn + " " + placement + " doShow pos=" + p + ", w=" + bnw + ", dx=" + dx + ", dy=" + dy);
        isShow = true;
        pos = p;
        this.orient = orient;
        this.width = bnw;
        this.dxCenter = dx;
        this.dy = dy;
        this.maxH = bnmaxh;
        // A newly loaded view replaces the displayed one, and the old one is reported and
        // destroyed before the swap.
        if (viewCurrLoaded != null && viewCurrLoaded != viewCurrAdded) {
            if (viewCurrAdded != null) {
                if(parentView!=null) parentView.removeView(viewCurrAdded);
                mCb.onDesTroyAd(type, placement, viewCurrAdded.getAdUnitId());
                viewCurrAdded.destroy();
                viewCurrAdded = null;
            }
            addView(viewCurrLoaded);
        }
        if (viewCurrAdded != null) {
            AdsAdmobMy.log(namebn + " " + placement + " doShow=" + viewCurrAdded.getAdUnitId());
            // The container must be made visible as well as the view, since doHide hides both.
            parentView.setVisibility(View.VISIBLE);
            viewCurrAdded.setVisibility(View.VISIBLE);
            if (AppOpenManager.Instance != null && AppOpenManager.Instance.isFixBugBanner()) {
                if (parentView != null) {
                    if (parentView.getParent() != null) {
                        parentView.getParent().bringChildToFront(parentView);
                    }
                }
            }
            // The stored fields are passed rather than the arguments, which have already been
            // copied into them.
            setPos(viewCurrAdded, pos, width, this.dxCenter, this.dy);
            return true;
        }
        return false;
    }

    ViewGroup parentView;

    /**
     * Creates the container on first use and adds it to the activity once; adding the view that is
     * already shown changes nothing and still returns true.
     */
    boolean addView(AdView vad) {
        if (vad != null) {
            AdsAdmobMy.log(namebn + " " + placement + " addBannerView");
            if (parentView == null) {
                parentView = new RelativeLayout(activity);
                ViewGroup.LayoutParams layoutParamsParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                activity.addContentView(parentView, layoutParamsParent);
            }

            if (vad != viewCurrAdded) {
                if (viewCurrAdded != null) {
                    mCb.onDesTroyAd(type, placement, viewCurrAdded.getAdUnitId());
                    parentView.removeView(viewCurrAdded);
                    viewCurrAdded.destroyDrawingCache();
                    viewCurrAdded.destroy();
                    viewCurrAdded = null;
                }
                // WRAP_CONTENT here is only a start; setPos later overwrites the width and height.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                parentView.addView(vad, layoutParams);
                viewCurrAdded = vad;
            }
            return true;
        } else AdsAdmobMy.log(namebn + " " + placement + " addView null");
        return false;
    }



    /**
     * Sets vertical rules and margins from pos and dy, then width, height and horizontal margin
     * from bnwp; it needs the view to be in the container already, otherwise it returns early.
     */
    void setPos(AdView bn, int pos, float bnwp, float dx, float dy) {
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) bn.getLayoutParams();
        if (lps == null) {
            AdsAdmobMy.log(namebn + " " + placement + " setPos layoutParams null");
            return;
        }
        AdsAdmobMy.log(namebn + " " + placement + " setPos pos=" + pos + ", dy=" + dy + ", dx=" + dx + ", bnw=" + bnwp);
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        // pos 0 pins to the top, 1 to the bottom, and any other value centres; opposite rules are
        // removed because the same LayoutParams is reused between calls.
        if (pos == 0) {//top
            lps.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.removeRule(RelativeLayout.CENTER_VERTICAL);
            lps.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            if (dy > 0) {
                lps.topMargin = (int) (outMetrics.heightPixels * dy);
            } else lps.topMargin = 0;
        } else if (pos == 1) {//bottom
            lps.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lps.removeRule(RelativeLayout.CENTER_VERTICAL);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            if (dy > 0) {
                lps.bottomMargin = (int) (outMetrics.heightPixels * dy);
                AdsAdmobMy.log(namebn + " " + placement + " setPos pos=1, bottomMargin=" + lps.bottomMargin);
            } else lps.bottomMargin = 0;
        } else {//center
            lps.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lps.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // A dy near zero uses plain vertical centring; otherwise the top margin is computed by
            // hand.
            if (dy >= -0.0001 && dy <= 0.0001)
                lps.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            else {
                float bnH = bn.getAdSize().getHeight();
                // For scale factors the height is scaled too, so the centring uses the height
                // actually drawn.
                if (bnwp > 0 && bnwp <= 5) bnH = bn.getAdSize().getHeight() * bnwp;
                lps.removeRule(RelativeLayout.CENTER_VERTICAL);
                // Example: a 2000 px screen, 250 dp height, density 2 and dy 0.1 give (2000 - 500)
                // / 2 + 200 = 950 px.
                lps.topMargin = (int) ((outMetrics.heightPixels - (bnH * outMetrics.density)) / 2 + (outMetrics.heightPixels * dy));
            }
        }

        try {
            float bnW = 0;
            // bnW is kept in dp, the same unit as getAdSize, while lps.width is in pixels.
            if (bnwp <= -2) {//full screen width
                bnW = outMetrics.widthPixels;
                if (outMetrics.density != 0.0f) {
                    bnW = (int) (outMetrics.widthPixels / outMetrics.density);
                }
                lps.width = outMetrics.widthPixels;
                lps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // Zero or negative values above -2 keep the ad's own width converted to pixels; a
                // 320 dp banner at density 3 becomes 960 px.
                if (bnwp <= 0) {//auto
                    bnW = bn.getAdSize().getWidth();
                    lps.width = (int) (bnW * outMetrics.density);
                    lps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // A factor of 1.5 on a 320x50 banner gives 480x75 dp, both converted to
                    // pixels.
                    if (bnwp <= 5) {
                        bnW = bn.getAdSize().getWidth() * bnwp;
                        float bnH = bn.getAdSize().getHeight() * bnwp;
                        lps.width = (int) (bnW * outMetrics.density);
                        lps.height = (int) (bnH * outMetrics.density);
                    } else {//pixel
                        // Values above 5 are treated as a dp width and only the width is fixed.
                        lps.width = (int) (bnwp * outMetrics.density);
                        lps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        bnW = bnwp;
                    }
                }
            }

            // Centres the view by hand and then shifts it by dxCenter of the screen width; for a
            // 960 px view on a 1080 px screen with dxCenter 0 this gives 60 px.
            float leftM = (outMetrics.widthPixels - (bnW * outMetrics.density)) / 2 + (dxCenter * outMetrics.widthPixels);
            // The horizontal-centring rule is kept only when dx is near zero, otherwise the left
            // margin alone positions the view.
            if (-0.0001 > dx || dx > 0.0001)
                lps.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            lps.leftMargin = (int) leftM;
            if (-0.0001 <= dx && dx <= 0.0001)
                lps.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } catch (Exception ex) {
            AdsAdmobMy.log(namebn + " " + placement + " setPos err=" + ex);
            // On any error the view falls back to horizontal centring so that it still shows.
            lps.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        bn.setLayoutParams(lps);
    }

    /**
     * Uses INVISIBLE, so the views keep their layout; isShow is not changed.
     */
    public void doHide() {
        if (parentView != null) {
            AdsAdmobMy.log(namebn + " " + placement + " doHide do1");
            parentView.setVisibility(View.INVISIBLE);
        }
        if (viewCurrAdded != null) {
            AdsAdmobMy.log(namebn + " " + placement + " doHide do2");
            viewCurrAdded.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The displayed and the loaded view are destroyed and reported, once each, and a load still
     * running is dropped. The container stays attached for reuse.
     */
    public void doDestroy() {
        isLoaded = false;
        isLoading = false;
        // Pending views are destroyed without a callback, since only shown or loaded ads are
        // reported.
        for (AdView v : listLoading) v.destroy();
        listLoading.clear();
        if (viewCurrAdded != null) {
            AdsAdmobMy.log(namebn + " " + placement + " doDestroy curradd=" + viewCurrAdded.getAdUnitId());
            viewCurrAdded.setVisibility(View.INVISIBLE);
            if (parentView != null) parentView.removeView(viewCurrAdded);
            mCb.onDesTroyAd(type, placement, viewCurrAdded.getAdUnitId());
            viewCurrAdded.destroyDrawingCache();
            viewCurrAdded.destroy();
            // When the shown view is also the loaded one, clearing viewCurrLoaded here stops the
            // block below from destroying and reporting it a second time.
            if (viewCurrLoaded == viewCurrAdded) viewCurrLoaded = null;
            viewCurrAdded = null;
        }
        if (viewCurrLoaded != null) {
            AdsAdmobMy.log(namebn + " " + placement + " doDestroy currload=" + viewCurrLoaded.getAdUnitId());
            mCb.onDesTroyAd(type, placement, viewCurrLoaded.getAdUnitId());
            viewCurrLoaded.destroyDrawingCache();
            viewCurrLoaded.destroy();
            viewCurrLoaded = null;
        }

        // The container is only hidden; show must be called again after a new load to make it
        // visible.
        if (parentView != null) {
            parentView.setVisibility(View.INVISIBLE);
        }
    }


}
