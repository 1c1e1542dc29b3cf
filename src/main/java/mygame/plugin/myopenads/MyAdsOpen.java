/*
 * Loads HTML playable ads into off-screen WebViews one at a time and caches each rendered view by
 * its path in mapPlayads. Requests that arrive while a load is running go into a FIFO queue, and
 * each finished, failed or timed-out load pulls the next queued path. A load counts as finished
 * only when the page's script calls onRenderOk through the "CBLoadOk" bridge, and a 40-second
 * timer frees the loader if that call never comes. show starts MyOpenAdsAc for a cached path, and
 * loadAndShow remembers a single pending show to run once rendering completes. All shared state is
 * guarded by the instance lock.
 */
package mygame.plugin.myopenads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MyAdsOpen {
    /**
     * Set to the most recently constructed instance, which the static onAdsOpen and onAdsClose use
     * to reach its callback.
     */
    public static MyAdsOpen mInstance = null;
    private IFMyAdsOpen mCb;
    static final String myTag = "mysdk";
    private Activity mActivity;

    private boolean isLoading = false;

    public HashMap<String, PlayableAdsModel> mapPlayads = new HashMap<String, PlayableAdsModel>();
    ArrayList<String> listWaitLoad = new ArrayList<String>();
    String mPathLoading = "";
    PlayableAdsModel mWebLoading = null;

    public MyAdsOpen(Activity activity, IFMyAdsOpen cb) {
        mInstance = this;
        mActivity = activity;
        mCb = cb;

    }

    /**
     * String path: đường dẫn file html playable ads
     * path with Assets: Loại file ads nằm ở thư mục assets
     * path khác: Loại file ads đọc từ đường dẫn file
     */
    public synchronized void load(final String path, boolean isFromWait) {

        Log.d(myTag, "myopen load path=" + path);
        if (mapPlayads.containsKey(path)) {
            Log.d(myTag, "myopen load has cache");
            if (mCb != null) {
                mCb.onLoaded();
            }
        } else if (isLoading) {

            // A path that is already loading or already queued is not queued twice.
            if ((mPathLoading != null && mPathLoading.length() >= 5 && mPathLoading.compareTo(path) == 0)
                    || listWaitLoad.contains(path)) {

            } else {
                Log.d(myTag, "myopen load add to wait");
                listWaitLoad.add(path);
            }
        } else {
            Log.d(myTag, "myopen load loading");
            isLoading = true;
            mPathLoading = path;
            tStartLoad = System.currentTimeMillis();
            // The WebView is created on the UI thread, as WebView requires.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _loadData(path, false);
                }
            });
            final Handler handle = new Handler(Looper.getMainLooper());
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (MyAdsOpen.this) {
                        // The reset runs only if this same path is still loading; after onRenderOk
                        // has cleared mPathLoading to "", the comparison fails and the timer does
                        // nothing.
                        if (path.compareTo(mPathLoading) == 0) {
                            isLoading = false;
                            mPathLoading = "";
                            mWebLoading = null;
                            continueLoad();
                        }
                    }
                }
            }, 40000);
        }
    }

    /**
     * load is synchronized on the same instance, so calling it here while this lock is held
     * re-enters without blocking.
     */
    private synchronized void continueLoad() {
        // Tiếp tuc t loadads
        if (listWaitLoad.size() > 0) {

            final String path = listWaitLoad.get(0);
            listWaitLoad.remove(0);

            load(path, true);
        }
    }

    private void _loadData(final String path, final boolean isShowWhenLoadOk) {
        mWebLoading = new PlayableAdsModel();
        mWebLoading.isShowWhenLoadOk = isShowWhenLoadOk;
        mWebLoading.web = new WebView(mActivity.getApplicationContext());

        // The background is fully transparent, so whatever lies behind the WebView shows through
        // until the page draws.
        mWebLoading.web.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mWebLoading.web.getSettings().setJavaScriptEnabled(true);
        mWebLoading.web.addJavascriptInterface(this, "CBLoadOk");

        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                try {
                    InputStream stream = null;
                    if (strings[0].startsWith("Assets:")) {
                        // "Assets:" is 7 characters long, so "Assets:ads/p1.html" opens the asset
                        // "ads/p1.html".
                        stream = mActivity.getAssets().open(strings[0].substring(7));
                    } else {
                        stream = new FileInputStream(strings[0]);
                    }

                    // The buffer is sized from available() and filled by one read, so the file is
                    // taken in one pass.
                    byte[] buffer = new byte[stream.available()];
                    stream.read(buffer);
                    stream.close();
                    return new String(buffer);

                } catch (IOException e) {
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String content) {
                super.onPostExecute(content);
                // Content under 100 characters, including the "" returned on an IOException, is
                // reported as a failure, and the queue moves on.
                if (content == null || content.length() < 100) {
                    isLoading = false;
                    if (mCb != null) {
                        mCb.onLoadFail("not read string data");
                    }
                    continueLoad();
                } else {
                    // The path is passed as the base URL so that relative resources inside the
                    // page resolve against it.
                    mWebLoading.web.loadDataWithBaseURL(path, content, "text/html", "UTF-8", "");
                }
            }
        }.execute(path);
    }

    public synchronized boolean show(String path, int btNo, int isFull) {

        Log.d(myTag, "myopen show path=" + path);
        if (mActivity != null && mapPlayads.containsKey(path)) {

            Bundle extras = new Bundle();
            extras.putString("path", path);
            extras.putInt("btno", btNo);
            extras.putInt("isfull", isFull);
            Intent newActivity = new Intent(mActivity, MyOpenAdsAc.class);
            newActivity.putExtras(extras);
            mActivity.startActivity(newActivity);
            return true;
        } else {
            return false;
        }
    }

    long tStartLoad = 0;

    @JavascriptInterface
    public synchronized void onRenderOk() {
        Log.d(myTag, "Load my ads ok tload=" + (System.currentTimeMillis() - tStartLoad));
        isLoading = false;
        String pathShow = null;
        if (mPathLoading != null && mPathLoading.length() >= 5 && mWebLoading != null) {
            // A pending loadAndShow is served only when its path equals the one that just
            // rendered.
            if (mPathLoading.equals(mPathShow)) pathShow = mPathLoading;
            mapPlayads.put(mPathLoading, mWebLoading);
            mPathLoading = "";
            mWebLoading = null;
        }
        if (mCb != null) {
            mCb.onLoaded();
        }
        if (pathShow != null) {
            mPathShow = "";
            show(pathShow, mBtNo, mIsFull);
        }
        continueLoad();
    }

    /**
     * When isRemove is true the entry leaves the cache, so a later load of that path renders it
     * again.
     */
    public synchronized PlayableAdsModel getPlayableAds(String path, boolean isRemove) {
        if (mapPlayads.containsKey(path)) {
            PlayableAdsModel result = mapPlayads.get(path);
            if (isRemove) {
                mapPlayads.remove(path);
            }
            return result;
        }
        return null;
    }

    public static void onAdsOpen(String path) {
        if (mInstance != null && mInstance.mCb != null) {
            mInstance.mCb.onStart();
        }
    }

    public static void onAdsClose(String path) {
        if (mInstance != null && mInstance.mCb != null) {
            mInstance.mCb.onClose();
        }
    }

    String mPathShow = "";
    /**
     * Only the most recent loadAndShow request is kept, since each new call overwrites the stored
     * path, btNo and isFull.
     */
    int mBtNo, mIsFull;

    /**
     * Loads path and, when isShow, shows it once it has rendered (at once when it is cached).
     */
    public synchronized void loadAndShow(String path, boolean isShow, int btNo, int isFull) {
        if (isShow && mapPlayads.containsKey(path)) {
            show(path, btNo, isFull);
            return;
        }
        if (isShow) {
            mPathShow = path;
            mBtNo = btNo;
            mIsFull = isFull;
        }
        load(path, false);
    }
}
