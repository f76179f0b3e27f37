/*
 * Application subclass that builds the single AppViewModelFactory in onCreate and exposes it, and
 * the app's Resources, through static getters, which work only after onCreate has run.
 */
package com.evrinex.vaultmobile;

import android.content.res.Resources;

import base.BaseApplication;

public class App extends BaseApplication {
    protected static App instance;

    private static AppViewModelFactory appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = AppViewModelFactory.createInstance(this);
        instance = this;
    }

    /**
     * instance is null until onCreate, so calling this earlier throws NullPointerException.
     */
    public static Resources getAppResources() { return instance.getResources(); }

    public static AppViewModelFactory getComponent() {
        if (appComponent != null) {
            return appComponent;
        } else {
            throw new IllegalStateException("Application is not initialized");
        }
    }
}
