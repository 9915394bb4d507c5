/*
 * Stand-in for Appnext, an ad service that is not rebuilt: start-up does nothing.
 */
package com.appnext.base;

import android.content.Context;

public class Appnext {
    public static void init(Context context) {
    }
}
