/*
 * Settings screen where the user ticks which keyboard languages are enabled. onCreate reads the ad
 * settings passed in the "config" extra and may add a banner. It then opens PrefsFile and sets
 * each checkbox from its flag. onCheckboxClicked writes the matching flag each time a box is
 * tapped. KeyboardService.getEnabledLayouts and CustomKeyboardView's popup read these flags, so
 * the keys must stay the same in all three classes.
 */
package com.evmeren.succulentspad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evmeren.succulentspad.extendable.AppComponent;

public class LanguagesActivity extends AppCompatActivity {
    SharedPreferences preferences;
    /**
     * Assigned in onCreate and used by onCheckboxClicked, so clicks depend on onCreate having run
     * first.
     */
    static SharedPreferences.Editor prefsEditor;
    AppComponent adSettings;

    /**
     * Sets each box from its flag, which defaults to false, so a fresh install shows every box
     * unticked. It must run after setContentView and after preferences is assigned, because it
     * looks up views by id and reads that field.
     */
    private void restoreCheckboxes() {
        CheckBox checkbox_AR = findViewById(R.id.checkbox_AR);
        checkbox_AR.setChecked(preferences.getBoolean("AR", false));
        CheckBox checkbox_EN = findViewById(R.id.checkbox_EN);
        checkbox_EN.setChecked(preferences.getBoolean("EN", false));
        CheckBox checkbox_FR = findViewById(R.id.checkbox_FR);
        checkbox_FR.setChecked(preferences.getBoolean("FR", false));
        CheckBox checkbox_RU = findViewById(R.id.checkbox_RU);
        checkbox_RU.setChecked(preferences.getBoolean("RU", false));
        CheckBox checkbox_GR = findViewById(R.id.checkbox_GR);
        checkbox_GR.setChecked(preferences.getBoolean("GR", false));
        CheckBox checkbox_DU = findViewById(R.id.checkbox_DU);
        checkbox_DU.setChecked(preferences.getBoolean("DU", false));
        CheckBox checkbox_IN = findViewById(R.id.checkbox_IN);
        checkbox_IN.setChecked(preferences.getBoolean("IN", false));
        CheckBox checkbox_JP = findViewById(R.id.checkbox_JP);
        checkbox_JP.setChecked(preferences.getBoolean("JP", false));
        CheckBox checkbox_KR = findViewById(R.id.checkbox_KR);
        checkbox_KR.setChecked(preferences.getBoolean("KR", false));
        CheckBox checkbox_IT = findViewById(R.id.checkbox_IT);
        checkbox_IT.setChecked(preferences.getBoolean("IT", false));
        CheckBox checkbox_SP = findViewById(R.id.checkbox_SP);
        checkbox_SP.setChecked(preferences.getBoolean("SP", false));
        CheckBox checkbox_CH = findViewById(R.id.checkbox_CH);
        checkbox_CH.setChecked(preferences.getBoolean("CH", false));
        CheckBox checkbox_PR = findViewById(R.id.checkbox_PR);
        checkbox_PR.setChecked(preferences.getBoolean("PR", false));
    }

    /**
     * Reads the box's state after the click and stores it under the key for that box's id. commit
     * writes at once, so the keyboard sees the change on its next onCreateInputView. An id that no
     * case matches leaves the preferences unchanged.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        // Check which checkbox was clicked
        switch(view.getId()) {
            case R.id.checkbox_AR:
                prefsEditor.putBoolean("AR", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_CH:
                prefsEditor.putBoolean("CH", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_GR:
                prefsEditor.putBoolean("GR", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_DU:
                prefsEditor.putBoolean("DU", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_EN:
                prefsEditor.putBoolean("EN", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_FR:
                prefsEditor.putBoolean("FR", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_IN:
                prefsEditor.putBoolean("IN", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_IT:
                prefsEditor.putBoolean("IT", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_JP:
                prefsEditor.putBoolean("JP", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_KR:
                prefsEditor.putBoolean("KR", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_PR:
                prefsEditor.putBoolean("PR", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_RU:
                prefsEditor.putBoolean("RU", checked);
                prefsEditor.commit();
                break;
            case R.id.checkbox_SP:
                prefsEditor.putBoolean("SP", checked);
                prefsEditor.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.languages_activity);

        // Receive ad settings from the previous activity
        Intent intent = getIntent();
        // The starting activity must put an AppComponent under "config". If it is missing,
        // adSettings is null and reading bannerEnabled below throws.
        adSettings = (AppComponent) intent.getSerializableExtra("config");

        if (adSettings.bannerEnabled) {
            // Create a new view object and set its properties
            AdView adView = new AdView(this);
            adView.setAdUnitId(adSettings.bannerId);
            // SMART_BANNER makes the ad fill the screen width, with a height chosen for the
            // device.
            adView.setAdSize(AdSize.SMART_BANNER);
            // Place the adView inside the view
            RelativeLayout layout = findViewById(R.id.img);
            layout.addView(adView);

            // Generate and load the ad
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad is requested only when bannerEnabled is true; otherwise no AdView is created
            // or added.
            adView.loadAd(adRequest);
        }

        preferences = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();

        // Called last because it needs both the content view and the preferences field set above.
        restoreCheckboxes();
    }
}
