/*
 * Turns the configuration text passed to onConfigLoaded into an AppComponent, shows an
 * interstitial while the splash is on screen, then stores the component in UILApplication and
 * opens MainActivity. onConfigLoaded reads each key with configParser, fills config, and then
 * calls loadInterstitial. The ad listener calls launchMain when the ad closes or fails to load, so
 * the splash leaves only through those callbacks. The resumed flag, set in onStart and onRestart
 * and cleared in onStop and onDestroy, decides whether a freshly loaded ad is shown.
 */
package com.evmeren.succulentspad;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evmeren.succulentspad.base.ConfigActivity;
import com.evmeren.succulentspad.extendable.AppComponent;
import com.evmeren.succulentspad.extendable.UILApplication;

public class SplashActivity extends ConfigActivity {

    int splashDelay = 2500;

    /**
     * The one component filled by onConfigLoaded and handed to launchMain.
     */
    final AppComponent config = new AppComponent();
    /**
     * True from onStart or onRestart until onStop or onDestroy, meaning the splash is visible.
     */
    boolean resumed;

    /**
     * MainActivity reads the component back through getComponent, so it must be stored before
     * startActivity. finish removes the splash from the back stack.
     */
    public void launchMain(AppComponent config) {
        ((UILApplication) getApplication()).setComponent(config);
        Intent mainIntent = new Intent().setClass(
                getApplicationContext(), MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigLoaded(String configuration, Boolean success) {

        // Each value is treated as absent when it is null or empty, so a missing key and an empty
        // value lead to the same result.
        String admobBanner = configParser.getValue(configuration, "AdmobBanner");
        String admobInterstitial = configParser.getValue(configuration, "AdmobInterstitial");
        String virality = configParser.getValue(configuration, "Virality");
        String moreApps = configParser.getValue(configuration, "MoreAppsUrl");
        String item1 = configParser.getValue(configuration, "item1_text");
        String item2 = configParser.getValue(configuration, "item2_text");
        String item3 = configParser.getValue(configuration, "item3_text");
        String item1_url = configParser.getValue(configuration, "item1_url");
        String item2_url = configParser.getValue(configuration, "item2_url");
        String item3_url = configParser.getValue(configuration, "item3_url");

        // Banner ads are turned on only when a non-empty AdMob banner id is present.
        if (admobBanner == null || admobBanner.isEmpty()) {
            config.setBannerEnabled(false);
        } else {
            config.setBannerEnabled(true);
            config.setBannerId(admobBanner);
        }

        if (admobInterstitial == null || admobInterstitial.isEmpty()) {
            config.setInterstitialEnabled(false);
        } else {
            //load
            initInterstitial(admobInterstitial);
            config.setInterstitialEnabled(true);
            config.setInterstitialId(admobInterstitial);
        }

        // "0", null or empty turns virality off and "1" turns it on. Any other text, for example
        // "2", leaves the component's current value as it was.
        if (virality == null || virality.isEmpty() || virality.equalsIgnoreCase("0")) {
            config.setViralityEnabled(false);
        } else if(virality.equalsIgnoreCase("1")){
            config.setViralityEnabled(true);
        }

        // Any value other than null, empty or "0" turns More Apps on and is used as the URL that
        // setKeyboard opens.
        if (moreApps == null || moreApps.isEmpty() || moreApps.equalsIgnoreCase("0")) {
            config.setMoreAppsEnabled(false);
        } else {
            config.setMoreAppsEnabled(true);
            config.setMoreAppsUrl(moreApps);
        }

        // A menu item is set only when both its text and its url are present. For example,
        // item2_text without item2_url leaves item2Text null, and setKeyboard then hides that
        // item.
        if (item1 != null && item1_url != null) {
            config.setItem1Text(item1);
            config.setItem1Url(item1_url);
        }

        if (item2 != null && item2_url != null) {
            config.setItem2Text(item2);
            config.setItem2Url(item2_url);
        }

        if (item3 != null && item3_url != null) {
            config.setItem3Text(item3);
            config.setItem3Url(item3_url);
        }

        // Called last because loadInterstitial reads interstitialEnabled and interstitialId from
        // the component filled above.
        loadInterstitial();
    }


    /**
     * Both branches build the same ad and listener and differ only in the ad unit id: the
     * configured id, or a fixed string when the config has none. Either way, a closed ad or a
     * failed load leads to launchMain.
     */
    public void loadInterstitial() {
        //load splash ad since app opens after that
        if (config.interstitialEnabled) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(config.interstitialId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    launchMain(config);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    launchMain(config);
                }

                @Override
                public void onAdLoaded() {
                    // A loaded ad is shown only while the splash is visible.
                    if (resumed)
                        interstitialAd.show();
                }
            });
        } else {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    launchMain(config);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    launchMain(config);
                }

                @Override
                public void onAdLoaded() {
                    // Same rule as the configured-id branch: the ad is shown only while resumed is
                    // true.
                    if (resumed)
                        interstitialAd.show();
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared with onStop so that a late ad load on a destroyed splash is not shown.
        resumed = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        resumed = true;
        // onAdLoaded skips an ad that loads while the splash is away, so it is shown on return.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Covers the first display, while onRestart covers coming back after onStop.
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }
}
