package com.belveria.rudra;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.paytm.pgsdk.PaidPaytm;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {
    /**
     * Shared counter behind every new mobile number, seeded from the clock so that each run starts
     * from a different value. Users get 9000000000 plus the counter and callers get 8000000000
     * plus the counter, so a seed of 12345678 gives "9012345678" and then "8012345679". Because
     * both kinds draw from one counter, no two numbers made in the same run are equal.
     */
    private static long mobiles = System.currentTimeMillis() % 100000000L;


    /**
     * Installs in a test change a static service, so without this reset a paid answer would carry
     * over into the next test's payments.
     */
    @After
    public void cleanUp() {
        PaidPaytm.reset();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A new user logged in through the Login screen, as a user does; returns the home it opens. */
    static Intent login(String name) {
        // Each call takes a new number, so the "Mobile number already registered" check never
        // rejects it.
        String mobile = String.valueOf(9000000000L + mobiles++);
        Backend.createUser(mobile, "secret", name, "Male");
        Login login = logIn(launch(Login.class, null), mobile, "secret");
        // A "1" here shows that the Login screen stored a successful login. me() and the wallet
        // calls read the prefs that this login fills.
        assertEquals("1", prefs().getString("LOGIN_STATUS", null));
        return nextActivity(login);
    }

    static String me() {
        return prefs().getString("USER_ID", null);
    }

    /** Another user calls me for that many seconds at my rate of 1 a minute: I earn it. */
    static void earn(long seconds) {
        // Bills the call through Backend.billCall. With the test's rate of 1 a minute, earn(150)
        // adds 150 / 60 = 2.50, and earn(5940) adds 99.00.
        String caller = Backend.createUser(String.valueOf(8000000000L + mobiles++), "secret", "Caller", "Male");
        Backend.billCall(caller, me(), seconds);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View find(View v, String label) {
        // Depth-first search that compares exact text and returns the first match in child order,
        // or null when nothing matches.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A label that is not on screen makes find return null, so this throws NullPointerException
     * and fails the test.
     */
    static void click(Activity a, String label) {
        find(a.getWindow().getDecorView(), label).performClick();
    }

    /** Idles the main looper until done, for up to 10 s. */
    static void until(BooleanSupplier done) {
        // The check runs before each idle, so a condition that is already true costs no waiting.
        // The assert below fails the test if the condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idleFor(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for a Wallet screen's reply. */
    static Activity loaded(final Activity wallet) {
        until(() -> wallet.findViewById(R.id.progressBar3).getVisibility() == View.GONE);
        return wallet;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static List<List<String>> rows(RecyclerView list) {
        // Robolectric lays nothing out on its own, so the list gets an exact 1080x1920 measure and
        // layout first. After that, getChildCount counts only the row views attached in that pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Uses the same order as stored(), which is earned, offered, added and total, so the screen
     * and the backend lists can be compared with one assertEquals.
     */
    static List<String> amounts(Activity wallet) {
        return Arrays.asList(text(wallet, R.id.point_earn_txt), text(wallet, R.id.point_offer_txt),
                text(wallet, R.id.point_added), text(wallet, R.id.point_total_txt));
    }

    static List<String> stored() {
        Map<String, String> w = Backend.wallet(me());
        return Arrays.asList(w.get("earned"), w.get("offered"), w.get("added"), w.get("total"));
    }

    @Test
    public void walletFromDrawerAndPushShowsTheUsersAmounts() {
        Intent started = login("Earner");
        // Earning 150 seconds gives 2.50 earned and 2.50 in total, with nothing offered or added.
        earn(150);
        Kollmee home = launch(Kollmee.class, started);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Calls the drawer handler directly rather than opening the drawer. follow then picks up
        // the Wallet screen that it starts.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_wallet));
        Activity wallet = loaded(follow(home));
        assertEquals(Arrays.asList("2.50", "0.00", "0.00", "2.50"), stored());
        assertEquals(stored(), amounts(wallet));

        Map<String, String> data = new HashMap<>();
        data.put("title", "Wallet");
        data.put("message", "Money added");
        // A data-only push. The notification it posts is then looked up by id 6778, and its
        // PendingIntent is opened as a new Wallet screen.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(nm).getNotification(6778).contentIntent).getSavedIntent();
        assertEquals(stored(), amounts(loaded(launch(Wallet.class, open))));
    }

    @Test
    public void passbookShowsTransactionsNewestFirstOrTheEmptyNotice() {
        login("Saver");
        Activity wallet = loaded(launch(Wallet.class, null));
        wallet.findViewById(R.id.passbook).performClick();
        // With no earnings yet the passbook is empty, so the test waits for the no-transaction
        // notice.
        final Activity empty = follow(wallet);
        until(() -> empty.findViewById(R.id.notransaction).getVisibility() == View.VISIBLE);

        // Two credits, 100.00 first and 1.00 second, so newest-first puts 1.00 on top.
        earn(6000);
        earn(60);
        // Going back returns to the Wallet screen. Pressing passbook there opens a fresh passbook
        // that fetches both new entries.
        empty.onBackPressed();
        wallet = follow(empty);
        wallet.findViewById(R.id.passbook).performClick();
        final Activity book = follow(wallet);
        final RecyclerView list = book.findViewById(R.id.passbookRecyclerView);
        until(() -> list.getAdapter() != null);
        assertEquals(View.GONE, book.findViewById(R.id.notransaction).getVisibility());
        List<List<String>> rows = rows(list);
        assertEquals(2, rows.size());
        // The first row's date is read from the row rather than fixed in the test, so the test
        // does not depend on the day it runs.
        String date = rows.get(0).get(0);
        assertEquals(Arrays.asList(date, "Credit", "Call from Caller", "1.00"), rows.get(0).subList(0, 4));
        // the same date is shown once
        assertEquals(Arrays.asList("Credit", "Call from Caller", "100.00"), rows.get(1).subList(0, 3));
    }

    @Test
    public void withdrawOpensFromHundredEarnedChecksEachFieldShowsTheAnswerAndRemembersTheBank() {
        login("Worker");
        // 5940 seconds earns 99.00, just under the 100 that opens the withdraw page.
        earn(5940);
        Activity wallet = loaded(launch(Wallet.class, null));
        wallet.findViewById(R.id.bttn2).performClick();
        assertEquals("Insufficient balance in your earned money account", toast());
        // A null here shows that the refusal only showed a toast and started no screen.
        assertNull(nextActivity(wallet));

        // Adds 10.00, which brings earned to 109.00.
        earn(600);
        wallet = loaded(launch(Wallet.class, null));
        wallet.findViewById(R.id.bttn2).performClick();
        Activity w = follow(wallet);
        int[] fields = {R.id.money, R.id.acc_no, R.id.person_name, R.id.ifsc};
        String[] errors = {"Please enter money", "Please enter account number", "Please enter your name", "Please enter ifsc code"};
        String[] values = {"50", "12345678", "A Worker", "SBIN0001234"};
        // Each click reports the first empty field, in the order money, account number, name,
        // IFSC. Filling that field lets the next click reach the one after it.
        for (int i = 0; i < 4; i++) {
            w.findViewById(R.id.ok).performClick();
            assertEquals(errors[i], String.valueOf(((EditText) w.findViewById(fields[i])).getError()));
            ((EditText) w.findViewById(fields[i])).setText(values[i]);
        }
        // A null amount keeps the 50 typed during the loop above. Both 50 and 500 are refused, for
        // being under 100 and for being more than the 109.00 earned. The 100 is accepted.
        String[][] answers = {
                {null, "You can only withdraw more than 100"},
                {"500", "You don't have enough money to withdraw"},
                {"100", "Money will be added to your bank within 24 hours"}};
        for (String[] answer : answers) {
            // Each retry opens a new withdraw screen, and its bank fields must already hold the
            // values typed the first time.
            if (answer[0] != null) {
                wallet.findViewById(R.id.bttn2).performClick();
                w = follow(wallet);
                assertEquals(Arrays.asList("12345678", "A Worker", "SBIN0001234"), Arrays.asList(text(w, R.id.acc_no),
                        text(w, R.id.person_name), text(w, R.id.ifsc)));
                ((EditText) w.findViewById(R.id.money)).setText(answer[0]);
            }
            w.findViewById(R.id.ok).performClick();
            final Activity sent = w;
            // The screen finishes once the reply is handled, and only then are its toast and the
            // Wallet screen it returns to ready to check.
            until(sent::isFinishing);
            assertEquals(answer[1], toast());
            wallet = loaded(follow(w));
            assertTrue(wallet instanceof Wallet);
        }
        // 109.00 earned minus the 100 withdrawn leaves 9.00, on screen and in the backend alike.
        assertEquals("9.00", text(wallet, R.id.point_earn_txt));
        assertEquals("9.00", Backend.wallet(me()).get("earned"));
    }

    @Test
    public void withdrawWithoutTheEarnedAmountSaysInsufficientBalance() {
        // No user logs in here, and the backend knows no token "expired", so the earned amount
        // never arrives and withdraw is refused.
        prefs().edit().putString("TOKEN_1", "expired").commit();
        Activity wallet = loaded(launch(Wallet.class, null));
        wallet.findViewById(R.id.bttn2).performClick();
        assertEquals("Insufficient balance in your earned money account", toast());
    }

    @Test
    public void withdrawScreenFreesTheSlotItTook() {
        // setup() runs the screen up to resume, and the screen must have put itself in
        // MyApplication.activity1 by then.
        ActivityController<Withdraw_money> screen = Robolectric.buildActivity(Withdraw_money.class).setup();
        assertEquals(screen.get(), MyApplication.activity1);
        screen.destroy();
        assertNull(MyApplication.activity1);
    }

    static void pay(PaytmPage page, String amount) {
        ((EditText) page.findViewById(R.id.moneytoadd)).setText(amount);
        click(page, "Pay");
    }

    static String added() {
        return Backend.wallet(me()).get("added");
    }

    @Test
    public void addMoneyRefusesNoAmountFailsUnpaidCreditsPaidOnceAndRetriesARefusedCredit() {
        login("Payer");
        Activity wallet = loaded(launch(Wallet.class, null));
        click(wallet, "Add Money");
        final PaytmPage page = (PaytmPage) follow(wallet);
        // Both an empty field and zero are refused with a toast before any payment starts.
        for (String none : new String[]{"", "0"}) {
            pay(page, none);
            assertEquals("Please enter a amount greater than 0 rupees", toast());
        }
        pay(page, "10");
        until(() -> page.findViewById(R.id.paytmfailure).getVisibility() == View.VISIBLE);
        assertEquals("0.00", added());

        // A null amount means the payment reports paid for whatever the order asked.
        PaidPaytm.install(null);
        pay(page, "10");
        until(() -> "your wallet updated".equals(text(page, R.id.walletupdate)));
        assertEquals("Transaction Successful,", toast());
        assertEquals("10.00", added());

        // The server refuses to credit two paid orders (it no longer knows the token): each is kept.
        String token = prefs().getString("TOKEN_1", null);
        // Payments still succeed, but the credit call fails, so each order is kept in prefs under
        // the next free number: ORDERID1, then ORDERID2.
        prefs().edit().putString("TOKEN_1", "expired").commit();
        pay(page, "5");
        until(() -> prefs().contains("ORDERID1"));
        pay(page, "7");
        until(() -> prefs().contains("ORDERID2"));
        // The kept amounts are stored as float text, so 5 is stored as "5.0". The credited total
        // stays at 10.00.
        assertEquals(Arrays.asList("5.0", "7.0", "10.00"), Arrays.asList(prefs().getString("MONEYNOTADDED1", null),
                prefs().getString("MONEYNOTADDED2", null), added()));

        // Kollmee sends one kept credit each time it resumes.
        prefs().edit().putString("TOKEN_1", token).commit();
        // The first resume during setup sends only ORDERID1: 10 + 5 = 15.00.
        ActivityController<Kollmee> home = Robolectric.buildActivity(Kollmee.class).setup();
        until(() -> !prefs().contains("ORDERID1"));
        assertEquals("15.00", added());
        // The second resume sends ORDERID2: 15 + 7 = 22.00.
        home.pause().resume();
        until(() -> !prefs().contains("ORDERID2"));
        // An extra resume and a wait must leave 22.00, which shows that no kept credit is sent
        // twice.
        home.pause().resume();
        idleFor(500);
        assertEquals("22.00", added());
    }

    @Test
    public void addMoneyNeedsAUserAndCreditsOnlyAVerifiedPayment() {
        // With no user logged in, the page refuses to pay and asks the user to come back.
        PaytmPage page = launch(PaytmPage.class, null);
        pay(page, "10");
        assertEquals("please go back and come to this page again", toast());

        login("Payer");
        // The payment reports 1000.00 paid against an order for 10. The mismatch shows the verify
        // notice, and nothing is credited.
        PaidPaytm.install("1000.00");
        final PaytmPage paid = launch(PaytmPage.class, null);
        pay(paid, "10");
        until(() -> paid.findViewById(R.id.paytmverify).getVisibility() == View.VISIBLE);
        assertEquals("0.00", added());
    }
}
