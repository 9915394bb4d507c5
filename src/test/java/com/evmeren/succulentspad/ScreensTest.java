/*
 * Robolectric tests of the three app screens: the setKeyboard setup screen, MainActivity as the
 * theme picker, and LanguagesActivity. Each one is started with an intent that carries a component
 * under "config", built by ConfigTest.configFrom. The tests check which screen or page each button
 * or menu item opens, when ads appear, and what gets written to the "PrefsFile" preferences the
 * keyboard also reads. That covers input-method state icons, the chosen theme image and the
 * language flags.
 */
package com.evmeren.succulentspad;

import static com.evmeren.succulentspad.ConfigTest.configFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.Menu;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.evmeren.succulentspad.extendable.AppComponent;
import com.evmeren.succulentspad.extendable.UILApplication;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs the lifecycle up to resumed, and the intent becomes the screen's getIntent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent withConfig(AppComponent config) {
        return new Intent().putExtra("config", config);
    }

    private static void idle() {
        // Runs queued main-looper tasks, such as posted ad callbacks and delayed starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activateOpensTheSettingsAndBothButtonsTurnToCheckedOnceEnabledAndDefault() {
        setKeyboard screen = start(setKeyboard.class, withConfig(configFrom("")));
        screen.activateButton.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.selectButton.performClick());
        // With no enabled input methods set on the shadow, both buttons stay enabled.
        assertTrue(screen.activateButton.isEnabled() && screen.selectButton.isEnabled());

        InputMethodInfo other = new InputMethodInfo("com.other.ime", "com.other.ime.Ime", "Other", null);
        // Ids are derived from package and class, so this one matches the app's own
        // KeyboardService.
        InputMethodInfo ours = new InputMethodInfo(screen.getPackageName(), KeyboardService.class.getName(), "Ours", null);
        InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(other));
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, other.getId());
        // The screen rechecks the state when it regains focus, as after returning from the
        // settings.
        screen.onWindowFocusChanged(true);
        assertTrue(screen.activateButton.isEnabled() && screen.selectButton.isEnabled());

        shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(other, ours));
        screen.onWindowFocusChanged(true);
        assertFalse(screen.activateButton.isEnabled());
        // Ours is enabled but another is still the default, so select stays available.
        assertTrue(screen.selectButton.isEnabled());
        // The check drawable's id is saved for the enabled state.
        assertEquals(R.drawable.check, prefs.getInt("EnabledIcon", 0));

        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ours.getId());
        screen.onWindowFocusChanged(true);
        // Once ours is the default, select is turned off too and its icon is saved.
        assertFalse(screen.selectButton.isEnabled());
        assertEquals(R.drawable.check, prefs.getInt("SelectedIcon", 0));
        // A null id gives false rather than an exception.
        assertFalse(setKeyboard.isInputMethodFromPackage(null, screen.getPackageName()));
    }

    @Test
    public void themeAndLanguagesOpenTheirScreensAtOnceOrAfterALoadedInterstitial() {
        AppComponent config = configFrom("");
        setKeyboard screen = start(setKeyboard.class, withConfig(config));
        screen.languagesButton.performClick();
        Intent languages = shadowOf(screen).getNextStartedActivity();
        assertEquals(LanguagesActivity.class.getName(), languages.getComponent().getClassName());
        // Without an interstitial, languages opens at once and passes the same config object on.
        assertSame(config, languages.getSerializableExtra("config"));

        config = configFrom("AdmobInterstitial=i1");
        screen = start(setKeyboard.class, withConfig(config));
        // This idle lets the interstitial load before the click.
        idle();
        screen.themeButton.performClick();
        // With an interstitial id, the click starts nothing straight away.
        assertNull(shadowOf(screen).getNextStartedActivity());
        idle();
        Intent theme = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), theme.getComponent().getClassName());
        // The theme screen gets "extra", which keeps MainActivity from forwarding back to the
        // setup screen.
        assertEquals("extra", theme.getStringExtra("extra"));
        assertSame(config, theme.getSerializableExtra("config"));
    }

    /** Builds the options menu as the window does, through onCreateOptionsMenu. */
    private static Menu optionsMenu(Activity screen) {
        // A PopupMenu supplies an empty Menu to inflate into; the anchor is never used.
        Menu menu = new PopupMenu(screen, null).getMenu();
        assertTrue(screen.onCreateOptionsMenu(menu));
        return menu;
    }

    @Test
    public void menuShowsTheConfiguredItemsAndOpensTheirPages() {
        setKeyboard screen = start(setKeyboard.class, withConfig(configFrom(
                "MoreAppsUrl=https://example.com/apps\nitem1_text=Blog\nitem1_url=https://example.com/blog\nitem2_text=Shop")));
        Menu menu = optionsMenu(screen);
        assertTrue(menu.findItem(R.id.MoreApps).isVisible());
        assertEquals("Blog", menu.findItem(R.id.item1).getTitle().toString());
        assertFalse(menu.findItem(R.id.item2).isVisible() || menu.findItem(R.id.item3).isVisible());
        // Parallel arrays: each item opens a view intent whose data is the page at the same index;
        // rate opens the store page for the app's package.
        int[] items = {R.id.MoreApps, R.id.item1, R.id.rate};
        String[] pages = {"https://example.com/apps", "https://example.com/blog",
                "https://play.google.com/store/apps/details?id=com.evmeren.succulentspad"};
        for (int i = 0; i < items.length; i++) {
            screen.onOptionsItemSelected(menu.findItem(items[i]));
            assertEquals(pages[i], shadowOf(screen).getNextStartedActivity().getDataString());
        }

        screen = start(setKeyboard.class, withConfig(configFrom("")));
        assertFalse(optionsMenu(screen).findItem(R.id.MoreApps).isVisible());
    }

    /** Opens the theme picker from the setup screen: the config is in UILApplication and "extra" is set. */
    private MainActivity themePicker(AppComponent config) {
        ((UILApplication) RuntimeEnvironment.getApplication()).setComponent(config);
        // MainActivity reads the config from the application, so it is stored before the start;
        // "extra" marks arrival from the setup screen.
        MainActivity screen = start(MainActivity.class, withConfig(config).putExtra("extra", "extra"));
        idle();
        // Nothing started means the picker stayed instead of forwarding.
        assertNull(shadowOf(screen).getNextStartedActivity());
        return screen;
    }

    @Test
    public void pickingAThemeStoresItAndTheDialogShowsAdmobFirstThenAppnext() {
        MainActivity screen = themePicker(configFrom("AdmobInterstitial=i1\nAdmobBanner=b1"));
        // A banner id places an AdView as the first child of the img container.
        assertTrue(((RelativeLayout) screen.findViewById(R.id.img)).getChildAt(0) instanceof AdView);
        GridView grid = screen.findViewById(R.id.gridview);
        List<String> themes = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++)
            themes.add(((ThemeItem) grid.getItemAtPosition(i)).getFileName());
        assertTrue(themes.containsAll(Arrays.asList("theme_blue.png", "theme_green.png", "theme_pink.png")));
        // Picking a theme stores that image as a Base64 PNG under "theme".
        grid.performItemClick(null, themes.indexOf("theme_pink.png"), 0);
        byte[] stored = Base64.decode(prefs.getString("theme", ""), Base64.DEFAULT);
        // The stored image decodes to the pink theme's width of 64.
        assertEquals(64, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // With an interstitial id, the ad has loaded once the dialog is confirmed and the queue
        // has run.
        assertTrue(screen.interstitial.isAdLoaded());

        screen = themePicker(configFrom(""));
        // With no banner id, the container stays empty.
        assertEquals(0, ((RelativeLayout) screen.findViewById(R.id.img)).getChildCount());
        screen.<GridView>findViewById(R.id.gridview).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With no interstitial id, no ad loads after the same steps.
        assertFalse(screen.interstitial.isAdLoaded());
    }

    @Test
    public void languageCheckboxesShowTheStoredFlagsAndStoreEachClick() {
        prefs.edit().putBoolean("FR", true).commit();
        LanguagesActivity screen = start(LanguagesActivity.class, withConfig(configFrom("AdmobBanner=b1")));
        assertTrue(((RelativeLayout) screen.findViewById(R.id.img)).getChildAt(0) instanceof AdView);
        // This screen has 13 boxes including KR, one more than the keyboard has layouts.
        String[] flags = {"EN", "AR", "FR", "RU", "GR", "DU", "IN", "JP", "KR", "IT", "SP", "CH", "PR"};
        int[] boxes = {R.id.checkbox_EN, R.id.checkbox_AR, R.id.checkbox_FR, R.id.checkbox_RU, R.id.checkbox_GR,
                R.id.checkbox_DU, R.id.checkbox_IN, R.id.checkbox_JP, R.id.checkbox_KR, R.id.checkbox_IT,
                R.id.checkbox_SP, R.id.checkbox_CH, R.id.checkbox_PR};
        for (int i = 0; i < flags.length; i++) {
            CheckBox box = screen.findViewById(boxes[i]);
            // Only FR, index 2, starts checked, from the stored flag.
            assertEquals(flags[i], i == 2, box.isChecked());
            box.performClick();
            // Each click flips the stored flag; the default i == 2 is the opposite of the expected
            // value, so a missing key fails the test.
            assertEquals(flags[i], i != 2, prefs.getBoolean(flags[i], i == 2));
        }

        screen = start(LanguagesActivity.class, withConfig(configFrom("")));
        // Without a banner id, the ad container here stays empty too.
        assertEquals(0, ((RelativeLayout) screen.findViewById(R.id.img)).getChildCount());
    }
}
