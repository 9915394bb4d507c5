/*
 * Stand-in for AdMob, an ad service that is not rebuilt: the banner size.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
