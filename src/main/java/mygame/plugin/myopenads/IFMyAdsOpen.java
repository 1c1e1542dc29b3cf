/*
 * Callbacks for a load's result and for an ad's start and close.
 */
package mygame.plugin.myopenads;

public interface IFMyAdsOpen {
    void onLoaded();

    void onLoadFail(String error);

    void onStart();

    void onClose();
}
