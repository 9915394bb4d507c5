/*
 * Stand-in for the push-notification SDK's start-up call, OneSignal.startInit(context).init(),
 * which UILApplication makes; it sends and receives nothing.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }
}
