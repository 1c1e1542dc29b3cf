/*
 * Loads Google Mobile Ads native ads and shows each one as a banner strip. The strip is inflated
 * from a layout and placed in a full-screen RelativeLayout overlay added to the activity. doLoad
 * requests one ad, and its callback parks the ad in nativeLoaded; if the banner is showing,
 * refreshwhenLoadNew swaps it in at once and the next refresh is scheduled. show() records the
 * size and position settings and swaps in any waiting ad; addView inflates the view, fills it
 * through populateNativeAdView and lays it out with createLayoutBanner. waitRefresh and refresh
 * form a timed loop that keeps requesting ads while isShow is true, and every event goes to
 * IFAdsAdmobMy with type 10 and the placement.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import mygame.unity.plugin.R;

public class AdmobMyBnNt {

    private Activity activity;
    /**
     * Receives every load, show, click, impression and paid event from this banner, always with
     * type 10.
     */
    private IFAdsAdmobMy mCb;
    /**
     * Only its isShowMediaBnnt flag is read here, to choose between the media view and the icon
     * view.
     */
    private AdsAdmobMy parentAd;
    private String placement;

    /**
     * isLoading and isLoaded block load() and refresh(). isLoaded is set when an ad arrives and
     * cleared by onAdImpression or doDestroy, so no new request starts until the current ad has
     * recorded an impression.
     */
    private boolean isLoading = false;
    private boolean isLoaded = false;
    /**
     * True from show() until doHide(); decides whether a freshly loaded ad replaces the visible
     * one at once and whether failures and refreshes schedule another request.
     */
    boolean isShow = false;

    private boolean iPad = false;
    /**
     * Banner width in dp; below 320 the view gets width -1 (MATCH_PARENT), and at or below 100 it
     * is also forced to the horizontal centre.
     */
    private float width = -2.0F;
    /**
     * Banner height in dp, used only when it is at least 50; otherwise the height is 60 dp on
     * phones or 100 dp when iPad is set.
     */
    private int maxH = -2;
    /**
     * Last computed banner height in pixels, reused by populateNativeAdView to size the square
     * icon area; -1 until a height has been computed.
     */
    private int hBninPx = -1;
    private int orient = 0;
    /**
     * Unit id of the last request; refresh reuses it, and doDestroy empties it so later refreshes
     * return early.
     */
    String adUnitId = "";

    /**
     * Horizontal offset from the centred position as a fraction of screen width; values within
     * ±0.0001 mean centred.
     */
    private float dxCenter = 0;
    /**
     * Vertical margin as a fraction of screen width (not height), measured from the top or bottom
     * edge according to pos.
     */
    private float dy = 0;
    /**
     * 0 pins the banner to the top and 1 to the bottom; any other value adds no vertical alignment
     * rule.
     */
    private int pos = 0;

    /**
     * Ad that has arrived but is not on screen yet; show() or refreshwhenLoadNew moves it into
     * nativeCurrShow.
     */
    NativeAd nativeLoaded = null;
    /**
     * Ad currently bound to nativeViewShow; it is destroyed whenever a new ad replaces it.
     */
    NativeAd nativeCurrShow = null;
    NativeAdView nativeViewShow = null;
    /**
     * Full-screen overlay created lazily by addView; each swap clears its children before adding
     * the new banner view.
     */
    ViewGroup parentView;
    /**
     * Video controller of the displayed ad, or null when that ad has no video; doHide stops it.
     */
    VideoController vcControlCurrShow = null;

    /**
     * Wall-clock time in milliseconds of the last addView.
     */
    long tShow = 0;
    long dtShow = 0;
    /**
     * 1 while a delayed refresh is posted, so waitRefresh never queues a second timer on top of a
     * pending one.
     */
    int flagRefresh = 0;
    /**
     * Refresh interval in seconds; show() replaces the default of 15.
     */
    int timeRefresh = 15;

    /**
     * Only stores its arguments; no request is made until load() is called.
     */
    public AdmobMyBnNt(Activity act, String pl, AdsAdmobMy ads, boolean _iPad, IFAdsAdmobMy cb) {
        activity = act;
        iPad = _iPad;
        mCb = cb;
        parentAd = ads;
        placement = pl;
    }

    /**
     * Moves nativeLoaded into view, destroying the previous ad; onShowed is reported only when no
     * banner was removed, so a refresh that replaces a visible banner is not counted as a new
     * show.
     */
    private void refreshwhenLoadNew() {
        AdsAdmobMy.log("bnnt " + placement + " refreshwhenLoadNew");
        boolean firstShow = true;
        if (nativeLoaded != null) {
            if (nativeCurrShow != null) {
                if (parentView != null) {
                    parentView.removeAllViews();
                    firstShow = false;
                }
                vcControlCurrShow = null;
                nativeCurrShow.destroy();
                nativeCurrShow = null;
            }
            nativeCurrShow = nativeLoaded;
            nativeLoaded = null;
            addView(nativeCurrShow);
        }

        if (nativeCurrShow != null) {
            if (firstShow) {
                mCb.onShowed(10, placement, adUnitId);
            }
            // parentView exists here because addView created it when nativeCurrShow was first set.
            parentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops any ad still waiting to be shown before requesting, so at most one unshown ad is held.
     */
    private void doLoad(String adId) {
        AdsAdmobMy.log("bnnt " + placement + " doLoad=" + adId);
        if (nativeLoaded != null) {
            vcControlCurrShow = null;
            nativeLoaded.destroy();
            nativeLoaded = null;
        }

        adUnitId = adId;

        // Video ads start muted and ask for custom controls; media is requested in landscape
        // ratio.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true)
                .setCustomControlsRequested(true).build();
        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder()
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE);
        adOptions.setVideoOptions(videoOptions);

        AdLoader adLoader = new AdLoader.Builder(activity, adId)
                .forNativeAd(nativeAd -> {
                    // An ad that arrives after the activity is destroyed is discarded, and both
                    // flags are reset so a later load can start.
                    if (activity != null && activity.isDestroyed()) {
                        vcControlCurrShow = null;
                        nativeAd.destroy();
                        isLoading = false;
                        isLoaded = false;
                        nativeLoaded = null;
                        return;
                    }
                    AdsAdmobMy.log("bnnt " + placement + " onloaded isShow=" + isShow + ", me=" + nativeAd.getResponseInfo().getMediationAdapterClassName());
                    isLoading = false;
                    // isLoaded stays true until onAdImpression, so load() and refresh() ignore
                    // requests while this ad waits for or sits on screen without an impression.
                    isLoaded = true;
                    nativeLoaded = nativeAd;
                    adUnitId = adId;
                    mCb.onLoaded(10, placement, adId);
                    nativeLoaded.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            AdsAdmobMy.log("bnnt " + placement + " onPaidEvent=" + adValue.getValueMicros() + "-" + adValue.getCurrencyCode());
                            // Passes valueMicros multiplied by 1000, so 2500 micros are reported
                            // as 2,500,000.
                            mCb.onPaidEvent(10, placement, adUnitId, adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000L);
                        }
                    });
                    // While showing, the new ad replaces the visible one at once, and
                    // waitRefresh(0) schedules the next request after timeRefresh seconds.
                    if (isShow) {
                        refreshwhenLoadNew();
                        waitRefresh(0);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        AdsAdmobMy.log("bnnt " + placement + " onload fail=" + adError.getCode() + "-" + adError.getMessage());
                        isLoading = false;
                        isLoaded = false;
                        nativeLoaded = null;
                        mCb.onLoadFail(10, placement, adUnitId, adError.getCode() + "-" + adError.getMessage());

                        // Retry after a failure: with timeRefresh 15 the delay stays 31 s, while
                        // with timeRefresh 45 it becomes 45 s, following the rule in waitRefresh.
                        if (isShow)
                            waitRefresh(31);
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        AdsAdmobMy.log("bnnt " + placement + " onAdOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                        AdsAdmobMy.log("bnnt " + placement + " onAdClicked");
                        mCb.onClick(10, placement, adUnitId);
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                        AdsAdmobMy.log("bnnt " + placement + " onAdClosed");
                    }

                    @Override
                    public void onAdImpression() {
                        // Code to be executed when the impression is recorded
                        // for an. This may be useful for tracking ad impressions.
                        AdsAdmobMy.log("bnnt " + placement + " onAdImpression");
                        mCb.onImpresstion(10, placement, adUnitId);
                        // Clearing isLoaded lets the next refresh request a replacement ad.
                        isLoaded = false;
                    }

                    @Override
                    public void onAdLoaded() { // Code to be executed when an ad finished loading.
                    }

                    @Override
                    public void onAdSwipeGestureClicked() {
                        // Code to be executed when an ad is clicked when swiping the card.
                        AdsAdmobMy.log("bnnt " + placement + " onAdSwipeGestureClicked");
                    }
                })
                .withNativeAdOptions(adOptions.build())
                .build();

        // The result arrives asynchronously through the callbacks above; isLoading remains true
        // until one of them runs.
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Ids shorter than 3 characters fail at once with "No ads id"; a call made while a request is
     * in flight or an unimpressed ad is held is ignored without any callback.
     */
    public void load(String adId) {
        AdsAdmobMy.log("bnnt " + placement + " load id=" + adId + ", ipd=" + iPad);
        if (adId == null || adId.length() < 3) {
            AdsAdmobMy.log("bnnt " + placement + " load id not correct");
            mCb.onLoadFail(10, placement, adId, "No ads id");
            return;
        }

        if (isLoading || isLoaded) {
            if (isLoading)
                AdsAdmobMy.log("bnnt " + placement + " isloading");
            return;
        }
        isLoading = true;
        doLoad(adId);
    }

    /**
     * A negative t refreshes immediately; otherwise one delayed refresh is posted unless another
     * is already pending.
     */
    void waitRefresh(int t) {
        if (t < 0) {
            refresh();
        } else {

            if (flagRefresh == 0) {
                // Delays up to 30s use the configured refresh time
                if (t <= 30 || timeRefresh > 30) {
                    t = timeRefresh;
                }
                // The no-argument Handler binds to the calling thread's Looper, so this must run
                // on a thread that has one, such as the UI thread that also owns the views.
                Handler handler = new Handler();
                flagRefresh = 1;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before refresh() so that refresh can post the next
                        // timer itself.
                        flagRefresh = 0;
                        refresh();
                    }
                }, t * 1000L);
            }
        }
    }

    /**
     * Requires a stored unit id longer than 3 characters; after doDestroy the id is empty, so a
     * timer already posted does nothing.
     */
    void refresh() {
        AdsAdmobMy.log("bnnt " + placement + " refresh id=" + adUnitId);
        if (adUnitId == null || adUnitId.length() <= 3) {
            return;
        }
        if (isLoading || isLoaded) {
            if (isLoading)
                AdsAdmobMy.log("bnnt " + placement + " isloading");
            else if (isShow)
                waitRefresh(0); // the ad on screen has no impression yet: try again later
            return;
        }
        isLoading = true;
        doLoad(adUnitId);

    }

    /**
     * True once any banner view has been inflated, even while hidden; only doDestroy clears it.
     */
    public boolean isAd4Show() {
        return (nativeViewShow != null);
    }

    /**
     * Returns true when a waiting or current ad can be displayed, and false when neither exists,
     * leaving the banner unshown.
     */
    public boolean show(int _pos, int orient, float w, int maxH, float dxC, float dY, int timeRefresh) {
        AdsAdmobMy.log("bnnt " + placement + " doShow pos=" + _pos + ", w=" + w + ", dx=" + dxC + ", dy=" + dY);
        isShow = true;
        int wait = -1;
        this.orient = orient;
        this.width = w;
        dxCenter = dxC;
        dy = dY;
        this.maxH = maxH;
        this.timeRefresh = timeRefresh;
        // Only a change of pos triggers changePos; new width, offset or height values reach the
        // view only when a fresh view is laid out by addView.
        boolean needChangePos = pos != _pos;
        pos = _pos;
        if (nativeLoaded != null) {
            if (nativeCurrShow != null) {
                if (parentView != null)
                    parentView.removeAllViews();
                vcControlCurrShow = null;
                nativeCurrShow.destroy();
                nativeCurrShow = null;
            }
            nativeCurrShow = nativeLoaded;
            nativeLoaded = null;
            addView(nativeCurrShow);
            // A newly swapped ad schedules its refresh after timeRefresh seconds; when the current
            // ad is reused, wait stays -1 and waitRefresh refreshes immediately.
            wait = 0;
            // A freshly added view already has its layout from createLayoutBanner, so no
            // repositioning is needed.
            needChangePos = false;
        }

        if (nativeCurrShow != null) {
            // Unlike refreshwhenLoadNew, every successful show() reports onShowed.
            mCb.onShowed(10, placement, adUnitId);
            if (needChangePos) {
                changePos();
            }

            parentView.setVisibility(View.VISIBLE);
            // Raises the overlay above other content views the activity may have added since.
            parentView.getParent().bringChildToFront(parentView);

            waitRefresh(wait);
            return true;
        }
        return false;
    }

    /**
     * Creates the overlay on first use via addContentView, then inflates a new banner view for the
     * ad and timestamps it.
     */
    void addView(NativeAd nativeAd) {
        if (nativeAd != null) {
            if (parentView == null) {
                parentView = new RelativeLayout(activity);
                ViewGroup.LayoutParams windowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                activity.addContentView(parentView, windowParams);
            }

            // Get the ad view
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated without a root, so its layout params come solely from createLayoutBanner
            // when it is added.
            nativeViewShow = (NativeAdView) inflater.inflate(R.layout.native_banner, null);

            populateNativeAdView(nativeAd, nativeViewShow);

            parentView.addView(nativeViewShow, createLayoutBanner());
            parentView.getParent().bringChildToFront(parentView);
            tShow = System.currentTimeMillis();
        }
    }

    /**
     * Reapplies the sizing and placement rules of createLayoutBanner to the existing banner view,
     * for example after pos changes.
     */
    void changePos() {
        if (nativeViewShow != null) {
            AdsAdmobMy.log("bnnt " + placement + " changePos pos=" + pos + ", w=" + width + ", dx=" + dxCenter + ", dy=" + dy);
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            int hInPx = -2;
            // With density 3 on a phone and maxH 0 the height is 180 px; maxH 90 gives 270 px.
            if (iPad) {
                hInPx = (int) (100f * outMetrics.density);
            } else
                hInPx = (int) (60f * outMetrics.density);

            if (maxH >= 50)
                hInPx = (int) (maxH * outMetrics.density);
            int wInPx = -1;
            // Width 360 dp at density 3 gives 1080 px; width 300 leaves -1, which is MATCH_PARENT.
            if (width >= 320f)
                wInPx = (int) (width * outMetrics.density);

            RelativeLayout.LayoutParams sParam = (RelativeLayout.LayoutParams) nativeViewShow.getLayoutParams();
            sParam.width = wInPx;
            sParam.height = hInPx;
            hBninPx = hInPx;

            if (pos == 0) {
                sParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                sParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                sParam.topMargin = 0;
            } else if (pos == 1) {
                sParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                sParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                sParam.bottomMargin = 0;
            }
            // Centred when the offset is about zero or the width is at or below 100 dp; otherwise
            // the left margin places it.
            if (-0.0001 <= dxCenter && dxCenter <= 0.0001 || width <= 100f)
                sParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            else {
                sParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                float pixelRatio = outMetrics.density;
                // With widthPixels 1080, width 320, density 2 and dxCenter 0.1, the margin is
                // (1080 - 640) / 2 + 108 = 328 px.
                sParam.leftMargin = (int) (((outMetrics.widthPixels - width * pixelRatio) / 2f) + dxCenter * outMetrics.widthPixels);
            }
            if (dy >= 0.0001) {
                if (pos == 0) {
                    // dy scales by screen width, so dy 0.05 on a 1080 px-wide screen gives a 54 px
                    // margin.
                    sParam.topMargin = (int) (outMetrics.widthPixels * dy);
                } else {
                    sParam.bottomMargin = (int) (outMetrics.widthPixels * dy);
                }
            }

            nativeViewShow.setLayoutParams(sParam);
        }
    }

    /**
     * Builds fresh layout params with the same height, width, edge and offset rules as changePos,
     * and records the height in hBninPx.
     */
    RelativeLayout.LayoutParams createLayoutBanner() {
        AdsAdmobMy.log("bnnt " + placement + " createLayoutBanner pos=" + pos + ", w=" + width + ", dx=" + dxCenter + ", dy=" + dy);
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int hInPx = -2;
        if (iPad) {
            hInPx = (int) (100f * outMetrics.density);
        } else
            hInPx = (int) (60f * outMetrics.density);

        if (maxH >= 50)
            hInPx = (int) (maxH * outMetrics.density);
        int wInPx = -1;
        if (width >= 320f)
            wInPx = (int) (width * outMetrics.density);
        hBninPx = hInPx;
        RelativeLayout.LayoutParams sParam = new RelativeLayout.LayoutParams(wInPx, hInPx);
        if (pos == 0) {
            sParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            sParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            sParam.topMargin = 0;
        } else if (pos == 1) {
            sParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            sParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            sParam.bottomMargin = 0;
        }
        if (-0.0001 <= dxCenter && dxCenter <= 0.0001 || width <= 100f)
            sParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        else {
            sParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            float pixelRatio = outMetrics.density;
            sParam.leftMargin = (int) (((outMetrics.widthPixels - width * pixelRatio) / 2f) + dxCenter * outMetrics.widthPixels);
        }
        if (dy >= 0.0001) {
            if (pos == 0) {
                sParam.topMargin = (int) (outMetrics.widthPixels * dy);
            } else {
                sParam.bottomMargin = (int) (outMetrics.widthPixels * dy);
            }
        }
        return sParam;
    }


    /**
     * The parent's isShowMediaBnnt flag selects either the media view or the icon view; the
     * headline, body and call-to-action are bound either way.
     */
    private void populateNativeAdView(NativeAd nativeAd,
                                     NativeAdView adView) {
        if (parentAd.isShowMediaBnnt) {
            // Set the media view.
            adView.setMediaView(adView.findViewById(R.id.bnnt_media));
            adView.findViewById(R.id.bnnt_icon).setVisibility(View.GONE);
        } else {
            adView.findViewById(R.id.bnnt_media).setVisibility(View.GONE);
            // Set other ad assets.
            adView.setIconView(adView.findViewById(R.id.bnnt_icon));

            // In addView this method runs before createLayoutBanner, so for the first banner
            // hBninPx is still -1 and the height is computed here with the same rule.
            int hInPx = hBninPx;
            if (hInPx <= 0) {
                DisplayMetrics outMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
                if (iPad) {
                    hInPx = (int) (100f * outMetrics.density);
                } else
                    hInPx = (int) (60f * outMetrics.density);

                if (maxH >= 50)
                    hInPx = (int) (maxH * outMetrics.density);
                hBninPx = hInPx;
            }

            // Icon area is square, sized to the banner height
            View fl = adView.findViewById(R.id.bnnt_lo_media);
            ViewGroup.LayoutParams sParamIcon = fl.getLayoutParams();
            // The icon container's width is set to the banner height so that the icon area is
            // square.
            sParamIcon.width = hInPx;
            fl.setLayoutParams(sParamIcon);
        }
        // The headline and mediaContent are guaranteed to be in every NativeAd.
        adView.setHeadlineView(adView.findViewById(R.id.bnnt_headline));
        adView.setBodyView(adView.findViewById(R.id.bnnt_body));
        adView.setCallToActionView(adView.findViewById(R.id.bnnt_call_to_action));

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (parentAd.isShowMediaBnnt) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (!parentAd.isShowMediaBnnt) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Ads without video keep no controller, so doHide has nothing to stop.
        if(nativeAd.getMediaContent() == null || !nativeAd.getMediaContent().hasVideoContent()){
            vcControlCurrShow = null;
            return;
        }
        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vcControlCurrShow != null) {
            // The previous ad's video is stopped before its controller is replaced.
            vcControlCurrShow.stop();
        }
        vcControlCurrShow = vc;

        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.mute(true);
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {
                // Publishers should allow native ads to complete video playback before
                // refreshing or replacing them with another ad in the same UI location.
                super.onVideoEnd();
            }
        });
    }

    /**
     * Keeps the ads and the view so that show() can reveal them again; clearing isShow stops new
     * ads from being swapped in and stops new refreshes from being scheduled.
     */
    public void doHide() {
        AdsAdmobMy.log("bnnt " + placement + " hide");
        isShow = false;
        if (parentView != null) {
            parentView.setVisibility(View.INVISIBLE);
        }
        if (vcControlCurrShow != null) {
            vcControlCurrShow.stop();
        }
    }

    /**
     * Hides, destroys the held ads and takes the overlay off the activity. A refresh already
     * posted finds no unit id and loads nothing.
     */
    public void doDestroy() {
        doHide();
        adUnitId = "";
        isLoaded = false;
        if (nativeLoaded != null) nativeLoaded.destroy();
        if (nativeCurrShow != null) nativeCurrShow.destroy();
        nativeLoaded = nativeCurrShow = null;
        nativeViewShow = null;
        vcControlCurrShow = null;
        // Detaches the overlay from the content parent it was added to, so the next addView
        // creates a new one.
        if (parentView != null) ((ViewGroup) parentView.getParent()).removeView(parentView);
        parentView = null;
    }
}
