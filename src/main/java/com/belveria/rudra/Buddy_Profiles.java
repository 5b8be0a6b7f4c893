/*
 * Shows another user's profile: their picture, profile fields fetched from the server, and a
 * browsable timeline of their uploaded images that the viewer can like or unlike, with buttons to
 * open a chat, start a call or send a game request. Loading runs as a chain: onCreate calls
 * dpimage, both outcomes of the storage lookup call myprofile, myprofile calls gettimeline, and
 * gettimeline calls getmylike, so the Realtime Database listeners attach only after the picture
 * lookup finishes. setpage becomes 1 once the profile reply is parsed, and chat, call and game
 * actions wait for it. The timeline lists, the 1-based positions count and new_count, and the
 * cecklike gate are shared by the snapshot listeners, the arrow buttons and dolike_button.
 */
package com.belveria.rudra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

public class Buddy_Profiles extends AppCompatActivity {

    ImageView game,call_karo, chat_karo, tlimg;
    CircleImageView pro_img;
    LinearLayout like_count;
    /**
     * s_pro_pic holds the picture's download URL, or "0" when the lookup failed; my_like_key is
     * the timeline key of the image being liked; status_wear and wearDescription are chosen from
     * gender when the profile reply arrives.
     */
    String rating, call_rate, age_group, marriage, city, proname, profession, person, wear, sq_id, s_pro_pic, language, switch_o_f, gender ,s_ques,my_like_key, like_uri, status, status_wear,mytoken, my_id,wearDescription;
    /**
     * user_id is the profiled user's id, taken from the "U_ID" extra; udpans keeps the last raw
     * reply read in getDNDbusy.
     */
    String user_id,udpans;
    /**
     * like is the new count worked out by dolike_button; updated_like is the entry's update_like
     * value, the baseline the server delta is measured from.
     */
    int like,updated_like;
    TextView time_tl, date_tl;
    TextView status_txt, user_name, age_grp, gender_tv, married, city_tv,call_rating,DND,like_txt;
    MaterialRatingBar rate;
    List<String> timeLine_list;
    /**
     * atu_list and tmline_key_list run in parallel: index i of one is the entry whose database key
     * is index i of the other, and both are rebuilt on every timeline snapshot.
     */
    List<All_Timeline_Upload> atu_list;
    List<String> tmline_key_list;
    List<String> like_number_list;
    /**
     * my_likekey_list, id_uri_list, buddy_id_list and buddy_uri_list run in parallel, one element
     * per record in the viewer's like list, rebuilt together by getmylike.
     */
    List<String> my_likekey_list;
    List<Id_Uri_upload> id_uri_list;
    List<String> buddy_id_list;
    List<String> buddy_uri_list;
    List<String> my_timeline_key_list;
    /**
     * setpage stays 0 until the profile reply is parsed. count and new_count are 1-based positions
     * in atu_list; new_count 0 means "show the last entry" and holds until the first arrow click
     * copies count into it.
     */
    int setpage = 0,count=0,new_count=0;
    ProgressBar progressBar;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor_1;
    /**
     * Read once in onCreate and never refreshed, so a network change after launch is not seen by
     * the call button or dpimage.
     */
    Boolean available_net;
    /**
     * Holds the last status reply after splitting; the split result replaces this array, so its
     * length follows the reply, not the initial 5.
     */
    String[] items= new String[5];
    // Status reply: [0] call rate, [1] "0" when on DND, [2] "1" when online, [3] star rating
    String[] calrdndstar;
    /**
     * 0 when idle, 1 while a like change is in progress; every completion and failure callback
     * sets it back, as do each timeline snapshot and each arrow click.
     */
    int cecklike=0;
    FirebaseDatabase database;
    /**
     * myfirebase is the database root; timelineRef points at "<user_id>-timeline" and likeCountRef
     * at "<my_id>-like_count", the viewer's own like records.
     */
    DatabaseReference myfirebase;
    DatabaseReference timelineRef;
    DatabaseReference likeCountRef;
    DatabaseReference profileRef;
    StorageReference StorageRef;
    /**
     * listener watches the timeline and listener1 the viewer's like list; both are removed in
     * onDestroy.
     */
    ValueEventListener listener;
    ValueEventListener listener2;
    ValueEventListener listener1;
    Toolbar toolbar;
    /**
     * Which MyApplication slot (1, 2 or 3) this instance took in onCreate, so onDestroy clears
     * only that slot.
     */
    int which=1;

    /**
     * True only when an active network exists and reports connected; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Toggles the viewer's like on one timeline image. like_key is the entry's key, like_count its
     * current count, uri its image and update_like1 the count the server last acknowledged. An
     * unlike decrements and deletes the viewer's like record; a like increments and pushes a new
     * record. Either way the new like_count is written to the entry, the change since update_like
     * is posted to URL_LIKE_COUNT, and after a "success" reply update_like is set to the new
     * count. Example: like_count "5", update_like "5", liking gives like 6, diff 1, counter 1,
     * then update_like becomes "6".
     */
    public void dolike_button(String like_key, String like_count, String uri, String update_like1) {
        try {
            Log.w("buddypro", "like start "+cecklike);
             // Only one like change runs at a time; while cecklike is 1 a tap just shows the wait
             // toast.
             if (cecklike == 0) {
                cecklike = 1;
                like_uri = uri;
                my_like_key = like_key;
                updated_like = 0;
                // Both references are rebuilt on each call from user_id and my_id, so they point
                // at the same paths that onCreate set.
                timelineRef = myfirebase.child(user_id + "-timeline");
                likeCountRef = myfirebase.child(my_id + "-like_count");
                Log.w("buddypro", "m1 "+timelineRef);
                Log.w("buddypro", "m3 "+likeCountRef);


               // The unlike path is taken when this user's id appears anywhere in the viewer's
               // like list and this image uri appears anywhere in the uri list; otherwise the like
               // path below runs.
               if (buddy_id_list.contains(user_id)) {
                   Log.w("buddypro", "buddy_id_list.contains(user_id) = "+buddy_id_list.contains(user_id));
                    if (buddy_uri_list.contains(uri)) {
                        Log.w("buddypro", "buddy_uri_list.contains(uri) ");
                        // With no stored like keys there is no record to delete, so nothing is
                        // written.
                        if (my_likekey_list.isEmpty()) {
                            return;
                        } else {
                            Log.w("buddypro", "!my_likekey_list.isEmpty() ");

                            // Example: like_count "6" shows 5 right away, before any write
                            // finishes.
                            like = Integer.parseInt(like_count) - 1;
                            like_txt.setText(String.valueOf(like));
                            my_like_key = like_key;
                            updated_like= Integer.parseInt(update_like1);
                            // indexOf on buddy_uri_list gives the position of the matching record,
                            // and the parallel my_likekey_list gives its key; deleting that key
                            // removes the viewer's like.
                            likeCountRef.child(my_likekey_list.get(buddy_uri_list.indexOf(like_uri))).removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                // The count is stored on the timeline entry as a string, matching
                                // how getLike_count is read back into like_txt.
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("like_count",String.valueOf(like));
                                timelineRef.child(my_like_key).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // counter 1: likes were added, 2: likes were removed
                                            int diff, counter;
                                            // Example: like 5 and updated_like 6 give diff 1,
                                            // counter 2; like 7 and updated_like 6 give diff 1,
                                            // counter 1.
                                            if (like > updated_like) {
                                                diff = like - updated_like;
                                                counter = 1;
                                            } else {
                                                diff = updated_like - like;
                                                counter = 2;
                                            }
                                            // A zero difference means the server already holds
                                            // this count, so no request is sent.
                                            if (diff < 1) {

                                            } else {
                                                // The server receives only the size and direction of
                                                // the change, not the new total.
                                                Map<String, String> map = new HashMap<>();
                                                map.put("user_id", user_id);
                                                map.put("counter", counter + "");
                                                map.put("like_count", diff + "");
                                                JSONObject obj = new JSONObject(map);
                                                JsonObjectRequest jsonObjectRequest =
                                                    new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_LIKE_COUNT, obj,
                                                            new Response.Listener<JSONObject>() {
                                                                @Override
                                                                public void onResponse(JSONObject response) {
                                                                    try {
                                                                        // Only a "success" message moves update_like
                                                                        // forward, so if the post fails the next change is
                                                                        // measured from the old baseline and carries the
                                                                        // unsent difference.
                                                                        if (response.getString("message").equals("success")) {
                                                                            String numberAsString = String.valueOf(like);
                                                                            Map<String, Object> map = new HashMap<String, Object>();
                                                                            map.put("update_like", numberAsString);
                                                                            timelineRef.child(my_like_key).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                @Override
                                                                                public void onSuccess(Void aVoid) {
                                                                                    // The whole chain has finished, so the button is
                                                                                    // released.
                                                                                    cecklike = 0;
                                                                                }
                                                                            }).addOnFailureListener(new OnFailureListener() {
                                                                                @Override
                                                                                public void onFailure(@NonNull Exception e) {
                                                                                    cecklike = 0;
                                                                                }
                                                                            });

                                                                        }
                                                                    } catch (Exception e) {
                                                                        // Reached when the reply has no "message" field,
                                                                        // which makes getString throw.
                                                                        cecklike = 0;
                                                                    }
                                                                }
                                                            }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            cecklike = 0;
                                                        }
                                                    });
                                                    // The POST goes through MySingleton's queue; its
                                                    // reply arrives in the listeners above.
                                                    MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

                                            }
                                        }

                                    }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                cecklike = 0;
                                            }
                                        });

                                }

                            }) .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    cecklike = 0;
                                }
                            });
                        }
                    }
                    else
                    {
                        // The user is in the like list but this image is not, so this is a new
                        // like for this image.
                        Id_Uri_upload id = new Id_Uri_upload(user_id, like_uri);
                        // push() creates the new record's key on the client, so it is known before
                        // the write completes.
                        String id_key = likeCountRef.push().getKey();
                        like = Integer.parseInt(like_count) + 1;
                        like_txt.setText(String.valueOf(like));
                        my_like_key = like_key;
                        updated_like= Integer.parseInt(update_like1);
                        // The like record is written first; the timeline count is updated only
                        // after it succeeds.
                        likeCountRef.child(id_key).setValue(id).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("like_count",String.valueOf(like));
                                timelineRef.child(my_like_key).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        int diff, counter;
                                        // Same delta as the unlike path: example like 6 with
                                        // updated_like 5 gives diff 1, counter 1.
                                        if (like > updated_like) {
                                            diff = like - updated_like;
                                            counter = 1;
                                        } else {
                                            diff = updated_like - like;
                                            counter = 2;
                                        }
                                        if (diff < 1) {

                                        } else {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("user_id", user_id);
                                            map.put("counter", counter + "");
                                            map.put("like_count", diff + "");
                                            JSONObject obj = new JSONObject(map);

                                            JsonObjectRequest jsonObjectRequest =
                                                    new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_LIKE_COUNT, obj,
                                                            new Response.Listener<JSONObject>() {
                                                                @Override
                                                                public void onResponse(JSONObject response) {
                                                                    try {
                                                                        // As in the unlike path, update_like advances only
                                                                        // after the server reports success.
                                                                        if (response.getString("message").equals("success")) {
                                                                            String numberAsString = String.valueOf(like);
                                                                            Map<String, Object> map = new HashMap<String, Object>();
                                                                            map.put("update_like", numberAsString);
                                                                            timelineRef.child(my_like_key).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                @Override
                                                                                public void onSuccess(Void aVoid) {
                                                                                    cecklike = 0;
                                                                                }
                                                                            }).addOnFailureListener(new OnFailureListener() {
                                                                                @Override
                                                                                public void onFailure(@NonNull Exception e) {
                                                                                    cecklike = 0;
                                                                                }
                                                                            });
                                                                        }
                                                                    } catch (Exception e) {
                                                                        cecklike = 0;
                                                                    }
                                                                }
                                                            }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            cecklike = 0;
                                                        }
                                                    });
                                            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        cecklike = 0;
                                    }
                                });
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                cecklike = 0;
                            }
                        });
                    }
                }
                   else {
                   // No like record exists for this user at all, so this is always a like.
                   like = Integer.parseInt(like_count) + 1;
                   my_like_key = like_key;
                   updated_like= Integer.parseInt(update_like1);
                   like_txt.setText(String.valueOf(like));
                   // New like record key, generated before the count update so the record and
                   // count stay linked in order.
                   String id_key = likeCountRef.push().getKey();
                   Id_Uri_upload id = new Id_Uri_upload(user_id, like_uri);
                   likeCountRef.child(id_key).setValue(id).addOnSuccessListener(new OnSuccessListener<Void>() {
                       @Override
                       public void onSuccess(Void aVoid) {
                           Map<String, Object> map = new HashMap<String, Object>();
                           map.put("like_count",String.valueOf(like));
                           timelineRef.child(my_like_key).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                               @Override
                               public void onSuccess(Void aVoid) {
                                   int diff, counter;
                                   // Example: like_count "0" and update_like "0" give like 1, diff
                                   // 1, counter 1.
                                   if (like > updated_like) {
                                       diff = like - updated_like;
                                       counter = 1;
                                   } else {
                                       diff = updated_like - like;
                                       counter = 2;
                                   }
                                   if (diff < 1) {

                                   } else {
                                       Map<String, String> map = new HashMap<>();
                                       map.put("user_id", user_id);
                                       map.put("counter", counter + "");
                                       map.put("like_count", diff + "");
                                       JSONObject obj = new JSONObject(map);

                                       JsonObjectRequest jsonObjectRequest =
                                               new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_LIKE_COUNT, obj,
                                                       new Response.Listener<JSONObject>() {
                                                           @Override
                                                           public void onResponse(JSONObject response) {
                                                               try {
                                                                   if (response.getString("message").equals("success")) {
                                                                       String numberAsString = String.valueOf(like);
                                                                       Map<String, Object> map = new HashMap<String, Object>();
                                                                       map.put("update_like", numberAsString);
                                                                       // update_like is written only when a timeline key
                                                                       // was passed in.
                                                                       if (my_like_key != null) {
                                                                           timelineRef.child(my_like_key).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                               @Override
                                                                               public void onSuccess(Void aVoid) {
                                                                                   cecklike = 0;
                                                                               }
                                                                           }).addOnFailureListener(new OnFailureListener() {
                                                                               @Override
                                                                               public void onFailure(@NonNull Exception e) {
                                                                                   cecklike = 0;
                                                                               }
                                                                           });
                                                                       }
                                                                   }
                                                               } catch (Exception e) {
                                                                   cecklike = 0;
                                                               }
                                                           }
                                                       }, new Response.ErrorListener() {
                                                   @Override
                                                   public void onErrorResponse(VolleyError error) {
                                                       cecklike = 0;
                                                   }
                                               });
                                       MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

                                   }
                               }
                           }).addOnFailureListener(new OnFailureListener() {
                               @Override
                               public void onFailure(@NonNull Exception e) {
                                   cecklike = 0;
                               }
                           });

                       }

                   }) .addOnFailureListener(new OnFailureListener() {
                       @Override
                       public void onFailure(@NonNull Exception e) {
                           cecklike = 0;
                       }
                   });
               }
            }

            else
            {
                // Shown when an earlier like change has not finished yet.
                Toast.makeText(getApplicationContext(), "Please Wait!!!", Toast.LENGTH_LONG).show();
            }}catch (Exception e)
        {
            // Catches, for example, a NumberFormatException when like_count or update_like1 is
            // null or not a number, and releases the gate.
            cecklike = 0;
        }

    }
    /**
     * Fetches a comma-separated status reply for the given user id from UDPData and waits for
     * call() to return. The split fields are stored in items and returned. Example: a reply
     * "10,1,1,4" splits into four fields. Any exception makes it return null, so callers test for
     * null before reading fields.
     */
    public String[] getDNDbusy(String pos) {
        udpans="";
        try {
            udpans = UDPData.getMyinstance(pos).call();
            items = udpans.split(",");
            return items;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up "images/<user_id>_dp.jpg" in Firebase Storage. Both success and failure call
     * myprofile, which starts the profile and timeline loading, then draw the picture with an
     * offline border that turns online when field [2] of a fresh status reply is "1". On success
     * the URL is loaded; on failure s_pro_pic becomes "0" and the bundled userprofile drawable is
     * shown.
     */
    public void dpimage()
    {
        try {
            StorageRef.child("images/"+user_id+"_dp.jpg").getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    s_pro_pic = String.valueOf(uri);
                    myprofile();
                    // The offline colour is the default; the online colour replaces it only after
                    // a successful status check.
                    pro_img.setBorderColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.offline));
                    if (available_net) {
                        try {
                            // In this branch a new status query is made only when calrdndstar
                            // already holds a usable reply with a first field shorter than 1000
                            // characters; index errors on a short reply are swallowed by the
                            // catch.
                            if (calrdndstar != null && calrdndstar[0].length() < 1000) {
                                calrdndstar = getDNDbusy("" + user_id);
                                if (calrdndstar[2].equals("1")) {
                                    pro_img.setBorderColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.online));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    Glide.with(getApplicationContext()).load(s_pro_pic).asBitmap().into(pro_img);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    s_pro_pic = "0";
                    myprofile();
                    pro_img.setBorderColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.offline));
                    if (available_net) {
                        try {
                            // Unlike the success branch, this one always queries status; a null or
                            // short reply throws and is swallowed, leaving the offline border.
                            calrdndstar = getDNDbusy("" + user_id);
                            if (calrdndstar[2].equals("1")) {
                                pro_img.setBorderColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.online));
                            }
                        } catch (Exception e1) {
                        }
                    }
                    Glide.with(getApplicationContext()).load(R.drawable.userprofile).asBitmap().into(pro_img);
                }
            });
        }catch (Exception e)
        {
            // If starting the storage lookup throws, the profile and timeline still load, but no
            // picture is set.
            myprofile();
        }

    }
    /**
     * Keeps the viewer's like records in memory. Each snapshot of "<my_id>-like_count" clears and
     * refills the four parallel lists in child order, so index i in each refers to the same
     * record. An exception from any child ends the refill with the lists holding only the children
     * read so far.
     */
    public void getmylike()
    {
        likeCountRef = myfirebase.child(my_id+"-like_count");
        listener1 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                id_uri_list.clear();
                my_likekey_list.clear();
                buddy_id_list.clear();
                buddy_uri_list.clear();
                try {
                    for (DataSnapshot like_uri : dataSnapshot.getChildren()) {
                        // The record's key is kept so dolike_button can delete the record on
                        // unlike.
                        my_likekey_list.add(like_uri.getRef().getKey());
                        Id_Uri_upload upload = like_uri.getValue(Id_Uri_upload.class);
                        id_uri_list.add(upload);
                        buddy_id_list.add(upload.getBuddy_id());
                        buddy_uri_list.add(upload.getBuddy_uri());
                    }
                } catch (Exception e) {}

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // The listener stays attached and refills the lists on every change until onDestroy
        // removes it.
        likeCountRef.addValueEventListener(listener1);
    }
    /**
     * Starts the like-list listener, then listens to "<user_id>-timeline". Each snapshot rebuilds
     * atu_list and tmline_key_list, sets count to the number of entries and shows one entry: the
     * last when new_count is 0, otherwise entry new_count. Example: 4 entries and new_count 0 show
     * index 3; new_count 2 shows index 1. With no entries the like bar is hidden.
     */
    public void gettimeline() {
        try {
            getmylike();
            listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    atu_list.clear();
                    tmline_key_list.clear();
                    count = 0;
                    // A write from dolike_button also fires this listener; clearing the gate here
                    // lets the like button respond again.
                    cecklike = 0;

                    for (DataSnapshot timeline : dataSnapshot.getChildren()) {
                        tmline_key_list.add(timeline.getRef().getKey());
                        All_Timeline_Upload upload = timeline.getValue(All_Timeline_Upload.class);
                        atu_list.add(upload);
                    }
                    count = atu_list.size();
                    try {
                        if (!atu_list.isEmpty()) {
                            // new_count keeps the shown position across updates once the arrows
                            // were used; a new_count above the list size makes get throw, which
                            // the catch below swallows.
                            if (new_count == 0 ) {
                                Glide.with(getApplicationContext()).load(atu_list.get(count - 1).getUri()).asBitmap().into(tlimg);
                                date_tl.setText(atu_list.get(count - 1).getDate_up());
                                time_tl.setText(atu_list.get(count - 1).getTime_up());
                                like_txt.setText(atu_list.get(count - 1).getLike_count());
                            }
                            else {
                                Glide.with(getApplicationContext()).load(atu_list.get(new_count - 1).getUri()).asBitmap().into(tlimg);
                                date_tl.setText(atu_list.get(new_count - 1).getDate_up());
                                time_tl.setText(atu_list.get(new_count - 1).getTime_up());
                                like_txt.setText(atu_list.get(new_count - 1).getLike_count());
                            }
                        } else {
                            // INVISIBLE keeps the bar's space in the layout but hides it and its
                            // like count.
                            like_count.setVisibility(View.INVISIBLE);
                        }
                    }catch (Exception e) {

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a cancelled listen the cached timeline is dropped, so the arrows and like
                    // button do nothing.
                    tmline_key_list.clear();
                    atu_list.clear();

                }
            };
            timelineRef.addValueEventListener(listener);
        } catch (Exception e) {

        }
    }

    /**
     * Calls gettimeline, then posts the token and the profiled user's id to URL_BUDDY_PROFILE. The
     * reply's fields fill the views, the toolbar title and the values later passed to the chat,
     * call and zoom dialogs. setpage goes to 1 before parsing and back to 0 if a field is missing
     * or the request fails; the progress bar is hidden in every outcome handled here.
     */
    public void myprofile() {
        gettimeline();
        Map<String, String> insertData = new HashMap<>();
        insertData.put("token", mytoken);
        insertData.put("buddy_id", user_id);
        JSONObject obj = new JSONObject(insertData);

        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_BUDDY_PROFILE, obj,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Set first so a parsed profile enables the buttons; a
                                    // JSONException below returns it to 0.
                                    setpage = 1;
                                    // The timeline may already have arrived, so count is synced to
                                    // its size here.
                                    count=atu_list.size();
                                    profession = response.getString("profession");
                                    wear = response.getString("wear");
                                    city = response.getString("city");
                                    s_ques = response.getString("ques");
                                    person = response.getString("person");
                                    switch_o_f = response.getString("switch");
                                    proname = response.getString("profilename");
                                    rating = response.getString("rating");
                                    gender = response.getString("gender");
                                    age_group = response.getString("age_group");
                                    status = response.getString("status");
                                    sq_id = response.getString("q_id");
                                    call_rate = response.getString("call_rate");
                                    marriage = response.getString("marital_status");
                                    language = response.getString("lang");
                                    toolbar.setTitle(proname);
                                    // An empty status shows the reply's question as a hint
                                    // instead.
                                    if (status.equals(""))
                                    {
                                        status_txt.setHint(s_ques);
                                    }
                                    status_txt.setText(status);
                                    user_name.setText(proname);
                                    age_grp.setText(age_group);
                                    gender_tv.setText(gender);
                                    city_tv.setText(city);
                                    married.setText(marriage);
                                    // The rating arrives as a string and must parse as a float,
                                    // for example "4.5".
                                    rate.setRating(Float.parseFloat(rating));
                                    // Example: call_rate "10" shows "10", a space, the R.string.Rs
                                    // text and "/min".
                                    call_rating.setText(call_rate+" "+getString(R.string.Rs)+"/min");
                                    if (gender.equals("Male")) {
                                        wearDescription = person;
                                        status_wear = "I am";
                                    } else {
                                        status_wear = "I like to wear";
                                        wearDescription = wear;
                                    }
                                    progressBar.setVisibility(View.GONE);
                                 } catch (JSONException e) {
                                    setpage = 0;
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setpage = 0;
                        progressBar.setVisibility(View.GONE);
                    }
                });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Back goes to MyChat with this user's name, id and picture only when the profile has loaded
     * and the timeline has entries; otherwise it opens Kollmee. The activity always finishes.
     */
    @Override
    public void onBackPressed() {
        if (setpage == 1 && !atu_list.isEmpty()) {
            String senderid = ""+user_id;
            Intent chat = new Intent(getApplicationContext(), MyChat.class);
            chat.putExtra("Chat_Name", proname.toString());
            chat.putExtra("U_ID", senderid);
            chat.putExtra("USER_PIC", s_pro_pic.toString());
            startActivity(chat);
        }
        else {
            startActivity(new Intent(getApplicationContext(), Kollmee.class));
        }
        finish();
    }


    /**
     * Registers itself in a MyApplication slot, binds views, reads the viewer's id and token from
     * default SharedPreferences, starts the loading chain through dpimage, shows the DND label
     * from a status query, and wires every click handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so it applies when the layout
        // is inflated.
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddy__profiles);

        // Takes the first free slot: activity1 if empty, else activity2, else activity3. Example:
        // with activity1 and activity2 both set, which becomes 3 and activity3 is overwritten with
        // this instance.
        if(MyApplication.activity1!=null)
        {
            if (MyApplication.activity2!=null) {
                which=3;
                MyApplication.activity3 = Buddy_Profiles.this;

            }
            else {
                which=2;
                MyApplication.activity2 = Buddy_Profiles.this;
            }
        }
        else
            MyApplication.activity1 = Buddy_Profiles.this;

        timeLine_list = new ArrayList<>();
        atu_list = new ArrayList<>();
        tmline_key_list = new ArrayList<>();
        like_number_list = new ArrayList<>();
        my_likekey_list= new ArrayList<>();
        id_uri_list= new ArrayList<>();
        buddy_id_list= new ArrayList<>();
        buddy_uri_list= new ArrayList<>();
        my_timeline_key_list= new ArrayList<>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        progressBar= (ProgressBar) findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.VISIBLE);
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor_1 = sharedpreferences.edit();
        // Missing values come back as "", so likeCountRef would then point at "-like_count".
        my_id=sharedpreferences.getString("USER_ID","");
        mytoken = sharedpreferences.getString("TOKEN_1","");
        // String concatenation turns a missing extra into the text "null", giving the path
        // "null-timeline".
        user_id = getIntent().getStringExtra("U_ID");
        available_net= isNetworkAvailable();
        database = FirebaseDatabase.getInstance();
        StorageRef = FirebaseStorage.getInstance().getReference();
        if(database!=null)
        {
            myfirebase=  database.getReference();
            timelineRef = myfirebase.child(user_id+"-timeline");
            likeCountRef= myfirebase.child(my_id+"-like_count");

        }

        setSupportActionBar(toolbar);
        // Before the profile and picture load, proname or s_pro_pic is null, so toString throws
        // and the catch opens Kollmee instead of MyChat.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String senderid = "" + user_id;
                    Intent chat = new Intent(getApplicationContext(), MyChat.class);
                    chat.putExtra("Chat_Name", proname.toString());
                    chat.putExtra("U_ID", senderid);
                    chat.putExtra("USER_PIC", s_pro_pic.toString());
                    startActivity(chat);
                    finish();
                } catch (Exception e) {
                    Intent k = new Intent(getApplicationContext(), Kollmee.class);
                    startActivity(k);
                    finish();
                }
            }

        });
        call_karo =  (ImageView) findViewById(R.id.callkaro);
        chat_karo =  (ImageView)findViewById(R.id.chatkaro);

        status_txt= (TextView) findViewById(R.id.person_status);
        pro_img =  findViewById(R.id.profile_img);
        user_name=  (TextView) findViewById(R.id.person_name);
        gender_tv= (TextView) findViewById(R.id.person_gender);
        tlimg=(ImageView) findViewById(R.id.tlimg);
        age_grp=(TextView) findViewById(R.id.person_agegrp);
        rate= (MaterialRatingBar) findViewById(R.id.rate_star);
        call_rating= (TextView) findViewById(R.id.person_callrate);
        married=(TextView) findViewById(R.id.person_maritalstatus);
        city_tv=(TextView) findViewById(R.id.person_city);
        like_count = (LinearLayout) findViewById(R.id.img_count);
        date_tl=(TextView) findViewById(R.id.tl_date);
        time_tl=(TextView) findViewById(R.id.tltime);
        // left_click and right_click are declared as FloatingActionButton fields at the end of the
        // class.
        left_click = findViewById(R.id.image_left);
        right_click = findViewById(R.id.image_right);
        like_txt=(TextView) findViewById(R.id.img_like);
        game=(ImageView) findViewById(R.id.rf);
        DND = (TextView) findViewById(R.id.DND);
        // One shared builder serves the "Please Wait!!!" dialogs of the chat, call and game
        // buttons; dialog keeps the last one created.
        builder = new AlertDialog.Builder(this);
        // Starts the picture lookup, which in turn loads the profile and timeline.
        dpimage();
        chat_karo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only after the profile reply was parsed; before that a wait dialog is
                // shown.
                if (setpage == 1) {
                    String senderid =""+user_id;
                    Intent chat = new Intent(getApplicationContext(), MyChat.class);
                    chat.putExtra("Chat_Name", proname.toString());
                    chat.putExtra("U_ID", senderid);
                    chat.putExtra("USER_PIC", s_pro_pic.toString());
                    startActivity(chat);
                    finish();
                }
                else
                {
                    LayoutInflater inflater = getLayoutInflater();
                    View alertLayout = inflater.inflate(R.layout.dialog_warning, null);
                    TextView heading=(TextView) alertLayout.findViewById(R.id.heading);
                    TextView warning = (TextView) alertLayout.findViewById(R.id.warning);
                    heading.setVisibility(View.GONE);
                    warning.setText("Please Wait!!!");
                    builder.setView(alertLayout);
                    dialog = builder.create();
                    dialog.show();
                }
            }
        });
        call_karo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setpage==1) {
                    // Pending requests tagged "maintag", "firebasetag" and "paytmtag" are
                    // cancelled on their three queues before leaving for the call screen.
                    MySingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll("maintag");
                    MySingleton1.getInstance(getApplicationContext()).getRequestQueue().cancelAll("firebasetag");
                    MySingletonPaytm.getInstance(getApplicationContext()).getRequestQueue().cancelAll("paytmtag");
                    String buddy_id = "" + user_id;
                    if (available_net) {
                        // A fresh status query is made on every tap, not reusing the one from
                        // onCreate.
                        calrdndstar = getDNDbusy("" + buddy_id);
                        // The reply is used only when it is not null and its first field is
                        // shorter than 1000 characters.
                        if (calrdndstar!=null && calrdndstar[0].length()<1000) {
                            try {
                                // A DND user stops the call here with a toast.
                                if (calrdndstar[1].equals("0")) {
                                    Toast.makeText(getApplicationContext(), "This person is on DND", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception e) {
                            }
                        }
                        // When the reply is unusable the call screen gets empty rate and star
                        // strings.
                        String call_rate = "";
                        String star = "";
                        if (calrdndstar != null && calrdndstar[0].length() < 1000) {
                            call_rate = calrdndstar[0];
                            star = calrdndstar[3];
                        }

                        // CallLanding gets the name, id, picture, rate and star, and this activity
                        // finishes.
                        Intent call_it = new Intent(getApplicationContext(), CallLanding.class);
                        call_it.putExtra("buddy_name", proname.toString());
                        call_it.putExtra("buddy_id", buddy_id);
                        call_it.putExtra("buddy_pic", s_pro_pic.toString());
                        call_it.putExtra("buddy_call_rate", call_rate);
                        call_it.putExtra("buddy_star", star);
                        startActivity(call_it);
                        finish();
                    }
                    else
                        Toast.makeText(getApplicationContext(),"No network",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    LayoutInflater inflater = getLayoutInflater();
                    View alertLayout = inflater.inflate(R.layout.dialog_warning, null);
                    TextView heading=(TextView) alertLayout.findViewById(R.id.heading);
                    TextView warning = (TextView) alertLayout.findViewById(R.id.warning);
                    heading.setVisibility(View.GONE);
                    warning.setText("Please Wait!!!");
                    builder.setView(alertLayout);
                    dialog = builder.create();
                    dialog.show();
                }
            }
        });
        game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (setpage == 1)
                {
                    // The game request pairs the viewer's token as player1 with the profiled
                    // user's id as player2 and goes through VolleySingleton, not MySingleton.
                    Map<String, String> insertData = new HashMap<>();
                    insertData.put("player1", mytoken);
                    insertData.put("player2", user_id);
                    JSONObject obj = new JSONObject(insertData);

                    JsonObjectRequest jsonObjectRequest =
                            new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_GAME_REQUEST, obj,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                String status = response.getString("status");
                                                // The server's "status" text is shown to the user as
                                                // it is.
                                                Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();

                                            } catch (JSONException e) {
                                                e.printStackTrace();

                                            }


                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // The progress bar is hidden here too, although it is already
                                    // gone once the profile loaded.
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), "Server not response", Toast.LENGTH_SHORT).show();
                                }
                            });
                    VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

                }
                else
                {
                    LayoutInflater inflater = getLayoutInflater();
                    View alertLayout = inflater.inflate(R.layout.dialog_warning, null);
                    TextView heading=(TextView) alertLayout.findViewById(R.id.heading);
                    TextView warning = (TextView) alertLayout.findViewById(R.id.warning);
                    heading.setVisibility(View.GONE);
                    warning.setText("Please Wait!!!");
                    builder.setView(alertLayout);
                    dialog = builder.create();
                    dialog.show();
                }
            }
        });

        tlimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Zoom works only when a timeline entry is shown.
                if (!atu_list.isEmpty()) {
                    zoomtl(tlimg);
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"No Image",Toast.LENGTH_SHORT).show();
                }
            }
        });
        pro_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current values, which are null until the profile reply arrives.
                zoomdpdialog(pro_img, language, wearDescription, status_wear,profession);
            }
        });

        // The DND label is set once here and is not updated later.
        if (available_net) {
            calrdndstar = getDNDbusy("" + user_id);
            if (calrdndstar!=null && calrdndstar[0].length()<1000) {
                    try {
                        if (calrdndstar[1].equals("0")) {
                            DND.setText("DND");
                        }
                        else
                        {
                            DND.setText("");
                        }
                    }catch (Exception e)
                    {

                    }
                }
            }
        // Steps back one timeline entry, stopping at the first. Example with 4 entries: count 4
        // and new_count 0 show index 2 and set count and new_count to 3; the next click uses
        // new_count, shows index 1 and sets both to 2. Clearing cecklike lets the like button act
        // on the new entry.
        left_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cecklike = 0;
                if (!atu_list.isEmpty()) {
                    if (new_count == 0) {
                        // count must be above 1 for there to be an earlier entry.
                        if (count > 1 && count <= atu_list.size()) {
                            Glide.with(Buddy_Profiles.this).load(atu_list.get(count - 2).getUri()).asBitmap().into(tlimg);
                            like_txt.setText(atu_list.get(count - 2).getLike_count());
                            date_tl.setText(atu_list.get(count - 2).getDate_up());
                            time_tl.setText(atu_list.get(count - 2).getTime_up());
                            count = count - 1;
                        }
                    } else {
                        if (new_count > 1 && new_count <= atu_list.size()) {
                            Glide.with(Buddy_Profiles.this).load(atu_list.get(new_count - 2).getUri()).asBitmap().into(tlimg);
                            like_txt.setText(atu_list.get(new_count - 2).getLike_count());
                            date_tl.setText(atu_list.get(new_count - 2).getDate_up());
                            time_tl.setText(atu_list.get(new_count - 2).getTime_up());
                            new_count = new_count - 1;
                        }
                        // Keeps count equal to new_count once the arrows are in use.
                        count=new_count;
                    }
                }
                // After any click both positions match, so later snapshots keep showing this
                // entry.
                new_count = count;
            }
        });

        // Steps forward one timeline entry, stopping at the last. Example with 4 entries:
        // new_count 2 shows index 2 and sets both positions to 3. At 4 nothing moves.
        right_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cecklike = 0;
                if (!atu_list.isEmpty()) {
                    if (new_count == 0) {
                        // count must be positive; at count equal to the size the last entry is
                        // already shown.
                        if (count < atu_list.size() && count > 0) {
                            Glide.with(Buddy_Profiles.this).load(atu_list.get(count).getUri()).asBitmap().into(tlimg);
                            like_txt.setText(atu_list.get(count).getLike_count());
                            date_tl.setText(atu_list.get(count).getDate_up());
                            time_tl.setText(atu_list.get(count).getTime_up());
                            count = count + 1;
                        }
                    } else {
                        if (new_count < atu_list.size()) {
                            Glide.with(Buddy_Profiles.this).load(atu_list.get(new_count).getUri()).asBitmap().into(tlimg);
                            like_txt.setText(atu_list.get(new_count).getLike_count());
                            date_tl.setText(atu_list.get(new_count).getDate_up());
                            time_tl.setText(atu_list.get(new_count).getTime_up());
                            new_count = new_count + 1;
                        }
                        count=new_count;
                    }
                }
                new_count = count;
            }
        });

        // Likes the entry now shown: position new_count, or count while new_count is still 0,
        // passing its key, like count, uri and update_like.
        like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!atu_list.isEmpty()) {
                     if (new_count==0)
                        dolike_button(tmline_key_list.get(count-1), atu_list.get(count-1).getLike_count(), atu_list.get(count-1).getUri(),atu_list.get(count-1).getUpdate_like());
                    else
                         dolike_button(tmline_key_list.get(new_count-1), atu_list.get(new_count-1).getLike_count(), atu_list.get(new_count-1).getUri(),atu_list.get(new_count-1).getUpdate_like());
                }
            }
        });

    }
    /**
     * Frees this instance's MyApplication slot and removes both database listeners, so they stop
     * firing into this finished screen's views.
     */
    @Override
    protected void onDestroy() {
        if(which==1)
            MyApplication.activity1=null;
        if(which==2)
            MyApplication.activity2=null;
        if(which==3)
            MyApplication.activity3=null;
        // timelineRef and likeCountRef may be reassigned by dolike_button, but always to the same
        // paths, so the listeners are removed from the locations they were added to.
        if(listener!=null)
            timelineRef.removeEventListener(listener);
        if(listener1!=null)
            likeCountRef.removeEventListener(listener1);
        super.onDestroy();
    }
    /**
     * Shows a dialog with a large copy of the profile picture plus profession, wear text, language
     * and the status_wear heading. The dialog is shown before it is filled; if the image view does
     * not hold a BitmapDrawable, the cast throws and a "loading" toast appears instead.
     */
    public void zoomdpdialog(ImageView im,String language,String wear,String status_wear,String proft)
    {   AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater=getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dailog_detail, null);
        ImageView zoomimg=(ImageView) alertLayout.findViewById(R.id.zoomdp);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        Buddy_Profiles.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Takes the screen width and uses it as the image height, so the picture is as tall as the
        // screen is wide.
        int height = displaymetrics.widthPixels;
        zoomimg.getLayoutParams().height = height;

        TextView profession = (TextView) alertLayout.findViewById(R.id.person_profession);
        TextView weared = (TextView) alertLayout.findViewById(R.id.person_wear);
        TextView language_tv = (TextView) alertLayout.findViewById(R.id.person_lang1);
        TextView status_wr = (TextView) alertLayout.findViewById(R.id.simple_text_wear);
        builder.setView(alertLayout);
        AlertDialog dialog = builder.create();
        dialog.show();
        try{
            profession.setText(proft);
            weared.setText(wear);
            language_tv.setText(language);
            status_wr.setText(status_wear);
            zoomimg.setImageBitmap(((BitmapDrawable) im.getDrawable()).getBitmap());
            zoomimg.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),"Wait while image is loading...",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows the current timeline image stretched to fill a dialog; if the image view does not hold
     * a BitmapDrawable, the error is logged and a "loading" toast appears.
     */
    public void zoomtl(ImageView img)
    {   AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater=getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.image_zoom, null);
        ImageView zoomimg=(ImageView) alertLayout.findViewById(R.id.pro_zoom);
        builder.setView(alertLayout);
        AlertDialog dialog = builder.create();
        dialog.show();
        try{
            zoomimg.setImageBitmap(((BitmapDrawable) img.getDrawable()).getBitmap());
            // MATCH_PARENT both ways with FIT_XY fills the dialog, ignoring the image's aspect
            // ratio.
            zoomimg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            zoomimg.setScaleType(ImageView.ScaleType.FIT_XY);

        } catch (Exception e) {
            Log.w("error",e);
            Toast.makeText(getApplicationContext(),"Wait while image is loading...",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Previous and next buttons for the timeline, bound in onCreate.
     */
    FloatingActionButton left_click, right_click;
    /**
     * Shared by the wait dialogs; zoomdpdialog and zoomtl each build their own local builder
     * instead.
     */
    AlertDialog.Builder builder;
    AlertDialog dialog;
}
