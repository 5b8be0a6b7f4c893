/*
 * Drives the discovery home screen (Kollmee) end to end in Robolectric against a test backend.
 * Each test creates backend users, logs a fresh user in through the Login screen and hides other
 * accounts with block ratings. It then runs the scheduled download job by hand so the cards fill.
 * Posted requests share a static pending counter that idleUntilAnswered drains, and relay polls
 * the UDP status service until an expected field appears. Login must come before only, because
 * only reads the token stored at login and blocks by ids below this user's id.
 */
package com.belveria.rudra;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverTest extends AppTest {
    /**
     * Start of the phone-number sequence, taken from the clock so separate runs use different
     * numbers; the remainder keeps it below 100,000,000, so a clock reading ending in 12345678
     * gives a first number of 8012345678.
     */
    private static long seq = System.currentTimeMillis() % 100000000L;
    /**
     * Backend id of the user this test logs in as; null until newMe or login creates one.
     */
    String me;

    /**
     * Each call yields a new ten-digit number: the post-increment moves seq on, so two calls in
     * one run never repeat.
     */
    static String mobile() {
        return String.valueOf(8000000000L + seq++);
    }

    /** A user of the backend with a profile; fields as in profile/buddy/. */
    static String user(String name, String gender, String... fields) {
        // Fields are read as key/value pairs: user(name, "Female", "city", "Pune") sets one field;
        // an odd count throws at fields[i + 1].
        String id = Backend.createUser(mobile(), "pass12", name, gender);
        for (int i = 0; i < fields.length; i += 2) {
            Backend.setUserField(id, fields[i], fields[i + 1]);
        }
        return id;
    }

    /**
     * Mobile number of this user, kept so login can type it on the Login screen; the password is
     * pass12 in both places.
     */
    String myMobile;

    void newMe() {
        myMobile = mobile();
        me = Backend.createUser(myMobile, "pass12", "Me", "Male");
    }

    /** Logs this user (a new one unless made) in on the Login screen; returns the intent for the screen Login opens. */
    Intent login() {
        // Creates the user only when none exists, so a test that called newMe first (to store a
        // picture under the id) logs that same user in.
        if (me == null) {
            newMe();
        }
        Intent next = nextActivity(logIn(launch(Login.class, null), myMobile, "pass12"));
        assertNotNull(next);
        return next;
    }

    /** Hides every other account of the backend from this user, by the block that the Rating screen sends. */
    void only(String... keep) {
        // The token the app saved at login; if none was stored, the block requests carry an empty
        // token.
        String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("TOKEN_1", "");
        // Relies on the backend handing out increasing numeric ids: every account with an id below
        // this user's is blocked unless kept, while accounts made after this user have higher ids
        // and stay visible, as the waits-for-people test uses.
        for (int id = 1; id < Integer.parseInt(me); id++) {
            // Ids are compared as decimal strings, so kept ids must be written exactly as
            // String.valueOf prints them.
            if (!Arrays.asList(keep).contains(String.valueOf(id))) {
                post(ALL_URL.URL_SAVE_RATING, "stars", "0", "remote", String.valueOf(id), "token", token, "block", "1");
            }
        }
        // Waits for the block replies before the caller runs the download job, which could
        // otherwise still bring blocked people.
        idleUntilAnswered();
    }

    /**
     * Requests posted by post and not yet answered; both the success and the error listener
     * decrement it, so a failed request also counts as answered.
     */
    private static int pending;

    /** Posts to the backend as the app's requests do. */
    static void post(String url, String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        pending++;
        // Uses the app's own request queue singleton, so the test's posts run on the same queue as
        // the app's requests.
        MySingleton1.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(p), r -> pending--, e -> pending--));
    }

    /**
     * Gives up after 300 rounds of 20 ms, about 6 seconds, even if replies are still pending; the
     * caller's later assertions then fail instead of hanging.
     */
    static void idleUntilAnswered() {
        for (int i = 0; i < 300 && pending > 0; i++) {
            idleFor(20);
        }
    }

    /** Runs the scheduled job as the system does, and waits for its reply. */
    static void runDownloadJob() throws Exception {
        JobScheduler js = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 2 is the one looked up; the assertion checks that it belongs to the download
        // service before running it.
        JobInfo info = js.getPendingJob(2);
        assertEquals(MyDownloadJobService.class.getName(), info.getService().getClassName());
        Constructor<?> c = null;
        // The constructor with the most parameters is chosen by reflection; on a tie the first one
        // found is kept, because the comparison is strict.
        for (Constructor<?> k : JobParameters.class.getDeclaredConstructors()) {
            c = c == null || k.getParameterCount() > c.getParameterCount() ? k : c;
        }
        Object[] args = new Object[c.getParameterCount()];
        Class<?>[] types = c.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // Each argument gets a neutral value: 0 for int, false for boolean, null for any other
            // type.
            args[i] = types[i] == int.class ? (Object) 0 : types[i] == boolean.class ? (Object) false : null;
        }
        // The third argument receives the pending job's id, so the service sees the job that was
        // scheduled.
        args[2] = info.getId();
        MyDownloadJobService job = Robolectric.buildService(MyDownloadJobService.class).create().get();
        // onStartJob must return true, meaning the work goes on after it returns; the loop then
        // waits up to 500 rounds of 20 ms (10 s) for the job to report itself finished.
        assertTrue(job.onStartJob((JobParameters) c.newInstance(args)));
        for (int i = 0; i < 500 && !shadowOf(job).getIsJobFinished(); i++) {
            idleFor(20);
        }
        // A further 300 ms lets the screen pick up what the job stored.
        idleFor(300);
    }

    /** Logs in, keeps only the given people in this user's recommendations, opens the launcher and runs the download job. */
    Kollmee firstRun(String... people) throws Exception {
        // The people are created by the caller before this call, so their ids are below this
        // user's and only can keep them while blocking every other older account.
        Intent next = login();
        only(people);
        Kollmee screen = launch(Kollmee.class, next);
        runDownloadJob();
        return screen;
    }

    /** The relay's status of a user (UDPData), once field i reads want or after 7 s (a heartbeat tick is 5 s). */
    static String[] relay(String id, int i, String want) throws Exception {
        String[] items = null;
        // Polls 70 times at 100 ms, about 7 seconds, longer than one 5-second heartbeat tick; a
        // reply counts only with six comma-separated fields and field i equal to want, otherwise
        // the last reply is returned for the caller's assertion to report.
        for (int n = 0; n < 70; n++) {
            items = UDPData.getMyinstance(id).call().split(",");
            if (items.length == 6 && items[i].equals(want)) {
                break;
            }
            Thread.sleep(100);
        }
        return items;
    }

    /** A quick horizontal finger move over the cards. */
    static void swipe(Kollmee screen, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Five events 10 ms apart: down, three moves, up; x steps linearly, so 300 to 100 gives
        // 300, 250, 200, 150, 100, with y held at 5.
        for (int i = 0; i < 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            screen.rl.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, from + (to - from) * i / 4, 5, 0));
        }
        // Runs the callbacks the swipe posted before the test reads the cards.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstRunDownloadsThePeopleAndShowsOneWithItsLiveStatus() throws Exception {
        // The profile fields set here are the values expected among the first eight texts of the
        // first card.
        String her = user("Asha", "Female", "age_group", "26-35", "status", "Hello there", "city", "Pune",
                "marital_status", "Single", "call_rate", "3");
        // Puts her on DND and online at the relay before login, so the card shows DND and the
        // online border colour.
        new UDPDND(her, "0").run();
        new UDP_on_off(her, 1).run();
        Intent next = login();
        only(her);
        Kollmee screen = launch(Kollmee.class, next);
        View bar = screen.findViewById(R.id.progressBar4);
        // The progress bar shows until the download job has brought people, so it is checked
        // before runDownloadJob.
        assertEquals(View.VISIBLE, bar.getVisibility());
        runDownloadJob();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(Arrays.asList("Asha", "Hello there", "DND", "Female", "26-35", "3 Rs/min", "Pune", "Single"),
                texts(screen.firstl).subList(0, 8));
        assertEquals(ContextCompat.getColor(screen, R.color.online), screen.pro_pic.getBorderColor());
    }

    @Test
    public void theFirstRunWaitsForPeopleAndBlockedPeopleLeaveTheCards() throws Exception {
        Intent next = login();
        // Keeps nobody: every account older than this user is blocked, so the first download
        // brings no one and the progress bar stays.
        only();
        Kollmee screen = launch(Kollmee.class, next);
        runDownloadJob();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar4).getVisibility());
        // Created after this user, these two have higher ids and are not blocked, so the next job
        // finds exactly two people.
        String her = user("Asha", "Female");
        String him = user("Ravi", "Male");
        new UDPDND(her, "0").run();
        runDownloadJob();
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar4).getVisibility());
        assertEquals(2, screen.db.getPersonsCount());
        // Blocking him through the rating request and downloading again must drop him from the
        // local database.
        post(ALL_URL.URL_SAVE_RATING, "stars", "0", "remote", him, "block", "1",
                "token", PreferenceManager.getDefaultSharedPreferences(screen).getString("TOKEN_1", ""));
        idleUntilAnswered();
        runDownloadJob();
        // A new launch with no intent must show her, still on DND, and no longer hold him.
        Kollmee again = launch(Kollmee.class, null);
        assertNull(again.db.getPerson(Integer.parseInt(him)));
        assertEquals("Asha", again.name.getText().toString());
        assertEquals("DND", again.DND.getText().toString());
    }

    @Test
    public void swipeLeftShowsTheNextPersonAndSwipeRightThePreviousOne() throws Exception {
        // The two people may arrive in either order, so the test reads which name shows first
        // instead of assuming it.
        Kollmee screen = firstRun(user("Asha", "Female"), user("Bina", "Female"));
        String shown = screen.name.getText().toString();
        String other = shown.equals("Asha") ? "Bina" : "Asha";
        // 300 to 100 is a left swipe, to the second card; 100 to 300 is a right swipe back, and a
        // further right swipe on the first card keeps it shown.
        swipe(screen, 300, 100);
        assertEquals(screen.secondl, screen.vis);
        assertEquals(other, screen.name1.getText().toString());
        swipe(screen, 100, 300);
        assertEquals(screen.firstl, screen.vis);
        assertEquals(shown, screen.name.getText().toString());
        swipe(screen, 100, 300);
        assertEquals(screen.firstl, screen.vis);
    }

    @Test
    public void dndSwitchPutsThisUserOnDndAtTheRelayAndForTheSipAccount() throws Exception {
        Kollmee screen = launch(Kollmee.class, login());
        Switch dnd = screen.findViewById(R.id.switch10);
        // The switch starts checked; the first click puts this user on DND, so the static
        // MyAccount.DND flag becomes 1 and the relay's field 1 turns to 0, and the second click
        // undoes both.
        assertTrue(dnd.isChecked());
        dnd.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("DND Activate(You are now unable to receive calls)", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MyAccount.DND);
        assertEquals("0", relay(me, 1, "0")[1]);
        dnd.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, MyAccount.DND);
        assertEquals("1", relay(me, 1, "1")[1]);
    }

    @Test
    public void inFrontThisUserIsOnlineAndLongInTheBackgroundTheScreensClose() throws Exception {
        Intent next = login();
        // The lifecycle handler's static started count is reset so that only this activity decides
        // foreground or background, and restored in finally so later tests keep their count.
        Field started = MyLifecycleHandler.class.getDeclaredField("started");
        started.setAccessible(true);
        int before = started.getInt(null);
        started.setInt(null, 0);
        try {
            ActivityController<Kollmee> kollmee = Robolectric.buildActivity(Kollmee.class, next).setup();
            assertTrue(MyLifecycleHandler.isApplicationInForeground());
            assertEquals("1", relay(me, 2, "1")[2]);
            kollmee.pause().stop();
            assertFalse(MyLifecycleHandler.isApplicationInForeground());
            // With the app in the background and MyApplication.ap set to 4, the screen must finish
            // within about 7 seconds; ap goes back to 0 in finally.
            MyApplication.ap = 4;
            for (int i = 0; i < 70 && !kollmee.get().isFinishing(); i++) {
                Thread.sleep(100);
            }
            assertTrue(kollmee.get().isFinishing());
        } finally {
            started.setInt(null, before);
            MyApplication.ap = 0;
        }
    }

    @Test
    public void timelineArrowsStepThroughTheImagesAndALikeCreditsTheOwner() throws Exception {
        String her = user("Asha", "Female");
        DatabaseReference timeline = FirebaseDatabase.getInstance().getReference().child(her + "-timeline");
        // Three uploads with like counts 1, 2 and 3, each dated a day later than the one before;
        // the screen opens on the latest one.
        for (int i = 1; i <= 3; i++) {
            timeline.push().setValue(new All_Timeline_Upload("https://img.example/" + i + ".jpg", "" + i, "0" + i + "/01/2024", "10:00 AM", "" + i));
        }
        Kollmee screen = firstRun(her);
        idleFor(200);
        assertEquals("03/01/2024", screen.date_tl.getText().toString());
        // Two left clicks reach the oldest upload and one right click the middle one, whose count
        // of 2 a like raises to 3.
        screen.leftbutton.performClick();
        screen.leftbutton.performClick();
        assertEquals("01/01/2024", screen.date_tl.getText().toString());
        screen.rightbutton.performClick();
        assertEquals("02/01/2024", screen.date_tl.getText().toString());
        assertEquals("2", screen.like_tl.getText().toString());
        screen.likeclick.performClick();
        assertEquals("3", screen.like_tl.getText().toString());
        idleFor(1500);
        // After the like, the middle image is the only entry in the liked list, its stored counts
        // read 3, and the owner's wallet shows 0.10 offered.
        assertEquals(Arrays.asList("https://img.example/2.jpg"), screen.buddy_uri_list);
        assertEquals("3", screen.all_timeline_uploads.get(1).getLike_count());
        assertEquals("3", screen.all_timeline_uploads.get(1).getUpdate_like());
        assertEquals("0.10", Backend.wallet(her).get("offered"));
        // A second tap takes the like back.
        screen.likeclick.performClick();
        assertEquals("2", screen.like_tl.getText().toString());
        idleFor(1500);
        // Taking the like back empties the list, restores both counts to 2 and brings the offered
        // amount to 0.00.
        assertTrue(screen.buddy_uri_list.isEmpty());
        assertEquals("2", screen.all_timeline_uploads.get(1).getLike_count());
        assertEquals("2", screen.all_timeline_uploads.get(1).getUpdate_like());
        assertEquals("0.00", Backend.wallet(her).get("offered"));
    }

    @Test
    public void aChangeOnAnEarlierPersonsTimelineLeavesTheShownPersonsImagesToArrowsAndLike() throws Exception {
        String asha = user("Asha", "Female");
        String bina = user("Bina", "Female");
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // Both people get two uploads with zero likes, so a like on any of them shows as 1.
        for (String id : new String[]{asha, bina}) {
            for (int i = 1; i <= 2; i++) {
                root.child(id + "-timeline").push().setValue(new All_Timeline_Upload("https://img.example/" + id + "-" + i + ".jpg", "0", "0" + i + "/01/2024", "10:00 AM", "0"));
            }
        }
        Kollmee screen = firstRun(asha, bina);
        String first = screen.name.getText().toString().equals("Asha") ? asha : bina;
        String second = first.equals(asha) ? bina : asha;
        // After the swipe the second person is shown; a new upload then lands on the first
        // person's timeline.
        swipe(screen, 300, 100);
        idleFor(200);
        root.child(first + "-timeline").push().setValue(new All_Timeline_Upload("https://img.example/new.jpg", "0", "05/05/2024", "11:00 AM", "0"));
        idleFor(200);
        // The second card's arrows and like must still act on the second person's images: the left
        // arrow reaches their first upload and the like raises it from 0 to 1.
        screen.leftbutton1.performClick();
        assertEquals("01/01/2024", screen.date_tl1.getText().toString());
        screen.likeclick1.performClick();
        idleFor(1500);
        assertEquals("https://img.example/" + second + "-1.jpg", screen.all_timeline_uploads.get(0).getUri());
        assertEquals("1", screen.all_timeline_uploads.get(0).getLike_count());
    }

    @Test
    public void aTapOnThePictureShowsTheDetails() throws Exception {
        Kollmee screen = firstRun(user("Asha", "Female", "profession", "Doctor", "wear", "Saree", "lang", "Hindi, English"));
        // The details dialog must list the profession, the clothing label with its value and the
        // languages set on the profile.
        screen.pro_pic.performClick();
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Doctor", "I Love to wear", "Saree", "Hindi, English")));
    }

    @Test
    public void searchLeavesOnlyMatchingPeopleAndResetBringsAllBack() throws Exception {
        Kollmee screen = firstRun(user("Asha", "Female", "city", "Pune"), user("Ravi", "Male", "city", "Pune"));
        // The search button closes the cards and opens the search screen; a female filter then
        // leaves one of the two people and a toast asking for a reset.
        screen.search_btn.performClick();
        serach_buddy search = (serach_buddy) follow(screen);
        assertTrue(screen.isFinishing());
        search.findViewById(R.id.rb_female).performClick();
        search.submit.performClick();
        Kollmee cards = (Kollmee) follow(search);
        assertEquals("Please RESET search filter for getting all accounts", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cards.db.getPersonsCount());
        assertEquals("Asha", cards.name.getText().toString());
        cards.search_btn.performClick();
        search = (serach_buddy) follow(cards);
        // A city that neither person has gives Person not found.
        search.city_drop.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(
                Arrays.asList(search.getResources().getStringArray(R.array.india_top_places)).indexOf("Delhi"));
        search.submit.performClick();
        assertEquals("Person not found", ShadowToast.getTextOfLatestToast());
        cards = (Kollmee) follow(search);
        cards.search_btn.performClick();
        search = (serach_buddy) follow(cards);
        // The refresh menu item resets the filter, so both people come back and the search button
        // returns to its default drawable.
        shadowOf(search).clickMenuItem(R.id.refresh);
        cards = (Kollmee) follow(search);
        assertEquals(2, cards.db.getPersonsCount());
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(cards.search_btn.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void drawerReachesEachScreenShowsTheOwnPictureAndADoubleBackLeaves() throws Exception {
        // The user is made before login so the picture can be stored under their id first; the
        // drawer header must then show a loaded image rather than one created from a resource,
        // hence -1.
        newMe();
        File png = File.createTempFile("picture", ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        FirebaseStorage.getInstance().getReference().child("images/" + me + "_dp.jpg").putFile(Uri.fromFile(png));
        Intent next = login();
        idleFor(200);
        Kollmee screen = launch(Kollmee.class, next);
        ImageView header = screen.navigationView.getHeaderView(0).findViewById(R.id.menu_header);
        idleFor(1000);
        assertEquals(-1, shadowOf(header.getDrawable()).getCreatedFromResId());
        // items and screens are paired by position, so both arrays must keep the same length and
        // order.
        int[] items = {R.id.nav_profile, R.id.nav_status, R.id.nav_chat, R.id.nav_call, R.id.nav_game, R.id.nav_wallet,
                R.id.nav_pass, R.id.nav_logout, R.id.nav_share, R.id.nav_feed};
        Class<?>[] screens = {My_Profile.class, Person_Status.class, All_chat.class, All_call.class, GameLanding.class,
                Wallet.class, Change_pass.class, AboutUs.class, Share_app.class, Feedback.class};
        for (int i = 0; i < items.length; i++) {
            screen.navigationView.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), nextActivity(screen).getComponent().getClassName());
        }
        // Leaving through the drawer finishes the cards screen.
        assertTrue(screen.isFinishing());
        Kollmee again = launch(Kollmee.class, null);
        // The first back press only shows a toast; the second one finishes the screen.
        again.onBackPressed();
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void theDeviceTokenIsRegisteredWithTheServerOnce() throws Exception {
        Intent next = login();
        // Refreshing the token stores it under device-id-token; launching Kollmee then registers
        // it and sets refresh-token to 0.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        String token = prefs.getString("device-id-token", null);
        launch(Kollmee.class, next);
        idleFor(1500);
        assertEquals("0", prefs.getString("refresh-token", null));
        // A chat notification posted for this user must reach the push queue of that stored token
        // with its message text.
        post(ALL_URL.URL_NOTIFICATION, "U_ID", user("Asha", "Female"), "buddy_id", me, "Chat_Name", "Asha", "USER_PIC", "0", "buddy_msg", "Hi");
        idleUntilAnswered();
        assertEquals("Hi", Backend.takePushes(token).get(0).get("message"));
    }
}
