/*
 * Shows the signed-in user's own profile: profile fields cached in the default shared preferences
 * fill the views, and the picture comes either from the cached PROFILE_PIC string or from a
 * Firebase Storage lookup of "images/<my_id>_dp.jpg". refreshItem attaches a Realtime Database
 * listener on "<my_id>-timeline". The listener fills allTimelineUploads, shows its last entry, and
 * caches the list as JSON in the "timeline" preferences. The left and right buttons then step
 * through that list using count. Change_dp puts an avatar or the default image into pro_img, and
 * upload_dp_image reads that bitmap back and hands it to getpic, which uploads it and writes the
 * result into PROFILE_PIC. onDestroy detaches the listener and clears the MyApplication slot
 * recorded in which.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Most fields are filled once in onCreate from preferences, so the click handlers later read the
 * values as they stood when the screen was created, not any newer stored values.
 */
public class My_Profile extends AppCompatActivity {
    SharedPreferences sharedpreferences;
    /**
     * status_wear and wearDescription are not read from preferences; onCreate derives them from
     * gender and feeds them to the zoom dialog.
     */
    String token, s_pro_pic, proname, gender, age_group, status, call_rate, marriage, my_id, path, status_wear, wearDescription;
    String language, s_ques, profession, city, sq_id, person, wear, rating;
    TextView user_name, age_grp, city_tv, married, gender_tv, call_rating, status_txt;
    RelativeLayout edit;
    CircleImageView pro_img;
    DatabaseReference myfirebase;
    FirebaseDatabase database;
    StorageReference StorageRef;
    Uri uri, downloaddpUrl;
    MaterialRatingBar rate;
    FloatingActionButton leftbtn, rightbtn, edit_dp;
    Toolbar toolbar;
    ImageView tlimg, av1, av2, av3, av4, av5, av6, av7, av8, edit_tl;
    ProgressBar progressBar;
    TextView tl_like, tl_date, tl_time;
    SharedPreferences sharedPreferences1;
    SharedPreferences.Editor editor_1, editor;
    AlertDialog dialog, dialog1;
    /**
     * Stays 1 unless onCreate finds activity1 already taken, so onDestroy clears activity1 by
     * default.
     */
    int which = 1;
    String new_encoded;
    Gson gson;
    ValueEventListener listener;
    /**
     * One-based position of the timeline entry on screen, so the visible entry is at index count -
     * 1. Example with 3 entries: data arrival sets count 3 and shows index 2; left shows index 1
     * and sets count 2; right then shows index 2 and sets count 3 again.
     */
    int count;
    DatabaseReference timelineRef;
    /**
     * Only timeline_key_list is initialised here; time_line_list is created in onCreate.
     */
    List<String> time_line_list, timeline_key_list = new ArrayList<String>();
    /**
     * Kept parallel to timeline_key_list: refreshItem appends a key and its value in the same loop
     * pass, so equal indexes refer to the same database child.
     */
    List<All_Timeline_Upload> allTimelineUploads;

    /**
     * Reuses the add_dialog layout and relabels two of its entries, giving three choices: upload a
     * photo, pick an avatar, or go back to the default picture.
     */
    public void Change_dp(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(My_Profile.this);
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.add_dialog, null);
        TextView camera = (TextView) dialogView.findViewById(R.id.take_photo);
        TextView avtar = (TextView) dialogView.findViewById(R.id.avatar);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        builder.setView(dialogView);
        // Held in a field so the avatar handlers inside the second dialog can dismiss this outer
        // dialog too.
        dialog = builder.create();
        dialog.show();

        camera.setText("Image Upload");
        cancel.setText("Remove Picture");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Dp_Upload.class);
                // The user id travels under the key "myid", all lower case, which differs from the
                // "MYID" key Change_tl uses.
                intent.putExtra("myid", my_id);
                startActivity(intent);
                // finish() removes this screen from the back stack, so returning from Dp_Upload
                // does not show this instance again.
                finish();
            }
        });
        avtar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Second dialog with eight avatar images. Each handler must call setImageResource
                // before upload_dp_image(null), because that method reads the bitmap to upload
                // from pro_img's current drawable.
                AlertDialog.Builder builder = new AlertDialog.Builder(My_Profile.this);
                LayoutInflater li = getLayoutInflater();
                View dialogView = li.inflate(R.layout.avatar_dailog, null);
                av1 = (ImageView) dialogView.findViewById(R.id.av1_img);
                av2 = (ImageView) dialogView.findViewById(R.id.av2_img);
                av3 = (ImageView) dialogView.findViewById(R.id.av3_img);
                av4 = (ImageView) dialogView.findViewById(R.id.av4_img);
                av5 = (ImageView) dialogView.findViewById(R.id.av5_img);
                av6 = (ImageView) dialogView.findViewById(R.id.av6_img);
                av7 = (ImageView) dialogView.findViewById(R.id.av7_img);
                av8 = (ImageView) dialogView.findViewById(R.id.av8_img);
                builder.setView(dialogView);
                // dialog1 is kept in a field so each avatar handler can dismiss it together with
                // the outer dialog.
                dialog1 = builder.create();
                dialog1.show();

                av1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pro_img.setImageResource(R.drawable.boy1);
                        upload_dp_image(null);
                        dialog1.dismiss();
                        dialog.dismiss();
                    }
                });
                av2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pro_img.setImageResource(R.drawable.girl1);
                        upload_dp_image(null);
                        dialog1.dismiss();
                        dialog.dismiss();
                    }
                });
                av3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pro_img.setImageResource(R.drawable.boy2);
                        upload_dp_image(null);
                        dialog1.dismiss();
                        dialog.dismiss();
                    }
                });
                av4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pro_img.setImageResource(R.drawable.girl2);
                        upload_dp_image(null);
                        dialog1.dismiss();
                        dialog.dismiss();
                    }
                });

                av5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pro_img.setImageResource(R.drawable.boy3);
                        upload_dp_image(null);
                        dialog1.dismiss();
                        dialog.dismiss();
                    }
                });

                av6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pro_img.setImageResource(R.drawable.girl3);
                        upload_dp_image(null);
                        dialog1.dismiss();
                        dialog.dismiss();
                    }
                });

                av7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pro_img.setImageResource(R.drawable.boy4);
                        upload_dp_image(null);
                        dialog1.dismiss();
                        dialog.dismiss();
                    }
                });

                av8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pro_img.setImageResource(R.drawable.girl4);
                        upload_dp_image(null);
                        dialog1.dismiss();
                        dialog.dismiss();
                    }
                });
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default picture is uploaded the same way as an avatar: the stored image is
                // overwritten with the default drawable, not deleted.
                pro_img.setImageResource(R.drawable.userprofile);
                upload_dp_image(null);
                dialog.dismiss();

            }
        });

    }

    /**
     * Opens the timeline history screen for this user and closes the profile, so onDestroy will
     * detach the timeline listener.
     */
    public void Change_tl(View view) {
        Intent intent = new Intent(getApplicationContext(), TL_History.class);
        intent.putExtra("MYID", my_id);
        startActivity(intent);
        finish();
    }

    /**
     * Uploads the file at uri to the fixed per-user path in StorageRef, replacing any earlier
     * picture. The result is written into PROFILE_PIC so that the next onCreate finds a value
     * other than "0" and loads it directly. Callers only start the upload; the outcome arrives
     * later through the listeners.
     */
    public void getpic(Uri uri) {
        try {
            StorageRef.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // On success the download URL is cached as a string; onCreate later passes
                    // that string straight to Glide.
                    downloaddpUrl = taskSnapshot.getDownloadUrl();
                    Log.w("timedp", "dp in " + downloaddpUrl);
                    editor_1.putString("PROFILE_PIC", String.valueOf(downloaddpUrl)).apply();
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            Toast.makeText(getApplicationContext(), "Uploading Image fail try again later", Toast.LENGTH_SHORT).show();
                            Log.w("timedp", "dp error " + exception);
                            // On failure PROFILE_PIC still gets a value, a local android.resource
                            // URI, so later launches load that instead of repeating the Storage
                            // lookup.
                            Uri uri_default = Uri.parse("android.resource://com.belveria.rudra/2131231193");
                            Log.w("cropfun", "dp error");
                            Log.w("imageupload", "failure");
                            editor_1.putString("PROFILE_PIC", String.valueOf(uri_default)).apply();
                        }
                    });
        } catch (Exception e) {
            Log.w("timedp", "catch " + e);
        }
        // putFile is asynchronous, so this usually logs the value downloaddpUrl had before this
        // upload finished.
        Log.w("timedp", "dp out " + downloaddpUrl);

    }

    /**
     * Back does not pop the stack; this screen finishes and launches Kollmee directly, the same as
     * the toolbar navigation icon does.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Kollmee.class);
        finish();
        startActivity(intent);

    }

    @Override
    @SuppressLint({"NewApi", "CommitPrefEdits"})
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses CustomTheme.
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // which records the MyApplication slot this instance fills: 1 when activity1 was free,
        // else 2 when activity2 was free, otherwise 3. onDestroy clears only that slot.
        if (MyApplication.activity1 != null) {
            if (MyApplication.activity2 != null) {
                which = 3;
                MyApplication.activity3 = My_Profile.this;
            } else {
                which = 2;
                MyApplication.activity2 = My_Profile.this;
            }
        } else {
            MyApplication.activity1 = My_Profile.this;
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.VISIBLE);

        // Two preference files are used: the default one holds the profile fields and PROFILE_PIC
        // (written through editor_1), and "timeline" holds the JSON cache of the timeline (written
        // through editor).
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences1 = getSharedPreferences("timeline", MODE_PRIVATE);
        editor = sharedPreferences1.edit();
        gson = new Gson();

        editor_1 = sharedpreferences.edit();
        time_line_list = new ArrayList<String>();
        allTimelineUploads = new ArrayList<All_Timeline_Upload>();
        token = sharedpreferences.getString("TOKEN_1", "");
        // "0" means no picture URL is cached yet; the check further down uses it to decide whether
        // to ask Storage for the URL.
        s_pro_pic = sharedpreferences.getString("PROFILE_PIC", "0");
        my_id = sharedpreferences.getString("USER_ID", "");
        proname = sharedpreferences.getString("PROFILE_NAME", "");
        profession = sharedpreferences.getString("MY_PROFESSION", "");
        wear = sharedpreferences.getString("MY_WEAR", "");
        city = sharedpreferences.getString("MY_CITY", "");
        s_ques = sharedpreferences.getString("MY_S_QUES", "");
        person = sharedpreferences.getString("MY_PERSON", "");
        // Must hold a number string, because it is passed to Float.parseFloat for the rating bar.
        rating = sharedpreferences.getString("MY_RATING", "");
        gender = sharedpreferences.getString("MY_GENDER", "");
        age_group = sharedpreferences.getString("MY_AGE_GRP", "");
        status = sharedpreferences.getString("MY_STATUS", "");
        sq_id = sharedpreferences.getString("MY_S_ID", "");
        call_rate = sharedpreferences.getString("MY_CALL_RATE", "");
        marriage = sharedpreferences.getString("MY_MARRITAL", "");
        language = sharedpreferences.getString("MY_LANG", "");
        // getStringSet returns null when the key is absent, hence the check. A Set has no defined
        // order, so time_line_list is in arbitrary order; it is only logged here.
        Set<String> timeline_set = sharedpreferences.getStringSet("timelinelist", null);
        if (timeline_set != null) {
            time_line_list.addAll(timeline_set);
        }
        Log.w("timetime", "size in myprofile :" + time_line_list.size());
        if (!time_line_list.isEmpty()) {
            Iterator<String> iterator = time_line_list.iterator();
            while (iterator.hasNext()) {
                Log.w("timetime", "uri :" + iterator.next());
            }
        }

        Log.w("mymy", "check");
        Log.w("mymy", s_pro_pic);
        Log.w("mymy", rating);
        Log.w("mymy", gender);
        Log.w("mymy", age_group);
        Log.w("mymy", status);
        Log.w("mymy", sq_id);
        Log.w("mymy", call_rate);
        Log.w("mymy", "Language = " + language);
        Log.w("mymy", "::" + proname);
        Log.w("mymy", "::" + proname);
        // The same reference serves the URL lookup here and the upload in getpic, so both always
        // target "images/<my_id>_dp.jpg".
        StorageRef = FirebaseStorage.getInstance().getReference().child("images/" + my_id + "_dp.jpg");

        // The title is set before setSupportActionBar so that the action bar shows the profile
        // name.
        toolbar.setTitle(proname);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Kollmee.class);
                finish();
                startActivity(intent);

            }
        });
        edit = (RelativeLayout) findViewById(R.id.edit);
        status_txt = (TextView) findViewById(R.id.person_status);
        pro_img = (CircleImageView) findViewById(R.id.profile_img);
        user_name = (TextView) findViewById(R.id.person_name);
        gender_tv = (TextView) findViewById(R.id.person_gender);
        age_grp = (TextView) findViewById(R.id.person_agegrp);
        rate = (MaterialRatingBar) findViewById(R.id.rate_star);
        call_rating = (TextView) findViewById(R.id.person_callrate);
        married = (TextView) findViewById(R.id.person_maritalstatus);
        city_tv = (TextView) findViewById(R.id.person_city);
        tlimg = (ImageView) findViewById(R.id.tlimg);

        tl_like = (TextView) findViewById(R.id.img_like);
        tl_date = (TextView) findViewById(R.id.tl_date);
        tl_time = (TextView) findViewById(R.id.tltime);
        edit_dp = (FloatingActionButton) findViewById(R.id.edit_dp);
        edit_tl = (ImageView) findViewById(R.id.edit_timeline);
        leftbtn = (FloatingActionButton) findViewById(R.id.image_left);
        rightbtn = (FloatingActionButton) findViewById(R.id.image_right);
        try {
            // With no cached URL, Storage is asked for one. Both outcomes write PROFILE_PIC, the
            // real URL on success or a local resource URI on failure, so the lookup runs at most
            // once per cleared cache. With a cached value, Glide loads it directly.
            if (s_pro_pic.equals("0")) {
                StorageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        Log.w("loginpage", "task 1 login " + uri);
                        s_pro_pic = String.valueOf(uri);
                        editor_1.putString("PROFILE_PIC", s_pro_pic).apply();
                        Glide.with(getApplicationContext()).load(s_pro_pic).asBitmap().into(pro_img);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        Log.w("tling", "user in failure " + exception);
                        Log.w("loginpage", "task 2 fail " + exception);
                        Uri uri_default = Uri.parse("android.resource://com.belveria.rudra/2131231193");
                        Log.w("cropfun", "dp error");
                        Log.w("imageupload", "failure");
                        editor_1.putString("PROFILE_PIC", String.valueOf(uri_default)).apply();
                        Glide.with(getApplicationContext()).load(uri_default).asBitmap().into(pro_img);
                    }
                });
            } else {
                Glide.with(getApplicationContext()).load(s_pro_pic).asBitmap().into(pro_img);
            }
        } catch (Exception e) {
            pro_img.setImageResource(R.drawable.userprofile);
        }

        // The listener is attached before the text views are filled, but its callback arrives
        // later on the main thread, so the text set below is already visible by then.
        refreshItem();
        // With no status text the security question shows as a hint; setText("") on the next line
        // keeps the hint visible.
        if (status.equals("")) {
            status_txt.setHint(s_ques);
        }
        status_txt.setText(status);
        user_name.setText(proname);
        age_grp.setText(age_group);
        gender_tv.setText(gender);
        city_tv.setText(city);
        married.setText(marriage);
        rate.setRating(Float.parseFloat(rating));
        // Example: call_rate "5" shows as "5 ", then the Rs string resource, then "/min".
        call_rating.setText(call_rate + " " + getString(R.string.Rs) + "/min");

        if (gender.equals("Male")) {
            wearDescription = person;
            status_wear = "I am";
        } else {
            wearDescription = wear;
            status_wear = "I like to wear";
        }

        Log.w("mytesting2", Float.parseFloat(rating) + ".." + rating);

        // Hidden as soon as setup finishes, before timeline data has arrived; onDataChange does
        // not touch the progress bar.
        progressBar.setVisibility(View.GONE);


        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every cached field goes to Edit_Profile as an extra, and this screen finishes.
                Intent intent = new Intent(getApplicationContext(), Edit_Profile.class);
                intent.putExtra("token", token);
                intent.putExtra("name", proname);
                intent.putExtra("pro_status", status);
                intent.putExtra("age", age_group);
                intent.putExtra("gender", gender);
                intent.putExtra("profession", profession);
                intent.putExtra("marriage", marriage);
                intent.putExtra("wear", wear);
                intent.putExtra("person", person);
                intent.putExtra("city", city);
                intent.putExtra("call_rate", call_rate);
                intent.putExtra("lang", language);
                intent.putExtra("s_ques", s_ques);
                intent.putExtra("sq_id", sq_id);
                intent.putExtra("rating", rating);
                startActivity(intent);
                finish();

            }
        });
        pro_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the values computed above; the dialog copies whatever bitmap pro_img
                // holds at the moment of the click.
                zoomdpdialog(pro_img, language, wearDescription, status_wear, profession);
            }
        });

        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg;
                if (!allTimelineUploads.isEmpty()) {
                    // count <= 1 means the first entry, index 0, is already on screen, and
                    // stepping left would need index count - 2, which is below 0.
                    if (count <= 1) {

                        msg = "counter value inside <=1 " + count;
                    } else {
                        Log.w("dodge", "counter value inside >1 in else " + count);
                        // Index count - 2 is the entry before the one on screen. Example: count 3
                        // shows index 2, so this loads index 1 and count becomes 2.
                        Glide.with(My_Profile.this).load(allTimelineUploads.get(count - 2).getUri()).asBitmap().into(tlimg);
                        tl_like.setText(allTimelineUploads.get(count - 2).getLike_count());
                        tl_date.setText(allTimelineUploads.get(count - 2).getDate_up());
                        tl_time.setText(allTimelineUploads.get(count - 2).getTime_up());
                        count = count - 1;
                        msg = "counter value left click " + count;
                    }
                } else {
                    msg = "no img in list";
                }
                Log.w("dodge", msg);
            }
        });
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg;
                if (!allTimelineUploads.isEmpty()) {
                    Log.w("dodge", "size alltimeline " + allTimelineUploads.size());
                    // count equal to size means the last entry, index size - 1, is on screen, so
                    // stepping right stops there.
                    if (count >= allTimelineUploads.size()) {
                        msg = "counter value inside >=alltimline size " + count;
                    } else {
                        Log.w("dodge", "counter value inside <alltime in else " + count);
                        // Index count is the entry after the one on screen; incrementing count
                        // afterwards keeps "shown index = count - 1" true.
                        Glide.with(My_Profile.this).load(allTimelineUploads.get(count).getUri()).asBitmap().into(tlimg);
                        tl_like.setText(allTimelineUploads.get(count).getLike_count());
                        tl_date.setText(allTimelineUploads.get(count).getDate_up());
                        tl_time.setText(allTimelineUploads.get(count).getTime_up());
                        count = count + 1;
                        msg = "counter value right click " + count;

                    }
                } else {
                    msg = "no img in list";
                }
                Log.w("dodge", msg);
            }

        });

    }

    /**
     * Starts the live timeline subscription and shows the progress bar. Exceptions thrown while
     * building the reference or attaching the listener are only logged.
     */
    private void refreshItem() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            database = FirebaseDatabase.getInstance();
            myfirebase = database.getReference();
            // Stored in a field so onDestroy can remove the same listener from the same reference.
            timelineRef = myfirebase.child(my_id + "-timeline");
            // This listener stays attached until onDestroy and runs again on every change under
            // "<my_id>-timeline". Both lists are cleared first so a repeat delivery replaces them
            // instead of appending.
            listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.w("timecheck000", "in");
                    allTimelineUploads.clear();
                    timeline_key_list.clear();
                    // Children are read in snapshot order. Each child contributes its key to
                    // timeline_key_list and its mapped All_Timeline_Upload to allTimelineUploads
                    // at the same index.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        Log.w("timecheck000", "in for");
                        timeline_key_list.add(postSnapshot.getRef().getKey());
                        All_Timeline_Upload tl = postSnapshot.getValue(All_Timeline_Upload.class);
                        allTimelineUploads.add(tl);
                    }
                    // On an empty timeline the views keep whatever they showed and count is left
                    // unchanged; the arrow handlers check isEmpty first, so that stale count is
                    // never used.
                    if (!allTimelineUploads.isEmpty()) {
                        // count is set to size so the last child is on screen. Example: 4 children
                        // gives count 4 and displays index 3.
                        count = allTimelineUploads.size();
                        Glide.with(getApplicationContext()).load(allTimelineUploads.get(count - 1).getUri()).asBitmap().into(tlimg);
                        tl_time.setText(allTimelineUploads.get(count - 1).getTime_up());
                        tl_date.setText(allTimelineUploads.get(count - 1).getDate_up());
                        tl_like.setText(allTimelineUploads.get(count - 1).getLike_count());
                    }
                    // Both lists are written even when empty, as "[]". commit() writes
                    // synchronously, so the cache is on disk before this callback returns.
                    String time_up = gson.toJson(allTimelineUploads);
                    String key_up = gson.toJson(timeline_key_list);
                    editor.putString("ALL_TIME_UP", time_up).commit();
                    editor.putString("ALL_TIME_KEY", key_up).commit();
                    Log.w("timecheck000", "in for end");
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressBar.setVisibility(View.GONE);
                    Glide.with(getApplicationContext()).load(R.drawable.noimage).asBitmap().into(tlimg);
                    tl_time.setText("");
                    tl_date.setText("");
                    tl_like.setText("");
                    Log.w("timecheck000", "cancel " + databaseError);
                }
            };
            Log.w("timecheck000", "start");
            timelineRef.addValueEventListener(listener);

        } catch (Exception e) {
            Log.w("chechtime", "catch " + e);
        }
    }

    /**
     * Clears only the MyApplication slot this instance claimed in onCreate, then detaches the
     * timeline listener so database changes stop updating this destroyed screen's views.
     */
    @Override
    protected void onDestroy() {
        if (which == 1) {
            MyApplication.activity1 = null;
        }
        if (which == 2) {
            MyApplication.activity2 = null;
        }
        if (which == 3) {
            MyApplication.activity3 = null;
        }
        // listener is assigned only after timelineRef in refreshItem, so a non-null listener
        // implies timelineRef is set as well.
        if (listener != null) {
            timelineRef.removeEventListener(listener);
        }
        StorageRef = null;
        super.onDestroy();
        sharedpreferences = null;

    }

    /**
     * A non-null URI is only loaded into pro_img. With null, which is what every caller here
     * passes, the bitmap currently in pro_img is saved to MediaStore, cached as Base64 under
     * EDIT_Pro_Pic, and uploaded through getpic.
     */
    public void upload_dp_image(Uri resultUri) {
        Bitmap value = null;
        if (resultUri != null) {
            Log.w("checkdp", "image upload");
            Glide.with(getApplicationContext()).load(resultUri).asBitmap().into(pro_img);
        } else {
            Log.w("checkdp", "image is avtar");
            Drawable d = pro_img.getDrawable();
            // The cast assumes pro_img holds a BitmapDrawable, as it does after setImageResource
            // with the avatar or default drawables.
            BitmapDrawable b = (BitmapDrawable) d;
            // A missing bitmap falls back to the default userprofile drawable. The toast is shown,
            // but the code still continues and uploads that fallback.
            if (b.getBitmap() == null) {
                value = BitmapFactory.decodeResource(getResources(), R.drawable.userprofile);
                Toast.makeText(getApplicationContext(), "Something goes wrong. Try again later", Toast.LENGTH_SHORT).show();
            } else {
                value = ((BitmapDrawable) pro_img.getDrawable()).getBitmap();
                Log.w("bitmap", value.toString());
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 JPEG bytes are used only for the Base64 preference copy; MediaStore
            // receives the bitmap itself on the next steps.
            value.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // If anything here throws, or the insert gives no path (Uri.parse(null) throws),
            // nothing is uploaded and the user is told.
            try {

                // insertImage returns the content URI string of the stored image; getpic uploads
                // from that URI, not from the in-memory bytes.
                path = MediaStore.Images.Media.insertImage(getContentResolver(), value, "Title", null);
                byte[] new_bytes = baos.toByteArray();
                new_encoded = Base64.encodeToString(new_bytes, Base64.DEFAULT);
                editor_1.putString("EDIT_Pro_Pic", new_encoded).apply();
                getpic(Uri.parse(path));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something goes wrong. Try again later", Toast.LENGTH_SHORT).show();
            }
        }
        Log.w("timedp", "dp in");
    }

    /**
     * The parameters shadow the fields of the same names, so the dialog shows the values passed in
     * from the click handler. A new dialog is built on every call.
     */
    public void zoomdpdialog(ImageView pro_img, String language, String wearDescription, String status_wear, String profession) {
        AlertDialog.Builder builder = new AlertDialog.Builder(My_Profile.this);
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.dailog_detail, null);

        ImageView zoomdp = (ImageView) dialogView.findViewById(R.id.zoomdp);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // The image height is set to the screen width, for example 1080 px on a 1080 px wide
        // display, and FIT_XY below stretches the bitmap into that area.
        zoomdp.getLayoutParams().height = width;
        TextView persons_profession = (TextView) dialogView.findViewById(R.id.person_profession);
        TextView preson_wear = (TextView) dialogView.findViewById(R.id.person_wear);
        TextView lan = (TextView) dialogView.findViewById(R.id.person_lang1);
        TextView simple_txt = (TextView) dialogView.findViewById(R.id.simple_text_wear);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();

        // The texts are set before the bitmap, so they still show if copying the image fails.
        try {
            persons_profession.setText(profession);
            preson_wear.setText(wearDescription);
            lan.setText(language);
            simple_txt.setText(status_wear);
            // If pro_img holds no BitmapDrawable yet, the cast or getBitmap throws, and the catch
            // below shows the loading toast instead of an image.
            zoomdp.setImageBitmap(((BitmapDrawable) pro_img.getDrawable()).getBitmap());
            zoomdp.setScaleType(ImageView.ScaleType.FIT_XY);

        } catch (Exception e) {
            Log.w("error", e);
            Toast.makeText(getApplicationContext(), "Wait while image is loading...", Toast.LENGTH_SHORT).show();
        }
    }
}
