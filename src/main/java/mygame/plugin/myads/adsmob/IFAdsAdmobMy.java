package mygame.plugin.myads.adsmob;

/**
 * Callbacks of every ad kind; type tells the kind (0 banner, 1 collapsible banner, 2 rectangle,
 * 3 native full, 4 interstitial, 5 rewarded, 6 native collapse, 7 app open, 8 rect collapse,
 * 9 multi native full, 10 native banner).
 */
public interface IFAdsAdmobMy {
    void onDesTroyAd(int type, String placement, String id);

    void onLoaded(int type, String placement, String id);

    void onLoadFail(int type, String placement, String id, String error);

    void onShowed(int type, String placement, String id);

    void onDismissed(int type, String placement, String id);

    void onImpresstion(int type, String placement, String id);

    void onClick(int type, String placement, String id);

    /**
     * From AdmobMyNativeCollapse, value receives the currency code and valueMicros the ad value's
     * micros times 1000.
     */
    void onPaidEvent(int type, String placement, String id, int precisionType, String value, long valueMicros);

    void onRewarded(int type, String placement, String id);

    void onShowFail(int type, String placement, String id, String error);
}
