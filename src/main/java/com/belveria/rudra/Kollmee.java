/*
 * Shows one stored person at a time on one of two card layouts, and lets the user swipe between
 * the cards, page and like that person's timeline pictures, open chat, call or game requests, and
 * switch their own DND state. onCreate checks the login flag, binds the views and listeners, and
 * loads a random person from DatabaseHandler. The touch listener then moves a position, pos,
 * through the ids history and draws a new random person whenever pos reaches the end of that
 * history. For each person shown, put_tl fetches a profile picture from Firebase Storage,
 * timelinedisplay subscribes to that person's "-timeline" node, and getDNDbusy reads live status
 * fields through UDPData; their late callbacks compare against currentid_new so results for a card
 * that was already swiped away are dropped. onResume schedules background work and retries pending
 * wallet top-ups and unsent call records, and onDestroy unregisters the listeners and clears the
 * references.
 */
package com.belveria.rudra;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the SharedPreferences listener so that writes to the "DND" and "PROGRESS" files reach
 * onSharedPreferenceChanged, and the navigation listener so that drawer items open other screens.
 * onCreate stores this instance in MyApplication.km and onDestroy clears it again; killkollmee
 * finishes the screen through that reference.
 */
public class Kollmee extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Handle to the local store of downloaded persons. It is assigned through
     * DatabaseHandler.getInstance in several places and set to null in onDestroy, which is why the
     * touch handler fetches it again before each lookup when it finds it null.
     */
    public DatabaseHandler db;
    /**
     * Preferences file "PROGRESS". Its "PROGRESSFIRST" key is written as "1" by onCreate on the
     * first launch, and onSharedPreferenceChanged reacts when the key becomes "2" by filling the
     * first card and hiding the progress bar.
     */
    SharedPreferences sharedPreferenceProgress;
    /**
     * Preferences file "DND". The switch stores "0" when checked and "1" when unchecked, and
     * onCreate reads the stored value back to restore the switch. Registered with this activity as
     * change listener in onCreate and onResume and unregistered in onDestroy.
     */
    SharedPreferences sharedPreferenceDND;
    /**
     * Preferences file "jordan" whose int "counter" drives first-run scheduling: onCreate turns a
     * missing value (read as 5) into 1, and onResume on Lollipop or later turns 1 into 2 after
     * scheduling the periodic job.
     */
    SharedPreferences sharedPreferences1;

    /**
     * Id of the person whose data was most recently loaded onto a card. The Storage callback in
     * put_tl and the timeline listener in timelinedisplay compare their own person id with it and
     * skip the view update on a mismatch. Being volatile, a write on the main thread is visible to
     * the worker threads those methods start.
     */
    public volatile int currentid_new;

    /**
     * Set true in onResume and false in onDestroy. It is public and static, so it can be read
     * without a reference to an instance.
     */
    public static volatile boolean isAppRunning;

    ProgressBar progressBar;
    /**
     * Views without the 1 suffix are filled when the card sliding in is firstl, and their ...1
     * counterparts in the next line are filled when it is secondl. DND and DND1 show the text
     * "DND" only when the live status reply marks the person as on DND.
     */
    public TextView name, status, agegrp, callrate, city, DND, maritalstatus, per_gender, DND1;
    public TextView name1, status1, agegrp1, callrate1, city1, maritalstatus1, per_gender1;
    /**
     * History of shown person ids in display order; pos indexes into it. A right swipe reads
     * ids[pos-1], a left swipe reads ids[pos+1], and when pos+1 equals the size a newly drawn
     * random person is appended. Kept in step with idstring.
     */
    public ArrayList<Integer> ids;
    /**
     * Buffer of touch x coordinates filled one per event in handleTouch. onCreate allocates 20
     * slots and each judged gesture replaces the buffer with a new 10-slot array, but only indices
     * 0 to 4 are ever written or compared.
     */
    public int[] X;
    /**
     * Millisecond timestamps paired with each X sample; the gap between sample 4 and sample 0 must
     * be at most 100 ms for the five samples to count as a swipe.
     */
    public long timeevent[];
    /**
     * Width of rl measured at the moment of a touch, used as the slide distance, so a card leaves
     * and enters by exactly that width in the swipe animations.
     */
    public float ff;
    /**
     * Index into ids of the person on the visible card. At 0 a right swipe does nothing; a left
     * swipe steps to pos+1 in the history or draws a new person when pos+1 equals ids.size().
     * Reset to 0 when the history collapses or in onDestroy.
     */
    public int pos;
    /**
     * firstl and secondl are the two card layouts. vis is the card on screen and inv the one that
     * slides in next; they swap after every completed move. rl receives the touch listener, and
     * its measured width becomes ff.
     */
    public ConstraintLayout firstl, secondl, rl, vis, inv;
    /**
     * Person last loaded onto a card. It is replaced on each completed swipe and when
     * PROGRESSFIRST turns "2", and the chat, call and game click handlers read their target from
     * it.
     */
    public Person person;
    FirebaseDatabase database;
    /**
     * String form of the id of the person last loaded, updated together with person on every card
     * change.
     */
    public String buddy_id;
    public String remoteid;
    MaterialRatingBar rate_bar, rate_bar1;
    /**
     * Root reference of the Firebase Realtime Database. Per-user nodes are reached as child(id +
     * "-timeline") for a person's pictures and child(UID + "-like_count") for this user's like
     * records.
     */
    DatabaseReference mFirebaseDatabaseReference;
    CircleImageView pro_pic, pro_pic1;
    private FirebaseAuth mAuth;
    ImageButton search_btn;
    //////////////////////NAVIGATION/////////////////////
    NavigationView navigationView;
    /**
     * Timeline texts for both cards: time, date and like count of the picture shown. The like
     * views are also passed into dolike_button, which rewrites them as soon as a like is toggled.
     */
    public TextView time_tl, date_tl, like_tl, time_tl1, date_tl1, like_tl1;
    /**
     * Same ids as ids, as strings, appended and cleared at the same moments so that they can be
     * handed to getRandomPerson as a String array.
     */
    public ArrayList<String> idstring;
    FloatingActionButton leftbutton;
    FloatingActionButton leftbutton1;
    FloatingActionButton rightbutton;
    FloatingActionButton rightbutton1;
    LinearLayout likeclick;
    LinearLayout likeclick1;
    /**
     * Like count computed for the picture being liked or unliked. dolike_button's async callbacks
     * read it later, so it must stay unchanged until that chain ends; cecklike stops a second
     * click from starting another chain meanwhile.
     */
    int like;
    ImageView tlimg, menu_image,
            tlimg1, chat_karo, call_karo, chat_karo1, call_karo1, game,
            game1;
    public int counter = 0;
    String like_uri;
    AlertDialog dialog;
    ////////////////////TIMELINE/////////////////////
    List<String> timeline_key_list, my_timeline_key_list, timeline_likekey_list;
    /**
     * Saved search filters read from default preferences. When every one of them is empty the
     * search button shows the plain icon; if any is non-empty it shows the filter-active icon, and
     * a toast asks the user to reset the filter.
     */
    String ser_gender, ser_age, ser_city, ser_call_r, ser_name;
    /**
     * timelineRef points at the "-timeline" node of the person being shown and is reassigned by
     * timelinedisplay and dolike_button; likeCountRef points at this user's "-like_count" node and
     * is assigned by getmylike and dolike_button.
     */
    DatabaseReference timelineRef, likeCountRef;
    /**
     * A single AnimatorSet reused for every swipe: each move adds its two new translations through
     * playTogether and calls start on the same set.
     */
    AnimatorSet animSetXY = new AnimatorSet();
    /**
     * listener watches timelineRef and is removed before timelinedisplay attaches a new one;
     * listener1 watches likeCountRef for the whole life of the activity. onDestroy removes both
     * when they are set.
     */
    ValueEventListener listener, listener1;
    /**
     * Timeline entries of the person shown, in the order the database snapshot returns them;
     * timeline_key_list holds each entry's database key at the same index. Both are rebuilt on
     * every timeline delivery and emptied by getblanktimeline, and the arrow and like handlers
     * index into both.
     */
    List<All_Timeline_Upload> all_timeline_uploads;
    /**
     * Two cursors over all_timeline_uploads, each one greater than the index of the picture shown,
     * so cursor 3 means index 2. countertl is set to the list size on every timeline delivery;
     * new_count starts at 0, and every arrow click ends by copying countertl into it. While
     * new_count is 0, countertl picks the picture.
     */
    int new_count = 0, countertl = 0;
    /**
     * Database key of the timeline entry being liked; dolike_button stores it here so its
     * callbacks can write like_count and update_like under that entry.
     */
    String my_like_key;
    List<String> block_list = new ArrayList<String>();
    /**
     * mytoken is the stored TOKEN_1 value, sent as player1 in game requests. UID is this user's
     * USER_ID, used for the "-like_count" node, the UDPDND updates and the device-token
     * registration.
     */
    String mytoken,UID;
    String block;
    /**
     * Count of touch samples collected in the current window, from 0 to 5. It goes back to 0 right
     * after the fifth sample, whether or not that window counted as a swipe.
     */
    int first = 0;
    /**
     * Last comma-split status reply from getDNDbusy for the first and second card. The code reads
     * index 0 as call rate, 1 as the DND flag ("0" shows DND and blocks calls), 2 as the online
     * flag ("1" sets the online border), 3 as rating and 4 as status text. A reply whose index 0
     * is 1000 or more characters is ignored.
     */
    String calrdndstar[],calrdndstar1[];
    /**
     * Time of the last back press that showed the exit hint. It is static, so it keeps its value
     * across instances of this activity within the same process.
     */
    private static long back_pressed;
    /**
     * Detail texts for zoomdpdialog, refreshed every time a person is loaded. person_dia is a
     * label chosen by gender, and wear_dia is the matching value: the wear field for "Female", the
     * person field for anything else.
     */
    public String person_dia,lang_dia,profession_dia,wear_dia;
    /////////////////////FOR LIKE BUTTON////////////////////
    List<String> buddy_id_list, buddy_uri_list;
    /**
     * Parallel lists that getmylike rebuilds from this user's like records: the records
     * themselves, and the liked owner ids and picture URIs in buddy_id_list and buddy_uri_list.
     * Index i of each, and of timeline_likekey_list, refers to the same record.
     */
    List<Id_Uri_upload> id_uri_list;

    /**
     * JobScheduler obtained in startDownloadService; held as a field but only used inside that
     * method.
     */
    public JobScheduler mJobScheduler;

    /**
     * Re-entrancy flag for handleTouch. While it is true a new touch event returns at once without
     * being sampled; it is set before sampling and cleared before the later returns.
     */
    public boolean touched=false;

    /**
     * True only when the connectivity service reports an active network that is connected. A null
     * NetworkInfo, as with airplane mode, gives false. In this class it gates the getDNDbusy
     * status queries, the UDPDND updates and the call buttons.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @SuppressLint("NewApi")
    private void startDownloadService() {
        // Schedules MyDownloadJobService as job id 2, periodic every 900000 ms (15 minutes),
        // needing any network. Both version branches set the same period. Below Lollipop nothing
        // is scheduled, since JobScheduler is not available there. Scheduling again with id 2
        // replaces the earlier job with that id, so repeated calls do not stack jobs.
        Log.d("ginger", "in startjobschedularservice method in kollmee");
        mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName serviceName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // ComponentName built from this package and the job service's class name; the service
            // must be declared in the manifest for schedule to accept it.
            serviceName = new ComponentName(getPackageName(),
                    MyDownloadJobService.class.getName());

            // The job id 2 identifies this job to JobScheduler; any other job in the app using the
            // same id would replace it.
            JobInfo.Builder builder = new JobInfo.Builder(2, serviceName);
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                builder.setPeriodic(900000L);
            }
            else
            {
                builder.setPeriodic(900000L);
            }
            // NETWORK_TYPE_ANY makes each run wait until some network is connected.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            try {
                // Only the result is logged; a failed or thrown schedule is never retried here,
                // and onResume does not call this method again once the jordan counter has moved
                // past 1.
                int result = mJobScheduler.schedule(builder.build());
                Log.d("ginger", result == JobScheduler.RESULT_SUCCESS ? "job schedular download success" : "job schedular download failure ");
            } catch (Exception e) {
                Log.d("ginger", e.toString());
            }
        }

    }

    ///////////PAYTM START /////////////
    public void addmoneytoourserverwallet(final String amount, String orderid, final String whichtransaction, final String whichorderid)
    {
        // Posts one pending top-up (amount and order id, with the TOKEN_1 auth token) to
        // URL_ADD_WALLET. Only a reply whose "status" is "ok" removes the two preference keys
        // named by whichorderid and whichtransaction. A different status, a JSON error or a
        // network error leaves both keys in place, so onResume sends the same slot again on the
        // next resume.
        final SharedPreferences defaultsharedpreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String TOKEN=defaultsharedpreferences.getString("TOKEN_1", "");
        String URL = ALL_URL.URL_ADD_WALLET;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", TOKEN);
        params.put("amount",amount);
        params.put("orderid",orderid);
        // JSONObject(Map) turns the string map into the request body, so the server receives
        // amount and orderid as JSON strings.
        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("tmtm", "in onresponse sending for geetiing csum");
                    String status = response.getString("status");
                    Log.d("tmtm", "status after adding successful paytm money to our server wallet is " + status);
                    // A missing "status" field throws JSONException and is only logged, which
                    // leaves the slot for another retry.
                    if (status.equals("ok"))
                    {
                        // Both keys are removed in one editor and applied together. apply updates
                        // the in-memory preferences at once and writes to disk in the background,
                        // so an immediate later read already sees the slot as empty.
                        SharedPreferences.Editor editor = defaultsharedpreferences.edit();
                        editor.remove(whichorderid);
                        editor.remove(whichtransaction);
                        editor.apply();
                    }
                } catch (JSONException e) {
                    Log.d("tmtm", "json exception " + e.toString());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A network or server error does nothing, which keeps the pending slot stored for the
            // next onResume.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }
    //////////PAYTM END //////////////////

    public void calltransactionrequest(final CallTransaction callTransaction) {
        // Sends one finished call's record (remote and caller ids, duration, call id and call
        // rate, with the TOKEN_1 token) to URL_CALL_RATE. Only a "status" of "SUCCESS" marks the
        // transaction with flag "1" and writes it back through updatecallhistory. Any other
        // status, a JSON error or a network error leaves the stored record unchanged.
        Log.d("matar", "in calltranactiontrewquest");
        SharedPreferences defaultsharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String TOKEN_1 = defaultsharedpreferences.getString("TOKEN_1", "");

        Log.d("matar", "in calltransaction request");
        String URL = ALL_URL.URL_CALL_RATE;
        Map<String, String> params = new HashMap<String, String>();
        params.put("remote", callTransaction.get_remote());
        params.put("from", callTransaction.get_from());
        params.put("token", TOKEN_1);
        params.put("callduration", callTransaction.get_callduration());
        params.put("callid", callTransaction.get_callid());
        params.put("call_rate", callTransaction.get_call_rate());

        // Every field goes to the server as a string; get_callduration and get_call_rate are
        // already strings, as the Map<String, String> requires.
        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("coke", response.toString());
                try {
                    String status = response.getString("status");
                    // The comparison is case-sensitive, so a reply of "success" counts as not
                    // sent.
                    if (status.equals("SUCCESS")) {
                        Log.d("matar","success in calltransaction request in kollmee");
                        DatabaseHandler databaseHandler = DatabaseHandler.getInstance(getApplicationContext());
                        // The flag is set on the in-memory object before updatecallhistory so that
                        // the row written back carries it. An exception thrown by the update is
                        // logged and swallowed, and the reply is still logged below.
                        callTransaction.set_flag("1");
                        try {
                            databaseHandler.updatecallhistory(callTransaction);
                        } catch (Exception e) {
                            Log.d("matar", "error in updatecallhistory" + e.toString());
                        }
                    }
                    Log.d("matar", "ratecall status is : " + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("matar",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("matar","ratecall volley error "+error.toString());
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Toggles this user's like on one timeline picture of buddy_ID, updating the view, this user's
     * "-like_count" records, the picture's counts under the owner's "-timeline" node and the
     * server tally. The like is removed only when buddy_ID is in buddy_id_list and like_uri is in
     * buddy_uri_list; otherwise a new record is added. cecklike is 1 while a chain runs, so
     * further clicks only show a toast until a callback, an arrow click or a timeline delivery
     * sets it back to 0. The view is updated before any write.
     */
    public void dolike_button(final TextView view, final String buddy_ID, final String my_like_key, String likeabc,  final String like_uri, String updated_like_count) {
        try {
            // cecklike is 0 when idle. Setting it to 1 right away means a second tap before the
            // async chain finishes takes the toast branch below.
            if (cecklike == 0) {
                cecklike = 1;
                this.buddy_ID = buddy_ID;
                this.like_uri = like_uri;
                this.my_like_key = my_like_key;
                this.updated_like = 0;
                // Both references are rebuilt on every click: the like count lives on the
                // picture's entry under the owner's "-timeline" node, while the record of what
                // this user liked lives under UID + "-like_count".
                timelineRef = mFirebaseDatabaseReference.child(this.buddy_ID + "-timeline");
                likeCountRef = mFirebaseDatabaseReference.child(UID + "-like_count");
                Log.w("newlike", "inside of dolike m1 = " + timelineRef);
                Log.w("newlike", "inside of dolike m3 = " + likeCountRef);
                Log.w("newlike", "current like on uri is " + like_uri);
                Log.w("newlike", "buddy id is = " + this.buddy_ID);

                // Remove path. buddy_id_list and buddy_uri_list come from getmylike's listener and
                // hold the state that was last delivered from the database, so the decision
                // follows data already saved, not earlier taps that are still in flight.
                if (buddy_id_list.contains(this.buddy_ID)) {
                    Log.w("buddycheck22", "user id exists true");
                    if (buddy_uri_list.contains(like_uri)) {
                        Log.w("buddycheck22", "uri match start decrement of like ");
                        // With no like keys loaded there is no record key to delete, so the method
                        // returns before any write. cecklike is left at 1 until an arrow click or
                        // a timeline delivery clears it.
                        if (timeline_likekey_list.isEmpty()) {
                            return;
                        }
                        // Example: likeabc "5" gives like 4, which is shown at once, before the
                        // database agrees. Integer.parseInt throws for a non-numeric count, and
                        // the outer catch then resets cecklike.
                        this.like = Integer.parseInt(likeabc) - 1;
                        view.setText((String.valueOf(like)));
                        this.my_like_key = my_like_key;
                        // updated_like is the picture's update_like value, read as the count last
                        // reported to the server. The difference between it and the new like
                        // decides what the server is told.
                        this.updated_like = Integer.parseInt(updated_like_count);
                        // The record to delete is found by the URI's position in buddy_uri_list,
                        // and the key at the same position in timeline_likekey_list is used. This
                        // works only because getmylike appends to both lists in step, one record
                        // at a time.
                        likeCountRef.child(timeline_likekey_list.get(buddy_uri_list.indexOf(this.like_uri))).removeValue()
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // like_count is written as a string, matching how
                                        // All_Timeline_Upload returns it through getLike_count.
                                        Map<String, Object> update = new HashMap<>();
                                        update.put("like_count", String.valueOf(like));
                                        // The picture's like_count is rewritten only after the
                                        // record removal succeeds, and the server report below is
                                        // sent only after this write succeeds, so each step
                                        // depends on the one before it.
                                        timelineRef.child(Kollmee.this.my_like_key).updateChildren(update).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Log.w("newlike", "m3 clear");
                                                int counter_for_wallet = 0;
                                                int difference = 0;
                                                // counter 1 means the new count is above the last
                                                // reported value, and 2 means it is below or equal;
                                                // difference is the size of the gap. Example: like 4
                                                // and updated_like 5 give counter 2 and difference
                                                // 1. Equal values give difference 0, and then no
                                                // request is sent.
                                                if (like > updated_like) {
                                                    counter_for_wallet = 1;
                                                    difference = like - updated_like;
                                                } else {
                                                    counter_for_wallet = 2;
                                                    difference = updated_like - like;
                                                }

                                                // The server is called only for a gap of at least 1.
                                                // With a gap of 0 nothing further runs, and cecklike
                                                // stays 1 until an arrow click or a timeline
                                                // delivery clears it.
                                                if (difference >=1) {
                                                    Log.w("newlike", "counter " + counter_for_wallet + " : difference " + difference);
                                                    String URL = ALL_URL.URL_LIKE_COUNT;
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    // user_id is the picture owner, so the server tally
                                                    // changes for the person who received the like, not
                                                    // for this user.
                                                    params.put("user_id", Kollmee.this.buddy_ID);
                                                    params.put("counter", counter_for_wallet + "");
                                                    params.put("like_count", difference + "");
                                                    JSONObject parameters = new JSONObject(params);
                                                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
                                                        @Override
                                                        public void onResponse(JSONObject response) {
                                                            try {
                                                                // This reply carries "message", not "status". Only
                                                                // "success" leads to the update_like write, so the
                                                                // next difference is measured from the value just
                                                                // reported.
                                                                String status = response.getString("message");
                                                                Log.w("newlike", "wallet updated " + status);
                                                                if (status.equals("success")) {
                                                                    Log.w("newlike", "response success");
                                                                    String text_like = String.valueOf(like);
                                                                    Map<String, Object> update = new HashMap<>();
                                                                    update.put("update_like", text_like);
                                                                    // Storing the new like as update_like records what
                                                                    // the server now holds; the later timeline delivery
                                                                    // carries it back into all_timeline_uploads.
                                                                    timelineRef.child(Kollmee.this.my_like_key).updateChildren(update)
                                                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                @Override
                                                                                public void onSuccess(Void aVoid) {
                                                                                    Log.w("newlike", "like updated success");
                                                                                    // The chain is complete, so the lock is released and
                                                                                    // the next tap can start a new toggle.
                                                                                    cecklike = 0;
                                                                                }
                                                                            }).addOnFailureListener(new OnFailureListener() {
                                                                        @Override
                                                                        public void onFailure(@NonNull Exception e) {
                                                                            cecklike = 0;
                                                                            Log.e("newlike", "like updated failure 1" + e);
                                                                        }
                                                                    });
                                                                }
                                                                Log.w("newlike", "on response over");
                                                            } catch (Exception e) {
                                                                // A missing "message" field throws here; the lock is
                                                                // released so that the user can try again.
                                                                cecklike = 0;
                                                                Log.e("newlike", "like updated catch 2 " + e);
                                                            }
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // A network error leaves both like_count and the
                                                            // record already changed in the database but the
                                                            // server tally unchanged. Only the lock is released.
                                                            cecklike = 0;
                                                            Log.e("newlike", "like updated error 3" + error);
                                                        }
                                                    });

                                                    // Added to the app-wide Volley queue held by
                                                    // MySingleton, so the request outlives this
                                                    // callback.
                                                    MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
                                                }

                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                cecklike = 0;
                                                Log.e("newlike", "like updated error 4" + e);
                                            }
                                        });

                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                cecklike = 0;
                                Log.e("newlike", "like updated catch 5 " + e);
                            }
                        });

                    } else {
                        // Add path for an owner this user has liked before, but for a picture URI
                        // not yet in buddy_uri_list. push() creates a new unique key locally
                        // without a round trip, and the Id_Uri_upload record of owner id and URI
                        // is stored under that key.
                        String key_add;
                        Id_Uri_upload uri_upload = new Id_Uri_upload(this.buddy_ID, this.like_uri);
                        key_add = likeCountRef.push().getKey();
                        // Example: likeabc "5" gives like 6, shown at once.
                        this.like = Integer.parseInt(likeabc) + 1;
                        view.setText(String.valueOf((like)));
                        this.my_like_key = my_like_key;
                        this.updated_like = Integer.parseInt(updated_like_count);
                        // The record is written first. Its arrival also fires getmylike's
                        // listener, which rebuilds the lists, so a later tap on the same picture
                        // takes the remove path.
                        likeCountRef.child(key_add).setValue(uri_upload)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.w("newlike", "now like after click " + like);
                                        Map<String, Object> update = new HashMap<>();
                                        update.put("like_count", String.valueOf(like));
                                        // Same ordering as the remove path: the picture's
                                        // like_count is updated only after the record is saved.
                                        timelineRef.child(Kollmee.this.my_like_key).updateChildren(update).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                int counter_for_wallet = 0;
                                                int difference = 0;
                                                // Same counter and difference rule as in the remove
                                                // path. Example: like 6 and updated_like 5 give
                                                // counter 1 and difference 1, so the server is told
                                                // to add one.
                                                if (like > updated_like) {
                                                    counter_for_wallet = 1;
                                                    difference = like - updated_like;
                                                } else {
                                                    counter_for_wallet = 2;
                                                    difference =updated_like- like  ;
                                                }

                                                if (difference >=1) {
                                                    Log.w("newlike", "counter " + counter_for_wallet + " : difference " + difference);
                                                    String URL = ALL_URL.URL_LIKE_COUNT;
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("user_id", Kollmee.this.buddy_ID);
                                                    params.put("counter", counter_for_wallet + "");
                                                    params.put("like_count", difference + "");
                                                    JSONObject parameters = new JSONObject(params);
                                                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
                                                        @Override
                                                        public void onResponse(JSONObject response) {
                                                            try {
                                                                String status = response.getString("message");
                                                                Log.w("newlike", "wallet updated " + status);
                                                                // Only "success" moves update_like to the new count;
                                                                // any other message ends the chain without releasing
                                                                // the lock, while the catch and error branches below
                                                                // do release it.
                                                                if (status.equals("success")) {
                                                                    Log.w("newlike", "response success");
                                                                    String text_like = String.valueOf(like);
                                                                    Map<String, Object> update = new HashMap<>();
                                                                    update.put("update_like", text_like);
                                                                    timelineRef.child(Kollmee.this.my_like_key).updateChildren(update)
                                                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                @Override
                                                                                public void onSuccess(Void aVoid) {
                                                                                    Log.w("newlike", "like updated success");
                                                                                    cecklike = 0;
                                                                                }
                                                                            }).addOnFailureListener(new OnFailureListener() {
                                                                        @Override
                                                                        public void onFailure(@NonNull Exception e) {
                                                                            cecklike = 0;
                                                                            Log.e("newlike", "like updated failure " + e);
                                                                        }
                                                                    });
                                                                }
                                                                Log.w("newlike", "on response over");
                                                            } catch (Exception e) {
                                                                cecklike = 0;
                                                                Log.e("newlike", "like updated catch 6 " + e);
                                                            }
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            cecklike = 0;
                                                            Log.e("newlike", "like updated error 7 " + error);
                                                        }
                                                    });

                                                    MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
                                                }


                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                cecklike = 0;
                                                Log.e("newlike", "like updated catch 8 " + e);
                                            }
                                        });

                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                cecklike = 0;
                                Log.e("newlike", "like updated catch 9 " + e);
                            }
                        });
                    }

                } else {
                    // The owner's id is not in buddy_id_list at all, so this user has no like
                    // record for that owner and the tap always counts as a new like.
                    Log.w("buddycheck22", "id not match now increase like");
                    this.like = Integer.parseInt(likeabc) + 1;
                    this.my_like_key = my_like_key;
                    this.updated_like = Integer.parseInt(updated_like_count);
                    view.setText((String.valueOf(like)));
                    Log.w("firekey", "key out = " + this.my_like_key);
                    String key_add;
                    // New record key generated locally by push(); the record pairs the owner's id
                    // with the picture URI so a later tap can find and delete it.
                    key_add = likeCountRef.push().getKey();
                    Id_Uri_upload uri_upload = new Id_Uri_upload(this.buddy_ID, this.like_uri);
                    likeCountRef.child(key_add).setValue(uri_upload)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Map<String, Object> update = new HashMap<>();
                                    update.put("like_count", String.valueOf(like));
                                    Log.w("firekey", "key out = " + Kollmee.this.my_like_key);
                                    // my_like_key is read from the field, not from the parameter,
                                    // so a newer call that stored a different key before this
                                    // callback runs would redirect this write.
                                    timelineRef.child(Kollmee.this.my_like_key).updateChildren(update).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Log.w("m3", "success");
                                            int counter_for_wallet = 0;
                                            int difference = 0;
                                            // Same counter and difference rule as the other two
                                            // paths; for example like 1 and updated_like 0 give
                                            // counter 1 and difference 1.
                                            if (like > updated_like) {
                                                counter_for_wallet = 1;
                                                difference = like - updated_like;
                                            } else {
                                                counter_for_wallet = 2;
                                                difference = updated_like - like;
                                            }

                                            if (difference >=1) {
                                                Log.w("newlike", "counter " + counter_for_wallet + " : difference " + difference);
                                                String URL = ALL_URL.URL_LIKE_COUNT;
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("user_id", Kollmee.this.buddy_ID);
                                                params.put("counter", counter_for_wallet + "");
                                                params.put("like_count", difference + "");
                                                JSONObject parameters = new JSONObject(params);
                                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        try {
                                                            String status = response.getString("message");
                                                            Log.w("newlike", "wallet updated " + status);
                                                            if (status.equals("success")) {
                                                                Log.w("newlike", "response success");
                                                                String text_like = String.valueOf(like);
                                                                Map<String, Object> update = new HashMap<>();
                                                                update.put("update_like", text_like);
                                                                // Only this path checks my_like_key for null before
                                                                // the final write of update_like.
                                                                if (Kollmee.this.my_like_key != null) {
                                                                    Log.w("firekey", "key out = " + Kollmee.this.my_like_key);
                                                                    timelineRef.child(Kollmee.this.my_like_key).updateChildren(update)
                                                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                @Override
                                                                                public void onSuccess(Void aVoid) {
                                                                                    Log.w("newlike", "like updated success");
                                                                                    cecklike = 0;
                                                                                }
                                                                            }).addOnFailureListener(new OnFailureListener() {
                                                                        @Override
                                                                        public void onFailure(@NonNull Exception e) {
                                                                            cecklike = 0;
                                                                            Log.e("newlike", "like updated failure " + e);
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                            Log.w("newlike", "on response over");
                                                        } catch (Exception e) {
                                                            cecklike = 0;
                                                            Log.e("newlike", "like updated catch 10 " + e);
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        cecklike = 0;
                                                        Log.e("newlike", "like updated error 11" + error);
                                                    }
                                                });

                                                MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
                                            }

                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            cecklike = 0;
                                            Log.e("newlike", "like updated catch 12 " + e);
                                        }
                                    });

                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            cecklike = 0;
                            Log.e("newlike", "like updated catch 13 " + e);
                        }
                    });
                }
            } else {
                // Reached when cecklike is already 1, meaning a toggle is still in flight.
                Toast.makeText(getApplicationContext(),"You already had liked image",Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception exce_st) {
            // Any exception thrown before the async calls start, such as a parse failure or an
            // empty list lookup, releases the lock so the next tap can try again.
            cecklike = 0;
            Log.e("buddycheck22", "like not working catch 14" + exce_st);
        }
    }

    /**
     * Shared result buffer for getDNDbusy. It keeps the last split reply even when the method
     * returns null, and it is the same array that is returned on success.
     */
    String[] items = new String[6];

    // Queries the UDP status server up to four times; a reply counts only when field 5 echoes the user id.
    public String[] getDNDbusy(String userid)
    {
        // Each attempt calls UDPData, splits the reply on commas and compares field 5 with userid.
        // Only a mismatch moves on to the next attempt; any exception, including a reply with
        // fewer than six fields, ends the method with null. The caller's thread waits for each
        // call() to return, and callers in this class run it on the main thread, where onCreate
        // has set StrictMode to permit everything.
        try {
            Log.d("udp",userid);
            Log.d("udp","2:callkaro process");
            items = UDPData.getMyinstance(userid).call().split(",");
            // Reading items[5] for the log already throws for a short reply, before the comparison
            // below.
            Log.d("udp","items "+items[5]);
            if(items[5].equals(userid))
            {
                Log.d("udp","successful");
                return items;
            }
            try {
                items = UDPData.getMyinstance(userid).call().split(",");
                Log.d("udp","items "+items[5]);
                if(items[5].equals(userid))
                {
                    Log.d("udp","successful 2");
                    return items;
                }
            }catch (Exception e){
                e.printStackTrace();
                // A failure on the second attempt returns null at once, without trying the third
                // and fourth.
                return null;
            }
            try {
                items = UDPData.getMyinstance(userid).call().split(",");
                Log.d("udp","items "+items[5]);
                if(items[5].equals(userid))
                {
                    Log.d("udp","successful 3");
                    return items;
                }
                try {
                    items = UDPData.getMyinstance(userid).call().split(",");
                    Log.d("udp","items "+items[5]);
                    if(items[5].equals(userid))
                    {
                        Log.d("udp","successful 4");
                        return items;
                    }
                    else
                    {
                        Log.d("udp","return null");
                        // Fourth mismatch: all attempts returned replies for another id, so there
                        // is no usable status.
                        return null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resets one card's timeline area to the noimage placeholder with empty texts and empties both
     * timeline lists. Until the next delivery, the arrow and like handlers see empty lists and do
     * nothing. timelinedisplay passes the date view as the timeline parameter and the time view as
     * time; all three texts are cleared either way.
     */
    public void getblanktimeline(ImageView blank, TextView like, TextView timeline, TextView time) {
        Log.d("spill", "is zero new_count " + new_count);
        try {
            Log.d("spill", "in try");
            blank.setImageResource(R.drawable.noimage);
            like.setText("");
            timeline.setText("");
            time.setText("");
            // Clearing here, on the main thread, means a like tap between a swipe and the new
            // listener's first delivery finds no picture to like.
            all_timeline_uploads.clear();
            timeline_key_list.clear();
        } catch (Exception ce) {
            Log.e("spill", "catch " + ce);
        }
    }

    /**
     * State carried from dolike_button into its async callbacks: the last reported count, the
     * owner's id and the lock (0 idle, 1 busy). The arrow buttons and every timeline delivery set
     * cecklike to 0; a swipe does so only through the delivery it triggers.
     */
    int updated_like;
    String buddy_ID;
    int cecklike = 0;

    /**
     * Attaches a listener to this user's "-like_count" node. On every delivery it clears and
     * refills the four like lists from the snapshot's children, so dolike_button reads what the
     * database last reported, not its own earlier taps. Called once from onCreate; listener1 is
     * removed in onDestroy.
     */
    public void getmylike() {
        Log.w("checklikeget", "start " + UID);
        likeCountRef = mFirebaseDatabaseReference.child(UID + "-like_count");
        listener1 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.w("checklikeget", "database start");
                // All four lists are cleared before the loop, so a delivery replaces the data
                // instead of adding to it. A record that fails to convert ends the loop in the
                // catch and leaves the lists only partly filled.
                id_uri_list.clear();
                timeline_likekey_list.clear();
                buddy_id_list.clear();
                buddy_uri_list.clear();
                try {
                    Log.w("checklikeget", "in try " + dataSnapshot.getChildren().toString());
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        Log.w("checklikeget", "firebase for start");
                        // Key, record, owner id and URI are appended together, which keeps index i
                        // pointing at the same record in all four lists; dolike_button relies on
                        // that when it maps a URI to a key.
                        timeline_likekey_list.add(postSnapshot.getRef().getKey());
                        Id_Uri_upload buddy_id_uri = postSnapshot.getValue(Id_Uri_upload.class);
                        id_uri_list.add(buddy_id_uri);
                        buddy_id_list.add(buddy_id_uri.getBuddy_id());
                        buddy_uri_list.add(buddy_id_uri.getBuddy_uri());
                        Log.w("checklikeget", "for end");
                    }
                    for (String id_ : buddy_id_list) {
                        Log.w("checklikeget", "id= " + id_);
                    }

                    for (String uri_ : buddy_uri_list) {
                        Log.w("checklikeget", "uri= " + uri_);
                    }
                } catch (Exception exce) {
                    Log.w("checklikeget", "catch " + exce);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Attaching triggers one delivery of the current data, then one per change until removal.
        // Firebase runs onDataChange on the main thread, so the lists are only changed there.
        likeCountRef.addValueEventListener(listener1);
        Log.w("checklikeget", "end");
    }

    /**
     * DND switch. Checked means calls may be received (DND off); the stored "DND" preference is
     * "0" then, and "1" when unchecked.
     */
    Switch aSwitch;

    /**
     * Finishes whatever activity MyApplication.km holds; onCreate sets it to this instance and
     * onDestroy sets it to null. The click handlers call it right after starting another screen,
     * so this one does not stay behind it.
     */
    public void killkollmee()
    {
       if(MyApplication.km!=null)
        {
            Log.d("killme", "going to destroy kollmee");
            MyApplication. km.finish();
        }
    }


    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it and the timer is untouched. Otherwise a first
        // press shows a hint and records the time, and a second press within 2000 ms finishes.
        // Example: presses at t and t+1500 exit; presses at t and t+2500 only show the hint again
        // and restart the window.
        Log.d("quinn","1::checking back press"+back_pressed);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {

            Log.d("quinn","2::checking back press"+back_pressed);
            drawer.closeDrawer(GravityCompat.START);
        } else {

            Log.d("quinn","3::ELSE checking back press"+back_pressed);
            if (back_pressed + 2000 > System.currentTimeMillis()){
                Log.d("quinn","4:: else k andr else checking back press"+back_pressed);
                finish();}
            else{
                Log.d("quinn","5:: else k andr else checking back press"+back_pressed);
                    Toast.makeText(getBaseContext(), "Press once again to exit",
                            Toast.LENGTH_SHORT).show();
                back_pressed = System.currentTimeMillis();
                Log.d("quinn","6:: back pressed toast checking back press"+back_pressed);
                }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before setContentView, so every view inflated
        // below uses it.
        setTheme(R.style.CustomTheme);
        Log.d("casey","oncreate kollmee");
        // Published so that killkollmee can finish this instance; onDestroy sets it back to null.
        MyApplication.km = this;
        MyApplication.ap=0;
        long starttime=new Date().getTime();
        try {
            // Calls finish on MyApplication.cl and then on MyApplication.clout. If either
            // reference is null the call throws NullPointerException, which is only logged, so
            // creation continues. remoteid is still null at this point, so the logs show null.
            Log.d("outgoing", "finishing outgoing and remoteid::" + remoteid);
            MyApplication.cl.finish();
        }catch (Exception e){
            Log.d("outgoing", "in Exception outgoing and remoteid::" + remoteid);
        }
        try {
            Log.d("incoming", "finishing incoming and remoteid::" + remoteid);
            MyApplication.clout.finish();
            }catch (Exception e){
            Log.d("incoming", "in Exception incoming and remoteid::" + remoteid);
        }
        // super.onCreate runs after the two finish attempts and before any preference or view
        // work.
        super.onCreate(savedInstanceState);

        SharedPreferences sharedpreferences1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String login_status = sharedpreferences1.getString("LOGIN_STATUS", "");
        // Only LOGIN_STATUS "1" continues. Any other value, including the empty default, opens
        // Splash, finishes and returns before a layout is set or any field below is assigned;
        // Android then goes straight to onDestroy, whose null checks cover the unassigned
        // references.
        if (login_status.equals("1")) {
            Log.d("avery", "still executing");
        } else {
            Intent splash = new Intent(getApplicationContext(), Splash.class);
            startActivity(splash);
            Log.d("cow","before  finish in kollmee");
            finish();
            Log.d("cow","after just finish in kollmee");
            return;
        }

        // A single default-preferences handle, final so the anonymous listeners below can use it;
        // the token, the saved search filters, the user id and the blocker list are all read from
        // it.
        final SharedPreferences defaultsharedpreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mytoken=defaultsharedpreferences.getString("TOKEN_1","");
        ser_age=defaultsharedpreferences.getString("SER_AGE","");
        ser_call_r=defaultsharedpreferences.getString("SER_CALL", "");
        ser_city=defaultsharedpreferences.getString("SER_CITY","");
        ser_gender=defaultsharedpreferences.getString("SER_GENDER","");
        ser_name=defaultsharedpreferences.getString("SER_NAME","");

            try {
                // A logincount extra of "1" shows the congratulation dialog. When the extra is
                // absent getStringExtra returns null, equals then throws NullPointerException, and
                // the empty catch swallows it, so no dialog is shown.
                String logincount=getIntent().getStringExtra("logincount");
                if (logincount.equals("1")) {
                    AlertDialog.Builder alertDailogBuilder = new AlertDialog.Builder(Kollmee.this);

                    final View dialogView = getLayoutInflater().inflate(R.layout.congratulation_dailog, null);

                    alertDailogBuilder.setView(dialogView);

                    dialog = alertDailogBuilder.create();
                    dialog.show();
                }
            }catch (Exception e){}


        sharedPreferences1 = getSharedPreferences("jordan", MODE_PRIVATE);
        // A missing counter reads as 5 and is set to 1 here; onResume on Lollipop or later sees 1,
        // schedules the download job and stores 2. Example: fresh install 5, then 1, then 2 after
        // the first resume, after which resumes start MyService instead.
        int s=sharedPreferences1.getInt("counter", 5);
        Log.d("cow", "value of counter on installation in kollmee oncreate is " + s);
        if (s == 5) {
            Log.d("cow","insisde ss==5");
            SharedPreferences.Editor editor = sharedPreferences1.edit();
            editor.putInt("counter", 1);
            editor.apply();
        }
        // permitAll lifts every StrictMode check for the main thread, including the
        // network-on-main-thread check, so the blocking getDNDbusy calls made on this thread are
        // not penalised.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // X and timeevent get 20 slots here; handleTouch writes only indices 0 to 4 and swaps in
        // 10-slot arrays after each window.
        X = new int[20];
        timeevent = new long[20];
        // All lists are allocated before getmylike and timelinedisplay attach their listeners,
        // whose deliveries clear and fill them.
        ids = new ArrayList<Integer>();
        idstring = new ArrayList<String>();
        all_timeline_uploads = new ArrayList<All_Timeline_Upload>();
        id_uri_list = new ArrayList<Id_Uri_upload>();
        buddy_id_list = new ArrayList<String>();
        buddy_uri_list = new ArrayList<String>();
        timeline_key_list= new ArrayList<String>();
        my_timeline_key_list = new ArrayList<String>();
        timeline_likekey_list = new ArrayList<String>();
        // Views are inflated here, and every findViewById call below depends on this layout.
        setContentView(R.layout.activity_kollmee);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        /////////////////////////DND///////////////////////
        sharedPreferenceDND=getApplicationContext().getSharedPreferences("DND", MODE_PRIVATE);
        // A missing value reads as "6" and is treated like "0": the switch is checked and "1" is
        // sent through UDPDND. Any other value, such as "1", unchecks it and sends "0".
        String dndprieference=sharedPreferenceDND.getString("DND","6");
        UID = defaultsharedpreferences.getString("USER_ID","");
        String receivedtoken=defaultsharedpreferences.getString("device-id-token","notoken");
        String refreshtoken=defaultsharedpreferences.getString("refresh-token","0");
        // The device token is registered only when refresh-token is not "0" and a device-id-token
        // has been stored. After any reply that carries a "status" field, refresh-token is set
        // back to "0", so the token is not sent again until refresh-token is set once more. A
        // network error leaves it set, and the next onCreate retries.
        if(!refreshtoken.equals("0") && !receivedtoken.equals("notoken")) {
            Log.w("register_token", "not equal to null no tokens");
            String URL = ALL_URL.URL_CALL_LANDING;
            Map<String, String> params = new HashMap<String, String>();
            params.put("id",UID);
            params.put("token", receivedtoken);
            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.w("register_token", response.toString());
                    try {
                        String status = response.getString("status");
                        Log.w("register_token", "response when regis d id token" + status);
                        defaultsharedpreferences.edit().putString("refresh-token","0").apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("register_token", "catch " + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("register_token ","error "+error.toString());
                }
            });
            // Access the RequestQueue through your singleton class.
            MySingleton1.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        }
        // setChecked below runs before the change listener is attached, so restoring the saved
        // state neither writes the preference nor sends an update.
        aSwitch=(Switch)findViewById(R.id.switch10);
        if(dndprieference.equals("0") || dndprieference.equals("6"))
        {
            aSwitch.setChecked(true);
            // Each UDPDND update runs on its own new Thread and is sent only with a network;
            // offline, the switch still shows the stored state but nothing is sent.
            if(isNetworkAvailable()){
                Thread udpDND = new Thread(new UDPDND(UID,"1"));
                udpDND.start();
                Log.d("alltym","user_id "+UID+" 1");
            }
        }
        else
        {
            aSwitch.setChecked(false);
            if(isNetworkAvailable())
            {
                Thread udpDND = new Thread(new UDPDND(UID,"0"));
                udpDND.start();
                Log.d("alltym","user_id"+UID);
            }
        }
        // Checked stores "0" and sends "1"; unchecked stores "1" and sends "0". The preference is
        // written even without a network, and the write also reaches onSharedPreferenceChanged,
        // which copies the value into MyAccount.DND.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.v("morgan", ""+isChecked);
                SharedPreferences.Editor editor=sharedPreferenceDND.edit();
                if(isChecked==true){
                    editor.putString("DND", "0");
                    editor.apply();
                    if(isNetworkAvailable()){
                        Thread udpDND = new Thread(new UDPDND(UID,"1"));
                        udpDND.start();
                        Toast.makeText(getApplicationContext(), "DND Deactivate(You are now able to receive calls)", Toast.LENGTH_SHORT).show();
                        Log.d("abcd","user_id "+UID+" 1");
                    }
                }else{
                    editor.putString("DND", "1");
                    editor.apply();
                    if(isNetworkAvailable()){
                        Thread udpDND = new Thread(new UDPDND(UID,"0"));
                        udpDND.start();
                        Toast.makeText(getApplicationContext(), "DND Activate(You are now unable to receive calls)", Toast.LENGTH_SHORT).show();
                        Log.d("abcd","user_id"+UID);
                    }
                }
            }
        });

        /////////////////////////blocking/////////////////
        db = DatabaseHandler.getInstance(getApplicationContext());
        // BLOCKER holds person ids joined by "-", and each one is deleted from the local store.
        // Example: "12-40" deletes persons 12 and 40. A failed deletion is logged and the loop
        // goes on. The default "wrong" skips the whole step.
        block=defaultsharedpreferences.getString("BLOCKER", "wrong");
        if (!block.equals("wrong")) {
            Log.w("lencer","kollmee "+block);
            String[] tempstring=block.split("-");
            for (String st:tempstring
                 ) {
                try {
                    db.deletePerson(st);
                    Log.w("lencer", "person del");
                } catch (Exception ce) {
                    Log.w("lencer", "kollmee " + ce.toString());
                }
            }
        }else
        {
            Log.w("lencer", "block list is wrong");
        }
        // block_list is never filled in this method, so the log shows an empty list.
        Log.w("lencer","mychat list block "+block_list.toString()+":"+block_list.size());

        Log.w("usermyid",UID);
        // From here on a change to any key in the "DND" file calls onSharedPreferenceChanged.
        sharedPreferenceDND.registerOnSharedPreferenceChangeListener(this);
        // Card layouts and their views; later code assumes they are all present in
        // activity_kollmee, since none of these lookups is checked for null.
        firstl = (ConstraintLayout) findViewById(R.id.first);
        secondl = (ConstraintLayout) findViewById(R.id.second);
        rl=(ConstraintLayout)findViewById(R.id.rl);
        call_karo = (ImageView) findViewById(R.id.callkaro);
        chat_karo = (ImageView) findViewById(R.id.chatkaro);
        call_karo1 = (ImageView) findViewById(R.id.call1karo);
        chat_karo1 = (ImageView) findViewById(R.id.chat1karo);
        name = (TextView) findViewById(R.id.person_name);
        DND=(TextView)findViewById(R.id.DND);
        status = (TextView) findViewById(R.id.person_status);
        agegrp = (TextView) findViewById(R.id.person_agegrp);
        callrate = (TextView) findViewById(R.id.person_callrate);
        rate_bar = (MaterialRatingBar) findViewById(R.id.rate_star);
        pro_pic = (CircleImageView) findViewById(R.id.profile_img);
        city = (TextView) findViewById(R.id.person_city);
        maritalstatus = (TextView) findViewById(R.id.person_maritalstatus);
        name1 = (TextView) findViewById(R.id.person_name1);
        DND1=(TextView)findViewById(R.id.DND1);
        per_gender = (TextView) findViewById(R.id.person_gender);
        per_gender1 = (TextView) findViewById(R.id.person_gender1);
        status1 = (TextView) findViewById(R.id.person_status1);
        agegrp1 = (TextView) findViewById(R.id.person_agegrp1);
        callrate1 = (TextView) findViewById(R.id.person_callrate1);
        rate_bar1 = (MaterialRatingBar) findViewById(R.id.rate_star0);
        pro_pic1 = (CircleImageView) findViewById(R.id.profile_img0);
        city1 = (TextView) findViewById(R.id.person_city1);
        maritalstatus1 = (TextView) findViewById(R.id.person_maritalstatus1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar4);
        search_btn = (ImageButton) findViewById(R.id.search_buddy);
        tlimg = (ImageView) findViewById(R.id.tlimg);
        tlimg1 = (ImageView) findViewById(R.id.tlimg1);
        likeclick = (LinearLayout) findViewById(R.id.img_count);
        likeclick1 = (LinearLayout) findViewById(R.id.img_count1);
        like_tl = (TextView) findViewById(R.id.img_like);
        like_tl1 = (TextView) findViewById(R.id.img_like1);
        date_tl = (TextView) findViewById(R.id.tl_date);
        date_tl1 = (TextView) findViewById(R.id.tl_date1);
        time_tl1 = (TextView) findViewById(R.id.tltime1);
        time_tl = (TextView) findViewById(R.id.tltime);
        leftbutton = (FloatingActionButton) findViewById(R.id.image_left);
        leftbutton1 = (FloatingActionButton) findViewById(R.id.image_left1);
        rightbutton = (FloatingActionButton) findViewById(R.id.image_right);
        rightbutton1 = (FloatingActionButton) findViewById(R.id.image_right1);
        game= (ImageView) findViewById(R.id.rf);
        game1=(ImageView) findViewById(R.id.rf1);
        Log.w("search", "in onclickofsreach " + ser_gender + " : " + ser_age + " : " + ser_city + " : " + ser_call_r + " : " + ser_name);
        // The search icon reflects the stored filters; search_btn must already be bound, which is
        // why this check follows the lookups above.
        if ((ser_name.equals("") && ser_gender.equals("") && ser_city.equals("") && ser_call_r.equals("") && ser_age.equals("")) ||
                (ser_name == null && ser_gender == null && ser_city == null && ser_call_r == null && ser_age == null)) {
            search_btn.setImageResource(R.drawable.ic_search_black_24dp);
        } else {
            search_btn.setImageResource(R.drawable.ic_search_done);
            Toast.makeText(getApplicationContext(), "Please RESET search filter for getting all accounts", Toast.LENGTH_LONG).show();
        }
        // First launch, with no PROGRESSFIRST stored: it writes "1", starts listening to the
        // "PROGRESS" file and shows the progress bar. The bar stays until PROGRESSFIRST becomes
        // "2", when onSharedPreferenceChanged fills the first card and hides it.
        sharedPreferenceProgress=getSharedPreferences("PROGRESS",MODE_PRIVATE);
        String progressfirst=sharedPreferenceProgress.getString("PROGRESSFIRST","-1");
        Log.d("avery","value of prog is "+progressfirst);
        if(progressfirst.equals("-1")){
            Log.d("avery","value of prog is -1 ");
            SharedPreferences.Editor editor=sharedPreferenceProgress.edit();
            editor.putString("PROGRESSFIRST","1");
            editor.apply();
            sharedPreferenceProgress.registerOnSharedPreferenceChangeListener(this);
            progressBar.setVisibility(View.VISIBLE);
        }
        /////////////////////FIREBASE///////////////INITIALIZATION/////////////////////////
        database = FirebaseDatabase.getInstance();
        // Root database reference used to build every per-user node path; it must exist before
        // getmylike and timelinedisplay run.
        mFirebaseDatabaseReference=database.getReference();
        db = DatabaseHandler.getInstance(getApplicationContext());
        // With an empty store no person is shown here; the first card stays blank until
        // PROGRESSFIRST becomes "2".
        int count = db.getPersonsCount();
        // The like listener is attached before the first person is shown; its first delivery
        // arrives later on the main thread.
        getmylike();
        Log.d("robin", "person count is " + count);
        if (count != 0)
        {
                // A random stored person starts the history: pos 0, ids and idstring each hold its
                // id, and currentid_new is set before put_tl and timelinedisplay, so their
                // callbacks accept results for this person.
                person = db.getOneRandomPerson();
                if(person!=null)
                {
                    Log.d("robin","person is not null");
                }
            Log.d("robin","inside count !=0");
                pos = 0;
                ids.add(person.get_id());
            currentid_new = person.get_id();
            Log.w("checkcurrent", person.get_id() + " : " + person.get_name());
            Log.w("checkcurrent", currentid_new + " is current id 1");
                Log.d("robin","ids size on initial "+ids.size());
                idstring.add(person.get_id() + "");
                name.setText(person.get_name());
                buddy_id = String.valueOf(person.get_id());
            try {
                lang_dia = person.get_lang();
                profession_dia = person.get_profession();
                if(person.get_gender().equals("Female"))
                {
                    wear_dia = person.get_wear();
                    person_dia = "I Love to wear";
                }
                else
                {
                    wear_dia = person.get_person();
                    person_dia = "I am";
                }
            }catch (Exception e) {
                Log.w("dialog", "catch " + e);
                lang_dia = "";
                profession_dia = "";
                wear_dia = "";
                person_dia = "";
            }
            status.setText(person.get_status());
            callrate.setText(person.get_callrate() + " " + getString(R.string.Rs) + "/min");
            agegrp.setText(person.get_agegrp());
            // Stored rating string, shown until a live status reply replaces it; a non-numeric
            // rating throws here, and onCreate does not catch that.
            rate_bar.setRating(Float.parseFloat(person.get_rating()));
            // The live reply overrides the stored call rate, rating and status. DND shows only
            // when field 1 is "0"; the border is set to the offline colour first and changed to
            // online only when field 2 is "1".
            if(isNetworkAvailable()){
                calrdndstar=getDNDbusy(person.get_id()+"");
                if(calrdndstar!=null) {
                    // Replies whose first field is 1000 or more characters are skipped. Any
                    // exception inside the block is swallowed, leaving the stored values on screen
                    // from the point where it stopped.
                    if(calrdndstar[0].length()<1000) {
                        DND.setText("");
                    try {
                        if (calrdndstar[1].equals("0")) {
                            DND.setText("DND");
                        } else {
                            DND.setText("");
                        }
                        callrate.setText(calrdndstar[0]+" " + getString(R.string.Rs)+"/min");
                        rate_bar.setRating(Float.parseFloat(calrdndstar[3]));
                        status.setText(calrdndstar[4]);
                        pro_pic.setBorderColor(ContextCompat.getColor(getApplicationContext(),R.color.offline));
                        if (calrdndstar[2].equals("1")) {
                            pro_pic.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.online));
                        }
                    }catch (Exception ce)
                    {

                    }
                }
                }
            }
            try {
                Log.w("tlimg", "intry " + person.get_id());
                Log.w("checkuser", "1 intry " + person.get_id());
                // put_tl and timelinedisplay each start their own thread and return at once, so
                // the logs that follow usually show the lists still empty.
                put_tl(person, pro_pic);
                timelinedisplay(String.valueOf(person.get_id()), tlimg, like_tl, date_tl, time_tl);
                try {
                    Log.w("timecheck10", "" + all_timeline_uploads.size());
                    for (int i = 0; i < all_timeline_uploads.size(); i++) {
                        Log.w("timecheck10", "" + all_timeline_uploads.get(i).getUri());
                    }
                }catch (Exception exce)
                {
                    Log.w("timecheck10", "catch error "+exce);
                }
            } catch (Exception ce) {
                Log.w("tlimg", person.get_id() + " in catch  " + ce);
            }
            city.setText(person.get_city());
            maritalstatus.setText(person.get_maritalstatus());
                per_gender.setText(person.get_gender());
        }
        // The toggle ties the drawer to the toolbar's navigation icon; syncState sets the icon to
        // match the drawer's current state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        ////////////FOR NAVIGATION DRAWER HEADER//////////////
        menu_image = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.menu_header);
        // A stored "0" means no profile picture, so the bundled placeholder is used; otherwise
        // Glide loads the stored URL as a bitmap into the header image.
        String image_url=defaultsharedpreferences.getString("PROFILE_PIC","0");
        if(!image_url.equals("0")) {
            Glide.with(getApplicationContext()).load(image_url).asBitmap().into(menu_image);
        }
        else
        {
            menu_image.setImageResource(R.drawable.userprofile);
        }
        navigationView.setNavigationItemSelectedListener(this);
        // The touch listener is attached to rl, so swipes anywhere in that layout go through
        // handleTouch.
        rl.setOnTouchListener(handleTouch);
        // The first person was drawn into the first card's views, so firstl starts visible and
        // secondl is the card that slides in on the first swipe.
        vis = firstl;
        inv = secondl;

        // Opens the search screen and finishes this one through killkollmee; the new filters are
        // read from preferences the next time onCreate runs.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searc = new Intent(getApplicationContext(), serach_buddy.class);
                startActivity(searc);
                killkollmee();
            }
        });

        // Both avatar clicks pass the same *_dia fields, which describe the person last loaded
        // into either card.
        pro_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomdpdialog(pro_pic, lang_dia, wear_dia, person_dia, profession_dia);

            }
        });
        pro_pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomdpdialog(pro_pic1, lang_dia, wear_dia, person_dia, profession_dia);
            }
        });
        // Passes the current person's name, id and picture to MyChat with key "2". A null person,
        // as when the store was empty, throws inside the try, and a wait toast is shown instead.
        chat_karo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String id_user = person.get_id() + "";
                    Intent chat_image = new Intent(getApplicationContext(), MyChat.class);
                    chat_image.putExtra("Chat_Name", person.get_name());
                    chat_image.putExtra("key", "2");
                    chat_image.putExtra("U_ID", id_user);
                    chat_image.putExtra("USER_PIC", person.get_pic());
                    startActivity(chat_image);
                    killkollmee();
                } catch (Exception exce) {
                    Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
                }
            }
        });
        chat_karo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String id_user1 = person.get_id() + "";
                    Intent chat_image1 = new Intent(getApplicationContext(), MyChat.class);
                    chat_image1.putExtra("Chat_Name", person.get_name());
                    chat_image1.putExtra("key", "2");
                    chat_image1.putExtra("U_ID", id_user1);
                    chat_image1.putExtra("USER_PIC", person.get_pic());
                    startActivity(chat_image1);
                    killkollmee();
                } catch (Exception ee) {
                    Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancels pending requests with tags "maintag", "firebasetag" and the tag of the third
        // singleton queue, then queries live status again. A DND reply blocks the call with a
        // toast. Otherwise the reply's rate and rating, or empty strings when there is no usable
        // reply, go to CallLanding with the person's name, id and picture.
        call_karo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("pink","in onclick of callkaro");
                    Log.d("callkarobutton", "1: callkaro processand remote id=" + remoteid);
                    Log.d("remote id", "remote id is" + remoteid);
                    MySingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll("maintag");
                    MySingleton1.getInstance(getApplicationContext()).getRequestQueue().cancelAll("firebasetag");
                    MySingletonPaytm.getInstance(getApplicationContext()).getRequestQueue().cancelAll("paytmtag");
                    // The status query runs on the main thread and can wait through four UDPData
                    // replies before the call screen opens.
                    if (isNetworkAvailable()) {
                        calrdndstar=getDNDbusy(person.get_id()+"");
                            if(calrdndstar!=null) {
                                // An exception while reading the DND field is swallowed, so the
                                // call still proceeds.
                                if (calrdndstar[0].length() < 1000) {
                                    try {
                                        if (calrdndstar[1].equals("0")) {
                                            Toast.makeText(getApplicationContext(), "This person is on DND", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    } catch (Exception ee){ }
                                }
                            }
                        // Empty strings are sent when the reply is null or its first field is too
                        // long, so CallLanding must cope with an empty rate and rating.
                        String temp1 = "";
                        String ratingtemp="";
                        String id_user = person.get_id() + "";
                            if(calrdndstar!=null) {
                                if (calrdndstar[0].length() < 1000) {
                                    Log.d("possible", "call rate dnd rate::::::" + calrdndstar[0] + "," + calrdndstar[1] + "::::" +calrdndstar[0].length());
                                    temp1 = calrdndstar[0];
                                    Log.d("possible", "call rate t0emp1====" + temp1);
                                    ratingtemp = calrdndstar[3];
                                    Log.d("possible", "ratingtemp1===" + ratingtemp);
                                }
                            }
                        // Starts the call screen, then finishes this activity through killkollmee.
                        Intent call = new Intent(getApplicationContext(), CallLanding.class);
                        call.putExtra("buddy_name", person.get_name());
                        call.putExtra("buddy_id", id_user);
                        call.putExtra("buddy_pic", person.get_pic());
                        call.putExtra("buddy_call_rate", temp1);
                        call.putExtra("buddy_star",ratingtemp);
                        startActivity(call);
                        killkollmee();
                        Log.d("killing kollmee","the kollmee is killed");
                    } else {
                        Toast.makeText(getApplicationContext(), "No network", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception eee) {
                    Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
                }
            }
        });

        call_karo1.setOnClickListener(new View.OnClickListener() {
            // Field of this anonymous listener, overwritten on every click; it keeps the id of the
            // person called last.
            String id_user1;

            @Override
            public void onClick(View v) {
                try {
                    Log.d("pink","in onclick of call1karo");
                    MySingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll("maintag");
                    MySingleton1.getInstance(getApplicationContext()).getRequestQueue().cancelAll("firebasetag");
                    MySingletonPaytm.getInstance(getApplicationContext()).getRequestQueue().cancelAll("paytmtag");
                    if (isNetworkAvailable()) {
                        // The second card's call button uses calrdndstar1 but reads the same
                        // shared person as the first card's button.
                        calrdndstar1=getDNDbusy(person.get_id()+"");
                        if(calrdndstar1!=null) {
                            if (calrdndstar1[0].length() < 1000) {
                                try {
                                    if (calrdndstar1[1].equals("0")) {
                                        Toast.makeText(getApplicationContext(), "This person is on DND", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } catch (Exception ee) {

                                }
                            }
                        }

                            id_user1 = person.get_id() + "";
                            String temp1="";
                            String ratingtemp="";
                        if(calrdndstar1!=null) {
                            if (calrdndstar1[0].length() < 1000) {
                                Log.d("possible", "call rate dnd star:::" + calrdndstar1[0] + "," + calrdndstar1[1] + "::::" + calrdndstar1[0].length());
                                temp1 = calrdndstar1[0];
                                Log.d("possible", "callratetemp2==" + temp1);
                                ratingtemp = calrdndstar1[3];
                                Log.d("possible", "ratingtemp2==" + ratingtemp);

                            }
                        }
                            Intent call1 = new Intent(getApplicationContext(), CallLanding.class);
                            call1.putExtra("buddy_name", person.get_name());
                            call1.putExtra("buddy_id", id_user1);
                            call1.putExtra("buddy_pic", person.get_pic());
                            call1.putExtra("buddy_call_rate", temp1);
                            call1.putExtra("buddy_star",ratingtemp);
                            startActivity(call1);
                            killkollmee();
                    } else {
                        Toast.makeText(getApplicationContext(), "No network", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception eee) {
                    Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
                }

            }
        });



        // Posts player1 as this user's TOKEN_1 token and player2 as the shown person's id to
        // URL_GAME_REQUEST, and shows the returned status in a toast. On error it also hides the
        // progress bar and shows a toast. A null person throws inside the try and shows the wait
        // toast.
        game.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    Log.d("game", "Inside game");

                    // Sent through VolleySingleton, a different queue from the one the call
                    // buttons cancel, so starting a call does not cancel game requests.
                    String URL = ALL_URL.URL_GAME_REQUEST;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("player1", mytoken);
                    params.put("player2", person.get_id() + "");
                    JSONObject parameters = new JSONObject(params);
                    Log.d("game", "params made");
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response1) {
                            try {
                                String status1 = response1.getString("status");
                                Toast.makeText(getApplicationContext(), status1, Toast.LENGTH_SHORT).show();
                                Log.d("game", status1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressBar.setVisibility(View.GONE);
                            Log.w("game", error.toString());
                            Toast.makeText(getApplicationContext(), "Server not response", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // Access the RequestQueue through your singleton class.
                    VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
                } catch (Exception ce) {
                    Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
                }
            }
        });

        game1.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    Log.d("game", "Inside game");

                    String URL = ALL_URL.URL_GAME_REQUEST;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("player1", mytoken);
                    params.put("player2", person.get_id() + "");
                    JSONObject parameters = new JSONObject(params);
                    Log.d("game", "params made");
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response2) {
                            try {
                                String status2 = response2.getString("status");
                                Toast.makeText(getApplicationContext(), status2, Toast.LENGTH_SHORT).show();
                                Log.d("game", status2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error2) {
                            progressBar.setVisibility(View.GONE);
                            Log.w("game", error2.toString());
                            Toast.makeText(getApplicationContext(), "Server not response", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // Access the RequestQueue through your singleton class.
                    VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
                } catch (Exception ce) {
                    Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Steps the first card's picture one back. With cursor k and k greater than 1 it shows
        // index k-2 and decrements; at 1 nothing changes. new_count is used when non-zero,
        // otherwise countertl, and the result is copied into new_count at the end. Example: 3
        // pictures, countertl 3; left shows index 1, cursor 2; left shows index 0, cursor 1; a
        // third press does nothing.
        leftbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Changing picture clears the like lock, so the newly shown picture can be
                    // liked even while an earlier like chain is still running.
                    cecklike=0;
                    Log.w("dodge","left click");
                    Log.w("dodge1","new_count left click "+new_count);
                    // With no pictures loaded both cursors stay as they are, and new_count still
                    // takes countertl's value at the end.
                    if(!all_timeline_uploads.isEmpty()) {
                        {
                            Log.w("dodge","size alltimeline "+all_timeline_uploads.size());
                            if (new_count != 0) {
                                if (new_count <= 1) {
                                    Log.w("dodge","counter value inside <=1 "+new_count);
                                } else {
                                    Log.w("dodge","counter value inside >1 in else "+new_count);
                                    Glide.with(Kollmee.this).load(all_timeline_uploads.get(new_count - 2).getUri()).asBitmap().into(tlimg);
                                    like_tl.setText(all_timeline_uploads.get(new_count - 2).getLike_count());
                                    date_tl.setText(all_timeline_uploads.get(new_count - 2).getDate_up());
                                    time_tl.setText(all_timeline_uploads.get(new_count - 2).getTime_up());
                                    new_count--;
                                    Log.w("dodge","counter value left click "+countertl);
                                }
                                // Both cursors are made equal so that the fallback branch and a
                                // later like click agree on the picture.
                                countertl = new_count;
                            } else {
                                if (countertl <= 1) {
                                    Log.w("dodge","counter value inside <=1 "+countertl);
                                } else {
                                    Log.w("dodge","counter value inside >1 in else "+countertl);
                                    Glide.with(Kollmee.this).load(all_timeline_uploads.get(countertl - 2).getUri()).asBitmap().into(tlimg);
                                    like_tl.setText(all_timeline_uploads.get(countertl - 2).getLike_count());
                                    date_tl.setText(all_timeline_uploads.get(countertl - 2).getDate_up());
                                    time_tl.setText(all_timeline_uploads.get(countertl - 2).getTime_up());
                                    countertl--;
                                    Log.w("dodge","counter value left click "+countertl);
                                }
                            }
                        }
                    }else
                    {
                        Log.w("dodge","no img in list");
                    }
                    new_count=countertl;
                    Log.w("dodge","new_count left click end"+new_count);
                } catch (Exception ce) {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Steps forward: with cursor k below the list size it shows index k, the next picture, and
        // increments; at the size it stops. Example: cursor 1 of 3 shows index 1 and becomes 2;
        // again shows index 2 and becomes 3; a further press does nothing.
        rightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    cecklike=0;
                    Log.w("dodge","right click");
                    Log.w("dodge1","new_count right click "+new_count);
                if(!all_timeline_uploads.isEmpty()) {
                    {
                        Log.w("dodge","size alltimeline "+all_timeline_uploads.size());
                        if (new_count != 0) {
                            // Cursor equal to the size means the last picture is already shown.
                            if (new_count >= all_timeline_uploads.size()) {
                                Log.w("dodge","counter value inside >=alltimline size "+new_count);
                            } else {
                                Log.w("dodge","counter value inside <alltime in else "+new_count);
                                Glide.with(Kollmee.this).load(all_timeline_uploads.get(new_count).getUri()).asBitmap().into(tlimg);

                                like_tl.setText(all_timeline_uploads.get(new_count).getLike_count());
                                date_tl.setText(all_timeline_uploads.get(new_count).getDate_up());
                                time_tl.setText(all_timeline_uploads.get(new_count).getTime_up());
                                new_count++;
                                Log.w("dodge","counter value right click "+countertl);
                            }
                            countertl = new_count;
                        } else {
                            if (countertl >= all_timeline_uploads.size()) {
                                Log.w("dodge","counter value inside >=alltimline size "+countertl);
                            } else {
                                Log.w("dodge","counter value inside <alltime in else "+countertl);
                                Glide.with(Kollmee.this).load(all_timeline_uploads.get(countertl).getUri()).asBitmap().into(tlimg);

                                like_tl.setText(all_timeline_uploads.get(countertl).getLike_count());
                                date_tl.setText(all_timeline_uploads.get(countertl).getDate_up());
                                time_tl.setText(all_timeline_uploads.get(countertl).getTime_up());
                                countertl++;
                                Log.w("dodge","counter value right click "+countertl);
                            }
                        }
                    }
                }else
                {
                    Log.w("dodge","no img in list");
                }
                new_count=countertl;
                Log.w("dodge1","new_count right click end "+new_count);
                } catch (Exception ce) {
                    Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same as the first card's left arrow, but drawing into the second card's views, and it
        // also requires the cursor not to exceed the list size before reading index k-2. When it
        // does, nothing is shown and the cursor keeps its value.
        leftbutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    cecklike=0;
                    Log.w("dodge","left1 click");
                    Log.w("dodge1","new_count left 1 click "+new_count);
                    if(!all_timeline_uploads.isEmpty()) {
                        {
                            Log.w("dodge","size alltimeline "+all_timeline_uploads.size());
                            if (new_count != 0) {
                                if (new_count <= 1) {
                                    Log.w("dodge","counter value inside <=1 "+new_count);
                                } else {
                                    // Example: cursor 5 with only 3 pictures skips the step;
                                    // cursor 3 of 3 shows index 1 and becomes 2.
                                    if (new_count <= all_timeline_uploads.size()) {
                                        Log.w("dodge","counter value inside >1 in else "+new_count);
                                        Glide.with(Kollmee.this).load(all_timeline_uploads.get(new_count - 2).getUri()).asBitmap().into(tlimg1);
                                        like_tl1.setText(all_timeline_uploads.get(new_count - 2).getLike_count());
                                        date_tl1.setText(all_timeline_uploads.get(new_count - 2).getDate_up());
                                        time_tl1.setText(all_timeline_uploads.get(new_count - 2).getTime_up());
                                        new_count--;
                                        Log.w("dodge","counter value left1 click "+countertl);
                                    }
                                }
                                countertl = new_count;
                            }
                            else {
                                if (countertl <= 1) {
                                    Log.w("dodge","counter value inside <=1 "+countertl);
                                } else {
                                    if (countertl <= all_timeline_uploads.size()) {
                                        Log.w("dodge","counter value inside >1 in else "+countertl);
                                        Glide.with(Kollmee.this).load(all_timeline_uploads.get(countertl - 2).getUri()).asBitmap().into(tlimg1);
                                        like_tl1.setText(all_timeline_uploads.get(countertl - 2).getLike_count());
                                        date_tl1.setText(all_timeline_uploads.get(countertl - 2).getDate_up());
                                        time_tl1.setText(all_timeline_uploads.get(countertl - 2).getTime_up());
                                        countertl--;
                                        Log.w("dodge","counter value left1 click "+countertl);
                                    }
                                }
                            }
                        }
                    }else
                    {
                        Log.w("dodge","no img in list");
                    }
                    new_count=countertl;
                    Log.w("dodge1","new_count left 1 click end"+new_count);
                } catch (Exception ce) {
                    Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same stepping as the first card's right arrow, drawing into the second card's views.
        // Both cards share all_timeline_uploads and the two cursors, which hold whichever timeline
        // timelinedisplay loaded last.
        rightbutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    cecklike=0;
                    Log.w("dodge","right1 click");
                    Log.w("dodge1","new_count right 1 click  "+new_count);
                    if(!all_timeline_uploads.isEmpty()) {


                        {
                            Log.w("dodge","size alltimeline "+all_timeline_uploads.size());
                            if (new_count != 0) {
                                if (new_count >= all_timeline_uploads.size()) {
                                    Log.w("dodge","counter value inside >=alltimline size "+new_count);
                                } else {
                                    Log.w("dodge","counter value inside <alltime in else "+new_count);
                                    Glide.with(Kollmee.this).load(all_timeline_uploads.get(new_count).getUri()).asBitmap().into(tlimg1);
                                    like_tl1.setText(all_timeline_uploads.get(new_count).getLike_count());
                                    date_tl1.setText(all_timeline_uploads.get(new_count).getDate_up());
                                    time_tl1.setText(all_timeline_uploads.get(new_count).getTime_up());
                                    new_count++;
                                    Log.w("dodge","counter value right1 click "+new_count);
                                }
                                countertl = new_count;
                            } else {
                                if (countertl >= all_timeline_uploads.size()) {
                                    Log.w("dodge","counter value inside >=alltimline size "+countertl);
                                } else {
                                    Log.w("dodge","counter value inside <alltime in else "+countertl);
                                    Glide.with(Kollmee.this).load(all_timeline_uploads.get(countertl).getUri()).asBitmap().into(tlimg1);
                                    like_tl1.setText(all_timeline_uploads.get(countertl).getLike_count());
                                    date_tl1.setText(all_timeline_uploads.get(countertl).getDate_up());
                                    time_tl1.setText(all_timeline_uploads.get(countertl).getTime_up());
                                    countertl++;
                                    Log.w("dodge","counter value right1 click "+countertl);
                                }
                            }
                        }
                    }else
                    {
                        Log.w("dodge","no img in list");
                    }
                    new_count=countertl;
                    Log.w("dodge1","new_count right 1 click end "+new_count);
                } catch (Exception ce) {
                    Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Likes the picture under the cursor: index new_count-1 when the arrows have set
        // new_count, otherwise countertl-1. Its key, like count, URI and update_like go to
        // dolike_button with the first card's like view. Example: 3 pictures and new_count 0 pick
        // index 2, the picture shown after loading.
        likeclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Log.d("spill", "like click");
                    if (!all_timeline_uploads.isEmpty()) {
                        Log.w("dodge1","new_count like click end "+new_count);
                        Log.w("dodge","like click counter = "+countertl+" : "+all_timeline_uploads.get(countertl-1).getDate_up()+" : "+
                                all_timeline_uploads.get(countertl-1).getTime_up()+" : "+all_timeline_uploads.get(countertl-1).getUri());
                        // With new_count 0 the picture is the one timelinedisplay put on screen,
                        // the last in the list.
                        if (new_count == 0) {
                            dolike_button(like_tl, String.valueOf(person.get_id()),
                                    timeline_key_list.get(countertl - 1),
                                    all_timeline_uploads.get(countertl - 1).getLike_count(),
                                    all_timeline_uploads.get(countertl - 1).getUri(),
                                    all_timeline_uploads.get(countertl - 1).getUpdate_like());
                        } else {
                            dolike_button(like_tl, String.valueOf(person.get_id()),
                                    timeline_key_list.get(new_count - 1),
                                    all_timeline_uploads.get(new_count - 1).getLike_count(),
                                    all_timeline_uploads.get(new_count - 1).getUri(),
                                    all_timeline_uploads.get(new_count - 1).getUpdate_like());
                        }
                    } else {
                        Log.d("spill", "no image");
                    }
                } catch (Exception ce) {
                    Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same as the first card's like click, but the new count is written into like_tl1.
        likeclick1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Log.d("spill", "like click");
                    if (!all_timeline_uploads.isEmpty()) {
                        Log.w("dodge1","new_count like 1 click end "+new_count);
                        Log.w("dodge","like click counter = "+countertl+" : "+all_timeline_uploads.get(countertl-1).getDate_up()+" : "+
                                all_timeline_uploads.get(countertl-1).getTime_up()+" : "+all_timeline_uploads.get(countertl-1).getUri());
                        if (new_count == 0) {
                            dolike_button(like_tl1, String.valueOf(person.get_id()),
                                    timeline_key_list.get(countertl - 1),
                                    all_timeline_uploads.get(countertl - 1).getLike_count(),
                                    all_timeline_uploads.get(countertl - 1).getUri(),
                                    all_timeline_uploads.get(countertl - 1).getUpdate_like());

                        } else {
                            dolike_button(like_tl1, String.valueOf(person.get_id()),
                                    timeline_key_list.get(new_count - 1),
                                    all_timeline_uploads.get(new_count - 1).getLike_count(),
                                    all_timeline_uploads.get(new_count - 1).getUri(),
                                    all_timeline_uploads.get(new_count - 1).getUpdate_like());
                        }
                    } else {
                        Log.d("spill", "no image");
                    }

                } catch (Exception ce) {
                    Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
                }
            }
        });

        long endtime=new Date().getTime();
        Log.d("bhoot","time taken from createstart to end is "+(endtime-starttime));
    }


    /**
     * Returns true without inflating a menu, so the toolbar shows no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // Cleared first, so killkollmee finds no instance to finish once destruction has begun.
        MyApplication.km = null;
        Log.d("killme","ondestroy kollmee is called");
        // Detaches the navigation and switch callbacks so neither keeps a reference to this
        // destroyed instance.
        if(navigationView!=null){
            navigationView.setNavigationItemSelectedListener(null);
        }
        if(aSwitch!=null)
        {
            aSwitch.setOnCheckedChangeListener(null);
        }
        aSwitch=null;
        Log.d("canary","ondestop kollmee is called");
        // Fields are set to null so that the destroyed activity stops holding the auth instance,
        // the lists, the cards, the person and the store handle through them.
        mAuth = null;
        idstring = null;
        ids = null;
        timeevent = null;
        pos = 0;
        X = null;
        first = 0;
        isAppRunning = false;
        inv = null;
        vis = null;
        counter = 0;
        firstl = null;
        secondl = null;
        person = null;
        db = null;
        handleTouch=null;
        rl=null;
        // Preference listeners are removed only when their handles were set, as they are not when
        // onCreate returned early for a user who is not logged in.
        if(sharedPreferenceProgress!=null)
        {
            sharedPreferenceProgress.unregisterOnSharedPreferenceChangeListener(this);
        }
        if(sharedPreferenceDND!=null){
            sharedPreferenceDND.unregisterOnSharedPreferenceChangeListener(this);
        }
        // listener1 is removed from likeCountRef, which always points at this user's "-like_count"
        // node when set; listener is removed from the current timelineRef.
        if(listener1!=null)
        {
            likeCountRef.removeEventListener(listener1);
        }
        if(listener!=null)
        {
            timelineRef.removeEventListener(listener);
        }
        sharedPreferences1=null;
        sharedPreferenceDND=null;
        sharedPreferenceProgress=null;
        Log.d("killme", "ondestroy kollmee end called");

        // super.onDestroy runs last, after every reference above has been cleared.
        super.onDestroy();
    }

    /**
     * Each known drawer item starts its screen and finishes this one, so coming back creates a new
     * instance; the profile screen gets NO_HISTORY, so it is not kept in the back stack once left.
     * The nav_logout item opens AboutUs. Any other item only closes the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_profile) {
           Intent myprofile=new Intent  (getApplicationContext(),My_Profile.class);
            // setFlags replaces all flags on the intent, leaving only NO_HISTORY.
            myprofile.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(myprofile);
            finish();
        } else if (id == R.id.nav_status) {
            Intent status = new Intent(getApplicationContext(),Person_Status.class);
            startActivity(status);
            finish();

        } else if (id == R.id.nav_chat) {
            Intent chat = new Intent(getApplicationContext(),All_chat.class);
            startActivity(chat);
            finish();

        } else if (id == R.id.nav_call) {
            Intent call = new Intent(getApplicationContext(),All_call.class);
            startActivity(call);
            finish();

        } else if (id == R.id.nav_game) {
            Intent game = new Intent(getApplicationContext(),GameLanding.class);
            startActivity(game);
            finish();

        }   else if (id == R.id.nav_wallet) {
            Intent wallet = new Intent(getApplicationContext(),Wallet.class);
            startActivity(wallet);
            finish();

        } else if (id == R.id.nav_pass) {
            Intent changepass = new Intent(getApplicationContext(),Change_pass.class);
            startActivity(changepass);
            finish();

        }  else if (id == R.id.nav_logout) {
            Intent about = new Intent(getApplicationContext(),AboutUs.class);
            startActivity(about);
            finish();

        }  else if (id == R.id.nav_share) {
            Intent share = new Intent(getApplicationContext(),Share_app.class);
            startActivity(share);
            finish();

        } else if (id == R.id.nav_feed) {
            Intent feed = new Intent(getApplicationContext(),Feedback.class);
            startActivity(feed);
            finish();

        } else {
            // Items not matched above, such as a header or a future item, keep this screen and
            // just close the drawer.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("canary","on pause called in kollmee");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("canary","onrestart kollmee is called");
    }

    @Override
    protected void onResume() {

        // Re-registers the navigation callback and both preference listeners on every resume.
        // SharedPreferences keeps each listener only once, so repeating this does not duplicate
        // callbacks. navigationView must already exist, which holds after a full onCreate.
        navigationView.setNavigationItemSelectedListener(this);
        Log.d("bhoot","onResume kollmee is called");
        ////////////////////////////////////
        sharedPreferenceDND=getApplicationContext().getSharedPreferences("DND", MODE_PRIVATE);
        // The preference handles are fetched again in case onDestroy cleared them on an earlier
        // instance; getSharedPreferences returns the same object for the same file name within a
        // process.
        sharedPreferenceProgress=getApplicationContext().getSharedPreferences("PROGRESS", MODE_PRIVATE);
        sharedPreferenceDND.registerOnSharedPreferenceChangeListener(this);
        sharedPreferenceProgress.registerOnSharedPreferenceChangeListener(this);
        //////////////////////////////////
        Log.d("avery", "in on resume");
        // super.onResume runs after the listeners are registered and before isAppRunning is set.
        super.onResume();
        isAppRunning = true;

        // Start the call service directly, or on first run schedule the periodic (15 minute) download job.
        SharedPreferences sharedPreferences = getSharedPreferences("jordan", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Below Lollipop MyService is started on every resume. From Lollipop on, counter 1
        // schedules the periodic job and stores 2, and any other value starts MyService. Example:
        // a fresh install reads 1 on the first resume and schedules; later resumes read 2 and
        // start the service. The default 10 applies only when onCreate has not stored a value.
        int ss=sharedPreferences.getInt("counter", 10);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            Intent intent = new Intent(getApplicationContext(), MyService.class);
            startService(intent);
            if(ss==1){
                editor.putInt("counter", 2);
                editor.apply();}
        }
        else {
            // Scheduling happens only on the resume that sees 1, and counter 2 is stored right
            // after, whether or not scheduling succeeded.
            if(ss==1){
                Log.d("avery","starting job scheduler service 1");
                long starttime=new Date().getTime();
                startDownloadService();
                Log.d("fastnfurious", "time of mydownloaad in kollmee is " +(starttime -new Date().getTime()));
                editor.putInt("counter", 2);
                editor.apply();

            }
            else {
                Log.d("calf", "starting service anyway");
                Intent intent = new Intent(getApplicationContext(), MyService.class);
                startService(intent);
            }
        }
        // retry wallet top-ups that have not reached the server yet
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Pending top-ups live in three numbered slots, MONEYNOTADDEDn with ORDERIDn. A missing
        // amount reads as "-5" and a missing order id as "-2". Only the first slot with an amount
        // is tried per resume, and only if its order id is present. Example: slot 1 empty and slot
        // 2 set sends slot 2; slot 3 waits until both earlier slots are empty.
        String moneynotadded1 = prefs.getString("MONEYNOTADDED1", "-5");
        String orderid1;
        // If slot 1 holds an amount but no order id, nothing is sent this time and slots 2 and 3
        // are not checked.
        if (!moneynotadded1.equals("-5")) {
            orderid1 = prefs.getString("ORDERID1", "-2");
            if (!orderid1.equals("-2"))
            {
                String whichtransaction="MONEYNOTADDED1";
                String whichorderid="ORDERID1";
                addmoneytoourserverwallet(moneynotadded1, orderid1, whichtransaction, whichorderid);
            }
        }
        else
        {
            String moneynotadded2 = prefs.getString("MONEYNOTADDED2", "-5");
            if (!moneynotadded2.equals("-5"))
            {
                orderid1 = prefs.getString("ORDERID2", "-2");
                if (!orderid1.equals("-2"))
                {
                    String whichtransaction="MONEYNOTADDED2";
                    String whichorderid="ORDERID2";
                    addmoneytoourserverwallet(moneynotadded2, orderid1, whichtransaction, whichorderid);
                }
            }
            else
            {
                String moneynotadded3 = prefs.getString("MONEYNOTADDED3", "-5");
                if (!moneynotadded3.equals("-5"))
                {
                    orderid1 = prefs.getString("ORDERID3", "-2");
                    if (!orderid1.equals("-2"))
                    {
                        String whichtransaction="MONEYNOTADDED3";
                        String whichorderid="ORDERID3";
                        addmoneytoourserverwallet(moneynotadded3, orderid1, whichtransaction, whichorderid);
                    }
                }
            }
        }
        ///RATE YOUR CALL
        DatabaseHandler dbforcallcount =null;
       // At most one unsent call record is sent per resume, since getAllUnsentCallTransactions
       // returns one transaction or null; any exception is logged and the resume continues.
       dbforcallcount= DatabaseHandler.getInstance(getApplicationContext());
        try {
            CallTransaction calltransactionsvar = dbforcallcount.getAllUnsentCallTransactions();
            if (calltransactionsvar != null) {
                Log.d("matar", "got one call transaction to send to server");
                calltransactionrequest(calltransactionsvar);
            }
        } catch (Exception e1) {
            Log.d("matar", "getcallhistorycount or getalltransactions error" + e1.toString());
        }
        // The person download starts on a new thread only when DownloadPersons.counter is 0; this
        // class only reads that counter, so the download class decides whether later resumes start
        // it again.
        DownloadPersons penn = DownloadPersons.getInstance(getApplicationContext());
        if(DownloadPersons.counter==0)
        {
            long startdownloadtime=new Date().getTime();
            Log.w("fastnfurious","start time in kollmee download person"+ startdownloadtime);
            Log.d("lauki","downloadpersons.counter == 0");
            Thread download =new Thread(penn);
            download.start();
            long enddownloadtime=new Date().getTime();
            Log.d("fastnfurious","end time in kollmee download person"+ enddownloadtime);
            Log.d("fastnfurious", "time in kollmee download person" + (enddownloadtime - startdownloadtime));

        }

        Log.d("riley","on resume called");
    }



    /**
     * Handles both registered files. A DND change to "0" or "1" is copied into MyAccount.DND as an
     * int, and other values are ignored. PROGRESSFIRST becoming "2" loads a person the same way
     * onCreate does, queries live status and hides the progress bar.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if(key.equals("DND")) {
            String dndvalue = sharedPreferences.getString("DND", "3");
            Log.d("dnd", "value of dnd is " + dndvalue);
            if (dndvalue.equals("1") || dndvalue.equals("0")) {
                MyAccount.DND = Integer.parseInt(dndvalue);
            }
        }
        // Any other PROGRESSFIRST value, such as the "1" onCreate writes, only logs the timing
        // below.
        if(key.equals("PROGRESSFIRST"))
        {
            long startprogresstime=new Date().getTime();
            Log.d("avery","key equals progressfrdt in on sp change listener");
            String progressdata=sharedPreferences.getString("PROGRESSFIRST","10");
            Log.d("avery", "value of progressfirst in sp change listener is " + progressdata);
            if(progressdata.equals("2"))
            {
                Log.d("avery","p equals 2");
                // The store handle is fetched again because onDestroy may have cleared the field;
                // a failed random read keeps the previous person.
                db = DatabaseHandler.getInstance(getApplicationContext());
                try {
                    person = db.getOneRandomPerson();
                } catch (Exception ce) {
                    Log.d("dbnow", "getallpersons " + ce.toString());
                }
                // person can still hold an earlier person when getOneRandomPerson throws, and then
                // that person is shown again.
                if(person!=null)
                {
                    Log.d("avery","inside count !=0");
                    pos = 0;
                    // Appends to the history and sets pos to 0, then sets currentid_new before
                    // put_tl and timelinedisplay so their callbacks accept this person.
                    ids.add(person.get_id());
                    currentid_new = person.get_id();
                    Log.w("checkcurrent", person.get_id() + " : " + person.get_name());
                    Log.w("checkcurrent", currentid_new + " is current id 7");
                    Log.d("orange", "ids size on initial " + ids.size());
                    idstring.add(person.get_id() + "");
                    name.setText(person.get_name());
                    buddy_id = String.valueOf(person.get_id());
                    status.setText(person.get_status());
                    callrate.setText(person.get_callrate() + " " + getString(R.string.Rs) + "/min");
                    agegrp.setText(person.get_agegrp());
                    rate_bar.setRating(Float.parseFloat(person.get_rating()));
                    try {
                        lang_dia = person.get_lang();
                        profession_dia = person.get_profession();
                        if (person.get_gender().equals("Female")) {
                            wear_dia = person.get_wear();
                            person_dia = "I Love to wear";
                        } else {
                            wear_dia = person.get_person();
                            person_dia = "I am";
                        }
                    }catch (Exception ce) {
                        Log.w("dialog", "catch " + ce);
                        lang_dia = "";
                        profession_dia = "";
                        wear_dia = "";
                        person_dia = "";
                    }
                    // Both calls start worker threads; any exception they throw synchronously is
                    // logged and the card's text fields are filled anyway.
                    try {
                        Log.w("tlimg", "intry 8 "+person.get_id());
                        Log.w("checkuser", "8 intry " + person.get_id());
                        put_tl(person, pro_pic);
                        timelinedisplay(String.valueOf(person.get_id()), tlimg, like_tl, date_tl, time_tl);
                    } catch (Exception ce) {
                        Log.w("tlimg", person.get_id() + " in catch 8 " + ce);
                    }
                    city.setText(person.get_city());
                    maritalstatus.setText(person.get_maritalstatus());
                    per_gender.setText(person.get_gender());
                }
                // The live status query runs only with a person and a network; DND is cleared
                // first, so a null reply leaves it blank.
                if(person!=null && isNetworkAvailable()) {
                    calrdndstar=getDNDbusy(person.get_id() + "");
                    DND.setText("");
                    if(calrdndstar!=null) {
                        if(calrdndstar[0].length()<1000) {
                            if (calrdndstar[1].equals("0")) {
                                DND.setText("DND");
                            } else {
                                DND.setText("");
                            }
                            callrate.setText(calrdndstar[0]+" " + getString(R.string.Rs)+"/min");
                            try {
                                Log.d("toy",calrdndstar[3]);
                                rate_bar.setRating(Float.parseFloat(calrdndstar[3]));
                                status.setText(calrdndstar[4]);
                                pro_pic.setBorderColor(ContextCompat.getColor(getApplicationContext(),R.color.offline));
                                if (calrdndstar[2].equals("1")) {
                                    pro_pic.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.online));
                                }
                            }catch (Exception e)
                            {
                                Log.d("toy",e.toString());
                            }
                        }
                    }
                }
                // Hidden even when no person could be loaded, so the spinner does not stay on an
                // empty screen.
                progressBar.setVisibility(View.GONE);
            }
            long endprogserefesh=new Date().getTime();
            Log.d("bhoot","time taken in progressfirst "+(endprogserefesh-startprogresstime));
        }

    }

    /**
     * When no Firebase user is signed in, asks URL_FIREBASE_TOKEN for a custom token for this
     * USER_ID and hands it to FBaccount on a new thread; an error is shown as a toast. Runs on
     * every start, so a failed sign-in is retried the next time the activity becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("bhoot","onstart called");
        final long starttime = new Date().getTime();
        mAuth =FirebaseAuth.getInstance();
        // The request is async, so the currentUser read further down runs before the reply arrives
        // and still logs null on this pass.
        if (mAuth.getCurrentUser() == null) {
            SharedPreferences defaultsharedpref=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String user_id=defaultsharedpref.getString("USER_ID","");
            Log.d("cow", "user_id is " + user_id);
            String URL = ALL_URL.URL_FIREBASE_TOKEN;
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", user_id);
            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.d("bhoot","time taken to get from onstart to onresponse is "+(new Date().getTime()-starttime));
                        String new_firebase_token = response.getString("new_firebase_token");
                        Log.d("bhoot","thread id in onresponse is "+Thread.currentThread().getId());
                        // FBaccount gets the token and this activity; the sign-in itself happens
                        // on that new thread, off the Volley callback.
                        new Thread(new FBaccount(new_firebase_token, Kollmee.this)).start();
                        Log.d("cow", "custom token received");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                }
            });

            // Uses the MySingleton1 queue, the one whose "firebasetag" requests the call buttons
            // cancel.
            MySingleton1.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        }
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            Log.d("cow", "current firebase user is " + currentUser.getUid());
        } else {
            Log.d("cow", "current user is null");
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("wow","onstop called in kollmee");
    }

    //////////////////////////TIMELINE DISPLAY///////////////////////////
    public void put_tl(final Person person, final CircleImageView buddy_img) {
        // Shows the placeholder first, then on a new thread asks Firebase Storage for the download
        // URL of "images/<id>_dp.jpg". On success, when the person is still currentid_new, it
        // stores the URL as the person's pic, saves the person with addPerson and loads the
        // picture with Glide; a result for a person already swiped away is dropped. A failure
        // shows the placeholder again.
        buddy_img.setImageResource(R.drawable.userprofile);
        Log.w("checkuser", "m1 user id in person in put dp is = " + person.get_id());
        final String user_id = String.valueOf(person.get_id());
        Log.w("checkcurrentdp", "user id = " + person.get_id() + " : " + person.get_name());
        Log.w("checkcurrentdp", "1 in current id " + currentid_new);
        // The thread only builds the Storage request; Firebase runs the success and failure
        // listeners on the main thread by default, so touching buddy_img there is allowed.
        Thread images = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.w("checkcurrentdp", "m3 user user id = " + user_id);
                        Log.w("checkcurrentdp", "m3 in current id " + currentid_new);
                        final DatabaseHandler db = DatabaseHandler.getInstance(getApplicationContext());
                        StorageReference mStorageReference = FirebaseStorage.getInstance().getReference();
                        Log.w("tlimg", user_id);
                        try {
                            Log.w("checkcurrentdp", "m4 user final = " + user_id);
                            Log.w("checkcurrentdp", "current in try method " + currentid_new);
                            // Every profile picture path follows the pattern images/<user
                            // id>_dp.jpg in the default Storage bucket.
                            final String urltest = "images/" + user_id + "_dp.jpg";
                            mStorageReference.child(urltest).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    if (String.valueOf(uri).equals(String.valueOf(person.get_pic()))) {
                                        Log.w("checkuser", "1 true");
                                    }
                                    Log.w("tling", "task 0 " + uri);
                                    Log.w("checkuser", "m5 user final = " + user_id);

                                    Log.w("lenovo", "3 user in true " + user_id);
                                    Log.w("lenovo", "in if dp " + user_id + ":" + person.get_name());

                                    // Guard against a late reply: after a swipe, currentid_new
                                    // belongs to another person, so this result is not stored or
                                    // drawn.
                                    if (currentid_new == person.get_id()) {
                                        Log.w("checkcurrentdp", "true current in try method " + currentid_new + " : " + person.get_name());
                                        // The fresh URL replaces the stored pic and is saved
                                        // through addPerson, so the chat and call screens later
                                        // receive this URL through get_pic.
                                        person.set_pic(String.valueOf(uri));
                                        if (person != null) {
                                            db.addPerson(person);
                                        }
                                        // getApplicationContext ties the Glide request to the
                                        // application, so it is not cancelled when this activity
                                        // stops.
                                        Glide.with(getApplicationContext())
                                                .load(person.get_pic())
                                                .asBitmap()
                                                .into(buddy_img);
                                    } else {
                                        Log.e("checkcurrentdp", "false");
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.w("checkuser", "m6 user final = " + user_id + " fail " + e);
                                    buddy_img.setImageResource(R.drawable.userprofile);
                                    Log.w("tlimg", "fail " + e);
                                    Log.w("tling", "user in failure method " + user_id);
                                }
                            });
                        } catch (Exception ce) {
                            buddy_img.setImageResource(R.drawable.userprofile);
                            Log.w("checkuser", "m7 user final = " + user_id + " catch " + ce);
                            Log.w("tling", "user in catch method " + user_id);
                            Log.w("tlimg", "error " + ce);
                        }
                    }
                }
        );
        Log.w("tling", "user after method " + user_id);
        images.start();
        Log.w("checkuser", "last user = " + user_id);
        Log.w("tling", "user in end method " + user_id);
    }

    /**
     * Points timelineRef at userid + "-timeline", removing the old listener first so only one
     * timeline is watched, blanks the given card views, then attaches a new listener from a worker
     * thread. Each delivery rebuilds all_timeline_uploads and timeline_key_list in database order,
     * resets cecklike, sets countertl to the size and, while userid is still currentid_new, shows
     * the last picture, or index new_count-1 once the arrows have set new_count.
     */
    public void timelinedisplay(final String userid, final ImageView timeline, final TextView like, final TextView datetl,
                                final TextView timetl)
    {
        Log.w("spill", "userid " + userid);
        // The removal must happen before timelineRef is reassigned below, because the listener is
        // detached from the reference it was attached to.
        if(listener!=null)
        {
            timelineRef.removeEventListener(listener);
        }
        timelineRef = mFirebaseDatabaseReference.child(userid + "-timeline");
        // Blanking runs on the calling thread, normally the main thread, before the worker thread
        // starts.
        getblanktimeline(timeline,like,datetl,timetl);
        Log.w("checkcurrent", userid + " : in method 1.1");
        Log.w("checkcurrent", currentid_new + " is current id in method 1.2");
        // The listener is built and attached on this thread, but Firebase delivers onDataChange
        // and onCancelled on the main thread, so the view updates inside them run there.
        Thread my_new_timer = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.w("checkcurrent", userid + " : in run 2.1");
                Log.w("checkcurrent", currentid_new + " is current id in run 2.2");
                listener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.w("checkcurrent", userid + " : in volley 3.1");
                        Log.w("checkcurrent", currentid_new + " is current id in volley 3.2");
                        // Both lists are rebuilt from scratch on every delivery, including
                        // deliveries caused by this user's own like writes.
                        all_timeline_uploads.clear();
                        timeline_key_list.clear();
                        // Every delivery releases the like lock and sets countertl to the size;
                        // new_count is left alone, so a picture picked with the arrows stays
                        // selected.
                        cecklike = 0;
                        countertl = 0;
                        Log.d("spill", "in");
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Log.d("spill", "in for");
                            timeline_key_list.add(postSnapshot.getRef().getKey());
                            All_Timeline_Upload time_upload = postSnapshot.getValue(All_Timeline_Upload.class);
                            Log.w("spill", time_upload.getDate_up() + ":"+time_upload.getTime_up()+":"+time_upload.getLike_count());
                            all_timeline_uploads.add(time_upload);
                            Log.d("spill", time_upload.getDate_up() + " : " + time_upload.getLike_count()+":"+time_upload.getTime_up()+":"+time_upload.getUri()+":");
                        }
                        try {
                            // countertl equals the number of entries, so index countertl-1 is the
                            // last entry in snapshot order.
                            countertl = all_timeline_uploads.size();
                            Log.d("spill", "counter size " + countertl);
                            if (!all_timeline_uploads.isEmpty()) {
                                if (new_count == 0) {
                                    // userid comes from String.valueOf of an int id, so the parse
                                    // succeeds; the comparison skips drawing data for a person no
                                    // longer shown, though the lists above are already replaced.
                                    if (currentid_new == Integer.valueOf(userid)) {
                                        Log.w("checkcurrent", "working 1");
                                        Log.d("spill", "is zero new_count " + new_count);
                                        // Example: 3 pictures and new_count 0 give countertl 3, so
                                        // index 2 is shown with its like count, date and time.
                                        Glide.with(Kollmee.this).load(all_timeline_uploads.get(countertl -1)
                                                .getUri()).asBitmap().into(timeline);
                                        Log.w("checktime",all_timeline_uploads.get(countertl -1).getUri());
                                        like.setText(all_timeline_uploads.get(countertl -1).getLike_count());
                                        Log.w("checktime",all_timeline_uploads.get(countertl -1).getLike_count());
                                        datetl.setText(all_timeline_uploads.get(countertl -1).getDate_up());
                                        Log.w("checktime",all_timeline_uploads.get(countertl -1).getDate_up());
                                        timetl.setText(all_timeline_uploads.get(countertl -1).getTime_up());
                                        String k=all_timeline_uploads.get(countertl -1).getTime_up();
                                        Log.w("checktime",k);
                                    } else {
                                        Log.e("checkcurrent", "not match");
                                    }
                                } else {
                                    // Example: new_count 2 shows index 1, the picture the arrows
                                    // left on screen, even after a fresh delivery.
                                    if (currentid_new == Integer.valueOf(userid)) {
                                        Log.w("checkcurrent", "working 2");
                                        Log.d("spill", "is zero new_count " + new_count);
                                        Glide.with(Kollmee.this).load(all_timeline_uploads.get(new_count - 1)
                                                .getUri()).asBitmap().into(timeline);
                                        Log.w("checktime",all_timeline_uploads.get(new_count -1).getUri());
                                        like.setText(all_timeline_uploads.get(new_count - 1).getLike_count());
                                        Log.w("checktime",all_timeline_uploads.get(new_count -1).getLike_count());
                                        datetl.setText(all_timeline_uploads.get(new_count - 1).getDate_up());
                                        Log.w("checktime",all_timeline_uploads.get(new_count -1).getDate_up());
                                        timetl.setText(all_timeline_uploads.get(new_count - 1).getTime_up());
                                        String k=all_timeline_uploads.get(new_count -1).getTime_up();
                                        Log.w("checktime",k);
                                    } else {
                                        Log.e("checkcurrent", "not match");
                                    }
                                }
                            } else {
                                Log.d("spill", "no image");
                            }
                        }catch (Exception exce)
                        {
                            Log.e("spill", "catch error " + exce);
                        }
                    }

                    // On cancel, for example when read access is denied, the lists are emptied and
                    // the card is blanked, so the arrows and likes do nothing.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        all_timeline_uploads.clear();
                        timeline_key_list.clear();
                        getblanktimeline(timeline,like,datetl,timetl);
                        Log.e("spill", "cancel " + databaseError);
                    }
                };
                Log.w("timecheck","start");
                // Attaching triggers one delivery of the current data and one per later change,
                // until the next timelinedisplay call or onDestroy removes it.
                timelineRef.addValueEventListener(listener);
                try {
                    Log.w("timecheck10", "" + all_timeline_uploads.size());
                    for (int i = 0; i < all_timeline_uploads.size(); i++) {
                        Log.w("timecheck10", "" + all_timeline_uploads.get(i).getUri());
                    }
                    for (All_Timeline_Upload all:all_timeline_uploads) {
                        Log.w("timecheck",""+all.getUri()+":"+all.getDate_up());

                    }
                }catch (Exception exce)
                {
                    Log.w("timecheck10", "catch error "+exce);
                }

            }
        });
        my_new_timer.start();
    }  // end of timeline display

    // Swipe handling: a fast horizontal move flips between the two person cards.
    private View.OnTouchListener handleTouch = new View.OnTouchListener() {
        // Runs on the main thread for every MotionEvent on rl and always returns true, so rl
        // consumes the whole gesture.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Log.d("bhoot","not called when app start");
            // While touched is true the event is ignored without being sampled; it is cleared
            // before each later return.
            if(touched)
            {
                return true;
            }
            touched=true;

            // The width is read on every event, so the slide distance follows the current layout
            // after size changes such as rotation.
            int screenWidthtemp = rl.getMeasuredWidth();
            ff = screenWidthtemp;

            // collect five touch samples, then judge speed and distance of the move
            if(first<10) {
                // Every event counts as a sample (down, move or up alike), since the action is
                // never checked; each stores its time and x.
                Date evendate = new Date();
                timeevent[first] = evendate.getTime();
                int x = (int) motionEvent.getX();
                X[first] = x;
                first++;
                // Five samples make one window; it is judged and then reset whatever the outcome.
                if (first > 4) {
                    // A swipe needs the five samples within 100 ms and more than 4 px between the
                    // first and fifth x. Example: x 200 to 180 in 60 ms gives distance -20, a left
                    // move; 200 to 202 gives 2, and nothing happens. Slower windows only reset the
                    // buffers.
                    if (timeevent[4] - timeevent[0] <= 100) {
                        int distance = X[4] - X[0];
                        Log.d("ginger", "distance is " + distance);
                        // A positive distance means the finger moved right, which steps back in
                        // the history; a negative one steps forward.
                        if (Math.abs(distance) > 4) {
                            boolean moved = false;
                            if (distance > 0) {
                                Log.d("ginger", "MOVE RIGHT");
                                /**********************MOVE RIGHT CODE BELOW**************************/
                                ObjectAnimator xtranslate1 = ObjectAnimator.ofFloat(vis, View.X, 0, ff);
                                // The visible card slides from x 0 to ff while inv enters from -ff
                                // to 0, both over 150 ms.
                                ObjectAnimator xtranslate2 = ObjectAnimator.ofFloat(inv, View.X, 0 - ff, 0);
                                xtranslate1.setDuration(150);
                                xtranslate2.setDuration(150);
                                // inv is null after onDestroy has cleared it; a touch then starts
                                // a new Kollmee and returns without animating.
                                if (inv == null) {
                                    Intent kollmee = new Intent(getApplicationContext(), Kollmee.class);
                                    startActivity(kollmee);
                                    touched=false;
                                    return true;
                                }
                                    // inv decides which views receive the person: firstl gets the
                                    // views without a suffix, secondl the ...1 views.
                                    if (inv.equals(firstl)) {
                                        Log.d("ginger","inv equals firstl");
                                        // At pos 0 there is nothing earlier in the history; moved
                                        // stays false, so the cards keep their roles.
                                        if (pos == 0) {
                                            Log.d("ginger", "at start cant go back");
                                        } else {
                                            Log.d("ginger","pos!=0 in inv equals firstl move right pos is "+pos);
                                            int index = pos - 1;
                                            if (db == null) {
                                                db = DatabaseHandler.getInstance(getApplicationContext());
                                                Log.d("jamie", "db was null");
                                            }
                                            // Going back reads the id at pos-1 and loads that
                                            // person from the store; ids is unchanged and only pos
                                            // moves.
                                            person = db.getPerson(ids.get(index));
                                            currentid_new = ids.get(index);
                                            Log.w("checkcurrent", person.get_id() + " : " + person.get_name());
                                            Log.w("checkcurrent", currentid_new + " is current id 2");
                                            try {
                                                lang_dia = person.get_lang();
                                                profession_dia = person.get_profession();
                                                if (person.get_gender().equals("Female")) {
                                                    wear_dia = person.get_wear();
                                                    person_dia = "I Love to wear";
                                                } else {
                                                    wear_dia = person.get_person();
                                                    person_dia = "I am";
                                                }
                                            }catch (Exception ce) {
                                                Log.w("dialog", "catch " + ce);
                                                lang_dia = "";
                                                profession_dia = "";
                                                wear_dia = "";
                                                person_dia = "";
                                            }
                                            name.setText(person.get_name());
                                            buddy_id = String.valueOf(person.get_id());
                                            status.setText(person.get_status());
                                            callrate.setText(person.get_callrate() + " " + getString(R.string.Rs) + "/min");
                                            agegrp.setText(person.get_agegrp());
                                            rate_bar.setRating(Float.parseFloat(person.get_rating()));
                                            try {
                                                Log.w("tlimg", "2intry "+person.get_id());
                                                Log.w("checkuser", "2 intry " + person.get_id());
                                                put_tl(person, pro_pic);
                                                timelinedisplay(String.valueOf(person.get_id()), tlimg, like_tl, date_tl, time_tl);
                                            } catch (Exception ce) {
                                                Log.w("tlimg", person.get_id() + " in catch2  " + ce);
                                            }
                                            city.setText(person.get_city());
                                            maritalstatus.setText(person.get_maritalstatus());
                                            per_gender.setText(person.get_gender());
                                            // Same live status handling as in onCreate, filling
                                            // the first card's DND text, rate, rating, status and
                                            // border.
                                            if(isNetworkAvailable()){
                                                calrdndstar=getDNDbusy(person.get_id()+"");
                                                if(calrdndstar!=null) {
                                                    if(calrdndstar[0].length()<1000) {
                                                        DND.setText("");
                                                    try {
                                                        if (calrdndstar[1].equals("0")) {
                                                            DND.setText("DND");
                                                        } else {
                                                            DND.setText("");
                                                        }
                                                        callrate.setText(calrdndstar[0]+" " + getString(R.string.Rs)+"/min");
                                                        rate_bar.setRating(Float.parseFloat(calrdndstar[3]));
                                                        status.setText(calrdndstar[4]);
                                                        pro_pic.setBorderColor(ContextCompat.getColor(getApplicationContext(),R.color.offline));
                                                        if (calrdndstar[2].equals("1")) {
                                                            pro_pic.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.online));
                                                        }

                                                    }catch (Exception e){}
                                                    }
                                            }
                                            }
                                            // inv is made visible before the animation so it can
                                            // slide in; playTogether adds the two new animators to
                                            // the shared set and start plays them.
                                            inv.setVisibility(View.VISIBLE);
                                            animSetXY.playTogether(xtranslate1, xtranslate2);
                                            animSetXY.start();
                                            // pos moves only after the card is filled and the
                                            // animation started.
                                            pos--;
                                            moved = true;
                                        }
                                    } else {
                                        Log.d("ginger", "inv equals secondl");
                                        Log.d("ginger", "inv equals secondl in move right");

                                        if (pos == 0) {
                                            Log.d("ginger", "at start cant go back");
                                        } else {
                                            Log.d("ginger", "pos!=0 pos==" + pos);
                                            int index = pos - 1;
                                            if (db == null) {
                                                db = DatabaseHandler.getInstance(getApplicationContext());
                                                Log.d("jamie", "db was null");
                                            }
                                            // Same step back as the first-card branch, writing
                                            // into the second card's views and calling getDNDbusy
                                            // for calrdndstar1.
                                            person = db.getPerson(ids.get(index));
                                            currentid_new = ids.get(index);
                                            Log.w("checkcurrent", person.get_id() + " : " + person.get_name());
                                            Log.w("checkcurrent", currentid_new + " is current id 3");
                                            name1.setText(person.get_name());
                                            buddy_id = String.valueOf(person.get_id());
                                            status1.setText(person.get_status());
                                            callrate1.setText(person.get_callrate() + " " + getString(R.string.Rs) + "/min");
                                            agegrp1.setText(person.get_agegrp());
                                            rate_bar1.setRating(Float.parseFloat(person.get_rating()));
                                            Log.d("coconut", "profession to be dispalyed second " + person.get_profession());
                                            try {
                                                lang_dia = person.get_lang();
                                                profession_dia = person.get_profession();
                                                if (person.get_gender().equals("Female")) {
                                                    wear_dia = person.get_wear();
                                                    person_dia = "I Love to wear";
                                                } else {
                                                    wear_dia = person.get_person();
                                                    person_dia = "I am";
                                                }
                                            }catch (Exception ce) {
                                                Log.w("dialog", "catch " + ce);
                                                lang_dia = "";
                                                profession_dia = "";
                                                wear_dia = "";
                                                person_dia = "";
                                            }
                                            try {
                                                Log.w("tlimg", "intry3 "+person.get_id());
                                                Log.w("checkuser", "3 intry " + person.get_id());
                                                // The second card's avatar and timeline views are
                                                // used, so the picture and timeline appear on the
                                                // card that is sliding in.
                                                put_tl(person, pro_pic1);
                                                timelinedisplay(String.valueOf(person.get_id()), tlimg1, like_tl1, date_tl1, time_tl1);
                                            } catch (Exception ce) {
                                                Log.w("tlimg", person.get_id() + " in catch3  " + ce);
                                            }
                                            city1.setText(person.get_city());
                                            maritalstatus1.setText(person.get_maritalstatus());
                                            per_gender1.setText(person.get_gender());
                                            if(isNetworkAvailable()){
                                                calrdndstar1=getDNDbusy(person.get_id()+"");
                                                if(calrdndstar1!=null) {
                                                    if(calrdndstar1[0].length()<1000) {
                                                        DND1.setText("");
                                                    try {
                                                        if (calrdndstar1[1].equals("0")) {
                                                            DND1.setText("DND");
                                                        } else {
                                                            DND1.setText("");
                                                        }
                                                        callrate1.setText(calrdndstar1[0]+" " + getString(R.string.Rs)+"/min");
                                                        rate_bar1.setRating(Float.parseFloat(calrdndstar1[3]));
                                                        status1.setText(calrdndstar1[4]);
                                                        pro_pic1.setBorderColor(ContextCompat.getColor(getApplicationContext(),R.color.offline));
                                                        if (calrdndstar1[2].equals("1")) {
                                                            pro_pic1.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.online));
                                                        }

                                                    }catch (Exception e){}
                                                    }
                                            }
                                            }
                                            inv.setVisibility(View.VISIBLE);
                                            animSetXY.playTogether(xtranslate1, xtranslate2);
                                            animSetXY.start();
                                            pos--;
                                            moved = true;
                                        }
                                    }

                                /**********************MOVE RIGHT CODE ABOVE**************************/
                            } else {
                                Log.d("ginger", "MOVE LEFT");
                                /**********************MOVE LEFT CODE BELOW**************************/
                                ObjectAnimator xtranslate1 = ObjectAnimator.ofFloat(vis, View.X, 0, -ff);
                                // Mirror of the right move: vis goes from 0 to -ff and inv enters
                                // from ff to 0.
                                ObjectAnimator xtranslate2 = ObjectAnimator.ofFloat(inv, View.X, ff, 0);
                                xtranslate1.setDuration(150);
                                xtranslate2.setDuration(150);
                                // Size of the history before this move; when a new person is drawn
                                // below, it grows by one.
                                final int arraylistsize = ids.size();
                                Log.d("ginger","size of ids is in Move left"+arraylistsize);
                                if (inv == null) {
                                    // cards not set up yet: restart the activity
                                    Intent kollmee = new Intent(getApplicationContext(), Kollmee.class);
                                    // Same restart as in the right move when inv has been cleared.
                                    startActivity(kollmee);
                                    touched=false;
                                    return true;
                                }
                                    if (inv.equals(firstl)) {
                                        Log.d("ginger", "inv equals firstl in move left");

                                        // pos beyond the last index leaves everything unchanged.
                                        if(pos>arraylistsize-1)
                                        {
                                            Log.d("ginger","pos > size error");
                                        }
                                        else {
                                            Log.d("ginger","pos<=size-1 pos is"+pos);
                                            int index = pos + 1;
                                            // At the end of the history a new person is drawn,
                                            // passing every id in idstring to getRandomPerson.
                                            // Example: ids [7, 9] and pos 1 give index 2, equal to
                                            // the size, so a person is drawn; a non-null result is
                                            // appended, giving ids [7, 9, 12] and pos 2.
                                            if (index == arraylistsize) {
                                                Log.d("ginger","pos+1=size of ids");

                                                // toArray fills the pre-sized array in history
                                                // order.
                                                String[] stringarrayid = new String[idstring.size()];
                                                stringarrayid = idstring.toArray(stringarrayid);
                                                if (db == null) {
                                                    db = DatabaseHandler.getInstance(getApplicationContext());
                                                    Log.d("jamie", "db was null");
                                                }
                                                Person randomPerson = db.getRandomPerson(stringarrayid);
                                                // With no person returned the history collapses to
                                                // the current person at pos 0 and no animation runs,
                                                // so the next left swipe draws again with only that
                                                // one id passed in.
                                                if (randomPerson == null) {
                                                    idstring.clear();
                                                    ids.clear();
                                                    pos = 0;
                                                    ids.add(person.get_id());
                                                    Log.d("robin", "ids size on initial " + ids.size());
                                                    idstring.add(person.get_id() + "");
                                                    Log.d("ginger","no more persons in db");
                                                } else {
                                                    // The drawn person becomes current before the views
                                                    // are filled, so put_tl and timelinedisplay accept
                                                    // results for them.
                                                    person = randomPerson;
                                                    name.setText(person.get_name());
                                                    buddy_id = String.valueOf(person.get_id());
                                                    currentid_new = person.get_id();
                                                    Log.w("checkcurrent", person.get_id() + " : " + person.get_name());
                                                    Log.w("checkcurrent", currentid_new + " is current id 4");
                                                    status.setText(person.get_status());
                                                    callrate.setText(person.get_callrate() + " " + getString(R.string.Rs) + "/min");
                                                    agegrp.setText(person.get_agegrp());
                                                    rate_bar.setRating(Float.parseFloat(person.get_rating()));
                                                    Log.d("coconut", "profession to be dispalyed second " + person.get_profession());
                                                    try {
                                                        lang_dia = person.get_lang();
                                                        profession_dia = person.get_profession();
                                                        if (person.get_gender().equals("Female")) {
                                                            wear_dia = person.get_wear();
                                                            person_dia = "I Love to wear";
                                                        } else {
                                                            wear_dia = person.get_person();
                                                            person_dia = "I am";
                                                        }
                                                    }catch (Exception ce) {
                                                        Log.w("dialog", "catch " + ce);
                                                        lang_dia = "";
                                                        profession_dia = "";
                                                        wear_dia = "";
                                                        person_dia = "";
                                                    }
                                                    try {
                                                        Log.w("tlimg", "intry4 "+person.get_id());
                                                        Log.w("checkuser", "4 intry " + person.get_id());
                                                        put_tl(person, pro_pic);
                                                        timelinedisplay(String.valueOf(person.get_id()), tlimg, like_tl, date_tl, time_tl);
                                                    } catch (Exception ce) {
                                                        Log.w("tlimg", person.get_id() + " in catch4  " + ce);
                                                    }
                                                    city.setText(person.get_city());
                                                    maritalstatus.setText(person.get_maritalstatus());
                                                    per_gender.setText(person.get_gender());
                                                    if(isNetworkAvailable()){
                                                        calrdndstar=getDNDbusy(person.get_id()+"");
                                                        if(calrdndstar!=null) {
                                                            if(calrdndstar[0].length()<1000) {
                                                                DND.setText("");
                                                            try {
                                                                if (calrdndstar[1].equals("0")) {
                                                                    DND.setText("DND");
                                                                } else {
                                                                    DND.setText("");
                                                                }
                                                                callrate.setText(calrdndstar[0]+" " + getString(R.string.Rs)+"/min");
                                                                rate_bar.setRating(Float.parseFloat(calrdndstar[3]));
                                                                status.setText(calrdndstar[4]);
                                                                pro_pic.setBorderColor(ContextCompat.getColor(getApplicationContext(),R.color.offline));
                                                                if (calrdndstar[2].equals("1")) {
                                                                    pro_pic.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.online));
                                                                }

                                                            }catch (Exception e){
                                                                Log.d("posikibhool",e.toString());
                                                            }

                                                            }
                                                    }
                                                    }
                                                    inv.setVisibility(View.VISIBLE);
                                                    animSetXY.playTogether(xtranslate1, xtranslate2);
                                                    animSetXY.start();
                                                    pos++;
                                                    // pos has just been incremented and the id is
                                                    // appended, so pos again points at the last entry,
                                                    // which is this person.
                                                    ids.add(person.get_id());
                                                    idstring.add(person.get_id() + "");
                                                    moved = true;
                                                }
                                            }
                                            else {
                                                    // Inside the history: the person at pos+1, shown
                                                    // before, is reloaded from the store without drawing
                                                    // a new one.
                                                    Log.d("ginger","not the last last element in ids so get id from ids");
                                                    if (db == null) {
                                                        db = DatabaseHandler.getInstance(getApplicationContext());
                                                        Log.d("jamie", "db was null");
                                                    }
                                                    // ids.get(index) is within range here because index
                                                    // is below arraylistsize.
                                                    person = db.getPerson(ids.get(index));
                                                    currentid_new = ids.get(index);
                                                    Log.w("checkcurrent", person.get_id() + " : " + person.get_name());
                                                    Log.w("checkcurrent", currentid_new + " is current id 4");
                                                    name.setText(person.get_name());
                                                    buddy_id = String.valueOf(person.get_id());
                                                    status.setText(person.get_status());
                                                    callrate.setText(person.get_callrate() + " " + getString(R.string.Rs) + "/min");
                                                    agegrp.setText(person.get_agegrp());
                                                    rate_bar.setRating(Float.parseFloat(person.get_rating()));
                                                    Log.d("coconut","profession to be dispalyed "+person.get_profession());
                                                    try {
                                                        lang_dia = person.get_lang();
                                                        profession_dia = person.get_profession();
                                                        if(person.get_gender().equals("Female"))
                                                        {
                                                            wear_dia = person.get_wear();
                                                            person_dia = "I Love to wear";
                                                        }
                                                        else
                                                        {
                                                            wear_dia = person.get_person();
                                                            person_dia = "I am";
                                                        }
                                                    }catch (Exception ce) {
                                                        Log.w("dialog", "catch " + ce);
                                                        lang_dia = "";
                                                        profession_dia = "";
                                                        wear_dia = "";
                                                        person_dia = "";
                                                    }
                                                    try {
                                                        Log.w("tlimg", "intry5 "+person.get_id());
                                                        Log.w("checkuser", "5 intry " + person.get_id());
                                                        put_tl(person, pro_pic);
                                                        timelinedisplay(String.valueOf(person.get_id()), tlimg, like_tl, date_tl, time_tl);
                                                    } catch (Exception ce) {
                                                        Log.w("tlimg", person.get_id() + " in catch 5 " + ce);
                                                    }
                                                    city.setText(person.get_city());
                                                    maritalstatus.setText(person.get_maritalstatus());
                                                    per_gender.setText(person.get_gender());
                                                    if(isNetworkAvailable()){
                                                        calrdndstar=getDNDbusy(person.get_id()+"");
                                                        if(calrdndstar!=null) {
                                                            if(calrdndstar[0].length()<1000) {
                                                                DND.setText("");
                                                            try {
                                                                if (calrdndstar[1].equals("0")) {
                                                                    DND.setText("DND");
                                                                } else {
                                                                    DND.setText("");
                                                                }
                                                                callrate.setText(calrdndstar[0]+" " + getString(R.string.Rs)+"/min");
                                                                rate_bar.setRating(Float.parseFloat(calrdndstar[3]));
                                                                status.setText(calrdndstar[4]);
                                                                pro_pic.setBorderColor(ContextCompat.getColor(getApplicationContext(),R.color.offline));
                                                                if (calrdndstar[2].equals("1")) {
                                                                    pro_pic.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.online));
                                                                }

                                                            }catch (Exception e){
                                                                Log.d("posikibhool",e.toString());
                                                            }
                                                            }
                                                    }
                                                    }
                                                    inv.setVisibility(View.VISIBLE);
                                                    animSetXY.playTogether(xtranslate1, xtranslate2);
                                                    animSetXY.start();
                                                    // ids is unchanged, so a later right swipe returns
                                                    // to the person before this one.
                                                    pos++;
                                                    moved = true;
                                            }
                                        }
                                    } else {
                                        Log.d("ginger", "inv equals secondl in move left");
                                        // Same bounds check as the first-card branch; the order of
                                        // the two cases below is reversed but the steps match.
                                        if(pos>arraylistsize-1)
                                        {
                                            Log.d("ginger","pos > size error");
                                        }
                                        else {
                                            Log.d("ginger","move left secondl pos is "+pos);
                                            int index = pos + 1;
                                            // index below the size means the next person is
                                            // already in the history, so it is reloaded instead of
                                            // drawn.
                                            if (index != arraylistsize) {
                                                Log.d("ginger","index not equals to size pos is"+pos);
                                                if (db == null) {
                                                    db = DatabaseHandler.getInstance(getApplicationContext());
                                                    Log.d("jamie", "db was null");
                                                }
                                                // Reloaded person for the second card; currentid_new
                                                // is set a few lines down, before put_tl and
                                                // timelinedisplay run.
                                                person = db.getPerson(ids.get(index));
                                                name1.setText(person.get_name());
                                                buddy_id = String.valueOf(person.get_id());
                                                currentid_new = person.get_id();
                                                Log.w("checkcurrent", person.get_id() + " : " + person.get_name());
                                                Log.w("checkcurrent", currentid_new + " is current id 6");
                                                status1.setText(person.get_status());
                                                callrate1.setText(person.get_callrate() + " " + getString(R.string.Rs) + "/min");
                                                agegrp1.setText(person.get_agegrp());
                                                rate_bar1.setRating(Float.parseFloat(person.get_rating()));
                                                try {
                                                    lang_dia = person.get_lang();
                                                    profession_dia = person.get_profession();
                                                    if(person.get_gender().equals("Female"))
                                                    {
                                                        wear_dia = person.get_wear();
                                                        person_dia = "I Love to wear";
                                                    }
                                                    else
                                                    {
                                                        wear_dia = person.get_person();
                                                        person_dia = "I am";
                                                    }
                                                }catch (Exception ce) {
                                                    Log.w("dialog", "catch " + ce);
                                                    lang_dia = "";
                                                    profession_dia = "";
                                                    wear_dia = "";
                                                    person_dia = "";
                                                }
                                               Log.d("coconut","profession to be dispalyed second "+person.get_profession());
                                                try {
                                                    Log.w("tlimg", "intry 7 "+person.get_id());
                                                    Log.w("checkuser", "7 intry " + person.get_id());
                                                    put_tl(person, pro_pic1);
                                                    timelinedisplay(String.valueOf(person.get_id()), tlimg1, like_tl1, date_tl1, time_tl1);
                                                } catch (Exception ce) {
                                                    Log.w("tlimg", person.get_id() + " in catch 7 " + ce);
                                                }
                                                city1.setText(person.get_city());
                                                maritalstatus1.setText(person.get_maritalstatus());
                                                per_gender1.setText(person.get_gender());
                                                if(isNetworkAvailable()){
                                                    calrdndstar1=getDNDbusy(person.get_id()+"");
                                                    if(calrdndstar1!=null) {
                                                        if(calrdndstar1[0].length()<1000) {
                                                            DND1.setText("");
                                                        try {
                                                            if (calrdndstar1[1].equals("0")) {
                                                                DND1.setText("DND");
                                                            } else {
                                                                DND1.setText("");
                                                            }
                                                            callrate1.setText(calrdndstar1[0] + " " + getString(R.string.Rs) + "/min");
                                                            rate_bar1.setRating(Float.parseFloat(calrdndstar1[3]));
                                                            status1.setText(calrdndstar1[4]);
                                                            pro_pic1.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.offline));
                                                            if (calrdndstar1[2].equals("1")) {
                                                                pro_pic1.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.online));
                                                            }
                                                        }
                                                        catch (Exception e){
                                                            Log.d("posikibhool",e.toString());
                                                        }
                                                        }
                                                }
                                                }
                                                // The second card slides in and pos advances; ids is
                                                // not changed.
                                                inv.setVisibility(View.VISIBLE);
                                                animSetXY.playTogether(xtranslate1, xtranslate2);
                                                animSetXY.start();
                                                pos++;
                                                moved = true;
                                            } else {
                                                // End of the history on the second card: same draw
                                                // as the first-card branch, filling the ...1 views.
                                                Log.d("ginger","last element in ids in secondl move left pos=="+pos);
                                                Log.d("ginger","size of idstring is in seconl mv left "+idstring.size());
                                                String[] stringarrayid = new String[idstring.size()];
                                                stringarrayid = idstring.toArray(stringarrayid);
                                                Log.d("ginger","length of stringarrayid in secondl mone left "+stringarrayid.length);
                                                if (db == null) {
                                                    db = DatabaseHandler.getInstance(getApplicationContext());
                                                    Log.d("jamie", "db was null");
                                                }
                                                Person randomPerson = db.getRandomPerson(stringarrayid);
                                                // Same collapse to a one-entry history as the
                                                // first-card branch when no person can be drawn.
                                                if (randomPerson == null) {
                                                    idstring.clear();
                                                    ids.clear();
                                                    pos = 0;
                                                    ids.add(person.get_id());
                                                    Log.d("robin", "ids size on initial " + ids.size());
                                                    idstring.add(person.get_id() + "");
                                                    Log.d("ginger","no more persons in db");
                                                } else {
                                                    // The drawn person becomes current and is appended
                                                    // to both id lists after the animation starts.
                                                    person = randomPerson;
                                                    name1.setText(person.get_name());
                                                    buddy_id = String.valueOf(person.get_id());
                                                    currentid_new = person.get_id();
                                                    Log.w("checkcurrent", person.get_id() + " : " + person.get_name());
                                                    Log.w("checkcurrent", currentid_new + " is current id 5");
                                                    status1.setText(person.get_status());
                                                    callrate1.setText(person.get_callrate() + " " + getString(R.string.Rs) + "/min");
                                                    agegrp1.setText(person.get_agegrp());
                                                    rate_bar1.setRating(Float.parseFloat(person.get_rating()));
                                                    try {
                                                        lang_dia = person.get_lang();
                                                        profession_dia = person.get_profession();
                                                        if(person.get_gender().equals("Female"))
                                                        {
                                                            wear_dia = person.get_wear();
                                                            person_dia = "I Love to wear";
                                                        }
                                                        else
                                                        {
                                                            wear_dia = person.get_person();
                                                            person_dia = "I am";
                                                        }
                                                    }catch (Exception ce) {
                                                        Log.w("dialog", "catch " + ce);
                                                        lang_dia = "";
                                                        profession_dia = "";
                                                        wear_dia = "";
                                                        person_dia = "";
                                                    }
                                                    Log.d("coconut","profession to be dispalyed second "+person.get_profession());
                                                    try {
                                                        Log.w("tlimg", "intry 6 "+person.get_id());
                                                        Log.w("checkuser", "6 intry " + person.get_id());
                                                        put_tl(person, pro_pic1);
                                                        timelinedisplay(String.valueOf(person.get_id()), tlimg1, like_tl1, date_tl1, time_tl1);
                                                    } catch (Exception ce) {
                                                        Log.w("tlimg", person.get_id() + " in catch 6 " + ce);
                                                    }
                                                    city1.setText(person.get_city());
                                                    maritalstatus1.setText(person.get_maritalstatus());
                                                    per_gender1.setText(person.get_gender());
                                                    if(isNetworkAvailable()){
                                                        Log.d("error", person.get_id() + "");
                                                        Log.d("error", person.get_id() + "");
                                                        calrdndstar1=getDNDbusy(person.get_id()+"");
                                                        if(calrdndstar1!=null) {
                                                            if(calrdndstar1[0].length()<1000) {
                                                                DND1.setText("");
                                                            try {
                                                                if (calrdndstar1[1].equals("0")) {
                                                                    DND1.setText("DND");
                                                                } else {
                                                                    DND1.setText("");
                                                                }
                                                                callrate1.setText(calrdndstar1[0] + " " + getString(R.string.Rs) + "/min");
                                                                rate_bar1.setRating(Float.parseFloat(calrdndstar1[3]));
                                                                status1.setText(calrdndstar1[4]);
                                                                pro_pic1.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.offline));
                                                                if (calrdndstar1[2].equals("1")) {
                                                                    pro_pic1.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.online));
                                                                }

                                                            }catch (Exception e){
                                                                Log.d("posikibhul",e.toString());
                                                            }
                                                            }
                                                    }
                                                    }
                                                    inv.setVisibility(View.VISIBLE);
                                                    animSetXY.playTogether(xtranslate1, xtranslate2);
                                                    animSetXY.start();
                                                    // pos and the two id lists advance together, keeping
                                                    // pos on the last entry.
                                                    pos++;
                                                    ids.add(person.get_id());
                                                    idstring.add(person.get_id() + "");
                                                    moved = true;
                                                }

                                            }
                                        }
                                        /**********************MOVE LEFT CODE ABOVE**************************/
                                    }

                            }
                            // after a successful flip the two cards swap roles
                            if (moved) {
                                // Without this swap the next move would fill and animate the card
                                // that is now on screen instead of the hidden one.
                                if (vis.equals(firstl)) {
                                    Log.d("ginger","vis is equal to firstl");
                                    vis=secondl;
                                    inv=firstl;
                                } else {
                                    Log.d("ginger","vis is not equal to firstl");
                                    vis=firstl;
                                    inv=secondl;
                                }
                            }
                        }
                        // New 10-slot buffers and first 0 start the next five-sample window after
                        // a judged swipe, whether or not a card moved.
                        X = new int[10];
                        timeevent = new long[10];
                        first = 0;
                    }
                    else {
                        // Windows slower than 100 ms are discarded the same way without moving a
                        // card.
                        X = new int[10];
                        timeevent = new long[10];
                        first = 0;
                    }
                }
            }
            // Released for the next event; an exception thrown above would skip this line and
            // leave later touches ignored.
            touched=false;
            return true;
        }

    };

    /**
     * Shows a dialog with a square copy of the given avatar and the detail texts. The avatar's
     * current drawable is cast to BitmapDrawable; any other drawable throws ClassCastException,
     * which the catch turns into a loading toast.
     */
    public void zoomdpdialog(ImageView simpleImageView,String lang_dia,String wear_dia,String person_dia,String profession_dia)
    {

        try {

            AlertDialog.Builder alertDailogBuilder = new AlertDialog.Builder(Kollmee.this);
            // dailog_detail must contain zoomdp, person_profession, person_wear, person_lang1 and
            // simple_text_wear, since none of these lookups is checked for null.
            final View dialogView = getLayoutInflater().inflate(R.layout.dailog_detail, null);

            final ImageView simpleImageView1 = (ImageView) dialogView.findViewById(R.id.zoomdp);
            DisplayMetrics metrics = new DisplayMetrics();
            // widthPixels is the display's width in pixels for the current orientation.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // The layout height is set to the screen width before the dialog is shown, making the
            // image area square at full width; FIT_XY then stretches the bitmap into it.
            simpleImageView1.getLayoutParams().height = width;
            TextView person_profession=(TextView) dialogView.findViewById(R.id.person_profession);
            TextView person_wearto=(TextView)dialogView.findViewById(R.id.person_wear);
            TextView person_langua=(TextView)dialogView.findViewById(R.id.person_lang1);
            TextView simple_text_wear=(TextView)dialogView.findViewById(R.id.simple_text_wear);
            alertDailogBuilder.setView(dialogView);
            AlertDialog alertDailog =alertDailogBuilder.create();
            alertDailog.show();
            person_profession.setText(profession_dia);
            person_wearto.setText(wear_dia);
            person_langua.setText(lang_dia);
            simple_text_wear.setText(person_dia);
            // The bitmap object is shared with the avatar view, not copied, so both views show the
            // same pixels.
            simpleImageView1.setImageBitmap(((BitmapDrawable) simpleImageView.getDrawable()).getBitmap());
            simpleImageView1.setScaleType(ImageView.ScaleType.FIT_XY);

        }catch (Exception ce) {
            // The dialog may already be showing when this runs, since show() comes before the
            // bitmap copy.
            Log.w("error",ce);
            Toast.makeText(getApplicationContext(),"Wait while image is loading...",Toast.LENGTH_SHORT).show();
        }
    }
}
