package mygame.plugin.myopenads;

import android.webkit.WebView;

/**
 * A playable ad rendered in its WebView.
 */
public class PlayableAdsModel {
    public boolean isShowWhenLoadOk = false;
    /**
     * Moved into MyOpenAdsAc's layout and destroyed with that activity.
     */
    public WebView web;
}
