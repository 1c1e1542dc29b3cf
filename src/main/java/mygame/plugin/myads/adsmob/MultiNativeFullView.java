/*
 * A full-screen, non-cancelable Dialog. onCreate binds the views and calls showNext. Each showNext
 * inflates one native_ad_item per ad into loAds, moves mIndex forward and restarts the close
 * countdown. The close button calls showNext again, and the dialog dismisses once mIndex has
 * passed the last ad. The static bindAd is also used by AdmobMyNativeCollapse.
 */
package mygame.plugin.myads.adsmob;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

import mygame.unity.plugin.R;

/**
 * The twin of NativeFullView for several native ads: all on one screen when allIn1 is set,
 * otherwise one after another, the close button moving on to the next and dismissing after the
 * last. Each screen has the count-down close button.
 */
public class MultiNativeFullView extends Dialog {
    public static int CountAfterClick = 0;

    private final List<MultiNativeFullOb> mListAd;
    private final boolean mAllIn1;
    private final int mTShowBtClose;
    private final int mRows, mColumns;
    private final String mAreaExcluse;
    /**
     * Index of the next ad to show; after an all-in-one screen it is already at the end, so the
     * first close dismisses.
     */
    private int mIndex = 0;
    /**
     * Posts the countdown ticks on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    LinearLayout loAds;
    GridCustomView viewExcluseTouch;
    Button btClose;
    TextView tvCount;
    ImageView imgClose;

    public MultiNativeFullView(Context context, AdsAdmobMy adParent, List<MultiNativeFullOb> listNativeFull,
                               boolean allIn1, int tShowBtClose, int rows, int columns, String areaExcluse) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mListAd = listNativeFull;
        mAllIn1 = allIn1;
        mTShowBtClose = tShowBtClose;
        mRows = rows;
        mColumns = columns;
        mAreaExcluse = areaExcluse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before the dialog's content is created; the
        // title feature is requested before setContentView, as Android requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.multi_native_full);
        loAds = findViewById(R.id.mnt_lo_ads);
        viewExcluseTouch = findViewById(R.id.ad_excluseflic);
        viewExcluseTouch.setGrid(mRows, mColumns);
        viewExcluseTouch.setExcluseClick(mAreaExcluse, false);
        btClose = findViewById(R.id.ad_close);
        tvCount = findViewById(R.id.tv_count);
        imgClose = findViewById(R.id.ad_imgclose);
        btClose.setOnClickListener(v -> showNext());
        // Back and outside touches do not dismiss; only the close button's path through showNext
        // does.
        setCancelable(false);
        showNext();
    }

    /**
     * Shows the next ad (or all of them), or dismisses when none is left.
     */
    void showNext() {
        // An empty list dismisses at once.
        if (mIndex >= mListAd.size()) {
            dismiss();
            return;
        }
        loAds.removeAllViews();
        boolean isFb = false;
        // With three ads one at a time, clicks move through indexes 0, 1 and 2, and the fourth
        // showNext call dismisses.
        int end = mAllIn1 ? mListAd.size() : mIndex + 1;
        for (; mIndex < end; mIndex++) {
            MultiNativeFullOb ob = mListAd.get(mIndex);
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_item, loAds, false);
            bindAd(adView, ob.nativeAd);
            // A zero size with weight 1 gives each ad an equal share of loAds along its
            // orientation.
            loAds.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            // The exclusion grid is shown if any ad on this screen comes from an adapter that
            // isFbAd accepts.
            isFb |= MultiNativeFullOb.isFbAd(ob.getAdapter());
        }
        viewExcluseTouch.setVisibility(isFb ? View.VISIBLE : View.INVISIBLE);
        countTimeBtClose(mTShowBtClose);
    }

    /**
     * Counts down once a second: with t 3 it shows 3, 2 and 1, then hides the number and shows and
     * enables the close button at 0.
     */
    private void countTimeBtClose(int t) {
        boolean done = t <= 0;
        tvCount.setText(done ? "" : "" + t);
        tvCount.setVisibility(done ? View.INVISIBLE : View.VISIBLE);
        imgClose.setVisibility(done ? View.VISIBLE : View.INVISIBLE);
        btClose.setVisibility(done ? View.VISIBLE : View.INVISIBLE);
        btClose.setEnabled(done);
        if (!done) mHandler.postDelayed(() -> countTimeBtClose(t - 1), 1000);
    }

    /**
     * Enlarges the close button to 42 dp; before onCreate the button is still null and nothing
     * happens.
     */
    public void afterClick() {
        if (btClose != null) {
            RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) btClose.getLayoutParams();
            par.width = (int) (42 * getContext().getResources().getDisplayMetrics().density);
            par.height = par.width;
            btClose.setLayoutParams(par);
        }
    }

    /**
     * Fills a native_ad_item view with the ad's assets; missing text assets keep their space.
     */
    static void bindAd(NativeAdView adView, NativeAd nativeAd) {
        // The asset views are registered with the NativeAdView before their content is filled in,
        // and setNativeAd comes last.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        mediaView.setMediaContent(nativeAd.getMediaContent());
        setText(adView.getHeadlineView(), nativeAd.getHeadline());
        setText(adView.getBodyView(), nativeAd.getBody());
        setText(adView.getCallToActionView(), nativeAd.getCallToAction());
        // A missing icon is GONE and takes no space, unlike missing text, which stays INVISIBLE.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        adView.setNativeAd(nativeAd);
    }

    private static void setText(View view, String text) {
        view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
        ((TextView) view).setText(text);
    }
}
