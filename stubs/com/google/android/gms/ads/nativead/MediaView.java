/* Stand-in for Google Mobile Ads (not served whole by a registry): only what the plugin calls. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paints gray; the library shows the media.
     */
    public void setMediaContent(MediaContent mediaContent) {
        setBackgroundColor(Color.DKGRAY);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
    }
}
