package com.belveria.rudra;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AccountTest extends AppTest {

    @Test
    public void launcherLoggedOutOpensSplashWhoseButtonsOpenLoginAndSignUp() {
        Activity launcher = launch(Kollmee.class, null);
        Splash screen = (Splash) follow(launcher);
        screen.Signin(null);
        assertEquals(Login.class.getName(), nextActivity(screen).getComponent().getClassName());
        screen.Signup(null);
        assertEquals(CreateAccount.class.getName(), nextActivity(screen).getComponent().getClassName());
    }
}
