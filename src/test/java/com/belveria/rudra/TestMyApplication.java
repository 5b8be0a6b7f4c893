package com.belveria.rudra;

import backend.Backend;

/**
 * The application under the tests (Robolectric takes Test + the manifest's application class by
 * name): MyApplication, with the backend replacement started before MyApplication.onCreate's
 * threads first read ALL_URL. AppTest's own Backend.start() comes after the application is made.
 */
public class TestMyApplication extends MyApplication {
    static {
        Backend.start();
    }
}
