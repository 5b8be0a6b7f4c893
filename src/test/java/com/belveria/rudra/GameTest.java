/*
 * Tests the two-player quiz game across several simulated devices sharing one Robolectric app.
 * login creates a user and snapshots its preferences as a device, and use writes those preferences
 * back to act as that user. Challenges go from a buddy profile, queued backend pushes are fed to
 * the messaging service, and lobby rows are laid out by hand before their buttons are clicked.
 * play chains these into a running Game: A challenges, B accepts and gives up waiting, then A
 * plays. Static state such as MyGame.counter and the shared preferences carries over between
 * steps, so the order of calls matters.
 */
package com.belveria.rudra;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppTest {
    /**
     * Seeds mobile numbers from the clock, in the range 0 to 999,999, so runs differ;
     * incrementAndGet gives each login its own number.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /** A device on Wi-Fi (Robolectric's default network is a 2G one). */
    @Before
    public void wifi() {
        // Each test starts on a connected Wi-Fi network; the slow-network test switches
        // afterwards.
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    static void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, leaving the device with none; any other type
        // sets a connected network of that type and subtype.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A new user on a new device (its own push token), logged in through the Login screen, whose
     * Kollmee registers the device; returns the device's prefs, which stay in use.
     */
    static Map<String, ?> login(String name) {
        // Nine zero-padded digits after an 8 give ten digits: a counter value of 123457 yields
        // 8000123457.
        String mobile = String.format("8%09d", MOBILES.incrementAndGet());
        Backend.createUser(mobile, "pass123", name, "Male");
        // Clearing the prefs starts a fresh device; a token unique to the number and refresh-token
        // 1 make the home screen register it, which sets refresh-token to 0.
        prefs().edit().clear().putString("device-id-token", "device-" + mobile).putString("refresh-token", "1").commit();
        Login screen = logIn(launch(Login.class, null), mobile, "pass123");
        assertEquals(Kollmee.class.getName(), nextActivity(screen).getComponent().getClassName());
        home();
        // Waits up to 100 rounds of 50 ms (5 s) for that registration.
        for (int i = 0; i < 100 && !prefs().getString("refresh-token", "").equals("0"); i++) {
            idleFor(50);
        }
        assertEquals("0", prefs().getString("refresh-token", ""));
        // A copy of the prefs, so later edits made while acting as other devices do not change
        // this snapshot.
        return new HashMap<>(prefs().getAll());
    }

    /** The home screen (Kollmee), with what it starts by itself left aside. */
    static Kollmee home() {
        Kollmee home = launch(Kollmee.class, null);
        idleFor(300);
        // Drains every queued start so later nextActivity and started calls see only what the test
        // causes; the loop body is empty because each call consumes one entry.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** Opens a drawer item of the home screen. */
    static Activity drawer(int item) {
        Kollmee home = home();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return follow(home);
    }

    /** Switches to the other device: its prefs replace the current ones. */
    static void use(Map<String, ?> device) {
        // The snapshot's values are all written as strings; a non-string value in it would throw
        // ClassCastException here.
        SharedPreferences.Editor e = prefs().edit().clear();
        for (Map.Entry<String, ?> v : device.entrySet()) {
            e.putString(v.getKey(), (String) v.getValue());
        }
        e.commit();
    }

    static String id(Map<String, ?> device) {
        return (String) device.get("USER_ID");
    }

    /** Delivers the pushes the backend queued for the device, as FCM would. */
    static void pushes(Map<String, ?> device) {
        for (Map<String, String> data : Backend.takePushes((String) device.get("device-id-token"))) {
            push(data);
        }
    }

    static void push(Map<String, String> data) {
        // Each push goes to a newly created service instance, as separate deliveries would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** The current user asks the other one for a game, from the other's profile. */
    static void challenge(Map<String, ?> other) {
        Activity profile = launch(Buddy_Profiles.class, new Intent().putExtra("U_ID", id(other)));
        // The profile loads its data after launch; the request button is clicked only once the
        // name has arrived, or after 5 s.
        for (int i = 0; i < 100 && ((TextView) profile.findViewById(R.id.person_name)).length() == 0; i++) {
            idleFor(50);
        }
        profile.findViewById(R.id.rf).performClick();
        idleFor(300);
    }

    static GameLanding lobby(Intent intent) {
        GameLanding lobby = launch(GameLanding.class, intent);
        // game2 gets an adapter once the lobby's lists have loaded; waits at most 5 s.
        for (int i = 0; i < 100 && lobby.game2.getAdapter() == null; i++) {
            idleFor(50);
        }
        return lobby;
    }

    /** The rows a list shows, laid out as on a phone screen. */
    static List<View> rows(RecyclerView list) {
        // Width exactly 1080 and height at most 1920, like a phone; only the rows that fit in that
        // height become children and are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View[] out = new View[list.getChildCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.getChildAt(i);
        }
        return Arrays.asList(out);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until an activity is started from any context (MyGame's thread). */
    static Intent started(long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        // Polls the app's started activities until one appears or the time runs out, returning
        // null on timeout; idling between checks lets a start from another thread reach the main
        // looper.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        return next;
    }

    /**
     * A challenges B; B accepts in the lobby and waits for A until he gives up (the poller is
     * moved on to its last round); then A plays his accepted request: A's Game.
     */
    static Game play(Map<String, ?> a, Map<String, ?> b) {
        use(a);
        challenge(b);
        use(b);
        GameLanding lobby = lobby(null);
        // B accepts the only received request and lands on the waiting screen.
        rows(lobby.game1).get(0).findViewById(R.id.accept).performClick();
        idleFor(300);
        Activity waiting = follow(lobby);
        assertTrue(waiting instanceof GameWaiting);
        // Setting the counter to 30 moves B's poller to its last round, so it gives up within 5 s
        // and starts the lobby.
        MyGame.counter = 30;
        assertEquals(GameLanding.class.getName(), started(5000).getComponent().getClassName());
        use(a);
        lobby = lobby(null);
        // A's first sent request is the accepted one; play leads through the waiting screen into
        // the Game.
        rows(lobby.game2).get(0).findViewById(R.id.play).performClick();
        waiting = follow(lobby);
        return (Game) follow(waiting);
    }

    @Test
    public void requestFromBuddyProfileShowsServerStatus() {
        // B logs in first, then A; the prefs stay A's, so A sends the challenge.
        Map<String, ?> b = login("Bina");
        login("Anil");
        challenge(b);
        assertEquals("Game request sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lobbyFromPushAndDrawerListsRequestsAcceptRejectAndPlay() {
        Map<String, ?> a = login("Anil");
        Map<String, ?> b = login("Bina");
        Map<String, ?> c = login("Chet");
        // A challenges B and C, then C challenges B, so B holds two requests.
        use(a);
        challenge(b);
        challenge(c);
        use(c);
        challenge(b);
        // B's phone gets the "Game" push; its notification opens the lobby.
        use(b);
        pushes(b);
        // The latest challenge sets B's notification, id 2345, whose text names C; its content
        // intent opens the lobby.
        Notification note = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2345);
        assertEquals("Chet challenged you to a game", shadowOf(note).getContentText());
        GameLanding lobby = lobby(shadowOf(note.contentIntent).getSavedIntent());
        List<View> received = rows(lobby.game1);
        assertEquals(2, received.size());
        // Received requests list newest first: C's, then A's.
        assertEquals("Chet", text(received.get(0), R.id.username));
        assertEquals("Anil", text(received.get(1), R.id.username));
        assertEquals("0", ((TextView) lobby.findViewById(R.id.scorevalue)).getText().toString());
        // Two quick taps on reject must remove only C's request, leaving A's.
        received.get(0).findViewById(R.id.reject).performClick();
        received.get(0).findViewById(R.id.reject).performClick();   // a quick second tap
        idleFor(300);
        received = rows(lobby.game1);
        assertEquals(1, received.size());
        received.get(0).findViewById(R.id.accept).performClick();
        idleFor(300);
        // Accepting opens the waiting screen with flag 0 and A as opponent.
        Intent waiting = nextActivity(lobby);
        assertEquals(GameWaiting.class.getName(), waiting.getComponent().getClassName());
        assertEquals("0", waiting.getStringExtra("flag"));
        assertEquals(id(a), waiting.getStringExtra("opponent"));
        // A's lobby, from the drawer: C's request waits, B's accepted one can be played.
        use(a);
        lobby = (GameLanding) drawer(R.id.nav_game);
        for (int i = 0; i < 100 && lobby.game2.getAdapter() == null; i++) {
            idleFor(50);
        }
        List<View> sent = rows(lobby.game2);
        // A's sent list shows C's request still pending (status shown, no play button) and B's
        // accepted one with play; play opens waiting with flag 1, B as opponent and the same game
        // id B got.
        assertEquals(2, sent.size());
        assertEquals("Chet", text(sent.get(0), R.id.username));
        assertEquals(View.VISIBLE, sent.get(0).findViewById(R.id.status).getVisibility());
        assertEquals(View.GONE, sent.get(0).findViewById(R.id.play).getVisibility());
        assertEquals("Bina", text(sent.get(1), R.id.username));
        sent.get(1).findViewById(R.id.play).performClick();
        Intent play = nextActivity(lobby);
        assertEquals(GameWaiting.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("flag"));
        assertEquals(id(b), play.getStringExtra("opponent"));
        assertEquals(waiting.getStringExtra("game_id"), play.getStringExtra("game_id"));
    }

    /** Stores a picture as the user's own, as if uploaded earlier; returns its download URL. */
    static String picture(Map<String, ?> user) throws Exception {
        File png = File.createTempFile("picture", ".png");
        // A 4 by 4 RGB image written as PNG serves as the user's picture.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        StorageReference ref = FirebaseStorage.getInstance().getReference().child("images/" + id(user) + "_dp.jpg");
        ref.putFile(Uri.fromFile(png));
        // Idling lets the upload finish so getResult returns the download URL.
        idleFor(0);
        return ref.getDownloadUrl().getResult().toString();
    }

    @Test
    public void acceptPassesThatChallengersPicture() throws Exception {
        Map<String, ?> a = login("Anil");
        Map<String, ?> b = login("Bina");
        Map<String, ?> c = login("Chet");
        String anil = picture(a), chet = picture(c);
        use(a);
        challenge(b);
        use(c);
        challenge(b);
        use(b);
        GameLanding lobby = lobby(null);
        List<View> received = rows(lobby.game1);
        idleFor(300);
        // Rows are C's then A's, so each accept must pass that challenger's own picture URL in the
        // pic extra.
        received.get(0).findViewById(R.id.accept).performClick();
        assertEquals(chet, nextActivity(lobby).getStringExtra("pic"));
        received.get(1).findViewById(R.id.accept).performClick();
        assertEquals(anil, nextActivity(lobby).getStringExtra("pic"));
    }

    @Test
    public void lobbyComingBackReloadsAsOneScreen() {
        login("Bina");
        ActivityController<GameLanding> controller = Robolectric.buildActivity(GameLanding.class).setup();
        GameLanding lobby = controller.get();
        for (int i = 0; i < 100 && lobby.game2.getAdapter() == null; i++) {
            idleFor(50);
        }
        // Pausing and resuming restarts the lobby as a new screen and finishes this one, so only
        // one lobby remains.
        controller.pause().resume();
        assertEquals(GameLanding.class.getName(), nextActivity(lobby).getComponent().getClassName());
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void lobbyOnSlowNetworkSaysSoAndListsNothing() {
        login("Bina");
        // An EDGE mobile connection makes the lobby toast Slow network and load no list.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        GameLanding lobby = launch(GameLanding.class, null);
        idleFor(1000);
        assertEquals("Slow network", ShadowToast.getTextOfLatestToast());
        assertNull(lobby.game1.getAdapter());
    }

    @Test
    public void waitingGivesUpToLobbyAndOpensGameWhenBothAreIn() {
        Map<String, ?> a = login("Anil");
        Map<String, ?> b = login("Bina");
        Game game = play(a, b);
        // A's Game opens on a question with a non-empty first option and B's name.
        String first = ((RadioButton) game.findViewById(R.id.RB_option1)).getText().toString();
        assertNotEquals("", first);
        assertEquals("Bina", ((TextView) game.findViewById(R.id.TV_buddy_name)).getText().toString());
        // B comes back: the game is ready for him at once, on the same question.
        use(b);
        GameLanding lobby = lobby(null);
        // B accepts again after A is in, so B's Game opens at once on the same question and first
        // option.
        rows(lobby.game1).get(0).findViewById(R.id.accept).performClick();
        idleFor(300);
        Game his = (Game) follow(follow(lobby));
        assertEquals(first, ((RadioButton) his.findViewById(R.id.RB_option1)).getText().toString());
        assertEquals(game.q_id, his.q_id);
    }

    /**
     * B's phone answers question qid (the one A's screen shows) with the option A's screen shows
     * at that place, as B's Game would; returns the relay's reply.
     */
    static String answer(Game game, Map<String, ?> a, Map<String, ?> b, String qid, int option) throws Exception {
        // option 1 or 2 picks which of A's shown option texts B answers with; the 0 and the two
        // ids go to the relay as given.
        String ans = (option == 1 ? game.option1 : game.option2).getText().toString();
        return UDPGame.getMyinstance(game.game_id, "0", qid, ans, id(a), id(b)).call();
    }

    static String status() {
        // The status is read from the custom toast's view, not from a plain toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_status)).getText().toString();
    }

    @Test
    public void playingNeedsAnAnswerShowsEachRoundAndMovesOnWithOpponentPushesUntilGameOver() throws Exception {
        Map<String, ?> a = login("Anil");
        Map<String, ?> b = login("Bina");
        Game game = play(a, b);
        // Submit with no option checked is refused with a toast.
        game.submit.performClick();
        assertEquals("No option chosen", ShadowToast.getTextOfLatestToast());
        // B's current question starts as the one in the Game's intent and is tracked by hand
        // through the rounds.
        String bq = game.getIntent().getStringExtra("q_id");   // the question B's phone is on
        for (int q = 1; q <= 10; q++) {
            String shown = game.option1.getText().toString();
            // In odd rounds B answers with option 1 in round 1, matching A, and with option 2
            // later, giving mismatches; field 4 of the relay's reply is B's next question.
            if (q % 2 == 1) {
                // A first: he waits on the same question; B's answer reaches him as a push.
                game.option1.setChecked(true);
                game.submit.performClick();
                assertEquals("waiting", status());
                assertEquals(shown, game.option1.getText().toString());
                bq = answer(game, a, b, bq, q == 1 ? 1 : 2).split(",")[4];
                pushes(a);
            } else {
                // B first: A's answer settles the round at once; B learns the next one by push.
                answer(game, a, b, bq, 1);
                game.option1.setChecked(true);
                game.submit.performClick();
                for (Map<String, String> push : Backend.takePushes((String) b.get("device-id-token"))) {
                    bq = push.get("q_id") != null ? push.get("q_id") : bq;
                }
            }
            // Expected results: match in round 1 and every even round, mismatch in rounds 3, 5, 7
            // and 9; every round but the tenth changes the shown options.
            assertEquals(q == 1 || q % 2 == 0 ? "match" : "mismatch", status());
            if (q < 10) {
                assertNotEquals(shown, game.option1.getText().toString());
            }
            if (q == 9) {
                // After nine rounds, five of them matches (rounds 1, 2, 4, 6 and 8), the rating
                // reads 2.5.
                assertEquals(2.5f, game.userrating.getRating(), 0f);
            }
        }
        // After the tenth round the Game starts Game_over against B and finishes.
        Intent over = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Game_over.class.getName(), over.getComponent().getClassName());
        assertEquals(id(b), over.getStringExtra("opponent"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameOverShowsPointsYesOpensOpponentNoReturnsToLobbyAndPushOpensIt() throws Exception {
        Map<String, ?> a = login("Anil");
        Map<String, ?> b = login("Bina");
        Game game = play(a, b);
        // Both sides pick option 2, a match, so the game-over screen reached by back reads a score
        // of 1.
        answer(game, a, b, game.q_id, 2);
        game.option2.setChecked(true);
        game.submit.performClick();
        game.onBackPressed();
        Game_over over = (Game_over) follow(game);
        idleFor(500);
        assertEquals("1", over.score.getText().toString());
        // Yes opens B's profile; Game_over is relaunched with the same intent to test no, which
        // returns to the lobby.
        over.yes.performClick();
        Intent profile = nextActivity(over);
        assertEquals(Buddy_Profiles.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(b), profile.getStringExtra("U_ID"));
        over = launch(Game_over.class, over.getIntent());
        over.no.performClick();
        assertEquals(GameLanding.class.getName(), nextActivity(over).getComponent().getClassName());
        // A Game availability push carrying the leaving buddy's id must open Game_over against
        // that buddy.
        Map<String, String> left = new HashMap<>();
        left.put("title", "Game availability");
        left.put("message", "Bina left the game");
        left.put("stars", "1.5");
        left.put("buddy_id", id(b));
        push(left);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Game_over.class.getName(), opened.getComponent().getClassName());
        assertEquals(id(b), opened.getStringExtra("opponent"));
    }
}
