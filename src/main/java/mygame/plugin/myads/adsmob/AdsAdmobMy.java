/*
 * Keeps one ad object per placement string for each ad format and routes calls from the game to
 * them. Load methods look up the placement in that format's map, create the object on first use,
 * and post its load to the UI thread. Show methods post its show the same way. Hide and destroy
 * methods act on every placement of one format at once. The settings fields are filled by the
 * setCf methods and read when a native full or native collapse ad is shown, so they must be set
 * before the show runs to take effect. A separate queue lets other threads hand Runnables to a
 * thread that is parked in handleMessageUnity.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mygame.plugin.openad.AppOpenManager;
import mygame.plugin.openad.MyAppLifecycle;

public class AdsAdmobMy {

    /**
     * Every ad object is built with this activity, and every load and show is posted with its
     * runOnUiThread. handleMessageUnity also stops looping once it is null or destroyed.
     */
    private Activity mActivity;
    final static String myTag = "mysdk";
    /**
     * Static, so one switch covers every instance and every call to the static log method;
     * setTestDevices can turn it on as a side effect.
     */
    static boolean _isLog = false;

    /**
     * Each map below is keyed by placement and holds one object per placement. Nothing in this
     * class removes entries, so destroy calls leave the object in place, and later loads and shows
     * reuse it.
     */
    HashMap<String, AdmobMyOpen> openAd = new HashMap<>();
    HashMap<String, AdmobMyBanner> bannerNormal = new HashMap<>();
    HashMap<String, AdmobMyBanner> bannerCollapse = new HashMap<>();
    HashMap<String, AdmobMyBanner> bannerRect = new HashMap<>();
    HashMap<String, AdmobMyBnNt> bannerNative = new HashMap<>();
    HashMap<String, AdmobMyNativeCollapse> nativeCollapse = new HashMap<>();
    HashMap<String, AdmobMyRectCollapse> rectCollapse = new HashMap<>();
    HashMap<String, AdmobMyNativeFull> nativeFull = new HashMap<>();
    HashMap<String, AdmobMyMultiNativeFull> multiNtFull = new HashMap<>();
    HashMap<String, AdmobMyFull> full = new HashMap<>();
    HashMap<String, AdmobMyGift> gift = new HashMap<>();
    /**
     * Created once on the first long-delay showFull and reused after that. Each such call
     * overwrites placement4DelayShowfull, so the callback shows whichever placement asked last.
     */
    MyAppLifecycle callback4DelayShowFull = null;
    String placement4DelayShowfull = "";

    private IFAdsAdmobMy mCb;

    /**
     * Set together by setCfNtFull. The defaults are 30 for ntFullPer, zero for the other numbers,
     * and false for auto close.
     */
    public int ntFullPer=30;
    public int ntFullFirRan=0;
    public int ntFullOtherRan=0;
    public int ntFullNonAfter=0;
    public int ntFullIncrease=0;
    public boolean ntFullAutoClose = false;
    /**
     * Passed to every native full and multi native full showWithDialog call. The lambdas read the
     * fields when they run on the UI thread, so a change made before a posted show runs is picked
     * up.
     */
    public int ntFullRows=4;
    public int ntFullColumns=4;
    public String ntFullAreaExcluse="";
    /**
     * Passed to every native collapse show; set by setCfAreaExcluseFlicAscl.
     */
    public int ntclRows=4;
    public int ntclColumns=4;
    public String ntclAreaExcluse="";
    /**
     * Static, unlike the fields around it, so the level set through one instance is seen by all
     * instances.
     */
    public static int ntclLevelFlick = 2;
    public boolean isShowMediaBnnt = false;

    /**
     * The handler is bound to the looper of the constructing thread, so the constructor must run
     * on a thread that has one. After 10 s it calls checkSafeArea, and only on API 28 or higher,
     * because the display cutout API starts there.
     */
    public AdsAdmobMy(Activity act, IFAdsAdmobMy cb){
        mActivity = act;
        mCb = cb;
        new Handler().postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                checkSafeArea(mActivity);
        },10000);
    }

    /**
     * Lock for listWaitCb. callToUnityByOtherThread adds to the list and handleMessageUnity drains
     * it, and both do so only while holding this lock.
     */
    Object obWait = new Object();
    List<Runnable> listWaitCb = new ArrayList<>();
    /*  runs the queued callbacks on the calling thread until the activity is destroyed
     */
    void handleMessageUnity(){
        // Blocks the calling thread until the activity is gone. Each wake-up runs every queued
        // callback, head first, so callbacks run in the order they were added.
        while (true){
            // Checked only between wake-ups. A thread parked in wait() sees a destroyed activity
            // only after one more callback is queued and wakes it.
            if(mActivity == null || mActivity.isDestroyed()){
                return;
            }
            synchronized (obWait){
                try {
                    // Waits only when the list is empty, so callbacks queued before this thread
                    // gets here run at once instead of being missed. Callbacks run while the lock
                    // is held, so producers block in callToUnityByOtherThread until the batch
                    // finishes.
                    if (listWaitCb.isEmpty()) obWait.wait();
                    while (!listWaitCb.isEmpty()) listWaitCb.remove(0).run();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * Callable from any thread; notify wakes one waiting consumer.
     */
    public void callToUnityByOtherThread(final Runnable cb){
        synchronized (obWait){
            listWaitCb.add(cb);
            obWait.notify();
        }
    }

    /**
     * Runs MobileAds.initialize on a new thread so the caller is not blocked. The completion
     * callback logs each adapter's description and latency, and this output appears only while
     * logging is on. Load calls in this class do not wait for initialization to finish.
     */
    public void Initialize(){
        log("Initialize");
        new Thread(() -> MobileAds.initialize(mActivity, initializationStatus -> {
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
                log(String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, status.getDescription(), status.getLatency()));
            }
        })).start();
    }
    public void setLog(boolean bLog) {
        AdsAdmobMy._isLog = bLog;
    }
    /**
     * Only stores and logs the values; the ad objects that receive this instance decide how they
     * are used.
     */
    public void setCfNtFull(int per, int firRan, int otherRan, int nonafter, int increase, boolean autoClose) {
        log("full nt per="+per+", firRan="+firRan+", otherRan="+otherRan+", nonAfter="+ nonafter+", increase="+increase);
        this.ntFullPer = per;
        this.ntFullFirRan = firRan;
        this.ntFullOtherRan = otherRan;
        this.ntFullNonAfter = nonafter;
        this.ntFullIncrease = increase;
        this.ntFullAutoClose = autoClose;
    }
    /**
     * Rows, columns and area string go to native full and multi native full dialogs at show time,
     * not at load time.
     */
    public void setCfAreaExcluseFlicAsFull(int rows, int columns, String area) {
        log("full nt setCfAreaExcluseFlicAsFull rows="+rows+", columns="+columns+", area="+area);
        this.ntFullRows = rows;
        this.ntFullColumns = columns;
        this.ntFullAreaExcluse = area;
    }
    /**
     * Same as the full-screen variant but for native collapse ads. The level goes into the static
     * ntclLevelFlick, and only the rows, columns and area are logged.
     */
    public void setCfAreaExcluseFlicAscl(int rows, int columns, String area, int level) {
        log("cl nt setCfAreaExcluseFlicAscl rows="+rows+", columns="+columns+", area="+area);
        this.ntclRows = rows;
        this.ntclColumns = columns;
        this.ntclAreaExcluse = area;
        ntclLevelFlick = level;
    }
    public void setTypeBnnt(boolean isShowMedia) {
        this.isShowMediaBnnt = isShowMedia;
    }
    /**
     * Null input does nothing. Pieces are split on commas and kept untrimmed, so "id1, id2" yields
     * "id1" and " id2". Any string longer than one character also turns logging on.
     */
    public void setTestDevices(String strDevices) {
        if(strDevices!=null) {
            final String[] splitedDevices = strDevices.split(",");
            List<String> devices = new ArrayList<>();
            for (int i = 0; i < splitedDevices.length; i++) {
                devices.add(splitedDevices[i]);
            }
            if (devices.size() > 0) {
                MobileAds.setRequestConfiguration(
                        new RequestConfiguration.Builder().setTestDeviceIds(devices).build());
            }
            if(strDevices.length()>1) {
                setLog(true);
            }
        }
    }
    /**
     * Every line goes out under the tag in myTag with the same prefix, and only while _isLog is
     * set.
     */
    public static void log(String mess){
        if(_isLog)
            Log.d(myTag, "myadsmob: ads "+mess);
    }
    /**
     * Scales by screen density and rounds to nearest. For example, 50 dp at density 2.75 gives
     * 137.5, which rounds to 138 px.
     */
    public int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    ///////////////////////////////////////////////////////////////
    /// full screen init chk safe area
    ///////////////////////////////////////////////////////////////
static boolean ischeckSafe = false;
/**
 * Guarded by the static ischeckSafe, so this runs at most once per process even when several
 * instances are built.
 */
private void checkSafeArea(Activity activity) {
    if(!ischeckSafe) {
        // The flag is set before the window work, so a second call returns at once even while the
        // first is still running.
        ischeckSafe = true;
        // chk khu vực an toàn màn hình chứ camera
        activity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // Changing the object returned by getAttributes does not reach the window by itself;
        // passing it back through setAttributes applies the short-edges cutout mode.
        activity.getWindow().setAttributes(activity.getWindow().getAttributes());

        final View decorView = activity.getWindow().getDecorView();
        final View content = decorView.getRootView();
        WindowInsets wif = content.getRootWindowInsets();
        if (wif != null) {
            DisplayCutout dc = wif.getDisplayCutout();
            if (dc != null) {
                dc.getSafeInsetBottom();
                dc.getSafeInsetTop();
            }
        }
    }
}
    ///////////////////////////////////////////////////////////////
    /// open ad
    ///////////////////////////////////////////////////////////////
    public void loadOpenAd(String placement, String adsId){
            // Get-or-create for the placement. The load is posted only when check4Load allows it,
            // so repeated calls can be no-ops while the object refuses.
            log("openad "+placement+" loadOpenAd="+adsId);
            AdmobMyOpen ad;
            if(openAd.containsKey(placement)){
                ad = openAd.get(placement);
            }else {
                ad = new AdmobMyOpen(mActivity, placement, mCb);
                openAd.put(placement, ad);
            }
            if(ad.check4Load()) {
                mActivity.runOnUiThread(()->ad.load(adsId));
            }
    }
    /**
     * Returns true as soon as the show is posted, not once it is on screen. A placement that was
     * never loaded, or is not ready, gives false and nothing is posted.
     */
    public boolean showOpenAd(final String placement){
            log("openad "+placement+" showOpenAd");
            if (openAd.containsKey(placement)) {
                if (openAd.get(placement).isAd4Show()) {
                    mActivity.runOnUiThread(() -> openAd.get(placement).show());
                    return true;
                }
            }
        return false;
    }

    ///////////////////////////////////////////////////////////////
    /// bannernormal
    ///////////////////////////////////////////////////////////////
    public boolean showBanner(String placement, int pos, int width, int maxH, int orient, boolean iPad , float dxCenter){
                // The show is posted whether or not the banner is ready; the return value only
                // reports readiness at call time.
                log("bn "+placement+" show pos="+pos + ", orien="+orient + ", ipd="+iPad + ", dxCenter="+dxCenter);
                AdmobMyBanner ad;
                if (bannerNormal.containsKey(placement)) {
                    ad = bannerNormal.get(placement);
                } else {
                    // iPad and the kind argument apply only when the placement is first created;
                    // later calls with other values keep the first ones. This map always uses kind
                    // 0.
                    ad = new AdmobMyBanner(mActivity, 0, placement, iPad, mCb);
                    bannerNormal.put(placement, ad);
                }
                // The flag is set before posting, so a hideBanner that runs between the two clears
                // it and the posted lambda skips show. For example, a showBanner followed at once
                // by hideBanner leaves the banner hidden.
                ad.isShow = true;
                mActivity.runOnUiThread(() -> {
                    if(ad.isShow)
                        ad.show(pos, orient, width, maxH, dxCenter, 0);
                });
                return ad.isAd4Show();
    }
    /**
     * Unlike open, full and gift ads, banners have no check4Load gate, so every call posts a load.
     */
    public void loadBanner(String placement, String adsId, boolean iPad){
            log("bn "+placement+" loadBanner id="+adsId);
            AdmobMyBanner ad;
            if(bannerNormal.containsKey(placement)){
                ad = bannerNormal.get(placement);
            }else {
                ad = new AdmobMyBanner(mActivity, 0, placement, iPad, mCb);
                bannerNormal.put(placement, ad);
            }
            mActivity.runOnUiThread(()->ad.load(adsId));
    }
    /**
     * Works in two phases: flags are cleared on the calling thread, then the UI thread hides only
     * banners whose flag is still false. A showBanner that sets its flag again before the UI
     * lambda runs keeps that banner from being hidden.
     */
    public void hideBanner(){
            log("bn hideBanner");
            for (Map.Entry<String, AdmobMyBanner> entry : bannerNormal.entrySet()) {
                entry.getValue().isShow = false;
            }
            mActivity.runOnUiThread(()->{
                for (Map.Entry<String, AdmobMyBanner> entry : bannerNormal.entrySet()) {
                    if(!entry.getValue().isShow){
                        entry.getValue().doHide();
                    }
                }
            });
    }
    /**
     * Same two-phase flag check as hideBanner, but calls doDestroy. The entry stays in the map, so
     * a later load or show reuses the same object.
     */
    public void destroyBanner(){
            log("bn destroyBanner");
            for (Map.Entry<String, AdmobMyBanner> entry : bannerNormal.entrySet()) {
                entry.getValue().isShow = false;
            }
            mActivity.runOnUiThread(()->{
                for (Map.Entry<String, AdmobMyBanner> entry : bannerNormal.entrySet()) {
                    if(!entry.getValue().isShow){
                        entry.getValue().doDestroy();
                    }
                }
            });
    }
    ///////////////////////////////////////////////////////////////
    /// banner collapse
    ///////////////////////////////////////////////////////////////
    public boolean showBannerCl(String placement, int pos, int width, int maxH, int orient, boolean iPad , float dxCenter){
            // Same flow as showBanner, but objects here are created with kind 1 and kept in
            // bannerCollapse, apart from the normal banners.
            log("cl "+placement+" showBannerCl pos="+pos + ", orien="+orient + ", ipd="+iPad + ", dxCenter="+dxCenter);
            AdmobMyBanner ad;
            if(bannerCollapse.containsKey(placement)){
                ad = bannerCollapse.get(placement);
            }else {
                // The iPad argument counts only on this first creation; later calls for the same
                // placement keep it.
                ad = new AdmobMyBanner(mActivity, 1, placement, iPad, mCb);
                bannerCollapse.put(placement, ad);
            }
            ad.isShow = true;
            mActivity.runOnUiThread(()->{
                if(ad.isShow)
                    ad.show(pos, orient, width, maxH, dxCenter, 0);
            });
            return ad.isAd4Show();
    }
    /**
     * Like loadBanner, every call posts a load with no readiness gate.
     */
    public void loadBannerCl(String placement, String adsId, boolean iPad){
            log("cl "+placement+" loadBannerCl id="+adsId);
            AdmobMyBanner ad;
            if(bannerCollapse.containsKey(placement)){
                ad = bannerCollapse.get(placement);
            }else {
                ad = new AdmobMyBanner(mActivity, 1, placement, iPad, mCb);
                bannerCollapse.put(placement, ad);
            }
            mActivity.runOnUiThread(()->ad.load(adsId));
    }
    /**
     * Same two-phase flag check as hideBanner, applied to collapse banners only.
     */
    public void hideBannerCl(){
            log("cl hideBannerCl");
            for (Map.Entry<String, AdmobMyBanner> entry : bannerCollapse.entrySet()) {
                entry.getValue().isShow = false;
            }
            mActivity.runOnUiThread(()->{
                for (Map.Entry<String, AdmobMyBanner> entry : bannerCollapse.entrySet()) {
                    if(!entry.getValue().isShow){
                        entry.getValue().doHide();
                    }
                }
            });
    }
    /**
     * Same two-phase flag check as destroyBanner, applied to collapse banners only.
     */
    public void destroyBannerCl(){
            log("cl destroyBannerCl");
            for (Map.Entry<String, AdmobMyBanner> entry : bannerCollapse.entrySet()) {
                entry.getValue().isShow = false;
            }
            mActivity.runOnUiThread(()->{
                for (Map.Entry<String, AdmobMyBanner> entry : bannerCollapse.entrySet()) {
                    if(!entry.getValue().isShow){
                        entry.getValue().doDestroy();
                    }
                }
            });
    }

    ///////////////////////////////////////////////////////////////
    /// banner rect
    ///////////////////////////////////////////////////////////////
    public boolean showBannerRect(String placement, int pos, float width, int maxH, float dxCenter, float dy){
            // Rect banners are built with kind 2 and iPad false, and show is given orientation 0
            // plus a vertical offset dy. Width is a float here, unlike the other banner kinds.
            log("rect "+placement+" showBannerRect pos="+pos + ", dxCenter="+dxCenter);
            AdmobMyBanner ad;
            if(bannerRect.containsKey(placement)){
                ad = bannerRect.get(placement);
            }else {
                ad = new AdmobMyBanner(mActivity, 2, placement, false, mCb);
                bannerRect.put(placement, ad);
            }
            ad.isShow = true;
            mActivity.runOnUiThread(()->{
                if(ad.isShow)
                    ad.show(pos, 0, width, maxH, dxCenter, dy);
            });
            return ad.isAd4Show();
    }
    /**
     * Creates the placement with the same fixed kind 2 and iPad false as showBannerRect when it is
     * missing.
     */
    public void loadBannerRect(String placement, String adsId){
            log("rect "+placement+" loadBannerRect id="+adsId);
            AdmobMyBanner ad;
            if(bannerRect.containsKey(placement)){
                ad = bannerRect.get(placement);
            }else {
                ad = new AdmobMyBanner(mActivity, 2, placement, false, mCb);
                bannerRect.put(placement, ad);
            }
            mActivity.runOnUiThread(()->ad.load(adsId));
    }
    /**
     * Same two-phase flag check as hideBanner, for rect banners.
     */
    public void hideBannerRect(){
            log("rect hideBannerRect");
            for (Map.Entry<String, AdmobMyBanner> entry : bannerRect.entrySet()) {
                entry.getValue().isShow = false;
            }
            mActivity.runOnUiThread(()->{
                for (Map.Entry<String, AdmobMyBanner> entry : bannerRect.entrySet()) {
                    if(!entry.getValue().isShow){
                        entry.getValue().doHide();
                    }
                }
            });
    }
    /**
     * Same two-phase flag check as destroyBanner, for rect banners.
     */
    public void destroyBannerRect(){
            log("rect destroyBannerRect");
            for (Map.Entry<String, AdmobMyBanner> entry : bannerRect.entrySet()) {
                entry.getValue().isShow = false;
            }
            mActivity.runOnUiThread(()->{
                for (Map.Entry<String, AdmobMyBanner> entry : bannerRect.entrySet()) {
                    if(!entry.getValue().isShow){
                        entry.getValue().doDestroy();
                    }
                }
            });
    }

    ///////////////////////////////////////////////////////////////
    /// banner native
    ///////////////////////////////////////////////////////////////
    public boolean showBnNt(String placement, int pos, int width, int maxH, int orient, boolean iPad, float dxCenter, float dy, int timeRefresh){
            // The object gets this controller along with the callback, and the refresh time is
            // forwarded to each show. Readiness is reported, but the show is posted either way.
            log("bnnt "+placement+" showBnNt pos="+pos +", orien="+orient+", ipd="+iPad+", dxCenter="+dxCenter);
            AdmobMyBnNt ad;
            if(bannerNative.containsKey(placement)){
                ad = bannerNative.get(placement);
            }else {
                ad = new AdmobMyBnNt(mActivity, placement, this, iPad, mCb);
                bannerNative.put(placement, ad);
            }
            ad.isShow = true;
            mActivity.runOnUiThread(()->{
                if(ad.isShow)
                    ad.show(pos, orient, width, maxH, dxCenter, dy, timeRefresh);
            });
            return ad.isAd4Show();
    }
    /**
     * The iPad flag is used only when the placement is created here; an existing object keeps its
     * own.
     */
    public void loadBnNt(String placement, String adsId, boolean iPad){
            log("bnnt "+placement+" loadBnNt id="+adsId);
            AdmobMyBnNt ad;
            if(bannerNative.containsKey(placement)){
                ad = bannerNative.get(placement);
            }else {
                ad = new AdmobMyBnNt(mActivity, placement, this, iPad, mCb);
                bannerNative.put(placement, ad);
            }
            mActivity.runOnUiThread(()->ad.load(adsId));
    }
    /**
     * Same two-phase flag check as hideBanner, for native banners.
     */
    public void hideBnNt(){
            log("bnnt hideBnNt");
            for (Map.Entry<String, AdmobMyBnNt> entry : bannerNative.entrySet()) {
                entry.getValue().isShow = false;
            }
            mActivity.runOnUiThread(()->{
                for (Map.Entry<String, AdmobMyBnNt> entry : bannerNative.entrySet()) {
                    if(!entry.getValue().isShow){
                        entry.getValue().doHide();
                    }
                }
            });
    }
    /**
     * Same two-phase flag check as destroyBanner, for native banners.
     */
    public void destroyBnNt(){
            log("bnnt destroyBnNt");
            for (Map.Entry<String, AdmobMyBnNt> entry : bannerNative.entrySet()) {
                entry.getValue().isShow = false;
            }
            mActivity.runOnUiThread(()->{
                for (Map.Entry<String, AdmobMyBnNt> entry : bannerNative.entrySet()) {
                    if(!entry.getValue().isShow){
                        entry.getValue().doDestroy();
                    }
                }
            });
    }

    ///////////////////////////////////////////////////////////////
    /// native collapse
    ///////////////////////////////////////////////////////////////
    public void loadNativeCl(String placement, String adsId,int flick){
            // The flick value goes to each load, not to the constructor, so it can differ from one
            // load to the next.
            log("ntcl "+placement+" loadNativeCl id="+adsId);
            AdmobMyNativeCollapse ad;
            if(nativeCollapse.containsKey(placement)){
                ad = nativeCollapse.get(placement);
            }else {
                ad = new AdmobMyNativeCollapse(mActivity, placement, mCb);
                nativeCollapse.put(placement, ad);
            }
            mActivity.runOnUiThread(()->ad.load(adsId, flick));
    }
    /**
     * Has three outcomes. A ready ad is posted for show and returns true. An existing but unready
     * ad is still posted for show and returns false. An unknown placement is created with no load,
     * posted for show, and returns false.
     */
    public boolean showNativeCl(String placement, int pos, int width,float dx, boolean isCloseWhenClick, boolean isDelay ){
        if(nativeCollapse.containsKey(placement)){
            if(nativeCollapse.get(placement).isAd4Show()){
                log("ntcl "+placement+" showNativeCl pos="+pos + ", w="+width + ", dx="+dx);
                mActivity.runOnUiThread(()->nativeCollapse.get(placement)
                        .show(pos, width, dx, isCloseWhenClick, isDelay, ntclRows, ntclColumns, ntclAreaExcluse));
                return true;
            }else{
                log("ntcl "+placement+" showNativeCl not show and flag show pos="+pos + ", w="+width + ", dx="+dx);
                mActivity.runOnUiThread(()->nativeCollapse.get(placement)
                        .show(pos, width, dx, isCloseWhenClick, isDelay, ntclRows, ntclColumns, ntclAreaExcluse));
            }
        }else{
            log("ntcl "+placement+" showNativeCl not pl pos="+pos + ", w="+width + ", dx="+dx);
            AdmobMyNativeCollapse ad = new AdmobMyNativeCollapse(mActivity, placement, mCb);
            nativeCollapse.put(placement, ad);
            mActivity.runOnUiThread(()->nativeCollapse.get(placement)
                    .show(pos, width, dx, isCloseWhenClick, isDelay, ntclRows, ntclColumns, ntclAreaExcluse));
        }
        return false;
    }
    /**
     * No isShow flags are involved here: every native collapse placement is told to hide on the UI
     * thread, including ones never shown.
     */
    public void hideNativeCl() {
        log("ntcl hideNativeCl");
        mActivity.runOnUiThread(()->{
            for(Map.Entry<String, AdmobMyNativeCollapse> entry: nativeCollapse.entrySet()){
                entry.getValue().hide();
            }
        });
    }

    ///////////////////////////////////////////////////////////////
    /// rect collapse
    ///////////////////////////////////////////////////////////////
    public void loadRectCl(String placement, String adsId,int flick){
            // Same get-or-create and per-load flick as loadNativeCl, for the rect collapse map.
            log("rectcl "+placement+" loadRectCl id="+adsId);
            AdmobMyRectCollapse ad;
            if(rectCollapse.containsKey(placement)){
                ad = rectCollapse.get(placement);
            }else {
                ad = new AdmobMyRectCollapse(mActivity, placement, mCb);
                rectCollapse.put(placement, ad);
            }
            mActivity.runOnUiThread(()->ad.load(adsId, flick));
    }
    /**
     * Same three outcomes as showNativeCl. Only true for a ready ad, but show is posted in every
     * case, and the row, column and area settings are not passed.
     */
    public boolean showRectCl(String placement, int pos, int width,float dxCenter, boolean isCloseWhenClick ){
        if(rectCollapse.containsKey(placement)){
            if(rectCollapse.get(placement).isAd4Show()){
                log("rectcl "+placement+" showRectCl pos="+pos + ", w="+width + ", dx="+dxCenter);
                mActivity.runOnUiThread(()->rectCollapse.get(placement).show(pos, width, dxCenter, isCloseWhenClick));
                return true;
            }else{
                log("rectcl "+placement+" showRectCl not show and flag show pos="+pos + ", w="+width + ", dx="+dxCenter);
                mActivity.runOnUiThread(()->rectCollapse.get(placement).show(pos, width, dxCenter, isCloseWhenClick));
            }
        }else{
            log("rectcl "+placement+" showRectCl not pl pos="+pos + ", w="+width + ", dx="+dxCenter);
            AdmobMyRectCollapse ad = new AdmobMyRectCollapse(mActivity, placement, mCb);
            rectCollapse.put(placement, ad);
            mActivity.runOnUiThread(()->rectCollapse.get(placement).show(pos, width, dxCenter, isCloseWhenClick));
        }
        return false;
    }
    /**
     * Hides every rect collapse placement on the UI thread without flag checks.
     */
    public void hideRectCl() {
        log("rectcl hideRectCl");
        mActivity.runOnUiThread(()->{
            for(Map.Entry<String, AdmobMyRectCollapse> entry: rectCollapse.entrySet()){
                entry.getValue().hide();
            }
        });
    }

    ///////////////////////////////////////////////////////////////
    /// native full
    ///////////////////////////////////////////////////////////////
    public void loadNativeFull(String placement, String adsId){
            // Orientation comes from AppOpenManager.Instance when it exists, otherwise 0, and is
            // used only when the placement is created. Loads go through the check4Load gate.
            log("full nt "+placement+" loadNativeFull="+adsId);
            AdmobMyNativeFull ad;
            if(nativeFull.containsKey(placement)){
                ad = nativeFull.get(placement);
            }else {
                int orient = 0;
                if(AppOpenManager.Instance!=null){
                    orient = AppOpenManager.Instance.getAppOrient();
                }
                ad = new AdmobMyNativeFull(mActivity, placement, this, orient, mCb);
                nativeFull.put(placement, ad);
            }
            if(ad.check4Load()) {
                mActivity.runOnUiThread(()->ad.load(adsId));
            }
    }
    /**
     * Readiness is checked at call time only. A delayed show runs later without checking again,
     * and true is returned before it happens.
     */
    public boolean showNativeFull(String placement,boolean isNham, int timeShowBtClose, int timeDelay){
            log("full nt "+placement+" showNativeFull isNham="+isNham);
            if(nativeFull.containsKey(placement)){
                if(nativeFull.get(placement).isAd4Show()){

                    // Delays of 10 ms or less count as immediate and pass false as the third
                    // argument. Longer ones pass true. For example, timeDelay 3000 shows about 3 s
                    // later on the main looper.
                    if (timeDelay <= 10) {
                        mActivity.runOnUiThread(()->nativeFull.get(placement)
                                .showWithDialog(isNham, timeShowBtClose, false, ntFullRows, ntFullColumns, ntFullAreaExcluse));

                    } else {
                        // set handler call delay
                        new Handler(mActivity.getMainLooper()).postDelayed(()->
                        {
                            nativeFull.get(placement).showWithDialog(isNham, timeShowBtClose, true, ntFullRows, ntFullColumns, ntFullAreaExcluse);
                        },timeDelay);
                    }
                    return true;
                }
            }
        return false;
    }

    ///////////////////////////////////////////////////////////////
    /// multi native full
    ///////////////////////////////////////////////////////////////
    public void loadMultiNtFull(String placement, String adsId, boolean isLandscape){
            // Orientation is fixed when the placement is created, but isLandscape is passed to
            // each load.
            log("full mnt "+placement+" loadMultiNtFull="+adsId);
            AdmobMyMultiNativeFull ad;
            if(multiNtFull.containsKey(placement)){
                ad = multiNtFull.get(placement);
            }else {
                int orient = 0;
                if(AppOpenManager.Instance!=null){
                    orient = AppOpenManager.Instance.getAppOrient();
                }
                ad = new AdmobMyMultiNativeFull(mActivity, placement, this, orient, mCb);
                multiNtFull.put(placement, ad);
            }
            if(ad.check4Load()) {
                mActivity.runOnUiThread(()->ad.load(adsId, isLandscape));
            }
    }
    /**
     * Returns true when the show is posted; false if the placement is unknown or not ready.
     */
    public boolean showMultiNtFull(String placement, boolean allIn1, int timeShowBtClose){
            log("full mnt "+placement+" showMultiNtFull");
            if(multiNtFull.containsKey(placement)){
                // The second argument to showWithDialog is always true here, unlike
                // showNativeFull's immediate path.
                if(multiNtFull.get(placement).isAd4Show()){
                    mActivity.runOnUiThread(()->
                            multiNtFull.get(placement).showWithDialog(
                                    timeShowBtClose, true, allIn1, ntFullRows, ntFullColumns, ntFullAreaExcluse));
                    return true;
                }
            }
        return false;
    }

    ///////////////////////////////////////////////////////////////
    /// full
    ///////////////////////////////////////////////////////////////
    public void clearCurrFull(String placement){
            // Does nothing for a placement that has never been loaded.
            log("full clearCurrFull");
            if(full.containsKey(placement)){
                full.get(placement).clearCurr();
            }
    }
    /**
     * Get-or-create, then a check4Load-gated load posted to the UI thread.
     */
    public void loadFull(String placement, String adsId){
            log("full "+placement+" loadFull="+adsId);
            AdmobMyFull ad;
            if(full.containsKey(placement)){
                ad = full.get(placement);
            }else {
                ad = new AdmobMyFull(mActivity, placement, mCb);
                full.put(placement, ad);
            }
            if(ad.check4Load()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        ad.load(adsId);
                    }
                });
            }
    }
    /**
     * Delay bands: 10 ms or less shows now; 11 to 29999 ms shows after that many ms on the main
     * looper; 30000 ms or more waits for the next app lifecycle callback and does not use the
     * number as a time. For example, 5000 shows after about 5 s, and 45000 waits for a lifecycle
     * event.
     */
    public boolean showFull(String placement, int delay){
            log("full "+placement+" showFull, timeDelay="+delay);
            if(full.containsKey(placement)){
                if(full.get(placement).isAd4Show()){

                    if(delay <= 10) {
                        mActivity.runOnUiThread(()->full.get(placement).show());
                    }
                    else if(delay>=30*1000){
                        // long delay: show the full ad from the app lifecycle callback
                        if(callback4DelayShowFull==null) {
                            // The callback removes itself when it first fires, so each
                            // registration shows at most once.
                            callback4DelayShowFull = activity -> {

                                // one-shot callback
                                AppOpenManager.Instance.unRegisterMyAppLifecycle(callback4DelayShowFull);

                                // The placement is read when the callback fires, not when it was
                                // registered. Long-delay calls for "a" and then "b" show only "b".
                                if (full.containsKey(placement4DelayShowfull)) {
                                    if (full.get(placement4DelayShowfull).isAd4Show()) {
                                        full.get(placement4DelayShowfull).show();
                                    }
                                }
                            };
                        }
                        placement4DelayShowfull = placement;

                        AppOpenManager.Instance.registerMyAppLifecycle(callback4DelayShowFull);

                    } else {
                        // set handler call delay
                        new Handler(mActivity.getMainLooper()).postDelayed(()->
                        {
                            // No readiness check at this point; the check made before posting is
                            // the only one.
                            full.get(placement).show();
                        },delay);
                    }
                    return true;
                }
            }
        return false;
    }


    ///////////////////////////////////////////////////////////////
    /// gift
    ///////////////////////////////////////////////////////////////
    public void clearCurrGift(String placement){
            // Does nothing for unknown placements.
            log("gift clearCurrGift");
            if(gift.containsKey(placement)){
                gift.get(placement).clearCurr();
            }
    }
    /**
     * Same check4Load-gated get-or-create as loadFull.
     */
    public void loadGift(String placement, String adsId){
            log("gift "+placement+" loadGift="+adsId);
            AdmobMyGift ad;
            if(gift.containsKey(placement)){
                ad = gift.get(placement);
            }else {
                ad = new AdmobMyGift(mActivity, placement, mCb);
                gift.put(placement, ad);
            }
            if(ad.check4Load()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        ad.load(adsId);
                    }
                });
            }
    }
    /**
     * Unlike showFull, there is no delay: a ready gift is posted at once and true is returned.
     */
    public boolean showGift(String placement){
            log("gift "+placement+" showGift");
            if(gift.containsKey(placement)){
                if(gift.get(placement).isAd4Show()){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            gift.get(placement).show();
                        }
                    });
                    return true;
                }
            }
        return false;
    }


}
