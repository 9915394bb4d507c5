/*
 * Stand-in for the push-notification SDK's start-up call, under the name UILApplication calls;
 * it sends and receives nothing.
 */
package com.onesignal;

import android.content.Context;

public class aa {
    public static aa a(Context context) {
        return new aa();
    }

    public void a() {
    }
}
