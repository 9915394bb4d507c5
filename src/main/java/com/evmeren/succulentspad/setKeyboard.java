/*
 * Setup screen for the keyboard: its buttons open the system input-method settings, the
 * input-method picker, the theme screen (MainActivity) and LanguagesActivity, and the last two may
 * first show an AdMob interstitial. The Activate and Select buttons switch to a checked, disabled
 * state once this package's input method is enabled or default. They are re-checked on create,
 * start, resume, restart and focus change, because the user changes these settings outside this
 * screen. The AppComponent arrives as the Serializable "config" extra and drives the ads and the
 * options menu.
 */
package com.evmeren.succulentspad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evmeren.succulentspad.extendable.AppComponent;

import java.util.List;

public class setKeyboard extends AppCompatActivity {
    Button activateButton, selectButton, themeButton, languagesButton;
    static SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    AppComponent config;
    private InterstitialAd interstitialAd;

    /**
     * Reads the secure setting DEFAULT_INPUT_METHOD, an id of the form "package/class", and checks
     * whether its package part is this app's package.
     */
    public static boolean isDefaultInputMethod(Context context) {
        final String defaultId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return isInputMethodFromPackage(defaultId, context.getPackageName());
    }

    /**
     * A null or empty id gives false. Otherwise only the package part of the unflattened component
     * is compared, so the class part is ignored.
     */
    public static boolean isInputMethodFromPackage(String inputMethodId, String packageName) {
        if (TextUtils.isEmpty(inputMethodId)) {
            return false;
        }
        final ComponentName cn = ComponentName.unflattenFromString(inputMethodId);

        return cn.getPackageName().equals(packageName);
    }

    void setupButtons() {


        activateButton = findViewById(R.id.ActivateButton);
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inputMethodIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(inputMethodIntent);
            }
        });

        selectButton = findViewById(R.id.SelectButton);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is a system dialog; when it closes, the focus change triggers
                // refreshButtonStates, which shows the new default.
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showInputMethodPicker();

            }
        });

        themeButton = findViewById(R.id.ThemeButton);
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is ready, going to the next screen waits for onAdClosed, and the
                // listener is replaced on each click. The "extra" string is what keeps
                // MainActivity.onStart from sending the user straight back here.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(setKeyboard.this, MainActivity.class);
                            i.putExtra("extra", "extra");
                            i.putExtra("config", config);
                            startActivity(i);
                            // An interstitial can be shown only once per load, so a new request is
                            // made for the next click.
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent i = new Intent(setKeyboard.this, MainActivity.class);
                    i.putExtra("config", config);
                    i.putExtra("extra", "extra");
                    startActivity(i);
                }
            }
        });

        languagesButton = findViewById(R.id.LanguagesButton);
        languagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ad-then-navigate pattern as the theme button; LanguagesActivity needs no
                // "extra".
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(setKeyboard.this, LanguagesActivity.class);
                            i.putExtra("config", config);
                            startActivity(i);
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent i = new Intent(setKeyboard.this, LanguagesActivity.class);
                    i.putExtra("config", config);
                    startActivity(i);
                }
            }
        });


    }

    /**
     * Any enabled input method whose package is this app's package counts, whatever its class.
     */
    public boolean isKeyboardEnabled() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledImis = imm.getEnabledInputMethodList();
        boolean enabled = false;
        for (InputMethodInfo imi : enabledImis) {
            if (imi.getPackageName().equals(this.getPackageName())) {
                enabled = true;
                break;
            }
        }
        return enabled;
    }

    /**
     * Moves a button only toward the checked, disabled state; nothing here restores it if the user
     * later disables the keyboard or picks another one. Each icon id is committed before it is
     * read back into the button's drawable.
     */
    void refreshButtonStates() {
        if (isKeyboardEnabled()) {
            prefsEditor.putInt("EnabledIcon", R.drawable.check);
            prefsEditor.commit();
            activateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, prefs.getInt("EnabledIcon", R.drawable.arrow), 0);
            activateButton.setEnabled(false);
            activateButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black_overlay));
        }
        if (isDefaultInputMethod(getApplicationContext())) {
            prefsEditor.putInt("SelectedIcon", R.drawable.check);
            prefsEditor.commit();
            selectButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, prefs.getInt("SelectedIcon", R.drawable.arrow), 0);
            selectButton.setEnabled(false);
            selectButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black_overlay));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_keyboard);
        // Both the ads and the options menu read this, so the activity expects the "config" extra;
        // MainActivity.onStart supplies it.
        config = (AppComponent) getIntent().getSerializableExtra("config");

        // Without config.interstitialEnabled no unit id is set and nothing is loaded, so isLoaded
        // stays false and both buttons navigate at once.
        interstitialAd = new InterstitialAd(getApplicationContext());
        if (config.interstitialEnabled) {
            interstitialAd.setAdUnitId(config.interstitialId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        prefsEditor = getSharedPreferences("PrefsFile", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);
        // Buttons are looked up first because refreshButtonStates uses the button fields.
        setupButtons();
        refreshButtonStates();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Items without text are hidden; the others take their titles from the config that
        // SplashActivity filled.
        if (!config.moreAppsEnabled) {
            menu.findItem(R.id.MoreApps).setVisible(false);
        }

        if (config.item1Text == null) {
            menu.findItem(R.id.item1).setVisible(false);
        } else {
            menu.findItem(R.id.item1).setTitle(config.item1Text);
        }

        if (config.item2Text == null) {
            menu.findItem(R.id.item2).setVisible(false);
        } else {
            menu.findItem(R.id.item2).setTitle(config.item2Text);
        }

        if (config.item3Text == null) {
            menu.findItem(R.id.item3).setVisible(false);
        } else {
            menu.findItem(R.id.item3).setTitle(config.item3Text);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Link items with a null url do nothing. MoreApps opens its URL only when enabled, and
        // SplashActivity enables it only together with a URL. rate opens the Play Store page for
        // this app's package. Every id, handled or not, returns true.
        switch (id) {
            case R.id.item1:
                if (config.item1Url != null)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.item1Url)));
                break;
            case R.id.item2:
                if (config.item2Url != null)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.item2Url)));
                break;
            case R.id.item3:
                if (config.item3Url != null)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.item3Url)));
                break;
            case R.id.MoreApps:
                if (config.moreAppsEnabled) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.moreAppsUrl)));
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.rate:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                break;
        }
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the system settings restarts the activity, so the button states are
        // checked again.
        refreshButtonStates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshButtonStates();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshButtonStates();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The input-method picker takes window focus without stopping the activity, so this is the
        // callback that sees its result.
        refreshButtonStates();
    }
}
