/*
 * Holds one native ad with its unit id, load flags and mediation adapter name, which is stored in
 * lowercase. Null or empty adapter names become "".
 */
package mygame.plugin.myads.adsmob;

import com.google.android.gms.ads.nativead.NativeAd;

public class MultiNativeFullOb {

    public MultiNativeFullOb(String adId, NativeAd nativeAd, String adapterAd) {
        this.adId = adId;
        this.nativeAd = nativeAd;
        this.isLoading =false;
        this.isLoaded = false;

        if (adapterAd!=null && adapterAd.length()>0) {
            adapterAd = adapterAd.toLowerCase();
            this.adapterAd = adapterAd;
        } else {
            this.adapterAd = "";
        }
    }
    private String adId ="";
    public NativeAd nativeAd;
    private String adapterAd="";

    public boolean isLoading = false;
    public boolean isLoaded = false;

    public String getAdId() {
        return this.adId;
    }
    public String getAdapter(){ return adapterAd;}

    /**
     * Substring match on lowercase text only, so an adapter name from getAdapter() matches but a
     * raw mixed-case name may not.
     */
    public static boolean isFbAd(String adapterName) {
        return adapterName!=null && (adapterName.contains("facebook") || adapterName.contains("meta") || adapterName.contains("fb"));

    }
}
