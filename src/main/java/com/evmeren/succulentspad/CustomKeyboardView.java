/*
 * Adds a language picker to the platform KeyboardView. onLongPress catches a key whose first code
 * is 32 and passes that key's position to showLanguagesPopup. The popup inflates languages_popup
 * and reveals one button for each language whose flag is true in the "PrefsFile" preferences. Each
 * button replaces the static KeyboardService.currentKeyboard, shows it in this view and saves the
 * layout's name. KeyboardService reads the same flags and the same "currentLayout" name when it
 * rebuilds its input view, so both classes must agree on the flag keys and layout names.
 * popupWindow is assigned only after all listeners are built; this works because the listeners
 * read it only when clicked.
 */
package com.evmeren.succulentspad;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Keyboard view that adds a language picker: a long press on the space key opens a popup listing
 * the layouts enabled in "PrefsFile". Choosing one swaps the shared keyboard and saves its layout
 * name as "currentLayout".
 */
public class CustomKeyboardView extends KeyboardView {
    /**
     * Set by the two-argument constructor, which LayoutInflater calls when it builds this view
     * from XML with attributes; onLongPress hands it to showLanguagesPopup, and the language
     * listeners build their keyboards with it.
     */
    Context context;
    /**
     * Replaced on every call to showLanguagesPopup. The click listeners read this field when
     * clicked, not when created, so they dismiss whichever popup was built most recently.
     */
    PopupWindow popupWindow;
    /**
     * Reopened each time the popup is built; every language listener writes "currentLayout"
     * through prefsEditor before closing the popup.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Must name the same preferences file that KeyboardService and LanguagesActivity open, because
     * the language flags and "currentLayout" pass between the classes only through it.
     */
    String prefsFileName = "PrefsFile";

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds a new popup and shows it near (x, y), in this view's key coordinates. Only buttons
     * whose flag in PrefsFile is true are made visible and given a listener; the others keep
     * whatever visibility the languages_popup layout gives them.
     */
    private void showLanguagesPopup(final Context context, int x, int y) {
        // With a non-null root, inflate attaches the layout to that new FrameLayout and returns
        // the FrameLayout itself, so popupView is a wrapper and findViewById below searches the
        // inflated buttons inside it.
        View popupView = LayoutInflater.from(context)
                .inflate(R.layout.languages_popup, new FrameLayout(context));

        prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Flags default to false when missing, so a language never ticked in LanguagesActivity
        // gets no button here; unticking a box later also hides its button the next time the popup
        // opens.
        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("EN", false)) {
            Button enButton = popupView.findViewById(R.id.enButton);
            enButton.setVisibility(View.VISIBLE);
            // Every language listener follows the same order: replace the static
            // KeyboardService.currentKeyboard, show it in this view, persist its layout name under
            // "currentLayout" so onCreateInputView reloads it, and then dismiss the popup.
            enButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assigning the static field means KeyboardService also uses this choice when
                    // it leaves the symbol layouts or toggles shift, without waiting for its input
                    // view to be rebuilt.
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.en);
                    setKeyboard(KeyboardService.currentKeyboard);
                    // "currentLayout" holds the layout's name, not its resource id, because ids
                    // can change between builds.
                    prefsEditor.putString("currentLayout", "en");
                    // commit writes synchronously, so the new name is stored before the popup
                    // closes and before onCreateInputView next reads it.
                    prefsEditor.commit();
                    // popupWindow has been assigned by the time any click arrives, because
                    // showLanguagesPopup sets it before showing the popup.
                    popupWindow.dismiss();
                }
            });
        }

        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("AR", false)) {
            Button arButton = popupView.findViewById(R.id.arButton);
            arButton.setVisibility(View.VISIBLE);
            arButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same four steps as the English button, with the ar layout and the name "ar".
                    // The saved name must match the layout resource's file name, because
                    // onCreateInputView resolves it through getIdentifier.
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.ar);
                    setKeyboard(KeyboardService.currentKeyboard);
                    prefsEditor.putString("currentLayout", "ar");
                    prefsEditor.commit();
                    popupWindow.dismiss();
                }
            });
        }

        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("FR", false)) {
            Button frButton = popupView.findViewById(R.id.frButton);
            frButton.setVisibility(View.VISIBLE);
            frButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.fr);
                    setKeyboard(KeyboardService.currentKeyboard);
                    prefsEditor.putString("currentLayout", "fr");
                    prefsEditor.commit();
                    popupWindow.dismiss();
                }
            });
        }

        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("RU", false)) {
            Button ruButton = popupView.findViewById(R.id.ruButton);
            ruButton.setVisibility(View.VISIBLE);
            ruButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.ru);
                    setKeyboard(KeyboardService.currentKeyboard);
                    prefsEditor.putString("currentLayout", "ru");
                    prefsEditor.commit();
                    popupWindow.dismiss();
                }
            });
        }

        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("GR", false)) {
            Button grButton = popupView.findViewById(R.id.grButton);
            grButton.setVisibility(View.VISIBLE);
            grButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.gr);
                    setKeyboard(KeyboardService.currentKeyboard);
                    prefsEditor.putString("currentLayout", "gr");
                    prefsEditor.commit();
                    popupWindow.dismiss();
                }
            });
        }

        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("DU", false)) {
            Button duButton = popupView.findViewById(R.id.duButton);
            duButton.setVisibility(View.VISIBLE);
            duButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.du);
                    setKeyboard(KeyboardService.currentKeyboard);
                    prefsEditor.putString("currentLayout", "du");
                    prefsEditor.commit();
                    popupWindow.dismiss();
                }
            });
        }

        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("IN", false)) {
            Button inButton = popupView.findViewById(R.id.inButton);
            inButton.setVisibility(View.VISIBLE);
            inButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.in);
                    setKeyboard(KeyboardService.currentKeyboard);
                    prefsEditor.putString("currentLayout", "in");
                    prefsEditor.commit();
                    popupWindow.dismiss();
                }
            });
        }

        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("JP", false)) {
            Button jpButton = popupView.findViewById(R.id.jpButton);
            jpButton.setVisibility(View.VISIBLE);
            jpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.jp);
                    setKeyboard(KeyboardService.currentKeyboard);
                    prefsEditor.putString("currentLayout", "jp");
                    prefsEditor.commit();
                    popupWindow.dismiss();
                }
            });
        }

        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("IT", false)) {
            Button itButton = popupView.findViewById(R.id.itButton);
            itButton.setVisibility(View.VISIBLE);
            itButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.it);
                    setKeyboard(KeyboardService.currentKeyboard);
                    prefsEditor.putString("currentLayout", "it");
                    prefsEditor.commit();
                    popupWindow.dismiss();
                }
            });
        }

        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("SP", false)) {
            Button spButton = popupView.findViewById(R.id.spButton);
            spButton.setVisibility(View.VISIBLE);
            spButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.sp);
                    setKeyboard(KeyboardService.currentKeyboard);
                    prefsEditor.putString("currentLayout", "sp");
                    prefsEditor.commit();
                    popupWindow.dismiss();
                }
            });
        }

        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("CH", false)) {
            Button chButton = popupView.findViewById(R.id.chButton);
            chButton.setVisibility(View.VISIBLE);
            chButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.ch);
                    setKeyboard(KeyboardService.currentKeyboard);
                    prefsEditor.putString("currentLayout", "ch");
                    prefsEditor.commit();
                    popupWindow.dismiss();
                }
            });
        }

        if (context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean("PR", false)) {
            Button prButton = popupView.findViewById(R.id.prButton);
            prButton.setVisibility(View.VISIBLE);
            prButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardService.currentKeyboard = new Keyboard(context, R.layout.pr);
                    setKeyboard(KeyboardService.currentKeyboard);
                    prefsEditor.putString("currentLayout", "pr");
                    prefsEditor.commit();
                    popupWindow.dismiss();
                }
            });
        }

        // Initialize the popup window
        popupWindow = new PopupWindow(context);
        // The popup holds the FrameLayout wrapper, sized to fit its visible buttons by the two
        // WRAP_CONTENT calls that follow.
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Lets the popup receive touches outside its bounds, so a tap elsewhere on the screen can
        // close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        // With Gravity.NO_GRAVITY, x and y are offsets from the top-left of the window. The key's
        // coordinates are used as they are, and the popup is raised 50 pixels: a space key at y =
        // 300 opens the popup at y = 250.
        popupWindow.showAtLocation(CustomKeyboardView.this, Gravity.NO_GRAVITY, x, y - 50);
    }

    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        if (popupKey.codes[0] == 32) {
            showLanguagesPopup(context, popupKey.x, popupKey.y);
            // Handled, so KeyboardView does not also send the space when the key is released.
            return true;
        }
        return super.onLongPress(popupKey);
    }
}
