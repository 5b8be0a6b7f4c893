/*
 * Robolectric tests of the user's own profile, status, picture, profile editing, timeline history
 * and a buddy's profile, run against Backend and Firebase Database and Storage. Helpers create a
 * backend user with fixed answers, log in through the real Login screen, and seed pictures and
 * timeline entries. The tests then read the database and storage back to check what the screens
 * wrote. Waiting is done by idling: until polls a condition, replied waits for the Volley queue,
 * and read idles once so a listener can fire. The mobiles counter is the only state the class
 * keeps between calls.
 */
package com.belveria.rudra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Own profile, status, picture, edit, timeline history and another user's profile. */
public class ProfileTest extends AppTest {
    /**
     * A per-run counter, incremented and added into each mobile number newUser makes.
     */
    private static int mobiles;


    /**
     * These are the default SharedPreferences of the test application. login fills them, and the
     * tests read USER_ID, PROFILE_PIC and the profile fields from them.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls up to 250 times, idling 20 ms between checks (5000 ms in all). It fails with timed out
     * if the condition is still false after the last round.
     */
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idleFor(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the action and waits until the main server's queue has finished a request. */
    static void replied(Runnable action) {
        // A one-element array lets the lambda below set the flag.
        final boolean[] done = {false};
        com.android.volley.RequestQueue queue = MySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        // Any request finishing on the main queue sets the flag, whichever screen made it.
        com.android.volley.RequestQueue.RequestFinishedListener<Object> listener = request -> done[0] = true;
        // The listener is registered before the action runs so that a request finishing at once is
        // not missed. It is removed afterwards so later calls start with no stale listener.
        queue.addRequestFinishedListener(listener);
        action.run();
        until(() -> done[0]);
        queue.removeRequestFinishedListener(listener);
    }

    /** A user on the backend with answers from the app's arrays; returns {id, mobile}. */
    static String[] newUser(String name, String gender) {
        // The result has ten digits: 98, then 70000000 plus (microseconds modulo 1000) times 1000
        // plus the counter. With 123 and a first call that is 70123001, giving 9870123001.
        String mobile = "98" + (70000000 + (System.nanoTime() / 1000 % 1000) * 1000 + ++mobiles);
        String id = Backend.createUser(mobile, "secret1", name, gender);
        // Every user gets the same answers; only the gender-specific field differs, person for
        // Male and wear otherwise.
        Backend.setUserField(id, "age_group", "26-35");
        Backend.setUserField(id, "marital_status", "Single");
        Backend.setUserField(id, "profession", "Student");
        Backend.setUserField(id, "city", "Delhi");
        Backend.setUserField(id, "lang", "Hindi, English");
        Backend.setUserField(id, gender.equals("Male") ? "person" : "wear", gender.equals("Male") ? "Funny" : "Kurti");
        return new String[]{id, mobile};
    }

    /** Logs in through the Login screen, which sets the default prefs; returns the user id. */
    static String login(String mobile) {
        // logIn enters the mobile and the password secret1 that newUser gives every user.
        Login screen = logIn(launch(Login.class, null), mobile, "secret1");
        // Login finishing marks the end of sign-in; the prefs read afterwards hold the user id, or
        // null is returned if none was stored.
        until(screen::isFinishing);
        nextActivity(screen);
        idleFor(20);
        return prefs().getString("USER_ID", null);
    }

    /** A small PNG in the app's cache dir, as a file:// Uri. */
    static Uri png() throws Exception {
        // A 40 by 30 RGB image, written as PNG to a temp file in the cache dir, serves as the
        // picked photo.
        File f = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return Uri.fromFile(f);
    }

    /** Answers the cropper the screen started with a picked PNG and hands the crop back; returns the crop. */
    static Uri crop(Activity screen) throws Exception {
        // The intent the screen started is the crop request; running CropImageActivity with it
        // makes the cropper start its own picker.
        Intent cropIntent = nextActivity(screen);
        Activity cropper = launch(CropImageActivity.class, cropIntent);
        // The picker is answered with RESULT_OK and the PNG, after which the cropper has set its
        // own result.
        shadowOf(cropper).receiveResult(nextActivity(cropper), Activity.RESULT_OK, new Intent().setData(png()));
        // That result is delivered back to the screen against the original crop intent, as happens
        // when an activity returns.
        shadowOf(screen).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The crop's file Uri is read from the cropper's result extra so callers can compare bytes
        // or paths.
        return shadowOf(cropper).getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT_URI");
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The value now stored at a database path. */
    static DataSnapshot read(String path) {
        // A one-element array carries the snapshot out of the listener. It stays null when nothing
        // is delivered or the read is cancelled.
        final DataSnapshot[] out = new DataSnapshot[1];
        ValueEventListener l = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                out[0] = s;
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        };
        db(path).addValueEventListener(l);
        // Idling once lets the listener receive the current value before it is removed, so read
        // returns synchronously.
        idleFor(0);
        db(path).removeEventListener(l);
        return out[0];
    }

    /** The keys of the children at a database path, in order. */
    static java.util.List<String> keys(String path) {
        // Children arrive ordered by key, and push keys sort in creation order, so index 0 is the
        // earliest entry that timeline added.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (DataSnapshot s : read(path).getChildren()) {
            out.add(s.getKey());
        }
        return out;
    }

    static String value(String path) {
        // Null when nothing is stored at the path.
        return read(path).getValue(String.class);
    }

    /** The download URL of a stored object, or null when there is none. */
    static String stored(String path) {
        // The task is checked without waiting, so a URL is returned only when the lookup has
        // already succeeded. A pending or failed lookup yields null.
        Task<Uri> t = FirebaseStorage.getInstance().getReference().child(path).getDownloadUrl();
        return t.isSuccessful() ? t.getResult().toString() : null;
    }

    static File storeFile(String path) {
        // Uri.encode turns each slash into %2F, so Timeline/7-1.jpg maps to the file
        // Timeline%2F7-1.jpg under files/firebase-storage. The tests use this file to check an
        // upload or a deletion on disk.
        return new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage"), Uri.encode(path));
    }

    /** Stores an image as if uploaded earlier; returns its download URL. */
    static String upload(String path) throws Exception {
        // Idling lets the upload complete so stored can return its URL at once.
        FirebaseStorage.getInstance().getReference().child(path).putFile(png());
        idleFor(0);
        return stored(path);
    }

    /** Adds a timeline entry as TL_History writes it; returns its key. */
    static String timeline(String id, String uri, String likes, String date) {
        // Pushing gives a fresh key that sorts after earlier pushes. likes fills two constructor
        // arguments, and the time is fixed.
        String key = db(id + "-timeline").push().getKey();
        db(id + "-timeline").child(key).setValue(new All_Timeline_Upload(uri, likes, date, "10:00 AM", likes));
        return key;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether Glide finished loading a picture into the view. */
    static boolean loaded(ImageView view) {
        // A new target over the view reads the request Glide attached to that view; null means
        // nothing has been loaded into it yet.
        Request r = new BitmapImageViewTarget(view).getRequest();
        return r != null && r.isComplete();
    }

    @Test
    public void statusIsSavedOnServerAndShownOnMyProfile() {
        String[] me = newUser("Ravi", "Male");
        login(me[1]);
        Activity status = launch(Person_Status.class, null);
        // The status screen's question is the one login cached under MY_S_QUES.
        assertEquals(prefs().getString("MY_S_QUES", null), text(status, R.id.status_ques));
        ((EditText) status.findViewById(R.id.status_text)).setText(" Loves cricket ");
        // The click sends the status to the server, and replied waits for that request so the next
        // screen sees the saved value.
        replied(() -> status.findViewById(R.id.btn_status).performClick());
        Activity profile = follow(status);
        // Surrounding spaces are trimmed before the status is shown.
        assertEquals("Loves cricket", text(profile, R.id.person_status));
        // Clearing the prefs and signing in again shows the status came from the server, not from
        // a local cache.
        prefs().edit().clear().commit();
        login(me[1]);
        assertEquals("Loves cricket", prefs().getString("MY_STATUS", null));
    }

    @Test
    public void myProfileShowsOwnFieldsPictureAndNewestTimelineImageWithArrows() throws Exception {
        String[] me = newUser("Ravi", "Male");
        // Seeded before login, so the profile has a stored picture and two timeline entries, the
        // second with 5 likes.
        String picture = upload("images/" + me[0] + "_dp.jpg");
        timeline(me[0], upload("Timeline/" + me[0] + "-1.jpg"), "3", "01/02/2024");
        timeline(me[0], upload("Timeline/" + me[0] + "-2.jpg"), "5", "02/02/2024");
        login(me[1]);
        Activity profile = launch(My_Profile.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
        // Both the profile picture and the timeline image must finish loading through Glide before
        // anything is checked.
        until(() -> loaded((ImageView) profile.findViewById(R.id.profile_img)) && loaded((ImageView) profile.findViewById(R.id.tlimg)));
        // Login caches the stored picture's download URL.
        assertEquals(picture, prefs().getString("PROFILE_PIC", null));
        assertTrue(texts(profile.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Ravi", "Male", "26-35", "1 Rs/min", "Single", "Delhi")));
        // The newest entry, with 5 likes, is shown first. The left arrow steps to the older one
        // with 3 likes, and the right arrow steps back.
        assertEquals("02/02/2024 5", text(profile, R.id.tl_date) + " " + text(profile, R.id.img_like));
        profile.findViewById(R.id.image_left).performClick();
        assertEquals("01/02/2024 3", text(profile, R.id.tl_date) + " " + text(profile, R.id.img_like));
        profile.findViewById(R.id.image_right).performClick();
        assertEquals("02/02/2024 5", text(profile, R.id.tl_date) + " " + text(profile, R.id.img_like));
    }

    @Test
    public void pictureFromUploadAvatarOrRemoveBecomesTheStoredPictureAndIsShown() throws Exception {
        String id = login(newUser("Ravi", "Male")[1]);
        String path = "images/" + id + "_dp.jpg";
        My_Profile profile = launch(My_Profile.class, null);

        // take_photo in the picture dialog opens a separate activity, which then asks for a crop.
        profile.findViewById(R.id.edit_dp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Activity dp = follow(profile);
        Uri cropped = crop(dp);
        idleFor(0);
        // The bytes on disk under the storage path must equal the cropped file, so the crop itself
        // is what gets uploaded.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()), Files.readAllBytes(storeFile(path).toPath()));
        assertEquals(stored(path), prefs().getString("PROFILE_PIC", null));
        // After the upload the picture activity hands over to My_Profile, where the new picture
        // must load.
        My_Profile shown = (My_Profile) follow(dp);
        until(() -> loaded((ImageView) shown.findViewById(R.id.profile_img)));

        ImageView img = shown.findViewById(R.id.profile_img);
        // An avatar, then "Remove Picture": each is shown and stored as the new picture.
        for (int[] pick : new int[][]{{R.id.avatar, R.id.av2_img, R.drawable.girl1}, {R.id.cancel, 0, R.drawable.userprofile}}) {
            String before = stored(path);
            // A short pause separates this upload from the previous one, since the stored URL is
            // required to change.
            Thread.sleep(5);
            shown.findViewById(R.id.edit_dp).performClick();
            ShadowDialog.getLatestDialog().findViewById(pick[0]).performClick();
            if (pick[1] != 0) {
                ShadowDialog.getLatestDialog().findViewById(pick[1]).performClick();
            }
            idleFor(0);
            assertEquals(pick[2], shadowOf(img.getDrawable()).getCreatedFromResId());
            // The URL changing shows that a new object replaced the earlier one, and the cached
            // PROFILE_PIC must follow it.
            assertNotEquals(before, stored(path));
            assertEquals(stored(path), prefs().getString("PROFILE_PIC", null));
        }
    }

    @Test
    public void editProfileSavesFieldsOnServerShowsThemAndStoresVibration() {
        String[] me = newUser("Ravi", "Male");
        login(me[1]);
        Activity profile = launch(My_Profile.class, null);
        // edit opens the edit screen. The selections are spinner positions; the age and city
        // positions are expected to read 36-45 and Mumbai.
        profile.findViewById(R.id.edit).performClick();
        Activity edit = follow(profile);
        ((EditText) edit.findViewById(R.id.username)).setText("Ravi Kumar");
        ((Spinner) edit.findViewById(R.id.edit_age_drop)).setSelection(2);
        ((Spinner) edit.findViewById(R.id.edit_ques_city)).setSelection(0);
        ((Spinner) edit.findViewById(R.id.edit_ques1)).setSelection(3);
        ((Spinner) edit.findViewById(R.id.edit_ques2)).setSelection(1);
        ((Spinner) edit.findViewById(R.id.edit_ques3_male)).setSelection(2);
        // Tapping vibrate writes VIBRATION_MODE 0 to prefs right away, with no server round trip.
        edit.findViewById(R.id.vibrate).performClick();
        assertEquals("0", prefs().getString("VIBRATION_MODE", null));
        // Idling first lets the spinner selections reach their listeners before save reads them.
        idleFor(0);
        replied(() -> edit.findViewById(R.id.save).performClick());
        Activity shown = follow(edit);
        assertTrue(texts(shown.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Ravi Kumar", "36-45", "Mumbai", "Married")));
        // As in the status test, a fresh login after clearing prefs shows the fields were stored
        // on the server.
        prefs().edit().clear().commit();
        login(me[1]);
        // The six prefs joined by spaces must read the saved name, age group, city, profession,
        // marital status and the male-only person answer.
        assertEquals("Ravi Kumar 36-45 Mumbai Business Married Caring", prefs().getString("PROFILE_NAME", "") + " "
                + prefs().getString("MY_AGE_GRP", "") + " " + prefs().getString("MY_CITY", "") + " "
                + prefs().getString("MY_PROFESSION", "") + " " + prefs().getString("MY_MARRITAL", "") + " "
                + prefs().getString("MY_PERSON", ""));
    }

    @Test
    public void timelineHistoryListsAddsAndDeletesOwnImages() throws Exception {
        String[] me = newUser("Ravi", "Male");
        timeline(me[0], upload("Timeline/" + me[0] + "-1.jpg"), "3", "01/02/2024");
        login(me[1]);
        Activity profile = launch(My_Profile.class, null);
        // Idling lets the profile load before the timeline edit button is used.
        idleFor(0);
        profile.findViewById(R.id.edit_timeline).performClick();
        Activity history = follow(profile);
        RecyclerView list = history.findViewById(R.id.timelinerecycle);
        assertEquals(1, list.getAdapter().getItemCount());

        // Adding an image goes through the same crop flow as the profile picture.
        history.findViewById(R.id.button_add).performClick();
        crop(history);
        idleFor(0);
        assertEquals(2, list.getAdapter().getItemCount());
        java.util.List<String> keys = keys(me[0] + "-timeline");
        assertEquals(2, keys.size());
        // keys.get(1) is the entry just added, since its push key sorts after the seeded one.
        String uri = value(me[0] + "-timeline/" + keys.get(1) + "/uri");
        // getLastPathSegment decodes the download URL's last segment back to Timeline/ plus the id
        // and suffix. storeFile re-encodes that to find the file.
        File file = storeFile(Uri.parse(uri).getLastPathSegment());
        assertTrue(file.getName().startsWith("Timeline%2F" + me[0] + "-") && file.isFile());

        // Measuring and laying out the list at 1000 by 4000 creates view holders for its rows;
        // without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        idleFor(0);
        // The delete removes the stored file, the database entry and the row; the seeded first
        // entry stays.
        assertFalse(file.exists());
        assertEquals(keys.subList(0, 1), keys(me[0] + "-timeline"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void buddyProfileShowsServerFieldsPictureTimelineAndReachesLikeChatCallGame() throws Exception {
        String[] buddy = newUser("Priya", "Female");
        // Set on the backend directly, so the profile must show what the server returns, not local
        // prefs.
        Backend.setUserField(buddy[0], "status", "Hello there");
        String picture = upload("images/" + buddy[0] + "_dp.jpg");
        String image = upload("Timeline/" + buddy[0] + "-1.jpg");
        String key = timeline(buddy[0], image, "0", "03/03/2024");
        String me = login(newUser("Ravi", "Male")[1]);

        Activity screen = launch(Buddy_Profiles.class, new Intent().putExtra("U_ID", buddy[0]));
        // The screen counts as ready once the server's name is shown and the picture has loaded.
        until(() -> text(screen, R.id.person_name).equals("Priya") && loaded((ImageView) screen.findViewById(R.id.profile_img)));
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Hello there", "Female", "26-35", "1 Rs/min", "Single", "Delhi", "03/03/2024", "0")));

        // A first tap likes the shown entry. update_like and like_count become 1, my like list
        // records the image, and the buddy's offered wallet amount reads 0.10.
        screen.findViewById(R.id.img_count).performClick();
        until(() -> "1".equals(value(buddy[0] + "-timeline/" + key + "/update_like")));
        assertEquals("1", value(buddy[0] + "-timeline/" + key + "/like_count"));
        assertEquals(image, value(me + "-like_count/" + keys(me + "-like_count").get(0) + "/buddy_uri"));
        assertEquals("0.10", Backend.wallet(buddy[0]).get("offered"));
        // A second tap takes the like back.
        screen.findViewById(R.id.img_count).performClick();
        // Undoing resets both counters and the shown count to 0, empties my like list and returns
        // offered to 0.00.
        until(() -> "0".equals(value(buddy[0] + "-timeline/" + key + "/update_like")));
        assertEquals("0 0", value(buddy[0] + "-timeline/" + key + "/like_count") + " " + text(screen, R.id.img_like));
        assertTrue(keys(me + "-like_count").isEmpty());
        assertEquals("0.00", Backend.wallet(buddy[0]).get("offered"));

        // Chat receives the buddy's name, id and stored picture URL as extras.
        screen.findViewById(R.id.chatkaro).performClick();
        Intent chat = nextActivity(screen);
        assertEquals(MyChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("Priya " + buddy[0] + " " + picture, chat.getStringExtra("Chat_Name") + " "
                + chat.getStringExtra("U_ID") + " " + chat.getStringExtra("USER_PIC"));
        // Call goes to CallLanding with the buddy id and a call rate of 1.
        screen.findViewById(R.id.callkaro).performClick();
        Intent call = nextActivity(screen);
        assertEquals(CallLanding.class.getName(), call.getComponent().getClassName());
        assertEquals(buddy[0] + " 1", call.getStringExtra("buddy_id") + " " + call.getStringExtra("buddy_call_rate"));
        screen.findViewById(R.id.rf).performClick();
        // rf sends a game request, which is confirmed by its toast.
        until(() -> "Game request sent".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aBuddyWithoutAStoredPictureCanStillBeChattedWithAndCalled() throws Exception {
        String[] buddy = newUser("Priya", "Female");
        login(newUser("Ravi", "Male")[1]);
        Activity screen = launch(Buddy_Profiles.class, new Intent().putExtra("U_ID", buddy[0]));
        until(() -> text(screen, R.id.person_name).equals("Priya"));
        // With no stored picture the chat still opens, carrying the buddy's name and id.
        screen.findViewById(R.id.chatkaro).performClick();
        Activity chat = follow(screen);
        assertEquals(MyChat.class, chat.getClass());
        assertEquals("Priya " + buddy[0], chat.getIntent().getStringExtra("Chat_Name") + " " + chat.getIntent().getStringExtra("U_ID"));
        screen.findViewById(R.id.callkaro).performClick();
        Intent call = nextActivity(screen);
        assertEquals(CallLanding.class.getName() + " " + buddy[0], call.getComponent().getClassName() + " " + call.getStringExtra("buddy_id"));
    }

    @Test
    public void timelineDeleteFindsTheImageWhenTheIdAlsoOccursInTheUrlsEncodedSlash() throws Exception {
        // No login is needed: TL_History takes the id from the MYID extra. Id 2 also appears in
        // the %2F that encodes the slash in the stored file's URL, yet the delete must still
        // remove the right object.
        Activity history = launch(TL_History.class, new Intent().putExtra("MYID", "2"));
        history.findViewById(R.id.button_add).performClick();
        crop(history);
        idleFor(0);
        File file = storeFile(Uri.parse(value("2-timeline/" + keys("2-timeline").get(0) + "/uri")).getLastPathSegment());
        RecyclerView list = history.findViewById(R.id.timelinerecycle);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        idleFor(0);
        assertFalse(file.exists());
        assertTrue(keys("2-timeline").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void buddyButtonsWaitUntilTheProfileLoadsAndACallToABuddyOnDndIsRefused() throws Exception {
        String[] buddy = newUser("Priya", "Female");
        login(newUser("Ravi", "Male")[1]);
        // Id 999999 has a timeline entry but no backend user, so its profile never receives user
        // details.
        timeline("999999", "https://img.example/1.jpg", "0", "01/01/2024");
        Activity unknown = launch(Buddy_Profiles.class, new Intent().putExtra("U_ID", "999999"));
        // Loading has ended once the progress bar is GONE.
        until(() -> unknown.findViewById(R.id.progressBar2).getVisibility() == android.view.View.GONE);
        // Each action button shows the Please Wait!!! dialog and starts nothing while the profile
        // has no details.
        for (int button : new int[]{R.id.chatkaro, R.id.callkaro, R.id.rf}) {
            unknown.findViewById(button).performClick();
            assertEquals("Please Wait!!!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.warning)).getText().toString());
            assertEquals(null, nextActivity(unknown));
        }
        unknown.onBackPressed();
        // Back from a buddy profile goes to Kollmee.
        assertEquals(Kollmee.class.getName(), nextActivity(unknown).getComponent().getClassName());

        // UDPDND run with the buddy id and 0 is expected to put the buddy on DND. It gets 200 ms
        // of real time before the profile is opened and must show DND.
        new UDPDND(buddy[0], "0").run();
        Thread.sleep(200);
        Activity screen = launch(Buddy_Profiles.class, new Intent().putExtra("U_ID", buddy[0]));
        until(() -> text(screen, R.id.person_name).equals("Priya"));
        assertEquals("DND", text(screen, R.id.DND));
        screen.findViewById(R.id.callkaro).performClick();
        // Calling a DND buddy only shows a toast and starts no activity.
        assertEquals("This person is on DND", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextActivity(screen));
    }

    @Test
    public void aLikeOnABuddysProfileGoesToTheShownNewestPost() throws Exception {
        String[] buddy = newUser("Priya", "Female");
        String older = timeline(buddy[0], upload("Timeline/" + buddy[0] + "-1.jpg"), "0", "01/03/2024");
        String newer = timeline(buddy[0], upload("Timeline/" + buddy[0] + "-2.jpg"), "0", "02/03/2024");
        login(newUser("Ravi", "Male")[1]);
        Activity screen = launch(Buddy_Profiles.class, new Intent().putExtra("U_ID", buddy[0]));
        until(() -> text(screen, R.id.person_name).equals("Priya"));
        // The newest post is shown first, and the like must land on it rather than on the older
        // one.
        assertEquals("02/03/2024", text(screen, R.id.tl_date));
        screen.findViewById(R.id.img_count).performClick();
        until(() -> "1".equals(value(buddy[0] + "-timeline/" + newer + "/like_count")));
        assertEquals("0", value(buddy[0] + "-timeline/" + older + "/like_count"));
    }

    @Test
    public void myProfileWithNoCachedPictureLooksUpTheStoredOneOrShowsTheDefault() throws Exception {
        String[] me = newUser("Ravi", "Male");
        login(me[1]);
        // A PROFILE_PIC of 0 counts as no cached picture.
        prefs().edit().putString("PROFILE_PIC", "0").commit();
        Activity plain = launch(My_Profile.class, null);
        until(() -> loaded((ImageView) plain.findViewById(R.id.profile_img)));
        // With nothing stored, the cached value becomes the resource Uri of the default
        // userprofile drawable.
        assertEquals("android.resource://com.belveria.rudra/" + R.drawable.userprofile, prefs().getString("PROFILE_PIC", null));

        String picture = upload("images/" + me[0] + "_dp.jpg");
        prefs().edit().putString("PROFILE_PIC", "0").commit();
        Activity profile = launch(My_Profile.class, null);
        until(() -> loaded((ImageView) profile.findViewById(R.id.profile_img)));
        // Once a picture is stored, the same start caches its download URL instead.
        assertEquals(picture, prefs().getString("PROFILE_PIC", null));
    }

    @Test
    public void twoTimelineDeletesTappedTogetherEachRemoveTheirOwnImage() throws Exception {
        String[] me = newUser("Ravi", "Male");
        for (int i = 1; i <= 3; i++) {
            // Three entries with images numbered 1 to 3, which push order keeps first to third.
            timeline(me[0], upload("Timeline/" + me[0] + "-" + i + ".jpg"), "0", "0" + i + "/02/2024");
        }
        login(me[1]);
        Activity profile = launch(My_Profile.class, null);
        idleFor(0);
        java.util.List<String> keys = keys(me[0] + "-timeline");
        profile.findViewById(R.id.edit_timeline).performClick();
        Activity history = follow(profile);
        RecyclerView list = history.findViewById(R.id.timelinerecycle);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Both deletes are tapped before idling, so two removals are in flight at once, and each
        // must remove its own row's image and entry.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        idleFor(0);
        // Only the third entry and its file remain.
        assertEquals(keys.subList(2, 3), keys(me[0] + "-timeline"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(storeFile("Timeline/" + me[0] + "-3.jpg").isFile());
        assertFalse(storeFile("Timeline/" + me[0] + "-1.jpg").exists() || storeFile("Timeline/" + me[0] + "-2.jpg").exists());
    }
}
