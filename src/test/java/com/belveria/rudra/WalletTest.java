package com.belveria.rudra;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {
    static int users;

    /**
     * Runs in the sandbox before any application is made, so the backend replacement is started
     * (AppTest's static block) before MyApplication's thread first reads ALL_URL.
     */
    @BeforeClass
    public static void backendFirst() {
        Backend.start();
    }

    @After
    public void clearSlots() {
        MyApplication.activity1 = MyApplication.activity2 = MyApplication.activity3 = null;
    }

    @org.junit.Before
    public void log() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A new user, logged in through the Login screen; returns the Login screen (now finishing). */
    static Login login(String name) {
        String mobile = String.valueOf(9100000000L + System.nanoTime() % 100000000L + users++);
        Backend.createUser(mobile, "secret", name, "Male");
        Login login = launch(Login.class, null);
        ((EditText) login.findViewById(R.id.textView2)).setText(mobile);
        ((EditText) login.findViewById(R.id.textView3)).setText("secret");
        login.findViewById(R.id.button).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            idleFor(50);
        }
        System.out.println("LOGIN " + login.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + me());
        return login;
    }

    static String me() {
        return prefs().getString("USER_ID", null);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void walletFromDrawerAndPushShowsTheUsersAmounts() {
        String caller = Backend.createUser("8" + System.nanoTime() % 1000000000L, "x", "Caller", "Male");
        Login login = login("Earner");
        Backend.billCall(caller, me(), 150);
        Kollmee home = (Kollmee) follow(login);
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_wallet));
        Activity wallet = follow(home);
        idleFor(1500);
        Map<String, String> w = Backend.wallet(me());
        System.out.println("W " + w + " " + texts(wallet.getWindow().getDecorView()));
        assertEquals(Arrays.asList(w.get("earned"), w.get("offered"), w.get("added"), w.get("total")),
                Arrays.asList(text(wallet, R.id.point_earn_txt), text(wallet, R.id.point_offer_txt),
                        text(wallet, R.id.point_added), text(wallet, R.id.point_total_txt)));

        Map<String, String> data = new HashMap<>();
        data.put("title", "Wallet");
        data.put("message", "Money added");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        android.content.Intent open = shadowOf(shadowOf(nm).getNotification(6778).contentIntent).getSavedIntent();
        Activity pushed = launch(Wallet.class, open);
        idleFor(1500);
        assertEquals(w.get("earned"), text(pushed, R.id.point_earn_txt));
    }
}
