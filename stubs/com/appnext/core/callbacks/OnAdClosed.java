/*
 * Stand-in for Appnext, an ad service that is not rebuilt: the closed callback.
 */
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
