/*
 * Tests the configuration rules by calling onConfigLoaded directly with hand-written text and
 * reading back the component it builds. An ad or more-apps value must be present and not empty;
 * the asserts show that "0" as a more-apps URL also counts as off. Virality follows 1 and 0. A
 * menu entry is kept only when both its text and its URL are given.
 */
package com.evmeren.succulentspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evmeren.succulentspad.extendable.AppComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules by which SplashActivity.onConfigLoaded turns configuration text into the component.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    static AppComponent configFrom(String configuration) {
        // get() without create() leaves onCreate unrun, so the shipped config file is never read;
        // only the call below fills config.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.onConfigLoaded(configuration, true);
        return splash.config;
    }

    @Test
    public void adsAndMoreAppsNeedAValueThatIsNotEmpty() {
        // "AdmobBanner=" gives an empty value and AdmobInterstitial is absent, so both ads stay
        // off.
        AppComponent off = configFrom("AdmobBanner=\nMoreAppsUrl=0");
        assertFalse(off.bannerEnabled);
        assertFalse(off.interstitialEnabled);
        assertFalse(off.moreAppsEnabled);

        AppComponent on = configFrom("AdmobBanner=b1\nAdmobInterstitial=i1\nMoreAppsUrl=https://example.com/apps");
        assertTrue(on.bannerEnabled);
        assertEquals("b1", on.bannerId);
        assertTrue(on.interstitialEnabled);
        assertEquals("i1", on.interstitialId);
        assertTrue(on.moreAppsEnabled);
        assertEquals("https://example.com/apps", on.moreAppsUrl);
    }

    @Test
    public void viralityIsSetByZeroAndOneAndOtherTextKeepsIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // One activity is reused, so each call sees the state the previous call left.
        splash.onConfigLoaded("Virality=1", true);
        assertTrue(splash.config.viralityEnabled);
        splash.onConfigLoaded("Virality=2", true);
        // A 2 after a 1 leaves the flag true.
        assertTrue(splash.config.viralityEnabled);
        splash.onConfigLoaded("Virality=0", true);
        assertFalse(splash.config.viralityEnabled);
        splash.onConfigLoaded("Virality=1", true);
        splash.onConfigLoaded("Virality=", true);
        // Here an empty value after a 1 gives false.
        assertFalse(splash.config.viralityEnabled);
    }

    @Test
    public void aMenuItemNeedsBothItsTextAndItsUrl() {
        AppComponent config = configFrom("item1_text=Blog\nitem1_url=https://example.com/blog\nitem2_text=Shop\nitem3_url=https://example.com/3");
        assertEquals("Blog", config.item1Text);
        assertEquals("https://example.com/blog", config.item1Url);
        // Item 2 has text but no URL, and item 3 has a URL but no text, so both are dropped whole.
        assertNull(config.item2Text);
        assertNull(config.item3Text);
        assertNull(config.item3Url);
    }
}
