package com.belveria.rudra;

import backend.Backend;

/**
 * The application of the tests: Robolectric takes "Test" + the manifest's application class by
 * name. It starts the backend replacement before MyApplication's threads first read ALL_URL, which
 * AppTest's own start (when a test class is first made) comes too late for.
 */
public class TestMyApplication extends MyApplication {
    static {
        Backend.start();
    }
}
