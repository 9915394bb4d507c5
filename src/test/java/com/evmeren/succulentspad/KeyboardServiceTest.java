/*
 * Drives KeyboardService against a real single-line EditText, following the system's order of
 * calls: the service is created, startInput gets the field's connection, and then onStartInputView
 * runs. Keys are pressed by their label through onKey, just as KeyboardView would report them. The
 * service and these tests share the "PrefsFile" preferences. In that file, language flags are
 * booleans keyed by the codes in FLAGS, the chosen language is a lowercase code under
 * "currentLayout", and the theme is a Base64 PNG under "theme". The first key's label tells which
 * layout is showing: "q" for English, "a" for French.
 */
package com.evmeren.succulentspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {
    /**
     * Parallel arrays: index i gives a language's flag key, its layout and its popup button, in
     * the order getEnabledLayouts returns them; there is no Korean entry.
     */
    static final String[] FLAGS = {"EN", "AR", "FR", "RU", "GR", "DU", "IN", "JP", "IT", "SP", "CH", "PR"};
    static final Integer[] LAYOUTS = {R.layout.en, R.layout.ar, R.layout.fr, R.layout.ru, R.layout.gr,
            R.layout.du, R.layout.in, R.layout.jp, R.layout.it, R.layout.sp, R.layout.ch, R.layout.pr};
    static final int[] BUTTONS = {R.id.enButton, R.id.arButton, R.id.frButton, R.id.ruButton, R.id.grButton,
            R.id.duButton, R.id.inButton, R.id.jpButton, R.id.itButton, R.id.spButton, R.id.chButton, R.id.prButton};

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
    /**
     * Records each call in order, as "key <code> <action>" or "action <id>".
     */
    private final List<String> sent = new ArrayList<>();
    private KeyboardService service;
    private EditText field;

    /**
     * Focuses a single-line field with the given action and starts the keyboard on it, as the
     * system does: the service is created, the field's connection and EditorInfo are handed to
     * its startInput, and its input view is started. The connection notes the key events and
     * editor actions that pass through it.
     */
    private void focusField(int imeAction) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        field = new EditText(activity);
        // Single-line matters: a multi-line field suppresses the editor action, so done could not
        // be told apart from Enter.
        field.setSingleLine();
        field.setImeOptions(imeAction);
        activity.setContentView(field);
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        // Each override records the call and then passes it on, so the field's text still changes.
        InputConnection connection = new InputConnectionWrapper(field.onCreateInputConnection(info), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                sent.add("key " + event.getKeyCode() + " " + event.getAction());
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean performEditorAction(int actionId) {
                sent.add("action " + actionId);
                return super.performEditorAction(actionId);
            }
        };
        service = Robolectric.buildService(KeyboardService.class).create().get();
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, info);
        service.onStartInputView(info, false);
    }

    private Keyboard.Key key(String label) {
        // The label is a CharSequence, hence contentEquals; the first match wins.
        for (Keyboard.Key key : service.keyboardView.getKeyboard().getKeys())
            if (label.contentEquals(key.label))
                return key;
        throw new AssertionError("no key " + label);
    }

    /** Presses the keys with these labels on the keyboard shown, as KeyboardView reports them. */
    private void tap(String... labels) {
        for (String label : labels) {
            // The first code is the primary code, and the whole array goes along as the
            // alternatives.
            int[] codes = key(label).codes;
            service.onKey(codes[0], codes);
        }
    }

    private String firstLabel() {
        return service.keyboardView.getKeyboard().getKeys().get(0).label.toString();
    }

    @Test
    public void inputViewStartsInEnglishWithTheSavedTheme() {
        // A 6-pixel width is easy to recognise later as the keyboard background.
        Bitmap theme = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        theme.compress(Bitmap.CompressFormat.PNG, 90, png);
        prefs.edit().putString("theme", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();

        focusField(EditorInfo.IME_ACTION_NONE);

        // With empty preferences, starting the input view enables English and saves it as the
        // current layout.
        assertTrue(prefs.getBoolean("EN", false));
        assertEquals("en", prefs.getString("currentLayout", null));
        assertEquals("q", firstLabel());
        assertEquals(6, ((BitmapDrawable) service.keyboardView.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void lettersShiftAndDeleteEditTheField() {
        focusField(EditorInfo.IME_ACTION_NONE);
        // Shift applies to the next letter only: q, W, e gives "qWe".
        tap("q", "shift", "w", "shift", "e");
        assertEquals("qWe", field.getText().toString());

        tap("del");
        assertEquals("qW", field.getText().toString());

        tap("e", "r");
        // After "qWer", this selects "We", and del removes the whole selection, leaving "qr".
        field.setSelection(1, 3);
        tap("del");
        assertEquals("qr", field.getText().toString());

        tap("shift");
        // The shift state survives a restart of the input view.
        service.onStartInputView(service.getCurrentInputEditorInfo(), false);
        assertTrue(service.keyboardView.isShifted());
    }

    @Test
    public void doneSendsTheEditorActionForGoSearchAndSendAndEnterOtherwise() {
        // Every round builds a new field and service with a different action.
        for (int action : new int[]{EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_DONE}) {
            sent.clear();
            focusField(action);
            tap("done");
            // Go, search and send each produce exactly one editor action with their own id; done
            // on a DONE field sends Enter down and up instead.
            assertEquals(action == EditorInfo.IME_ACTION_DONE
                            ? Arrays.asList("key " + KeyEvent.KEYCODE_ENTER + " " + KeyEvent.ACTION_DOWN,
                                    "key " + KeyEvent.KEYCODE_ENTER + " " + KeyEvent.ACTION_UP)
                            : Arrays.asList("action " + action), sent);
        }
    }

    @Test
    public void modeChangeSwitchesToSymbolsAndBackToTheSavedLanguage() {
        prefs.edit().putBoolean("FR", true).putString("currentLayout", "fr").commit();
        focusField(EditorInfo.IME_ACTION_NONE);
        // The saved language is restored at start.
        assertEquals("a", firstLabel());

        tap("sym");
        assertSame(service.symbolKeyboard, service.keyboardView.getKeyboard());
        // Shift on the symbol keyboard toggles between the two symbol sets.
        tap("shift");
        assertSame(service.symbolShiftKeyboard, service.keyboardView.getKeyboard());
        tap("shift");
        assertSame(service.symbolKeyboard, service.keyboardView.getKeyboard());
        // "1" is typed from symbols, and abc returns to the saved French layout, not to English.
        tap("1", "abc");
        assertEquals("a", firstLabel());
        assertEquals("1", field.getText().toString());
    }

    @Test
    public void longPressOnSpaceOffersEachEnabledLanguageAndSwitchesToIt() {
        // An earlier build saved the layout as a resource id, which names nothing in this one.
        prefs.edit().putBoolean("EN", true).putBoolean("FR", true).putInt("currentK", R.layout.en + 1000).commit();
        focusField(EditorInfo.IME_ACTION_NONE);
        // With no "currentLayout" and only the stale id under currentK, the keyboard opens in
        // English.
        assertEquals("q", firstLabel());
        CustomKeyboardView view = service.keyboardView;

        // A long press on space is handled and opens the language popup.
        assertTrue(view.onLongPress(key("space")));
        assertTrue(view.popupWindow.isShowing());
        View popup = view.popupWindow.getContentView();
        // Only the buttons for enabled flags show, here English at index 0 and French at index 2.
        for (int i = 0; i < BUTTONS.length; i++)
            assertEquals(FLAGS[i], i == 0 || i == 2 ? View.VISIBLE : View.GONE,
                    popup.findViewById(BUTTONS[i]).getVisibility());

        popup.findViewById(R.id.frButton).performClick();
        // Choosing a language closes the popup, saves its code and shows its layout.
        assertFalse(view.popupWindow.isShowing());
        assertEquals("fr", prefs.getString("currentLayout", null));
        assertEquals("a", firstLabel());
        service.onStartInputView(service.getCurrentInputEditorInfo(), false);
        // Restarting the input view keeps French, so the choice was saved and not only shown.
        assertEquals("a", firstLabel());
    }

    @Test
    public void eachPopupButtonShowsAndStoresItsOwnLayout() {
        for (String flag : FLAGS)
            prefs.edit().putBoolean(flag, true).commit();
        focusField(EditorInfo.IME_ACTION_NONE);
        // With every flag on, each button is visible and can be tried in turn.
        for (int i = 0; i < BUTTONS.length; i++) {
            service.keyboardView.onLongPress(key("space"));
            service.keyboardView.popupWindow.getContentView().findViewById(BUTTONS[i]).performClick();
            // The saved code, upper-cased, equals the flag, e.g. "fr" gives "FR"; the flag is the
            // failure message.
            assertEquals(FLAGS[i], FLAGS[i], prefs.getString("currentLayout", null).toUpperCase());
            assertSame(KeyboardService.currentKeyboard, service.keyboardView.getKeyboard());
            // The expected first label comes from a fresh Keyboard built from the same layout.
            assertEquals(FLAGS[i], new Keyboard(service, LAYOUTS[i]).getKeys().get(0).label, firstLabel());
        }
    }

    @Test
    public void appKeyOpensTheAppInANewTask() {
        focusField(EditorInfo.IME_ACTION_NONE);
        tap("app");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from a service context needs a new task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void enabledLayoutsFollowTheFlagsInAFixedOrderWithoutKorean() {
        focusField(EditorInfo.IME_ACTION_NONE);
        // Preferences are cleared after the service starts, which shows the list is read on each
        // call; KR alone yields nothing because Korean has no layout here.
        prefs.edit().clear().putBoolean("KR", true).commit();
        assertTrue(service.getEnabledLayouts().isEmpty());
        // Flags are set in reverse, so a matching result proves the order is fixed and not
        // insertion order.
        for (int i = FLAGS.length - 1; i >= 0; i--)
            prefs.edit().putBoolean(FLAGS[i], true).commit();
        assertEquals(Arrays.asList(LAYOUTS), service.getEnabledLayouts());
    }
}
