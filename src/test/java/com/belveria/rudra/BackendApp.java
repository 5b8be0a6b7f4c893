package com.belveria.rudra;

import backend.Backend;

/**
 * The app's Application under the tests (robolectric.properties): it starts the backend
 * replacement before MyApplication.onCreate, whose status thread reads ALL_URL at once, so that
 * ALL_URL takes the backend's settings and not the defaults.
 */
public class BackendApp extends MyApplication {
    @Override
    public void onCreate() {
        Backend.start();
        super.onCreate();
    }
}
