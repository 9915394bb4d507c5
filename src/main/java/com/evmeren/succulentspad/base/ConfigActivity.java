/*
 * A base for screens that must start from the configuration: the subclass implements
 * onConfigLoaded and shares the parser and an interstitial slot. onCreate runs the framework setup
 * first, then makes exactly one onConfigLoaded call before it returns.
 */
package com.evmeren.succulentspad.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evmeren.succulentspad.R;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's configuration from res/raw/config.txt in onCreate and hands it to
 * onConfigLoaded; when it can't be read, the text is empty and success is false.
 */
public abstract class ConfigActivity extends AppCompatActivity {
    protected ConfigParser configParser = new ConfigParser();
    protected InterstitialAd interstitialAd;

    public abstract void onConfigLoaded(String configuration, Boolean success);

    /**
     * Only creates the ad and sets its unit id; nothing is loaded here.
     */
    protected void initInterstitial(String id) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String configuration;
        // try-with-resources closes the stream whether reading succeeds or fails.
        try (InputStream in = getResources().openRawResource(R.raw.config)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded together only after all are read, so a multibyte character split
            // across two 4096-byte reads stays whole.
            configuration = out.toString("UTF-8");
        } catch (IOException e) {
            // The return keeps the success call below from also running.
            onConfigLoaded("", false);
            return;
        }
        onConfigLoaded(configuration, true);
    }
}
