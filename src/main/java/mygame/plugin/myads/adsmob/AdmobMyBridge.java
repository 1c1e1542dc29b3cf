/*
 * Exposes static entry points that forward ad calls to one of two AdsAdmobMy instances. The bridge
 * is a singleton set up by init, which must run before any other static call because each one
 * dereferences Instance. Id 0 selects the main instance and any other id selects the second one;
 * each instance is created on first use with the activity current at that moment and with the
 * bridge as its listener. The IFAdsAdmobMy callbacks have empty bodies.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;

public class AdmobMyBridge implements IFAdsAdmobMy {
    public Activity mActivity;

    /**
     * Set only by init; every static forwarding method uses it.
     */
    static AdmobMyBridge Instance;
    AdsAdmobMy admob;
    AdsAdmobMy lowAdmob;

    /**
     * Id 0 maps to admob and every other id, such as 1 or -1, shares lowAdmob, so only two
     * instances can ever exist.
     */
    AdsAdmobMy getAd(int id) {
        if (id == 0) {
            if (admob == null)
                admob = new AdsAdmobMy(mActivity, this);
            return admob;
        } else {
            if (lowAdmob == null)
                lowAdmob = new AdsAdmobMy(mActivity, this);
            return lowAdmob;
        }
    }

    /**
     * Repeated calls keep the same bridge and only replace mActivity; instances already created
     * keep the activity they were built with.
     */
    public static void init(Activity act) {
        if (Instance == null)
            Instance = new AdmobMyBridge();
        Instance.mActivity = act;

    }

    public static void loadOpenAd(int iD, String placement, String id) {
        Instance.getAd(iD).loadOpenAd(placement, id);
    }

    public static boolean showOpenAd(int iD, String placement, int type) {
        return Instance.getAd(iD).showOpenAd(placement);
    }

    public static boolean showBanner(int iD, String placement, int pos, int width, int maxH, int orient, boolean iPad, float dxCenter) {
        return Instance.getAd(iD).showBanner(placement, pos, width, maxH, orient, iPad, dxCenter);
    }

    public static void loadBanner(int iD, String placement, String id, boolean iPad) {
        Instance.getAd(iD).loadBanner(placement, id, iPad);
    }

    public static void hideBanner(int iD) {
        Instance.getAd(iD).hideBanner();
    }

    public static void destroyBanner(int iD) {
        Instance.getAd(iD).destroyBanner();
    }

    public static boolean showBannerCl(int iD, String placement, int pos, int width, int maxH, int orient, boolean iPad, float dxCenter) {
        return Instance.getAd(iD).showBannerCl(placement, pos, width, maxH, orient, iPad, dxCenter);
    }

    public static void loadBannerCl(int iD, String placement, String id, boolean iPad) {
        Instance.getAd(iD).loadBannerCl(placement, id, iPad);
    }

    public static void hideBannerCl(int iD) {
        Instance.getAd(iD).hideBannerCl();
    }

    public static void destroyBannerCl(int iD) {
        Instance.getAd(iD).destroyBannerCl();
    }

    public static boolean showBannerRect(int iD, String placement, int pos, float width, int maxH, float dxCenter, float dy) {
        return Instance.getAd(iD).showBannerRect(placement, pos, width, maxH, dxCenter, dy);
    }

    public static void loadBannerRect(int iD, String placement, String id) {
        Instance.getAd(iD).loadBannerRect(placement, id);
    }

    public static void hideBannerRect(int iD) {
        Instance.getAd(iD).hideBannerRect();
    }

    public static void destroyBannerRect(int iD) {
        Instance.getAd(iD).destroyBannerRect();
    }


    /**
     * Always configures instance 0, whatever the id used for loading.
     */
    public static void setCfNtFull(int per, int firRan, int otherRan, int nonafter, int increase, boolean autoClose) {
        Instance.getAd(0).setCfNtFull(per, firRan, otherRan, nonafter, increase, autoClose);
    }

    public static void loadNativeFull(int iD, String placement, String id, int time) {
        Instance.getAd(iD).loadNativeFull(placement, id);
    }

    public static boolean showNativeFull(int iD, String placement, boolean isNham, int timeShowBtClose, int timeDelay, boolean ave) {
        return Instance.getAd(iD).showNativeFull(placement, isNham, timeShowBtClose, timeDelay);
    }

    public static void clearCurrFull(int iD, String placement) {
        Instance.getAd(iD).clearCurrFull(placement);
    }

    public static void loadFull(int iD, String placement, String id) {
        Instance.getAd(iD).loadFull(placement, id);
    }

    public static boolean showFull(int iD, String placement, int time) {
        return Instance.getAd(iD).showFull(placement, time);
    }

    public static void clearCurrGift(int iD, String placement) {
        Instance.getAd(iD).clearCurrGift(placement);
    }

    public static void loadGift(int iD, String placement, String id) {
        Instance.getAd(iD).loadGift(placement, id);
    }

    public static boolean showGift(int iD, String placement) {
        return Instance.getAd(iD).showGift(placement);
    }

    //cb
    @Override
    public void onDesTroyAd(int type, String placement, String id) {

    }

    @Override
    public void onLoaded(int type, String placement, String id) {

    }

    @Override
    public void onLoadFail(int type, String placement, String id, String error) {

    }

    @Override
    public void onShowed(int type, String placement, String id) {

    }

    @Override
    public void onDismissed(int type, String placement, String id) {

    }

    @Override
    public void onImpresstion(int type, String placement, String id) {

    }

    @Override
    public void onClick(int type, String placement, String id) {

    }

    @Override
    public void onPaidEvent(int type, String placement, String id, int precisionType, String value, long valueMicros) {

    }

    @Override
    public void onRewarded(int type, String placement, String id) {

    }

    @Override
    public void onShowFail(int type, String placement, String id, String error) {

    }
}
