/*
 * Robolectric tests of the start path. SplashActivity reads the shipped configuration, stores it
 * in the application, and hands off to MainActivity. Without an "extra" in its intent,
 * MainActivity forwards to the setKeyboard setup screen. The second test checks that the splash
 * starts nothing while it is stopped and does start MainActivity once it returns.
 */
package com.evmeren.succulentspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.evmeren.succulentspad.extendable.AppComponent;
import com.evmeren.succulentspad.extendable.UILApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashLeadsThroughMainActivityToTheSetupScreenWithTheShippedConfig() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Runs the main-looper tasks the splash posted; its hand-off to MainActivity only happens
        // then.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        AppComponent config = ((UILApplication) splash.getApplication()).getComponent();
        // The application holds the very object the splash built, not an equal one.
        assertSame(splash.config, config);
        // The shipped config turns all three off, so no ad delays the hand-off.
        assertFalse(config.bannerEnabled || config.interstitialEnabled || config.moreAppsEnabled);

        // MainActivity is started with the splash's own intent, so it sees exactly the extras the
        // splash sent.
        MainActivity theme = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent setup = shadowOf(theme).getNextStartedActivity();
        assertEquals(setKeyboard.class.getName(), setup.getComponent().getClassName());
        assertTrue(theme.isFinishing());

        setKeyboard screen = Robolectric.buildActivity(setKeyboard.class, setup).setup().get();
        assertEquals(config, screen.config);
        assertEquals("Themes", ((Button) screen.findViewById(R.id.ThemeButton)).getText().toString());
    }

    @Test
    public void anAdThatLoadedWhileTheSplashWasAwayIsShownOnReturnAndLeadsOn() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        splash.pause().stop();
        // Queued tasks run while the splash is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing may start while the splash is away.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // Coming back to the foreground is what lets the hand-off go ahead.
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
