/*
 * Application subclass that keeps one AppComponent reachable app-wide and starts the OneSignal SDK
 * when the process creates the application.
 */
package com.evmeren.succulentspad.extendable;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import com.onesignal.OneSignal;

public class UILApplication extends Application {
    /**
     * Stays null until setComponent is called, because nothing in this class creates it.
     */
    AppComponent component;

    public AppComponent getComponent() {
        return component;
    }

    public void setComponent(AppComponent component) {
        this.component = component;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCreate() {
        // Base application setup runs before the push SDK starts.
        super.onCreate();
        OneSignal.startInit(this)
                .init();
    }
}
