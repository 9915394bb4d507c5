/*
 * Lets the user pick a keyboard theme from the images bundled in the app's assets and saves the
 * choice in the "PrefsFile" preferences under "theme", as a PNG compressed and then
 * Base64-encoded. onCreate takes the AppComponent held by UILApplication, prepares the AdMob and
 * Appnext interstitials and an optional banner, and fills the grid from loadThemeImages through
 * ThemeAdapter. Tapping a cell stores that image and opens the confirmation dialog, whose button
 * first shows whichever interstitial is ready. onStart sends the user on to setKeyboard and
 * finishes unless the launching intent carries an "extra" string, so this screen stays open only
 * when opened from setKeyboard's theme button.
 */
package com.evmeren.succulentspad;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evmeren.succulentspad.extendable.AppComponent;
import com.evmeren.succulentspad.extendable.UILApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * Appnext interstitial, shown by the dialog only when the AdMob one is not loaded.
     */
    Interstitial interstitial;
    /**
     * Read in onCreate and forwarded to setKeyboard in onStart, which runs after onCreate, so it
     * is already set there.
     */
    AppComponent config;
    /**
     * Static, so every instance shares it; setKeyboard keeps its own static editor for the same
     * "PrefsFile".
     */
    static SharedPreferences.Editor prefsEditor;
    AssetManager assetManager;

    /**
     * PNG is lossless, so the quality argument of 90 does not change the output. Base64.DEFAULT
     * adds line breaks to long output, and the stored string keeps them.
     */
    private String encodeBitmap(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 90, baos); //bm is the bitmap object
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }


    /**
     * Lists only the top level of the assets root, which is how ThemeItem later opens the names. A
     * name is kept when the text after its last dot is exactly jpg, png or jpeg, so the test is
     * case-sensitive: "a.PNG" has the extension "PNG" and is skipped, and a name with no dot uses
     * the whole name as its extension and is skipped too. Each ThemeItem decodes its image as it
     * is built, so every image is in memory once this returns. An IOException from list reaches
     * the caller.
     */
    private ArrayList<ThemeItem> loadThemeImages() throws IOException {
        assetManager = getBaseContext().getAssets();

        ArrayList<ThemeItem> themeItems = new ArrayList<ThemeItem>();
        String fileList[] = assetManager.list("");
        for (String fileName : fileList) {
            String[] parts = fileName.split("\\.");
            int last = parts.length - 1;
            String ext = parts[last];
            if (ext.equals("jpg") || ext.equals("png") || ext.equals("jpeg")) {
                ThemeItem themeItem = new ThemeItem(MainActivity.this, fileName);
                themeItems.add(themeItem);
            }
        }
        return themeItems;
    }

    /**
     * Gets an ad unit id and a load request only when config.interstitialEnabled is set; otherwise
     * isLoaded stays false and the dialog falls back to Appnext.
     */
    private InterstitialAd interstitialAd;

    /**
     * Runs after a theme has been committed. The button shows the AdMob ad first, then the Appnext
     * ad, and dismisses the dialog when the ad closes, or at once if neither ad is loaded.
     */
    public void showCongratulationsDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Congratulations!");
        builder.setMessage("Your keyboard's theme has changed.");
        builder.setPositiveButton("OK", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            dialog.dismiss();
                        }
                    });
                    interstitialAd.show();
                } else {
                    if (interstitial.isAdLoaded()) {
                        interstitial.showAd();
                        interstitial.setOnAdClosedCallback(new OnAdClosed() {
                            @Override
                            public void onAdClosed() {
                                dialog.dismiss();
                            }
                        });
                    } else
                        dialog.dismiss();
                }
            }
        });
        // Create the alert dialog
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // SplashActivity.launchMain stores this component in UILApplication before it starts this
        // activity; the cast requires the application class to be UILApplication.
        config = ((UILApplication) getApplication()).getComponent();
        // The same file that setKeyboard reads and writes.
        prefsEditor = getSharedPreferences("PrefsFile", MODE_PRIVATE).edit();

        interstitialAd = new InterstitialAd(getApplicationContext());

        // Appnext is initialised before the Interstitial below is created and loaded.
        Appnext.init(getApplicationContext());

        interstitial = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
        interstitial.setBackButtonCanClose(true);
        interstitial.loadAd();

        if (config.interstitialEnabled) {
            interstitialAd.setAdUnitId(config.interstitialId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        // The banner is placed into the RelativeLayout with id img and requested only when the
        // splash config gave a non-empty banner id.
        if (config.bannerEnabled) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(config.bannerId);
            adView.setAdSize(AdSize.SMART_BANNER);
            RelativeLayout layout = findViewById(R.id.img);
            layout.addView(adView);
            if (config.bannerEnabled) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }


        GridView gridView = findViewById(R.id.gridview);

        // If listing the assets fails, the grid gets no adapter and stays empty, although the
        // click listener below is still attached.
        try {
            final ThemeAdapter adapter = new ThemeAdapter(MainActivity.this, R.layout.item,
                    loadThemeImages());
            gridView.setAdapter(adapter);
        } catch (IOException e) {
            e.printStackTrace();
        }


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // ThemeAdapter holds ThemeItems, so the item at the clicked position is the tapped
                // ThemeItem.
                ThemeItem themeItem = (ThemeItem) parent.getItemAtPosition(position);
                prefsEditor.putString("theme", encodeBitmap(themeItem.getBitmap()));
                // commit writes synchronously, so the theme is stored before the dialog and its ad
                // appear.
                prefsEditor.commit();
                showCongratulationsDialog();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only setKeyboard's theme button puts "extra". SplashActivity's launch intent has no
        // extras, so the first arrival here forwards the config to setKeyboard, which reads it
        // back with getSerializableExtra, and then closes this screen.
        Intent i = this.getIntent();
        if(i.getStringExtra("extra") == null){
        Intent setKeyboardIntent = new Intent(this, setKeyboard.class);
        setKeyboardIntent.putExtra("config", config);
        startActivity(setKeyboardIntent);
        finish();}


    }
}
