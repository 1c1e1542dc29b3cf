/*
 * Shows a full-screen splash image from the app's assets, then after half a second starts the
 * activity whose class name is stored in another asset file. Reading the image, reading the name
 * and looking up the class each swallow their failures. A failure in the image step leaves the
 * layout's own background. A failure in the later steps leaves the splash on screen with no
 * activity started.
 */
package mygame.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import mygame.unity.plugin.R;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        //1. SHOW SPLASH MAN HINH
        FrameLayout mMainViewSplash = findViewById(R.id.splash_lo_p);

        try {
            String imgSplashNative="splash_native.jpg";
            InputStream ims = getAssets().open(imgSplashNative);
            Drawable d = Drawable.createFromStream(ims, null);
            // The stream is closed only after the drawable is built, because createFromStream
            // reads it.
            mMainViewSplash.setBackground(d);
            ims.close();
        } catch(IOException ex) {
        }

        int splashTime = 500;
        // The Handler is bound to the main thread's looper, so goGame runs on the UI thread 500 ms
        // after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goGame();
            }
        }, splashTime);
    }

    void goGame() {
        Class<?> classObj = null;
        // Launch the activity whose class name is stored in the asset file
        try {
            AssetManager am = getAssets();
            InputStream is = am.open("unityname.dat");
            DataInputStream dins = new DataInputStream(is);
            // available() is taken as the whole file length, so the file must hold exactly the
            // fully qualified class name, with no trailing newline, for Class.forName to match it.
            int len = dins.available();
            byte[] buffer = new byte[len];
            dins.read(buffer, 0, len);
            dins.close();
            // The bytes are decoded with the platform default charset.
            String unity_activity = new String(buffer);
            try {
                classObj = Class.forName(unity_activity);
                Intent intent = new Intent(this, classObj);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
            }
        }
        catch (IOException ex){

        }



    }
}
