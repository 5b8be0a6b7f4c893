package com.belveria.rudra;

import android.app.Activity;

import org.junit.Test;

/**
 * The start: launches the launcher activity with the backend replacement running, follows it to
 * the screen a user sees first, and prints what that screen shows. README: mvn -B -q test -Dtest=Start
 */
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        Activity screen = launch(Kollmee.class, null);
        if (screen.isFinishing()) {
            screen = follow(screen);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
