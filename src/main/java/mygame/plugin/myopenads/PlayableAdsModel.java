package mygame.plugin.myopenads;

import android.webkit.WebView;

/**
 * A playable ad rendered in its WebView; isShowWhenLoadOk shows it once it has rendered.
 */
public class PlayableAdsModel {
    public boolean isShowWhenLoadOk = false;
    public WebView web;
}
