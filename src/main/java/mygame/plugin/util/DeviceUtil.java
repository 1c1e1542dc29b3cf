/*
 * Works out the player's country, language and advertising ID on Android and reports them to a
 * Unity game through reflective UnitySendMessage calls to the GameHelper object. Country detection
 * tries sources in a fixed order: SIM and network ISO codes from the telephony service, the
 * current locale, a language-to-country mapping, and, when location access works, reverse
 * geocoding of the last known location. getCountryCode may return "2" and ask for location
 * permissions. In that case the class registers itself as an activity lifecycle listener and
 * finishes the lookup in onActivityResumed, using the shared permission lists and status flag. One
 * shared instance holds the most recent activity, which every helper and callback reads.
 */
package mygame.plugin.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mygame.plugin.openad.AppOpenManager;

public class DeviceUtil implements Application.ActivityLifecycleCallbacks{
    private static DeviceUtil Instance = null;
    /**
     * Lazily creates one shared instance. Because the fields below are per instance,
     * getCountryCode and onActivityResumed only cooperate when both go through this same object.
     */
    public static DeviceUtil getInstance(){if (Instance == null){Instance = new DeviceUtil();} return Instance;}
    private static final String TAG = "mysdk";
    /**
     * Overwritten by each public entry point. The private helpers, the advertising ID callback and
     * the lifecycle callback all read whichever activity was passed last.
     */
    private Activity mActivity;

    // getCountryCode
    private int statusGetCountrycode = 0;           //0: không get, 1: đang get
    /**
     * Request code handed to requestPermissions. Nothing in this class reads it back, because the
     * result is picked up through onActivityResumed instead of a permission-result callback.
     */
    private static final int ALL_PERMISSIONS_RESULT = 1011;
    LocationManager locationManager;
    /**
     * Holds the location permissions not yet granted when getCountryCode asks for them;
     * onActivityResumed re-checks exactly these entries after the dialog.
     */
    private ArrayList<String> permissionsToRequest;
    /**
     * Filled in onActivityResumed with entries still denied, so an empty list means every
     * requested permission was granted.
     */
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();


    public DeviceUtil(){
        permissionsToRequest = new ArrayList<>();
    }

    //Hàm trả về giá trị
    // 1:VN,
    // 2:Region VI (NgonNgu=vi),
    // 0:khac
    // 4:theo khu vuc qua ops he dieu hanh
    public int isVn(Activity activity){
        // Checks the SIM, then the network, then the locale country, and returns 1 on the first
        // that equals vn or VN; the language is tried only after all three fail. Example: SIM
        // "us", network "us", locale "US" and language "en" give 0, because the locale result has
        // two letters.
        mActivity = activity;

        // check quoc gia
        String country = detectSIMCountry(activity);
        if(country != null && country.length() > 0) {
            if(country.compareTo("vn") == 0 || country.compareTo("VN") == 0){
                return 1;
            }
        }
        country = detectNetworkCountry(activity);
        if(country != null && country.length() > 0) {
            if(country.compareTo("vn") == 0 || country.compareTo("VN") == 0){
                return 1;
            }
        }

        country = detectLocaleCountry(activity);
        if(country != null && country.length() > 0) {
            if(country.compareTo("vn") == 0 || country.compareTo("VN") == 0){
                return 1;
            }
        }

        //neu ko phai VN thi check co ngon ngu
        String lang = getLanguageCode(activity);

        if(lang != null && lang.length() > 0) {
            if(lang.compareTo("vi") == 0 || lang.compareTo("VI") == 0){
                return 2;
            }
        }

        // country still holds the locale result here, so 4 is returned only when that lookup
        // failed or produced fewer than two characters.
        if(country != null && country.length() > 1) {
            return 0;
        }

        //KQ khac dc dua ra theo uu tien
        return 4;
    }

    public String getDetectedCountry(Activity activity){
        // Uses the same source order as isVn, but returns the first result of at least two
        // characters, upper-cased. For example, SIM "" and network "jp" give "JP".
        mActivity = activity;

        String country = detectSIMCountry(activity);
        if(country != null && country.length() > 1) {
            return country.toUpperCase();
        }

        country = detectNetworkCountry(activity);
        if(country != null && country.length() > 1) {
            return country.toUpperCase();
        }

        country = detectLocaleCountry(activity);
        if(country != null && country.length() > 1) {
            return country.toUpperCase();
        }

        // Reached only when every source failed, so the fallback is always "VN".
        if(country == null || country.length() < 2) {
            country = "vn";
        }
        return country.toUpperCase();
    }

    private String detectSIMCountry(Activity activity) {
        // Any failure, such as a missing telephony service, is printed and yields null, which
        // callers treat like an empty code.
        String countryCode = null;
        try{
            TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
        } catch (Exception e){
            e.printStackTrace();
        }
        return countryCode;
    }

    private String detectNetworkCountry(Activity activity) {
        String countryCode = null;
        try{
            TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getNetworkCountryIso();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return countryCode;
    }

    private String detectLocaleCountry(Activity activity) {
        String countryCode = null, lang = null;
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                lang = activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
                countryCode = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
            }
            else{
                lang = activity.getResources().getConfiguration().locale.getLanguage();
                countryCode = activity.getResources().getConfiguration().locale.getCountry();
            }

            // if country empty -> get from lang
            if(countryCode == null || (countryCode != null && countryCode.length() == 0)) {
                countryCode = getCountryCodeFromLangCode(lang);
            }
            return countryCode.toUpperCase();
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    //Hàm trả về code quốc gia, viết hoa, 2 kí tự
    public  String getCountryCode(Activity activity, boolean isRequestPermission){
        String code = "";
        try {
            mActivity = activity;
            // Cleared at the start so that onActivityResumed reports only for a permission request
            // made in this call.
            statusGetCountrycode = 0;

            //* Case 1: check theo locale
            code = getCountryCodeCase1(false);
            if(code != null && code.length() > 0) {
                callUnity("GameHelper","HandleGetCountryCode", code);
                return code;
            }

            //* Case 2: khong dc thi check theo network
            code = getCountryCodeCase2();
            if(code != null && code.length() > 0) {
                callUnity("GameHelper","HandleGetCountryCode", code);
                return code;
            }

            //khong dc thi request permission location
            //kiem tra xem co phai android >= 6.0:
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int count_request_per = 0;
                // The request counter is read from PreUtil under count_request_per. Once the
                // stored value reaches 1, the prompt is skipped and the locale fallback below is
                // used.
                if(isRequestPermission == true){
                    count_request_per = PreUtil.getInt(mActivity,"count_request_per",0);
                    if(count_request_per >= 1){
                        isRequestPermission = false;
                    }
                }

                //kiem tra quyen
                if(isRequestPermission == true){
                    permissions.clear();
                    permissionsRejected.clear();
                    permissionsToRequest.clear();

                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

                    // Only permissions not yet granted are queued. If both are already held, the
                    // list stays empty and control falls through to the location lookup in case 3.
                    for(int i=0;i<permissions.size();i++){
                        if (hasPermission(permissions.get(i))) {

                        }
                        else{
                            permissionsToRequest.add(permissions.get(i));
                        }
                    }

                    if (permissionsToRequest.size() > 0) {
                        //Thực hiện get country code ở lifecyle
                        locationManager = (LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);
                        //Nâng count request lên 1
                        count_request_per = count_request_per+1;
                        PreUtil.setInt(mActivity,"count_request_per",count_request_per);

                        // The dialog result is not awaited here. The listener registered next runs
                        // when an activity resumes after the dialog, and the flag set to 1 tells
                        // it to finish the lookup. Unity gets "2" as the return value now and the
                        // real code later through HandleGetCountryCode.
                        mActivity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),ALL_PERMISSIONS_RESULT);
                        mActivity.getApplication().registerActivityLifecycleCallbacks(this);
                        statusGetCountrycode = 1;
                        //Trả về giá trị 2 cho unity biết chưa get được do đang request
                        return "2";
                    }
                }
                else{
                    // When requests are not allowed on Android 6.0 or later, location is skipped
                    // entirely and the locale result with the language fallback is reported.
                    code = getCountryCodeCase1(true);
                    callUnity("GameHelper","HandleGetCountryCode", code);
                    return code;
                }
            }

            //* maybe, 6.0 khong RQ hoac k cap quyen vi bi off hay GPS k enable, thu lau country code lan nua

            //find country code
            code = getCountryCodeCase3();
            // Reached below Android 6.0, or when both location permissions were already granted.
            // An empty geocoding result falls back to the locale with the language mapping.
            if(code == null || code.length() == 0) {
                code = getCountryCodeCase1(true);
            }
            callUnity("GameHelper","HandleGetCountryCode", code);
            return code;

        } catch (Exception e){
            // Any unexpected failure still reports a locale-based code, so callUnity is invoked on
            // every path except the pending-request one.
            code = getCountryCodeCase1(true);
            callUnity("GameHelper","HandleGetCountryCode", code);
            return code;
        }
    }

    //Hàm trả về code ngôn ngữ, viết thường, 2 kí tự
    public  String getLanguageCode(Activity activity){
        // Returns the locale's language lower-cased, or "" on any failure; isVn relies on this to
        // test for vi.
        String languageCode = "";
        try {
            Log.d(TAG,"getLanguageCode");
            mActivity = activity;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                languageCode = mActivity.getResources().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                languageCode = mActivity.getResources().getConfiguration().locale.getLanguage();
            }
            Log.d(TAG,"getLanguageCode=" + languageCode);
            return languageCode.toLowerCase();
        } catch (Exception e){
            Log.d(TAG,"getLanguageCode ex=" + e.toString());
            e.printStackTrace();
            return "";
        }
    }

    //Hàm trả về id quảng cáo
    public  void getAdsIdentify(Activity activity){
        Log.d(TAG,"getAdsIdentify");
        mActivity = activity;
        // The advertising ID lookup runs in doInBackground, off the UI thread, and onPostExecute
        // then delivers the result on the UI thread.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String identify = null;
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the first lookup failed, adInfo is null and getId throws, so identify stays
                // null and Unity is sent a null parameter.
                try {
                    identify = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return identify;
            }

            @Override
            protected void onPostExecute(String identify) {
                onGetAdsIdentify(identify);
            }
        };
        task.execute();
    }

    private void onGetAdsIdentify(String identify){
        // Skips the Unity call when the activity was destroyed while the background lookup ran.
        if(mActivity != null && mActivity.isDestroyed() == false) {
            Log.d(TAG, "onGetAdsIdentify call unity");
            callUnity("GameHelper", "HandleGetAdsIdentify", identify);
        }
    }

    private String getCountryCodeCase1(boolean allow2nd) {
        //check theo locale
        String countryCode = "";

        try {
            Log.d(TAG,"getCountryCode case1");

            String lang = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                lang = mActivity.getResources().getConfiguration().getLocales().get(0).getLanguage();
                countryCode = mActivity.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                lang = mActivity.getResources().getConfiguration().locale.getLanguage();
                countryCode = mActivity.getResources().getConfiguration().locale.getCountry();
            }

            // if country empty -> get from lang
            if((countryCode == null) || (countryCode != null && countryCode.length() == 0)) {
                // Without allow2nd, an empty region yields "", which lets getCountryCode try
                // telephony next. With it, language "fa", for example, maps to "AF".
                if(allow2nd == true) {
                    Log.d(TAG, "getCountryCode case1 lang=" + lang);
                    countryCode = getCountryCodeFromLangCode(lang);
                }
            }

            Log.d(TAG,"getCountryCode case1=" + countryCode);

            // A null country with allow2nd false would throw here, and the catch below then also
            // returns "".
            return countryCode.toUpperCase();
        } catch (Exception e){
            Log.d(TAG,"getCountryCode case1 ex=" + e.toString());
            e.printStackTrace();
        }

        Log.d(TAG,"getCountryCode case1 1");

        return "";
    }

    private  String getCountryCodeCase2() {
        String countryCode = "";
        try{
            Log.d(TAG,"getCountryCode case2");
            TelephonyManager manager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                countryCode = manager.getSimCountryIso();
                // A SIM code is accepted only when it is exactly two characters long. Otherwise
                // the network is consulted, through the CDMA home operator property on CDMA
                // phones.
                if (countryCode != null && countryCode.length() == 2) {
                    countryCode = countryCode.toUpperCase();
                    Log.d(TAG,"getCountryCode case2="+countryCode);
                    return countryCode;
                }
                if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    // Special case for some CDMA networks
                    countryCode = getCDMACountryIso();
                }
                else {
                    countryCode = manager.getNetworkCountryIso();
                }
                if (countryCode != null && countryCode.length() == 2) {
                    countryCode = countryCode.toUpperCase();
                    Log.d(TAG,"getCountryCode case2 1="+countryCode);
                    return countryCode;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "getCountryCode case2 err="+e.toString());
        }

        Log.d(TAG,"getCountryCode case2 2");

        return "";
    }

    private String getCountryCodeCase3(){
        // find using location
        String countryCode = "";
        try{
            Log.d(TAG,"getCountryCode case3");

            // only set when permissions were requested; needed as well when they were already granted
            if (locationManager == null) {
                locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            }
            // The passive provider returns a cached fix from any source without starting one.
            // Without location permission this call throws, and the catch returns "".
            Location locationGps = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

            if(locationGps!=null) {
                double lat = locationGps.getLatitude();
                double lng = locationGps.getLongitude();

                Geocoder gcd = new Geocoder(mActivity, Locale.getDefault());
                // At most one address is requested. An empty list makes get(0) throw, which also
                // ends in "".
                List<Address> addresses = gcd.getFromLocation(lat, lng, 1);
                countryCode = addresses.get(0).getCountryCode().toUpperCase();

                Log.d(TAG, "getCountryCode case3=" + countryCode);

                return countryCode;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "getCountryCode case3 err="+e.toString());
        }
        Log.d(TAG,"getCountryCode case3 1");
        return "";
    }

    // maps the mobile country code of the CDMA home operator to a country
    private static String getCDMACountryIso() {
        // Reads the hidden SystemProperties class by reflection and parses the first three digits
        // of the home operator number as the mobile country code. For example, a value beginning
        // 452 returns "VN" and an unlisted code returns "". Parse and substring errors are not in
        // the catch list below, so they reach the catch in getCountryCodeCase2.
        String HomeOp = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            HomeOp = (String) get.invoke(c, "ro.cdma.home.operator.numeric");
            int mcc = Integer.parseInt(HomeOp.substring(0, 3));

            switch (mcc) {
                case 232:
                    return "AT";
                case 255:
                    return "UA";
                case 204:
                    return "NL";
                case 434:
                    return "UZ";
                case 247:
                    return "LV";
                case 330:
                    return "PR";
                case 283:
                    return "AM";
                case 634:
                    return "SD";
                case 619:
                    return "SL";
                case 455:
                    return "MO";
                case 414:
                    return "MM";
                case 310:
                case 311:
                case 312:
                case 316:
                    return "US";
                case 262:
                    return "DE";
                case 460:
                    return "CN";
                case 452:
                    return "VN";
                case 450:
                    return "KR";

            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (NullPointerException e) {
        }

        return "";
    }

    private static String getCountryCodeFromLangCode(String lang){
        String countryCode = "";
        try {
            // Returns a lowercase country code, which callers upper-case. Null becomes "", and a
            // language without a case, for example "en", is returned unchanged as "en".
            if (lang == null) lang = "";
            lang = lang.toLowerCase();
            switch (lang) {
                case "fa":
                    countryCode = "af";
                    break;
                case "ps":
                    countryCode = "af";
                    break;
                case "sq":
                    countryCode = "al";
                    break;
                case "hy":
                    countryCode = "am";
                    break;
                case "zh-hans":
                    countryCode = "cn";
                    break;
                case "ar":
                    countryCode = "ae";
                    break;
                case "ca":
                    countryCode = "ad";
                    break;
                case "vi":
                    countryCode = "vn";
                    break;
                default:
                    countryCode = lang;
                    break;
            }
        }
        catch (Exception ex){
            countryCode = lang;
        }

        return countryCode;
    }

    private ArrayList<String> permissionsToRequest(ArrayList<String> wanted) {
        // Builds a new list with the entries of wanted that are not yet granted and leaves the
        // shared permission lists untouched.
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    private boolean hasPermission(String permission) {
        // Before Android 6.0 permissions are granted at install time, so every permission counts
        // as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }else {
            return true;
        }
    }

    private void  callUnity(String className, String function, String param) {
        Log.d(TAG,  "callUnity className="+className + ", func="+function + ", param="+param);
        // Messages are sent only when AppOpenManager holds a Unity activity; otherwise they are
        // logged and dropped. UnityPlayer is looked up by reflection, so a missing Unity runtime
        // is logged instead of failing.
        if (AppOpenManager.Instance != null && AppOpenManager.Instance.unityActivity != null && className!=null && function!=null) {
            try
            {
                Class.forName("com.unity3d.player.UnityPlayer").getMethod("UnitySendMessage", String.class, String.class,String.class).invoke(null, className, function, param);
            }
            catch (Exception e){
                Log.d(TAG, "callUnity er="+e.toString());
            }
        }
        else{
            Log.d(TAG,  "callUnity er 222222222");
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        try {
            Log.d(TAG,  "onActivityResumed");
            // Unregisters on the first resume of any activity, so the lookup is finished at most
            // once per request.
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);

            if(statusGetCountrycode == 1){
                statusGetCountrycode = 0;

                String code = "";
                //KT quyen
                for (String perm : permissionsToRequest) {
                    if (!hasPermission(perm)) {
                        permissionsRejected.add(perm);
                    }
                }

                if (permissionsRejected.size() == 0) {
                    Log.d(TAG, "per ok");

                    //Get quốc gia
                    code = getCountryCodeCase3();
                    if (code == null || code.length() == 0) {
                        code = getCountryCodeCase1(true);
                    }
                }
                else {
                    code = getCountryCodeCase1(true);
                }

                callUnity("GameHelper", "HandleGetCountryCode", code);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            //get case1, 0 request again
            try{
                // On failure the listener is removed again. If a request was still pending, a
                // locale-based code is reported so that Unity does not stay on the "2" answer.
                mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
            catch (Exception exx){

            }
            if(statusGetCountrycode == 1) {
                statusGetCountrycode = 0;
                callUnity("GameHelper", "HandleGetCountryCode", getCountryCodeCase1(true));
            }
        }
    }

    /**
     * The other lifecycle callbacks are required by the interface and do nothing; only the resume
     * event drives the pending lookup.
     */
    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outstate) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }
}
