/*
 * Lays out the playable ad's WebView inside this activity and reports open and close through
 * MyAdsOpen. Without a loaded ad it finishes at once, skipping the layout and the reports.
 */
package mygame.plugin.myopenads;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import mygame.unity.plugin.R;

/**
 * Shows the loaded playable ad of the extra "path" with a close button; full screen when the
 * extra "isfull" is 1.
 */
public class MyOpenAdsAc extends Activity {
    String mPath;
    PlayableAdsModel mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = getIntent().getStringExtra("path");
        mAd = MyAdsOpen.mInstance == null ? null : MyAdsOpen.mInstance.getPlayableAds(mPath, true);
        if (mAd == null) {
            finish();
            return;
        }
        if (getIntent().getIntExtra("isfull", 0) == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.my_open_ads);
        // A view can have only one parent, so the WebView is detached from any earlier container
        // before it is added.
        if (mAd.web.getParent() != null) ((ViewGroup) mAd.web.getParent()).removeView(mAd.web);
        FrameLayout lo = findViewById(R.id.myads_lo);
        lo.addView(mAd.web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.myads_close).setOnClickListener(v -> finish());
        MyAdsOpen.onAdsOpen(mPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAd != null) {
            mAd.web.destroy();
            // Runs only when onCreate found an ad, so each onAdsOpen is matched by one onAdsClose;
            // the destroyed WebView cannot be shown again.
            MyAdsOpen.onAdsClose(mPath);
        }
    }
}
