/*
 * Holds one application Context for the whole process. install stores it, and getApp returns it,
 * or null until install has run. The single instance is created by the nested holder class the
 * first time getInstance is called.
 */
package com.ixletro.joylibrary.app;

import android.content.Context;

public class LibApp {
    private LibApp() {

    }

    public static LibApp getInstance() {
        return SingletonHolder.instance;
    }

    public void install(Context app) {
        this.app = app;
    }

    private Context app;

    public Context getApp() {
        return app;
    }

    private static class SingletonHolder {
        private static LibApp instance = new LibApp();
    }
}
