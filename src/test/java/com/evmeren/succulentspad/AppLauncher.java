package com.evmeren.succulentspad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in Robolectric, its host here, doing the host's part as Android would: the
 * manifest's launcher activity, then each activity the app asks for, and the input method for a
 * focused text field. It prints each screen's name and texts, and the keyboard's key labels.
 * Not named like a test, so the test run leaves it out; run it with
 * mvn -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> screen = null;
        while (intent != null) {
            if (intent.getComponent() != null) {
                if (screen != null) {
                    screen.pause().stop();
                    if (screen.get().isFinishing())
                        screen.destroy();
                }
                screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("Screen: " + screen.get().getClass().getSimpleName());
                printTexts(screen.get().getWindow().getDecorView());
            } else {
                System.out.println("Asks for: " + intent);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }

        KeyboardService keyboard = Robolectric.buildService(KeyboardService.class).create().get();
        keyboard.onCreateInputView();
        keyboard.onStartInputView(new EditorInfo(), false);
        StringBuilder labels = new StringBuilder("Keyboard:");
        for (Keyboard.Key key : keyboard.keyboardView.getKeyboard().getKeys())
            labels.append(' ').append(key.label);
        System.out.println(labels);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
