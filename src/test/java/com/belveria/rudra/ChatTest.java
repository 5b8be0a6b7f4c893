/*
 * Drives the chat screens under Robolectric against the Backend test server: each test logs in a
 * fresh user, creates a buddy, and plays the buddy's side by writing straight into the realtime
 * database in the same shape the buddy's app writes. Helpers read the database back synchronously
 * by attaching a listener and idling the main looper. They lay RecyclerViews out at phone size to
 * read the rows a user would see, and poll with await until asynchronous work settles. Static
 * singletons, the activity slots, the UDP socket and each opened chat's status thread are reset or
 * stopped after each test.
 */
package com.belveria.rudra;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import backend.Backend;
import de.hdodenhof.circleimageview.CircleImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat: a logged-in user and a buddy, who writes through the database as the buddy's own app does. */
public class ChatTest extends AppTest {
    /**
     * Picture URL the fake buddy writes into list entries; tests compare it verbatim against what
     * the screens pass on, so its digits are never interpreted.
     */
    static final String PIC = "android.resource://com.belveria.rudra/2131231193";
    /**
     * Shared counter behind every generated mobile number, so numbers stay distinct across all
     * tests in one run.
     */
    static int mobiles;
    String me, buddy;
    Login login;
    SharedPreferences prefs;
    /**
     * Every chat this test opened, so leave() can stop each one's status thread.
     */
    final List<MyChat> chats = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        // Runs before login too, so the database handler and upload runner are rebuilt against
        // this test's application Context.
        forgetSingletons();
        // With the counter at 0 the first call gives "95550" + 10001 = "9555010001"; the next
        // user() call then gives "9555110002".
        String mobile = "95550" + (10000 + ++mobiles);
        me = Backend.createUser(mobile, "secret1", "Meena", "Female");
        buddy = user("Ravi");
        login = logIn(launch(Login.class, null), mobile, "secret1");
        // Login finishes itself once the login succeeds, so this waits for a completed login
        // rather than a submitted form.
        await(() -> login.isFinishing());
        prefs = PreferenceManager.getDefaultSharedPreferences(login);
        // The later tests need the stored profile, so setup holds until the login flow has written
        // PROFILE_PIC into the default preferences.
        await(() -> prefs.contains("PROFILE_PIC"));
    }

    @After
    public void leave() throws Exception {
        Onoff.destroy_t = 0;
        // Interrupts each chat's status thread and waits up to 3 s for it to end, so no thread
        // from this test keeps running into the next.
        for (MyChat chat : chats) {
            chat.onoffThread.interrupt();
            chat.onoffThread.join(3000);
        }
        // The three static screen slots would otherwise still point at this test's activities.
        MyApplication.activity1 = MyApplication.activity2 = MyApplication.activity3 = null;
        // The UDP chat instance and its socket are static; closing and nulling them lets the next
        // test open a new socket.
        if (UDPChat.myinstance != null) {
            UDPChat.udpSocket.close();
            UDPChat.myinstance = null;
        }
        forgetSingletons();
    }

    /** The local database and the upload runner keep the first Context they get. */
    static void forgetSingletons() throws Exception {
        // Uses reflection because the instance fields are private statics, and each class names
        // its field differently. Setting them to null makes the next getInstance build a new
        // instance.
        for (Class<?> c : new Class<?>[]{DatabaseHandler.class, MyChat_Image_Upload.class}) {
            Field f = c.getDeclaredField(c == DatabaseHandler.class ? "mInstance" : "ourInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static String user(String name) {
        return Backend.createUser("95551" + (10000 + ++mobiles), "secret2", name, "Male");
    }

    /**
     * Checks the condition, then idles 50 between checks. It fails on the 201st false check, after
     * 200 idles, or about 10 s of simulated time.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            assertTrue("waited in vain", i < 200);
            idleFor(50);
        }
    }

    /** A POST to the notification server in the app's form, as another device's app sends it. */
    static void post(String url, String... kv) throws Exception {
        Map<String, String> body = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            body.put(kv[i], kv[i + 1]);
        }
        // A one-element array lets the listener lambdas set the reply. An error stores an empty
        // object, so the wait also ends when the request fails, without failing the test.
        final JSONObject[] reply = new JSONObject[1];
        MySingleton1.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(new JsonObjectRequest(
                Request.Method.POST, url, new JSONObject(body), r -> reply[0] = r, e -> reply[0] = new JSONObject()));
        await(() -> reply[0] != null);
    }

    static DatabaseReference node(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /**
     * The listener is attached, the main looper is idled so the current value is delivered, and
     * then it is detached. Children come back in the database's key order, and the list is empty
     * if nothing arrived during that idle.
     */
    static List<DataSnapshot> children(String path) {
        final List<DataSnapshot> out = new ArrayList<>();
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    out.add(child);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        node(path).addValueEventListener(listener);
        ShadowLooper.idleMainLooper();
        node(path).removeEventListener(listener);
        return out;
    }

    static List<String> texts(String path) {
        List<String> out = new ArrayList<>();
        for (DataSnapshot child : children(path)) {
            out.add(child.getValue(Firebaseupload.class).gettextMessage());
        }
        return out;
    }

    /** The newest entry for a buddy in a conversation list: what All_chat shows for that buddy. */
    static All_upload newest(String list, String id) {
        All_upload last = null;
        for (DataSnapshot child : children(list)) {
            All_upload entry = child.getValue(All_upload.class);
            if (entry.getId().equals(id)) {
                last = entry;
            }
        }
        return last;
    }

    /** The buddy's app sends a text: the writes its MyChat makes, seen from this side. */
    void says(String from, String name, String text) {
        // The time and date strings use the same patterns on both copies and both list entries, so
        // every write for one message carries identical stamps.
        String time = new SimpleDateFormat("hh:mm a").format(new Date());
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        Firebaseupload message = new Firebaseupload(text, null, from, null, "0", time, date);
        // The message goes under both conversation paths, sender-first and receiver-first, each
        // under its own fresh push key.
        for (String path : new String[]{from + "-" + me, me + "-" + from}) {
            node(path).child(node(path).push().getKey()).setValue(message);
        }
        // Each side's conversation list gets an entry naming the other party: the user's list
        // names the buddy with PIC, and the buddy's list names the user.
        node(me + "-Friends").push().setValue(new All_upload(text, from, name, PIC, time, date));
        node(from + "-Friends").push().setValue(new All_upload(text, me, "Meena", PIC, time, date));
        // Delivers the writes to any listeners already attached, such as an open chat screen.
        ShadowLooper.idleMainLooper();
    }

    /** MyChat as Kollmee's card chat button starts it (a card's person has the picture "0"). */
    MyChat openFromCard() {
        return open(fromCard());
    }

    Intent fromCard() {
        return new Intent(RuntimeEnvironment.getApplication(), MyChat.class)
                .putExtra("Chat_Name", "Ravi").putExtra("key", "2").putExtra("U_ID", buddy).putExtra("USER_PIC", "0");
    }

    /** MyChat from a card, kept under the test's control to be closed. */
    ActivityController<MyChat> chatFromCard() {
        // setup() drives the activity through create, start and resume. The returned controller
        // lets the test destroy it later, and registering it in chats lets leave() stop its
        // thread.
        ActivityController<MyChat> controller = Robolectric.buildActivity(MyChat.class, fromCard()).setup();
        chats.add(controller.get());
        return controller;
    }

    MyChat open(Intent intent) {
        MyChat chat = launch(MyChat.class, intent);
        chats.add(chat);
        // Gives the screen time to load the stored conversation before the test reads its rows.
        idleFor(100);
        return chat;
    }

    /** The list laid out as on a phone screen. */
    static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // RecyclerView creates child views only during layout, so without this measure and layout
        // at 1080x1920, getChildCount would stay 0 and no row could be read or clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static List<String> bubbles(MyChat chat) {
        List<String> out = new ArrayList<>();
        RecyclerView list = list(chat, R.id.messageRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textView12fire);
            // Image rows hide their text view, so a hidden one is reported as "[image]".
            out.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "[image]");
        }
        return out;
    }

    static int tick(MyChat chat) {
        // Only the first row's tick is read: this is the drawable resource its background was
        // inflated from.
        return shadowOf(list(chat, R.id.messageRecyclerView).getChildAt(0).findViewById(R.id.tick).getBackground()).getCreatedFromResId();
    }

    static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    static int border(Activity screen, int id) {
        return ((CircleImageView) screen.findViewById(id)).getBorderColor();
    }

    @Test
    public void chatFromACardShowsTheBuddyAndTheStoredConversation() throws Exception {
        says(buddy, "Ravi", "Hello Meena");
        MyChat chat = openFromCard();
        assertEquals("Ravi", ((TextView) chat.findViewById(R.id.title_toolbar)).getText().toString());
        assertEquals(Arrays.asList("Hello Meena"), bubbles(chat));
        assertTrue(((CircleImageView) chat.findViewById(R.id.chat_user_image)).getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void aTextGoesToBothConversationsAndListsAndIsPushedToTheBuddy() throws Exception {
        // Registers the buddy's device token with the notification server, so a push for the buddy
        // lands under "ravi-phone".
        post(ALL_URL.URL_CALL_LANDING, "id", buddy, "token", "ravi-phone");
        MyChat chat = openFromCard();
        // A send with an empty input comes first; the later single-entry assertions show that it
        // wrote nothing and pushed nothing.
        chat.findViewById(R.id.sendButton).performClick();
        EditText input = chat.findViewById(R.id.messageArea);
        input.setText("Are you free?");
        chat.findViewById(R.id.sendButton).performClick();
        // The input is cleared once the message goes out.
        assertEquals("", input.getText().toString());
        assertEquals(Arrays.asList("Are you free?"), texts(me + "-" + buddy));
        assertEquals(Arrays.asList("Are you free?"), texts(buddy + "-" + me));
        All_upload mine = newest(me + "-Friends", buddy);
        assertEquals("Are you free?|Ravi|" + PIC, mine.getMessage() + "|" + mine.getUsername() + "|" + mine.getUserpicurl());
        All_upload theirs = newest(buddy + "-Friends", me);
        assertEquals("Are you free?|Meena", theirs.getMessage() + "|" + theirs.getUsername());
        await(() -> bubbles(chat).equals(Arrays.asList("Are you free?")));
        assertEquals(R.drawable.ic_tick_send, tick(chat));
        Map<String, Object> seen = new HashMap<>();
        seen.put("seen", "1");
        // Marking the buddy's copy as seen, as the buddy's app does on reading, should flip the
        // sender's tick from sent to received.
        children(buddy + "-" + me).get(0).getRef().updateChildren(seen);
        await(() -> tick(chat) == R.drawable.ic_tick_received);
        List<Map<String, String>> pushes = new ArrayList<>();
        // addAll returns true only once at least one push has arrived. The extra idle and second
        // take below catch any duplicate, so exactly one push is asserted.
        await(() -> pushes.addAll(Backend.takePushes("ravi-phone")));
        idleFor(300);
        pushes.addAll(Backend.takePushes("ravi-phone"));
        assertEquals(1, pushes.size());
        assertEquals("Are you free?|" + me + "|Meena", pushes.get(0).get("message") + "|" + pushes.get(0).get("U_ID") + "|" + pushes.get(0).get("Chat_Name"));
    }

    @Test
    public void theBuddysMessagesShowAreSeenAndKeptLocally() throws Exception {
        MyChat chat = openFromCard();
        says(buddy, "Ravi", "Ping");
        await(() -> bubbles(chat).equals(Arrays.asList("Ping")));
        // Showing the buddy's message marks the user's own copy seen with "1", and it is also
        // stored in the local database under the buddy's id.
        assertEquals("1", children(me + "-" + buddy).get(0).getValue(Firebaseupload.class).getSeen());
        assertEquals("Ping", DatabaseHandler.getInstance(chat).getAllChat(buddy).get(0).gettextMessage());
    }

    /** A gallery app's provider: the picture named by the Uri's last segment holds that name. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(uri.getLastPathSegment().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks pictures in the gallery, as the user does after the picture button. */
    static void pick(MyChat chat, String... names) {
        chat.findViewById(R.id.buttonEmoji).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        Uri first = Uri.parse("content://com.belveria.rudra.gallery/" + names[0]);
        if (names.length == 1) {
            picked.setData(first);
        } else {
            ClipData clip = ClipData.newRawUri("pictures", first);
            for (int i = 1; i < names.length; i++) {
                clip.addItem(new ClipData.Item(Uri.parse("content://com.belveria.rudra.gallery/" + names[i])));
            }
            picked.setClipData(clip);
        }
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, picked);
    }

    static String content(String url) throws Exception {
        // Reads the whole stream as UTF-8; with Gallery Uris this returns the picture's name.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(url))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void picturesFromTheGalleryArriveOnceEach() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "com.belveria.rudra.gallery");
        MyChat chat = openFromCard();
        // One picture first, then six in one pick, for 7 in all.
        pick(chat, "beach");
        await(() -> children(buddy + "-" + me).size() == 1);
        pick(chat, "hill", "lake", "fort", "dune", "bay", "cave");
        await(() -> children(buddy + "-" + me).size() == 7);
        // The extra idle lets any duplicate upload land before the count is checked again through
        // the list below.
        idleFor(300);
        List<String> got = new ArrayList<>();
        for (DataSnapshot child : children(buddy + "-" + me)) {
            got.add(content(child.getValue(Firebaseupload.class).getimageurl()));
        }
        // The TreeSet sorts names and drops repeats. Seven entries matching seven sorted names
        // means each picture arrived exactly once, whatever order the uploads finished in.
        assertEquals(Arrays.asList("bay", "beach", "cave", "dune", "fort", "hill", "lake"), new ArrayList<>(new TreeSet<>(got)));
        assertEquals(7, children(me + "-" + buddy).size());
        await(() -> bubbles(chat).size() == 7);
        // A picture's list entry shows "Image" instead of a text.
        assertEquals("Image", newest(me + "-Friends", buddy).getMessage());
    }

    @Test
    public void twoPicturesSentOneAfterTheOtherKeepTheirOwnCaptions() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "com.belveria.rudra.gallery");
        MyChat chat = openFromCard();
        EditText input = chat.findViewById(R.id.messageArea);
        // Each caption is set just before its own pick. The expected order shows that the first
        // upload keeps "Sunset" even though the input holds "Snow" by the time it runs.
        input.setText("Sunset");
        pick(chat, "beach");
        input.setText("Snow");
        pick(chat, "hill");
        await(() -> children(buddy + "-" + me).size() == 2);
        assertEquals(Arrays.asList("Sunset", "Snow"), texts(buddy + "-" + me));
    }

    @Test
    public void deletingAMessageRemovesItAndTheListShowsTheNewestLeft() throws Exception {
        says(buddy, "Ravi", "one");
        says(buddy, "Ravi", "two");
        says(buddy, "Ravi", "three");
        MyChat chat = openFromCard();
        // Row 1 is "two"; a long click selects it and the delete action removes it from both the
        // screen and the database.
        list(chat, R.id.messageRecyclerView).getChildAt(1).performLongClick();
        chat.findViewById(R.id.delete_chat).performClick();
        await(() -> bubbles(chat).equals(Arrays.asList("one", "three")));
        assertEquals(Arrays.asList("one", "three"), texts(buddy + "-" + me));
        // With "two" gone, the list entry for the buddy falls back to the newest message left,
        // "three".
        assertEquals("three", newest(me + "-Friends", buddy).getMessage());
        // Row 1 is now "three"; deleting it leaves only "one" as the list's newest entry.
        list(chat, R.id.messageRecyclerView).getChildAt(1).performLongClick();
        chat.findViewById(R.id.delete_chat).performClick();
        await(() -> bubbles(chat).equals(Arrays.asList("one")));
        assertEquals("one", newest(me + "-Friends", buddy).getMessage());
    }

    @Test
    public void theBuddysOnlineStateShowsAndFollowsWhileTheChatIsOpen() throws Exception {
        // Marks the buddy online before the chat opens, so the picture border starts in the online
        // colour.
        new UDP_on_off(buddy, 1).run();
        MyChat chat = openFromCard();
        assertEquals(color(R.color.online), border(chat, R.id.chat_user_image));
        new UDP_on_off(buddy, 0).run();
        // After the buddy goes offline, the test interrupts the chat's status thread and then
        // waits for the border to switch to the offline colour.
        chat.onoffThread.interrupt();
        await(() -> border(chat, R.id.chat_user_image) == color(R.color.offline));
    }

    @Test
    public void chatListShowsEachBuddyOnceNewestFirstAndOpensDeletesAndSkipsBlocked() throws Exception {
        String blocked = user("Kiran");
        // This blocker entry lists the second buddy's id, so that buddy's row must not open a
        // chat.
        prefs.edit().putString("BLOCKER", "7777-" + blocked).commit();
        says(buddy, "Ravi", "first");
        says(blocked, "Kiran", "hey");
        // "second" is written last, so the buddy's row sorts first and shows "second", with one
        // row per buddy and not one per message.
        says(buddy, "Ravi", "second");
        Kollmee home = (Kollmee) follow(login);
        await(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        new UDP_on_off(buddy, 1).run();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_chat));
        All_chat screen = (All_chat) follow(home);
        idleFor(300);
        RecyclerView rows = list(screen, R.id.allmessageRecyclerView);
        assertEquals(Arrays.asList("Ravi", "second", "Kiran", "hey"), Arrays.asList(
                text(rows, 0, R.id.buddy_name), text(rows, 0, R.id.buddy_msg), text(rows, 1, R.id.buddy_name), text(rows, 1, R.id.buddy_msg)));
        assertEquals(color(R.color.online), ((CircleImageView) rows.getChildAt(0).findViewById(R.id.buddy_image)).getBorderColor());
        assertEquals(color(R.color.offline), ((CircleImageView) rows.getChildAt(1).findViewById(R.id.buddy_image)).getBorderColor());

        // Clicking the blocked buddy's row starts nothing.
        rows.getChildAt(1).performClick();
        assertNull(nextActivity(screen));
        rows.getChildAt(0).performClick();
        Intent chat = nextActivity(screen);
        // The list opens the chat with key "1" and the picture URL stored in the list entry.
        assertEquals(buddy + "|Ravi|" + PIC + "|1", chat.getStringExtra("U_ID") + "|" + chat.getStringExtra("Chat_Name")
                + "|" + chat.getStringExtra("USER_PIC") + "|" + chat.getStringExtra("key"));

        // The adapter is kept so its count can be checked at once after the delete, before any new
        // layout.
        RecyclerView.Adapter shown = rows.getAdapter();
        rows.getChildAt(1).performLongClick();
        screen.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        assertEquals(1, shown.getItemCount());
        // Deleting the row removes the blocked buddy's copy of the conversation and the user's
        // list entry for that buddy.
        assertTrue(children(blocked + "-" + me).isEmpty());
        assertNull(newest(me + "-Friends", blocked));
        await(() -> list(screen, R.id.allmessageRecyclerView).getChildCount() == 1);
    }

    static String text(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void aChatPushShowsANotificationThatOpensTheChat() throws Exception {
        // Registers the user's token, then asks the server to notify the user as if the buddy had
        // sent a message. The resulting push is fed straight into the messaging service.
        post(ALL_URL.URL_CALL_LANDING, "id", me, "token", "meena-phone");
        post(ALL_URL.URL_NOTIFICATION, "U_ID", buddy, "buddy_id", me, "Chat_Name", "Ravi", "USER_PIC", PIC, "buddy_msg", "Call me");
        Map<String, String> push = Backend.takePushes("meena-phone").get(0);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Chat notifications use id 1234 on the "kollmee" channel at high importance; their
        // content intent opens the sender's chat.
        Notification shown = shadowOf(manager).getNotification(1234);
        assertEquals("Ravi|Call me", shadowOf(shown).getContentTitle() + "|" + shadowOf(shown).getContentText());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("kollmee").getImportance());
        MyChat chat = open(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals("Ravi", ((TextView) chat.findViewById(R.id.title_toolbar)).getText().toString());
        assertEquals(buddy, chat.user_id);
    }

    @Test
    public void withTwoUntappedPushesTheNotificationOpensTheLaterSendersChat() throws Exception {
        String other = user("Arjun");
        post(ALL_URL.URL_CALL_LANDING, "id", me, "token", "meena-phone");
        // Both pushes reuse id 1234, so the second replaces the first and its intent opens the
        // later sender's chat.
        for (String[] from : new String[][]{{buddy, "Ravi"}, {other, "Arjun"}}) {
            post(ALL_URL.URL_NOTIFICATION, "U_ID", from[0], "buddy_id", me, "Chat_Name", from[1], "USER_PIC", PIC, "buddy_msg", "Hi");
            Map<String, String> push = Backend.takePushes("meena-phone").get(0);
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        MyChat chat = open(shadowOf(shadowOf(manager).getNotification(1234).contentIntent).getSavedIntent());
        assertEquals(other, chat.user_id);
    }

    @Test
    public void aChatHoldsTheFirstFreeScreenSlotAndFreesOnlyThatSlot() {
        // A chat takes the first empty slot among the three static activity slots. Destroying it
        // clears only its own slot and leaves the others untouched.
        ActivityController<MyChat> first = chatFromCard();
        assertEquals(first.get(), MyApplication.activity1);
        ActivityController<MyChat> second = chatFromCard();
        assertEquals(second.get(), MyApplication.activity2);
        second.destroy();
        assertEquals(Arrays.asList(first.get(), null, null),
                Arrays.asList(MyApplication.activity1, MyApplication.activity2, MyApplication.activity3));
        first.destroy();
        assertNull(MyApplication.activity1);
    }

    @Test
    public void aChatAsksForStorageAgainAfterTheUserDeclinedOnce() {
        // With the rationale flag set, as after one refusal, creating the chat must request
        // storage permission again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ShadowActivity.PermissionsRequest asked = shadowOf(chatFromCard().get()).getLastRequestedPermission();
        assertTrue(asked != null && Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void aBlockedBuddysChatHasNoSendButton() {
        // With the buddy in the blocker entry, the chat hides its send button as INVISIBLE.
        prefs.edit().putString("BLOCKER", "7777-" + buddy).commit();
        MyChat chat = openFromCard();
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.sendButton).getVisibility());
    }
}
