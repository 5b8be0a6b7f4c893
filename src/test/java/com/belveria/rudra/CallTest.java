/*
 * Drives the app's call screens end to end under Robolectric, with the loopback backend and pjsua2
 * accounts in the same process acting as the buddy's phone. Each test logs a user in through Login
 * and creates buddies on the backend. For buddies who should answer, it registers a Phone whose
 * incoming calls and call states are queued for the test thread to wait on. Screens are opened
 * through open so hangUpAll can tear them down, and runServices drains started services into one
 * MyService instance. until and clock move the main looper on while SIP and Volley replies arrive
 * on other threads.
 */
package com.belveria.rudra;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.pjsip_status_code;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call jobs: before, during and after a call, with a second SIP account as the other phone. */
public class CallTest extends AppTest {
    /**
     * Counter whose last digit goes into each generated mobile, so consecutive users made within
     * the same clock reading still differ.
     */
    private static int mobiles;
    /**
     * Every controller opened through open, kept so hangUpAll can pause, stop and destroy the
     * screens a test leaves behind; close removes one early.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Phone> phones = new ArrayList<>();
    /**
     * RingService start intents seen by runServices; they are only recorded, never run, so tests
     * can check that ringing was asked for.
     */
    private final List<Intent> rings = new ArrayList<>();
    /**
     * The single MyService instance all MyService commands go to, created by the first one.
     * hangUpAll destroys it, and tapCallNotification reads its foreground notification, so
     * runServices must have run first.
     */
    private ServiceController<MyService> service;
    private Application app;

    /** The other phone: a SIP account registered in this process under a user's id. */
    static class Phone extends Account {
        /**
         * Filled on pjsip's thread by onIncomingCall; a blocking queue, so the test thread can
         * poll with a timeout instead of racing the callback.
         */
        final BlockingQueue<PhoneCall> incoming = new LinkedBlockingQueue<>();

        Phone(String id) throws Exception {
            AccountConfig cfg = new AccountConfig();
            // The address is the user's id at the loopback registrar on port 5065; call() dials
            // other users in the same form, which is how ravi.call(me) reaches the app's own
            // account.
            cfg.setIdUri("sip:" + id + "@127.0.0.1:5065");
            cfg.getRegConfig().setRegistrarUri("sip:127.0.0.1:5065");
            create(cfg);
        }

        @Override
        public void onIncomingCall(OnIncomingCallParam prm) {
            // Wraps pjsip's call id in a PhoneCall so the test can answer it and follow its
            // states; incoming calls are queued in arrival order.
            incoming.add(new PhoneCall(this, prm.getCallId()));
        }

        PhoneCall call(String id) throws Exception {
            // Id -1 makes a new call object for makeCall, rather than one bound to an existing
            // incoming call.
            PhoneCall c = new PhoneCall(this, -1);
            // CallOpParam(true) takes pjsua2's default call settings; the call's states then
            // arrive through onCallState like an incoming call's.
            c.makeCall("sip:" + id + "@127.0.0.1:5065", new CallOpParam(true));
            return c;
        }
    }

    static class PhoneCall extends Call {
        final BlockingQueue<String> states = new LinkedBlockingQueue<>();

        PhoneCall(Account acc, int id) {
            super(acc, id);
        }

        @Override
        public void onCallState(OnCallStateParam prm) {
            try {
                CallInfo ci = getInfo();
                // Each state change is queued as the state text, a space and the last reason, for
                // example "DISCONNCTD Normal call clearing", which await splits apart again.
                states.add(ci.getStateText() + " " + ci.getLastReason());
            } catch (Exception e) {
                // If getInfo fails, the exception text is queued instead, so the callback never
                // throws back into pjsip; await skips it because it matches no state.
                states.add(e.toString());
            }
        }

        /** Waits for a state (pjsip's state text); returns its reason. */
        String await(String state) throws InterruptedException {
            String s;
            do {
                // Each wait for the next state lasts up to 10 s; a null poll fails the test,
                // naming the state that never came.
                s = states.poll(10, TimeUnit.SECONDS);
                assertNotNull("no " + state, s);
            } while (!s.startsWith(state + " "));
            return s.substring(state.length() + 1);
        }

        void reply(pjsip_status_code code) throws Exception {
            CallOpParam p = new CallOpParam();
            // The status code decides the outcome. 180 Ringing leaves the app's call ringing and
            // 200 OK connects it. Codes such as Busy Here or Decline end the call, with that
            // reason shown on the app's call screen.
            p.setStatusCode(code);
            answer(p);
        }
    }


    @Before
    public void phoneWithProximitySensorAndMicrophone() {
        // Runs after AppTest's freshApp, since JUnit runs a superclass's @Before methods first.
        // Every test starts with a proximity sensor and microphone permission; the test without a
        // sensor removes it again.
        app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void hangUpAll() {
        // Runs before AppTest's leaveApp, as subclass @After methods come first, so screens, the
        // service and the SIP accounts are gone before the app's singletons are cleared.
        for (ActivityController<? extends Activity> c : screens) {
            if (c.get() instanceof CallActivity && ((CallActivity) c.get()).nt != null) {
                // The silence watcher greets 3 s after the call connects; its post must not reach the next test.
                until(() -> ShadowToast.showedToast(Build.MODEL + " : " + Build.MANUFACTURER));
            }
            // One failing teardown must not leave the later screens, the service and the SIP
            // accounts running into the next test.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        if (service != null) {
            service.destroy();
        }
        for (Phone p : phones) {
            // Each Phone's account is deleted, so no account from this test stays registered.
            p.delete();
        }
        MyApp.deinit();
        // Static state that the call screens and service read; without this reset, a DND switch or
        // a running flag from one test would change the next.
        MyAccount.DND = 0;
        MyService.isservicerunning = false;
        CallActivity.isapprunning = false;
    }

    // ------------------------------------------------------------------ helpers

    private static String nextMobile() {
        // Gives ten-digit numbers from 7000000000 up: nanoTime mod 10^8 fills the middle digits
        // and the counter the last. For example, nanoTime ending 12345678 with mobiles at 3 gives
        // 7000000000 + 123456780 + 3 = 7123456783.
        return String.valueOf(7000000000L + (System.nanoTime() % 100000000L) * 10 + (mobiles++ % 10));
    }

    /** Logs a new user in through the Login screen; returns the user id. */
    String login(String name) {
        String mobile = nextMobile();
        // The user is created straight on the backend with the password secret1; only signing in
        // goes through the app.
        String id = Backend.createUser(mobile, "secret1", name, "Male");
        Login screen = logIn(launch(Login.class, null), mobile, "secret1");
        // logIn may return after 10 s with the screen still open; this wait then fails on until's
        // own timeout if the screen never finishes.
        until(screen::isFinishing);
        assertEquals(Kollmee.class.getName(), started().getComponent().getClassName());
        return id;
    }

    /** Another user with a phone of their own: SIP account, registered device and money. */
    Phone other(String id, String rate) throws Exception {
        // The rate is the call charge CallLanding shows and divides the wallet by; 5 is put in
        // this user's wallet.
        Backend.setUserField(id, "call_rate", rate);
        Backend.addMoney(id, "5");
        // Registers "device-" + id as this user's push token, the same key Backend.takePushes is
        // read with in wake and in the outgoing-call test.
        post(ALL_URL.URL_CALL_LANDING, "id", id, "token", "device-" + id);
        // Only users made through other get a SIP account; calling a user from user() ends with
        // "Phone Switched off".
        Phone p = new Phone(id);
        phones.add(p);
        return p;
    }

    String user(String name) {
        return Backend.createUser(nextMobile(), "secret1", name, "Male");
    }

    /** The extras the card's call button gives CallLanding. */
    Intent card(String id, String name, String rate) {
        return new Intent(app, CallLanding.class).putExtra("buddy_name", name).putExtra("buddy_id", id)
                .putExtra("buddy_pic", "pic").putExtra("buddy_call_rate", rate).putExtra("buddy_star", "0.0");
    }

    /** A POST through the app's queue (as its screens send them); the reply, or null on error. */
    JSONObject post(String url, String... kv) {
        JSONObject body = new JSONObject();
        try {
            // Arguments are read as key, value pairs; an odd count runs past the array and ends as
            // an AssertionError.
            for (int i = 0; i < kv.length; i += 2) {
                body.put(kv[i], kv[i + 1]);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One-element arrays, because the listener lambdas can only set captured variables through
        // them.
        final JSONObject[] reply = {null};
        final boolean[] done = {false};
        // Volley delivers the reply on the main looper, which until keeps idling; the error
        // listener only sets done, leaving the reply null.
        MySingleton1.getInstance(app).addToRequestQueue(new JsonObjectRequest(Request.Method.POST, url, body,
                r -> { reply[0] = r; done[0] = true; }, e -> done[0] = true));
        until(() -> done[0]);
        return reply[0];
    }

    /**
     * The other phone's wake-up (its app's ClientSend): the push it queues for this device reaches
     * the app's messaging service, and the services it starts run; SIP is then registered.
     */
    void wake(String me) {
        // ClientSend is run directly on the test thread, not started as a thread of its own.
        new ClientSend(me).run();
        List<Map<String, String>> pushes = new ArrayList<>();
        // addAll returns true only once it has added something, so the wait ends with the first
        // non-empty batch of pushes for this device.
        until(() -> pushes.addAll(Backend.takePushes("device-" + me)));
        for (Map<String, String> data : pushes) {
            // Each push goes to a freshly created messaging service; the services it starts stay
            // queued until runServices below.
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        }
        runServices();
        // Registration completes on pjsip's side, so the wait goes on until MyApp.acc exists and
        // is valid.
        until(() -> MyApp.acc != null && MyApp.acc.isValid());
    }

    /** Runs the started MyService commands in one service instance, as the system does. */
    List<Intent> runServices() {
        List<Intent> all = new ArrayList<>();
        Intent i;
        // Drains every service started so far, including those started while earlier commands in
        // this loop were handled.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            all.add(i);
            if (i.getComponent().getClassName().equals(MyService.class.getName())) {
                if (service == null) {
                    // Built from the first MyService intent and then reused, so later commands
                    // reach the same instance and its state, as with a running service.
                    service = Robolectric.buildService(MyService.class, i).create();
                }
                // The start id is the intent's position in this drain, counting RingService and
                // other intents too; it starts again at 1 on the next call.
                service.withIntent(i).startCommand(0, all.size());
            } else if (i.getComponent().getClassName().equals(RingService.class.getName())) {
                rings.add(i);
            }
        }
        // The returned list holds every drained intent of any service, which tests search for
        // actions such as "outgoing".
        return all;
    }

    Intent started() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", i);
        return i;
    }

    /** Waits for the app to start an activity (calls arrive on the SIP thread). */
    Intent awaitStarted() {
        final Intent[] next = {null};
        // Here activities are started from SIP callbacks on another thread, so a single read could
        // come too early; the loop keeps idling until one appears.
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // Same start sequence as AppTest.launch, but the controller is kept in screens so the
        // screen is destroyed at teardown.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
        screens.add(c);
        if (!c.get().isFinishing()) {
            c.start().postCreate(null).resume().visible();
        }
        // Runs what the screen posted to the main looper while starting, before the test looks at
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    Activity open(Intent intent) {
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    void close(Activity a) {
        for (ActivityController<? extends Activity> c : screens) {
            if (c.get() == a) {
                c.pause().stop().destroy();
                // Returns right after removing, so the list is not changed under a running loop;
                // an activity not in the list is left alone.
                screens.remove(c);
                return;
            }
        }
    }

    /** Moves the app's clock on, running the timers due on the way. */
    static void clock(int seconds) {
        // Advances the main looper's clock and runs every post that falls due. For example,
        // clock(5) on a just-connected call shows "05" on its timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return shown(a.findViewById(id));
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    static void until(BooleanSupplier done) {
        // 400 rounds of idleFor(25) give each wait a little over 10 s before it fails with "timed
        // out".
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            idleFor(25);
        }
        throw new AssertionError("timed out");
    }

    Notification notification(int id) {
        // Null when no notification was posted with that id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static String body(Notification n) {
        // String.valueOf turns a missing text into "null", so a missing body fails the comparison
        // instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Taps the ongoing-call notification: its broadcast reaches Showcallactivity. */
    void tapCallNotification() throws Exception {
        // Needs service to be set; send fires the notification's PendingIntent, and idling the
        // main looper delivers it.
        shadowOf(service.get()).getLastForegroundNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void cardCallButtonRefusesABuddyOnDndAndShowsTheWalletWarning() throws Exception {
        String me = login("Asha");
        String buddy = user("Ravi");
        other(buddy, "9");
        Backend.addMoney(me, "1");
        DatabaseHandler.getInstance(app).addPerson(new Person(Integer.parseInt(buddy), "Ravi", "pic", "18-25", "Male",
                "Student", "9", "0.0", "Hi", "0", "Delhi", "Single", "Funny", "q", "", "1", "Hindi", "1"));
        // After "0" is sent for the buddy the card's call button refuses; the 300 ms pause lets
        // that take effect before the tap.
        new UDPDND(buddy, "0").run();
        Thread.sleep(300);
        Kollmee cards = open(Kollmee.class, new Intent(app, Kollmee.class));
        // Clears activities started while Kollmee opened, so the null check below sees only what
        // the tap starts.
        shadowOf(app).clearNextStartedActivities();

        cards.findViewById(R.id.callkaro).performClick();
        assertEquals("This person is on DND", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With "1" sent, the same button goes through to CallLanding.
        new UDPDND(buddy, "1").run();
        Thread.sleep(300);
        cards.findViewById(R.id.callkaro).performClick();
        CallLanding landing = (CallLanding) open(started());
        assertEquals("Ravi", text(landing, R.id.buddy_name));
        assertEquals("9", text(landing, R.id.callcharges));
        assertEquals("1", text(landing, R.id.wallet_info));
        // 1 in the wallet at a rate of 9 a minute allows 1 / 9 × 60 ≈ 6.7 s, shown as 6s. Here the
        // warning and the grey phone are shown and the active phone is hidden.
        assertEquals("6s", text(landing, R.id.maxdurationinfo));
        assertTrue(shown(landing, R.id.warning));
        assertTrue(shown(landing, R.id.phonegrey));
        assertFalse(shown(landing, R.id.phoneactive));
        landing.findViewById(R.id.addmoney).performClick();
        assertEquals(PaytmPage.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theLongestCallIsShownToTheSecond() throws Exception {
        String me = login("Asha");
        String buddy = user("Ravi");
        Backend.setUserField(buddy, "call_rate", "6");
        Backend.addMoney(me, "2.5");
        // 2.5 at 6 a minute: 2.5 / 6 × 60 = 25 s.
        assertEquals("25s", text(open(CallLanding.class, card(buddy, "Ravi", "6")), R.id.maxdurationinfo));
        Backend.setUserField(buddy, "call_rate", "1");
        // The wallet is now 2.5 + 87.5 = 90, and at rate 1 that allows 90 minutes, written as
        // hours and minutes with a trailing space and no seconds.
        Backend.addMoney(me, "87.5");
        assertEquals("1h 30m ", text(open(CallLanding.class, card(buddy, "Ravi", "1")), R.id.maxdurationinfo));
    }

    @Test
    public void callScreenOpensWithoutTheRateAndPictureOfTheCard() throws Exception {
        String me = login("Asha");
        String buddy = user("Ravi");
        Backend.setUserField(buddy, "call_rate", "6");
        Backend.addMoney(me, "2");
        CallLanding landing = open(CallLanding.class, new Intent(app, CallLanding.class)
                .putExtra("buddy_name", "Ravi").putExtra("buddy_id", buddy));
        // Without the rate extra, the screen still shows the backend's rate of 6, and 2 / 6 × 60 =
        // 20 s.
        assertEquals("6", text(landing, R.id.callcharges));
        assertEquals("20s", text(landing, R.id.maxdurationinfo));
    }

    @Test
    public void callScreenOpenedOfflineTellsOfTheNetworkError() throws Exception {
        login("Asha");
        String buddy = user("Ravi");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a disconnected Wi-Fi connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        CallLanding landing = open(CallLanding.class, card(buddy, "Ravi", "6"));
        assertEquals("Network Error try later", text(landing, R.id.computeWallet));
    }

    @Test
    public void callScreenSendsBackHomeWhenTheLookupCannotBeSent() throws Exception {
        login("Asha");
        String buddy = user("Ravi");
        // Holding UDP port 6900 in this process makes the screen's lookup fail to go out; the
        // screen then toasts, finishes and starts Kollmee.
        DatagramSocket portInUse = new DatagramSocket(6900);
        try {
            CallLanding landing = open(CallLanding.class, card(buddy, "Ravi", "6"));
            assertTrue(landing.isFinishing());
            assertTrue(ShadowToast.showedToast("slow network"));
            assertEquals(Kollmee.class.getName(), started().getComponent().getClassName());
        } finally {
            portInUse.close();
        }
    }

    @Test
    public void callButtonComesBackAfterTheAccountIsActivated() throws Exception {
        String me = login("Asha");
        String buddy = user("Ravi");
        Backend.addMoney(me, "2");
        CallLanding landing = open(CallLanding.class, card(buddy, "Ravi", "6"));
        // With the SIP account deleted, tapping the phone starts activation instead of a call and
        // keeps the button shown; the wait lasts until a valid account is back.
        MyApp.acc.delete();
        landing.findViewById(R.id.phoneactive).performClick();
        assertEquals("Activating account please wait for 5 seconds", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(landing, R.id.phoneactive));
        until(() -> MyApp.acc != null && MyApp.acc.isValid());
        landing.onBackPressed();
        assertEquals(Kollmee.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void outgoingCallRingsConnectsAndEndsByItselfAtTheAllowedDuration() throws Exception {
        String me = login("Asha");
        String buddy = user("Ravi");
        Phone ravi = other(buddy, "6");
        Backend.addMoney(me, "2");

        CallLanding landing = open(CallLanding.class, card(buddy, "Ravi", "6"));
        assertEquals("6", text(landing, R.id.callcharges));
        assertEquals("2", text(landing, R.id.wallet_info));
        assertEquals("20s", text(landing, R.id.maxdurationinfo));
        landing.findViewById(R.id.phoneactive).performClick();
        // Tapping the phone first pushes {"message":"only"} to the buddy's device.
        assertEquals(Collections.singletonMap("message", "only"), Backend.takePushes("device-" + buddy).get(0));
        CallActivity call = (CallActivity) open(started());
        PhoneCall ringing = ravi.incoming.poll(10, TimeUnit.SECONDS);
        // 180 and then 200 from Ravi's side step the call screen through Ringing to CONFIRMED.
        ringing.reply(pjsip_status_code.PJSIP_SC_RINGING);
        until(() -> text(call, R.id.textViewCallState).equals("Ringing"));
        ringing.reply(pjsip_status_code.PJSIP_SC_OK);
        until(() -> text(call, R.id.textViewCallState).equals("CONFIRMED"));
        // The connected call starts MyService with the action outgoing and also asks for
        // RingService.
        assertTrue(runServices().stream().anyMatch(i -> "outgoing".equals(i.getAction())));
        assertFalse(rings.isEmpty());

        clock(5);
        assertEquals("05", text(call, R.id.seconds));
        call.findViewById(R.id.mute).performClick();
        call.findViewById(R.id.speaker).performClick();
        ((SeekBar) call.findViewById(R.id.volumebar)).setProgress(10);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(2, MyApp.ep.audDevManager().getCaptureDevMedia().getRxLevel());

        // Tapping the ongoing-call notification brings CallActivity up again.
        tapCallNotification();
        assertEquals(CallActivity.class.getName(), started().getComponent().getClassName());

        // 5 + 16 = 21 s passes the 20 s limit, so the call ends by itself and Ravi sees a normal
        // clearing.
        clock(16);
        assertTrue(call.isFinishing());
        assertEquals("Normal call clearing", ringing.await("DISCONNCTD"));
        String callid = ringing.getInfo().getCallIdString();
        close(call);
        ActivityController<Rating> rated = Robolectric.buildActivity(Rating.class, started()).create();
        screens.add(rated);
        // 19 billed seconds at 6 a minute (0.10 a second) give 19 × 0.10 = 1.90; the history row
        // keeps the name, a uac of 1, the seconds and the charge.
        assertEquals("19", text(rated.get(), R.id.sec1));
        assertEquals("1.90", text(rated.get(), R.id.charges));
        History h = DatabaseHandler.getInstance(app).getAllHistory().get(0);
        assertEquals("Ravi 1 19 1.90", h.get_name() + " " + h.get_uac() + " " + h.get_seconds() + " " + h.get_charges());

        // The user calls again at once: the new call screen drops the replies still pending.
        open(CallLanding.class, landing.getIntent());
        // The finished call's transaction is still stored with flag 0 after the new CallLanding
        // opens.
        CallTransaction record = DatabaseHandler.getInstance(app).getAllCallTransactions().get(0);
        assertEquals(callid + " 0", record.get_callid() + " " + record.get_flag());
        open(Kollmee.class, new Intent(app, Kollmee.class));
        // Once Kollmee is open the flag turns to 1, and the wallet holds 2 − 1.90 = 0.10.
        until(() -> "1".equals(DatabaseHandler.getInstance(app).getAllCallTransactions().get(0).get_flag()));
        assertEquals("0.10", Backend.wallet(me).get("total"));
    }

    @Test
    public void afterCallsTheRatingIsSavedAndTheHistoryCallsBackExceptABlockedUser() throws Exception {
        String me = login("Asha");
        // The token the app stored at login, used below to query the backend as this user.
        String token = PreferenceManager.getDefaultSharedPreferences(app).getString("TOKEN_1", "");
        String buddy = user("Ravi");
        Phone ravi = other(buddy, "6");
        other(user("Kiran"), "3");
        Backend.addMoney(me, "2");
        Intent card = card(buddy, "Ravi", "6");

        open(CallLanding.class, card).findViewById(R.id.phoneactive).performClick();
        CallActivity call = (CallActivity) open(started());
        PhoneCall ringing = ravi.incoming.poll(10, TimeUnit.SECONDS);
        ringing.reply(pjsip_status_code.PJSIP_SC_RINGING);
        until(() -> text(call, R.id.textViewCallState).equals("Ringing"));
        runServices();
        // Kept from the first call's foreground notification and sent at the end, after both
        // calls, to open the call history.
        PendingIntent notificationTap = shadowOf(service.get()).getLastForegroundNotification().contentIntent;
        // Cancelling while it still rings ends Ravi's side with Request Terminated; the screen
        // that the ended call starts is then closed too.
        call.findViewById(R.id.cancel).performClick();
        assertEquals("Request Terminated", ringing.await("DISCONNCTD"));
        close(call);
        close(open(started()));

        open(CallLanding.class, card).findViewById(R.id.phoneactive).performClick();
        CallActivity answered = (CallActivity) open(started());
        PhoneCall second = ravi.incoming.poll(10, TimeUnit.SECONDS);
        second.reply(pjsip_status_code.PJSIP_SC_OK);
        until(() -> text(answered, R.id.textViewCallState).equals("CONFIRMED"));
        // 3 s at 0.10 a second cost .30, leaving 2 − .30 = 1.70 once the transaction's flag is 1.
        clock(3);
        answered.findViewById(R.id.cancel).performClick();
        assertEquals("Normal call clearing", second.await("DISCONNCTD"));
        close(answered);
        Rating rating = (Rating) open(started());
        assertEquals(".30", text(rating, R.id.charges));
        until(() -> "1".equals(DatabaseHandler.getInstance(app).getAllCallTransactions().get(0).get_flag()));
        assertEquals("1.70", Backend.wallet(me).get("total"));
        ((RatingBar) rating.findViewById(R.id.rating)).setRating(4);
        rating.findViewById(R.id.block).performClick();
        rating.findViewById(R.id.sendrating).performClick();
        assertEquals(Kollmee.class.getName(), started().getComponent().getClassName());
        until(() -> "4.0".equals(post(ALL_URL.URL_BUDDY_PROFILE, "token", token, "buddy_id", buddy).optString("rating")));
        JSONObject recommended = post(ALL_URL.URL_KOLLMEE_MAIN, "token", token);
        assertFalse(recommended.toString().contains("\"user_id\":\"" + buddy + "\""));
        String blocked = recommended.getJSONArray("User_list").getJSONObject(0).getString("block");
        assertEquals(buddy, blocked);

        notificationTap.send();
        shadowOf(Looper.getMainLooper()).idle();
        All_call history = (All_call) open(started());
        RecyclerView rows = history.findViewById(R.id.historyrecyclerview);
        // The newest row is the answered 3 s call at -.30; the next row, the cancelled call, shows
        // the missed-outgoing mark, and tapping it starts a screen for the buddy.
        assertTrue(texts(rows.getChildAt(0)).containsAll(Arrays.asList("Ravi", "3s", "Amount (Rs)", "-.30")));
        assertTrue(shown(rows.getChildAt(1).findViewById(R.id.historymissedoutgoing)));
        rows.getChildAt(1).performClick();
        assertEquals(buddy, started().getStringExtra("buddy_id"));

        // With the buddy stored under BLOCKER, tapping their row in a reopened history starts
        // nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("BLOCKER", blocked).apply();
        close(history);
        history = (All_call) open(new Intent(app, All_call.class));
        ((RecyclerView) history.findViewById(R.id.historyrecyclerview)).getChildAt(0).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void incomingCallRingsIsAcceptedAndBusyForASecondCaller() throws Exception {
        String me = login("Asha");
        // Registers this user's own device token, so pushes for them land under "device-" + me.
        post(ALL_URL.URL_CALL_LANDING, "id", me, "token", "device-" + me);
        String buddy = user("Ravi");
        Phone ravi = other(buddy, "6");
        Phone kiran = other(user("Kiran"), "3");

        wake(me);
        // After wake, the notification with id 1337 reads "Call in progress".
        assertEquals("Call in progress", body(notification(1337)));

        PhoneCall call = ravi.call(me);
        // An incoming call first starts CallLanding, which carries the caller's id, and then
        // CallActivity.
        CallLanding landing = (CallLanding) open(awaitStarted());
        assertEquals(buddy, landing.remoteid);
        CallActivity screen = (CallActivity) open(awaitStarted());
        call.await("EARLY");
        until(() -> "Ravi".equals(text(screen, R.id.remotename)));
        assertEquals("Incoming call..", text(screen, R.id.textViewCallState));
        runServices();
        assertFalse(rings.isEmpty());
        assertTrue(shown(screen, R.id.accept));

        screen.findViewById(R.id.accept).performClick();
        call.await("CONFIRMED");
        until(() -> text(screen, R.id.textViewCallState).equals("CONFIRMED"));
        // While connected, a second caller gets Busy Here, and a wake for this device now posts
        // notification 2348.
        assertEquals("Busy Here", kiran.call(me).await("DISCONNCTD"));
        wake(me);
        assertEquals("Someone is trying to call you", body(notification(2348)));

        // After 7 s of connected call Ravi hangs up; the rating then shows 7 s and .12 earned, and
        // the backend's earned total reaches 0.12.
        clock(7);
        call.hangup(new CallOpParam());
        until(() -> text(screen, R.id.textViewCallState).equals("Call Disconnected: Call Finished Normally"));
        until(screen::isFinishing);
        close(screen);
        Rating rating = (Rating) open(started());
        assertEquals("7", text(rating, R.id.sec1));
        assertEquals(".12", text(rating, R.id.earned));
        until(() -> Backend.wallet(me).get("earned").equals("0.12"));
    }

    @Test
    public void incomingCallIsDeclinedByRejectAndRefusedOnDnd() throws Exception {
        String me = login("Asha");
        post(ALL_URL.URL_CALL_LANDING, "id", me, "token", "device-" + me);
        String buddy = user("Ravi");
        Phone ravi = other(buddy, "6");
        wake(me);

        PhoneCall call = ravi.call(me);
        open(awaitStarted());
        CallActivity screen = (CallActivity) open(awaitStarted());
        screen.findViewById(R.id.reject).performClick();
        // Reject answers the caller with Decline.
        assertEquals("Decline", call.await("DISCONNCTD"));
        close(screen);

        Kollmee home = open(Kollmee.class, new Intent(app, Kollmee.class));
        // The switch on Kollmee sets MyAccount.DND to 1; a wake then posts notification 2358, and
        // a new call is refused with Not Acceptable Here.
        home.findViewById(R.id.switch10).performClick();
        assertEquals(1, MyAccount.DND);
        wake(me);
        assertEquals("You are on DND while someone is calling you", body(notification(2358)));
        assertEquals("Not Acceptable Here", ravi.call(me).await("DISCONNCTD"));
    }

    @Test
    public void outgoingCallScreenTellsWhyTheBuddyDidNotAnswer() throws Exception {
        Backend.addMoney(login("Asha"), "5");
        // Each case pairs the buddy's answer with the reason the call screen should show; null
        // means the buddy has no SIP account at all.
        Object[][] cases = {{pjsip_status_code.PJSIP_SC_BUSY_HERE, "Busy on a another Call"},
                {pjsip_status_code.PJSIP_SC_DECLINE, "Decline"}, {null, "Phone Switched off"}};
        for (Object[] c : cases) {
            String buddy = user("Ravi");
            Phone phone = c[0] == null ? null : other(buddy, "1");
            open(CallLanding.class, card(buddy, "Ravi", "1")).findViewById(R.id.phoneactive).performClick();
            CallActivity call = (CallActivity) open(started());
            if (phone != null) {
                phone.incoming.poll(10, TimeUnit.SECONDS).reply((pjsip_status_code) c[0]);
            }
            until(() -> text(call, R.id.textViewCallState).equals("Call Disconnected: " + c[1]));
            close(call);
            // Drops the screens the ended call started, so the next round's started() returns its
            // new call screen.
            shadowOf(app).clearNextStartedActivities();
        }
    }

    @Test
    public void proximityWakeLocksAreReleasedInTurnAndWhenTheCallEnds() throws Exception {
        String me = login("Asha");
        String buddy = user("Ravi");
        Phone ravi = other(buddy, "6");
        Backend.addMoney(me, "2");
        open(CallLanding.class, card(buddy, "Ravi", "6")).findViewById(R.id.phoneactive).performClick();
        CallActivity call = (CallActivity) open(started());
        ravi.incoming.poll(10, TimeUnit.SECONDS).reply(pjsip_status_code.PJSIP_SC_OK);
        until(() -> text(call, R.id.textViewCallState).equals("CONFIRMED"));

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Readings of 0, 0 and 5 are sent against a maximum range of 5; after each reading the
        // newest wake lock is kept, to check which locks are still held.
        shadowOf(proximity).setMaximumRange(5);
        List<PowerManager.WakeLock> locks = new ArrayList<>();
        for (float cm : new float[] {0, 0, 5}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {cm}).build());
            locks.add(ShadowPowerManager.getLatestWakeLock());
        }
        // After the three readings only the last lock is held, and ending the call releases it
        // too.
        assertEquals(Arrays.asList(false, false, true), Arrays.asList(locks.get(0).isHeld(), locks.get(1).isHeld(), locks.get(2).isHeld()));
        call.findViewById(R.id.cancel).performClick();
        close(call);
        assertFalse(locks.get(2).isHeld());
    }

    @Test
    public void callScreenOpensOnAPhoneWithoutAProximitySensor() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is removed before login, so every screen here runs without it; the buddy has
        // no SIP account, so the call ends with Phone Switched off.
        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY));
        Backend.addMoney(login("Asha"), "5");
        open(CallLanding.class, card(user("Ravi"), "Ravi", "1")).findViewById(R.id.phoneactive).performClick();
        CallActivity call = (CallActivity) open(started());
        until(() -> text(call, R.id.textViewCallState).equals("Call Disconnected: Phone Switched off"));
    }
}
