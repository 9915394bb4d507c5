/*
 * A plain holder for the ad and menu settings: every field is public and each setter only assigns
 * its one field, so readers read the fields directly. A field that is never set keeps its Java
 * default, false or null, which readers and the tests in this document take as switched off or not
 * shown. Each ad flag has an id, and the more-apps flag has a URL; virality is a bare flag. The
 * three menu entries are parallel text and URL pairs, matched by their digit.
 */
package com.evmeren.succulentspad.base;

import java.io.Serializable;

/**
 * The ad and menu settings that SplashActivity reads from the configuration. Serializable, as it
 * travels between the screens as the "config" extra.
 */
public class BaseComponent implements Serializable {
    /**
     * Paired with bannerId; tests show the flag is set only when the configured id is not empty.
     */
    public boolean bannerEnabled;
    public String bannerId;
    public boolean interstitialEnabled;
    public String interstitialId;
    /**
     * The one flag with no value beside it.
     */
    public boolean viralityEnabled;
    public boolean moreAppsEnabled;
    public String moreAppsUrl;
    /**
     * A menu entry is shown only when both its text and its URL survive parsing; tests show a text
     * without a URL leaves the text null.
     */
    public String item1Text, item2Text, item3Text;
    public String item1Url, item2Url, item3Url;

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setInterstitialEnabled(boolean interstitialEnabled) {
        this.interstitialEnabled = interstitialEnabled;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    public void setViralityEnabled(boolean viralityEnabled) {
        this.viralityEnabled = viralityEnabled;
    }

    public void setMoreAppsEnabled(boolean moreAppsEnabled) {
        this.moreAppsEnabled = moreAppsEnabled;
    }

    public void setMoreAppsUrl(String moreAppsUrl) {
        this.moreAppsUrl = moreAppsUrl;
    }

    public void setItem1Text(String item1Text) {
        this.item1Text = item1Text;
    }

    public void setItem2Text(String item2Text) {
        this.item2Text = item2Text;
    }

    public void setItem3Text(String item3Text) {
        this.item3Text = item3Text;
    }

    public void setItem1Url(String item1Url) {
        this.item1Url = item1Url;
    }

    public void setItem2Url(String item2Url) {
        this.item2Url = item2Url;
    }

    public void setItem3Url(String item3Url) {
        this.item3Url = item3Url;
    }
}
