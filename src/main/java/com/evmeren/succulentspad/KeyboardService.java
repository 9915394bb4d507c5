/*
 * Input method service that builds the keyboard view and loads the language layout named by
 * "currentLayout" in PrefsFile, plus two symbol layouts. It also paints a saved base64 theme image
 * behind the keys and turns key codes into edits on the current InputConnection. onStartInputView
 * calls onCreateInputView for every input session, so language and theme changes made elsewhere
 * show up the next time a field gets focus. The static currentKeyboard is shared with
 * CustomKeyboardView, whose popup replaces it. The shift and mode-change branches of onKey compare
 * the shown keyboard by reference against it and the symbol keyboards.
 */
package com.evmeren.succulentspad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.ListIterator;

public class KeyboardService extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    CustomKeyboardView keyboardView;
    /**
     * Static so CustomKeyboardView's popup can replace it. onKey reads it when toggling shift and
     * when leaving the symbol layouts, so the popup's choice takes effect there.
     */
    static Keyboard currentKeyboard;
    Keyboard symbolKeyboard, symbolShiftKeyboard;
    /**
     * An instance field, so it survives input view rebuilds and is applied to each new
     * currentKeyboard. While it is true, onKey uppercases letters.
     */
    boolean shifted = false;
    InputMethodManager inputMethodManager;

    String themeBase64;
    Bitmap themeBitmap;

    /**
     * Refilled on every onCreateInputView from getEnabledLayouts; it holds layout resource ids,
     * and onCreateInputView checks only whether it is empty.
     */
    static ArrayList enabledLayouts;
    static ListIterator layoutIterator;
    final String prefsFileName = "PrefsFile";
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    /**
     * Returns the resource ids of layouts whose flag is true, in the fixed order EN, AR, FR, RU,
     * GR, DU, IN, JP, IT, SP, CH, PR, whatever order they were ticked in. An empty list means no
     * language flag is set.
     */
    public ArrayList getEnabledLayouts() {
        ArrayList layoutsArray = new ArrayList();

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("EN", false)) {
            layoutsArray.add(R.layout.en);
        }

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("AR", false)) {
            layoutsArray.add(R.layout.ar);
        }

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("FR", false)) {
            layoutsArray.add(R.layout.fr);
        }

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("RU", false)) {
            layoutsArray.add(R.layout.ru);
        }

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("GR", false)) {
            layoutsArray.add(R.layout.gr);
        }

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("DU", false)) {
            layoutsArray.add(R.layout.du);
        }

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("IN", false)) {
            layoutsArray.add(R.layout.in);
        }

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("JP", false)) {
            layoutsArray.add(R.layout.jp);
        }

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("IT", false)) {
            layoutsArray.add(R.layout.it);
        }

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("SP", false)) {
            layoutsArray.add(R.layout.sp);
        }

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("CH", false)) {
            layoutsArray.add(R.layout.ch);
        }

        if (getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("PR", false)) {
            layoutsArray.add(R.layout.pr);
        }

        return layoutsArray;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraw the keys after a configuration change
        if (keyboardView != null) {
            keyboardView.invalidateAllKeys();
        }
    }

    @Override
    public View onCreateInputView() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_view, null);
        // Turns off the magnified preview bubble that KeyboardView would otherwise show above each
        // pressed key.
        keyboardView.setPreviewEnabled(false);

        enabledLayouts = getEnabledLayouts();
        layoutIterator = enabledLayouts.listIterator();
        preferences = getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // If no language was selected from within the app, default to English
        if (enabledLayouts.size() == 0) {
            // With no language enabled, this turns on English and selects it, so the popup then
            // offers an English button and later calls find a non-empty list. The keyboard below
            // already falls back to "en" when "currentLayout" is missing.
            preferencesEditor.putString("currentLayout", "en");
            preferencesEditor.putBoolean("EN", true);
            preferencesEditor.commit();
        }

        // Load the saved language layout, found by its name, and the symbol layouts. The new
        // keyboard takes over the shift state, which outlives the input view.
        currentKeyboard = new Keyboard(this, getResources().getIdentifier(
                preferences.getString("currentLayout", "en"), "layout", getPackageName()));
        currentKeyboard.setShifted(shifted);
        symbolKeyboard = new Keyboard(this, R.layout.sym);
        symbolShiftKeyboard = new Keyboard(this, R.layout.sym_shift);

        // The "theme" entry holds an image as base64 text. It is decoded to bytes, BitmapFactory
        // turns those bytes into a bitmap, and that bitmap is wrapped as the view's background
        // drawable.
        themeBase64 = getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getString("theme", "");
        byte[] themeBytes = Base64.decode(themeBase64.getBytes(), Base64.DEFAULT);
        themeBitmap = BitmapFactory.decodeByteArray(themeBytes, 0, themeBytes.length);

        BitmapDrawable background = new BitmapDrawable(getResources(), themeBitmap);
        keyboardView.setBackground(background);

        keyboardView.setKeyboard(currentKeyboard);
        keyboardView.setOnKeyboardActionListener(this);
        return keyboardView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Recreate the input view so the saved theme and layout are applied
        setInputView(onCreateInputView());
    }

    /**
     * The press, release, text, swipe and window callbacks below have empty bodies; all key input
     * is handled in onKey.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection inputConnection = getCurrentInputConnection();
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // getSelectedText(0) asks for the selection without styling. TextUtils.isEmpty
                // treats both null and an empty result as no selection.
                if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                    // no selection, so delete previous character
                    inputConnection.deleteSurroundingText(1, 0);
                } else {
                    // delete (replace) the selection with an empty string
                    inputConnection.commitText("", 1);
                }
                break;
            // A key with code 204 opens SplashActivity. FLAG_ACTIVITY_NEW_TASK is needed because a
            // service has no activity task to start the activity in.
            case 204:
                Intent splashActivityIntent = new Intent(this, SplashActivity.class);
                splashActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(splashActivityIntent);
                break;
            case Keyboard.KEYCODE_SHIFT:
                // On the symbol layouts, shift switches between the two symbol keyboards instead
                // of changing letter case, and shifted is left unchanged.
                if (keyboardView.getKeyboard() == symbolKeyboard) {
                    keyboardView.setKeyboard(symbolShiftKeyboard);
                } else if (keyboardView.getKeyboard() == symbolShiftKeyboard) {
                    keyboardView.setKeyboard(symbolKeyboard);
                } else {
                    shifted = !shifted;
                    // Marks the language keyboard's shift state; invalidateAllKeys then redraws
                    // every key so their labels follow.
                    currentKeyboard.setShifted(shifted);
                    keyboardView.invalidateAllKeys();
                }
                break;
            case Keyboard.KEYCODE_DONE:
                EditorInfo editorInfo = getCurrentInputEditorInfo();
                // Masking keeps only the editor's action bits. GO, SEARCH and SEND go to the
                // editor's action, and every other action sends an Enter key-down and key-up.
                switch (editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_GO:
                        sendDefaultEditorAction(true);
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        sendDefaultEditorAction(true);
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        sendDefaultEditorAction(true);
                        break;
                    default:
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                        break;
                }
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                Keyboard shownKeyboard = keyboardView.getKeyboard();
                // Toggle between the language layout and the symbols layout
                if (shownKeyboard == symbolKeyboard ||
                        shownKeyboard == symbolShiftKeyboard) {
                    // Going back from symbols shows the static field again, so shift keeps acting
                    // on the keyboard on screen.
                    keyboardView.setKeyboard(currentKeyboard);
                } else {
                    // Entering symbols always starts on the unshifted symbol page, whatever
                    // shifted holds.
                    keyboardView.setKeyboard(symbolKeyboard);
                }
                break;
            default:
                // The key code is cast to a single char. For example, code 97 becomes 'a' and is
                // committed as 'A' while shifted is true; digits and punctuation are committed
                // unchanged because they are not letters.
                char code = (char) primaryCode;
                if (Character.isLetter(code) && shifted) {
                    code = Character.toUpperCase(code);
                }
                // Commit the typed character
                inputConnection.commitText(String.valueOf(code), 1);
        }
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void onWindowHidden() {
    }
}
