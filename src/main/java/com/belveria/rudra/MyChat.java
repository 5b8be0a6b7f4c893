/*
 * Shows a one-to-one chat between the signed-in user, whose id, name and picture come from the
 * default shared preferences, and a buddy whose id, name and picture arrive as intent extras. The
 * message list is drawn from the local DatabaseHandler cache, which a Realtime Database listener
 * on the "buddy-me" node refreshes on each change. Sending text writes the message to both
 * "me-buddy" and "buddy-me" and a summary to each side's "-Friends" node, then posts a
 * notification through Volley. Picked or captured images go from onActivityResult to uploadFile,
 * which hands each Uri to MyChat_Image_Upload. Deleting relies on the static pendingUpload and
 * sql_key that deletechat sets before the delete view is clicked.
 */
package com.belveria.rudra;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChat extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Classifies the current connection when the title is clicked, so a profile is not opened with
     * no network or on 2G.
     */
    CheckNetwork networkChecker;
    FirebaseDatabase database;
    private DatabaseReference mFirebaseDatabaseReference;
    private StorageReference storageReference;

    /**
     * Kept as fields so onDestroy can detach the same listener objects from their references.
     */
    ValueEventListener listener1,listener2;

    private EditText send_comment_user;
    /**
     * Read once in onCreate and not refreshed, so the presence colouring keeps using the state
     * seen at startup.
     */
    Boolean available_net;
    String myname;
    String mypic;
    String text;
    String chatuser1 ;
    String user_profile_pic;
    String user_id;
    String my_id;
    Context appContext;
    LinearLayout deletechat;
    SharedPreferences sharedpreferenceonoff;
    /**
     * Taken from the "key" extra. "1" sends back-navigation to All_chat, and any other value,
     * including the default "2", sends it to Kollmee.
     */
    String flag;
    /**
     * Static, so it is shared by every MyChat instance and is set through the static deletechat
     * rather than by the instance.
     */
    static String sql_key;
    Thread onoffThread;
    /**
     * Request code for the gallery pick. uploadFile also compares count against it to choose how
     * the file extension is found.
     */
    int PICK_IMAGE_MULTIPLE = 2;
    final int RequestPermissionCode = 1;
    RecyclerView recyclerView000;
    private List<Firebaseupload> upload11s;
    private RecyclerView.Adapter adapter;
    private ImageView imageView;
    private DatabaseReference sentChatRef;
    private DatabaseReference receivedChatRef;
    private DatabaseReference buddyFriendsRef;
    private DatabaseReference myFriendsRef;
    CircleImageView user_image;
    private ImageView postcomment12;
    /**
     * Default seen value of a freshly built Firebaseupload.
     */
    String seenStatus = new Firebaseupload().seen;
    DatabaseHandler databaseHandler;
    /**
     * Parallel to progress: index i here and index i there describe the same message, and both
     * lists are passed to MyChat_Image_Upload.
     */
    List<Firebaseupload> optional_f_upload;
    /**
     * Holds "0" for each cached message and "1" for each image queued in uploadFile, one entry per
     * item of optional_f_upload.
     */
    List<String> progress;
    MyChat_Image_Upload imageUploader;
    String firebase_key;
    /**
     * Message chosen for deletion. The delete click handler acts only when this and sql_key are
     * both non-null.
     */
    static Firebaseupload pendingUpload ;
    int myflag = 0;
    /**
     * Request code for the camera intent. It is also written into count so uploadFile uses the
     * "JPEG" extension.
     */
    int CAMERA_CAPTURE = 1;
    /**
     * Image source of the current batch, set to CAMERA_CAPTURE or PICK_IMAGE_MULTIPLE in
     * onActivityResult before uploadFile runs.
     */
    int count = 0;
    String calrdndstar ;
    String currentTime;
    String currentDate;
    String extension;
    String status;
    int multiple_image_flag = 0;
    String times ;
    /**
     * Passed as 1 to the Onoff thread at start. onDestroy later writes 0 into Onoff.destroy_t.
     */
    int destroy_t = 1;
    String key111;
    /**
     * Set to 1 when the buddy's id appears in the block list, which hides the send button.
     */
    int trigger;
    List<String> block_list;
    String block;
    /**
     * Which MyApplication slot (1 to 3) this instance took in onCreate, so onDestroy clears the
     * same slot.
     */
    int which;

    /**
     * Shows a toast only when the system says a rationale is due, then always requests the
     * permission. The answer comes back to onRequestPermissionsResult with RequestPermissionCode.
     */
    private void RequestRuntimeStorPermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getApplicationContext(), "Storage permission allows us to access Storage app", Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is only logged. No other code here depends on whether storage was granted.
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty grantResults, as after an interrupted request, is treated the same as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.w("runtime","Permission Granted");
                } else {
                    Log.w("runtime","Permission Canceled");
                }
                break;
        }
    }

    // Remembers the message picked for deletion and its key
    public static void deletechat(Firebaseupload upload,String key){
        // upload must be non-null, since its sender id is read for the log line before the fields
        // are stored.
        Log.w("chatdelete","id "+upload.getusername());
        pendingUpload = upload;
        sql_key = key;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_chat);

        // The first open chat takes slot 1 and a second takes slot 2. With both filled, a third
        // instance takes slot 3.
        if(MyApplication.activity1!=null) {
            if(MyApplication.activity2!=null)
            {
                which = 3;
                MyApplication.activity3 = this;
            }
            else{
                which = 2;
                MyApplication.activity2 = this;
            }
        }
        else{
            which = 1;
            MyApplication.activity1 = this;
        }

        user_image = (CircleImageView) findViewById(R.id.chat_user_image);
        networkChecker = new CheckNetwork(getApplicationContext());
        // The only assignment of available_net. Both the DND check here and
        // onSharedPreferenceChanged gate their online colour on it.
        available_net = isNetworkAvailable(this.getApplicationContext());


        appContext = this.getApplicationContext();
        // Any change in the "onoff" preferences file calls onSharedPreferenceChanged, which
        // recolours the buddy's avatar border.
        sharedpreferenceonoff = getSharedPreferences("onoff",MODE_PRIVATE);
        sharedpreferenceonoff.registerOnSharedPreferenceChangeListener(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        database = FirebaseDatabase.getInstance();
        if(database != null){

            // The "USER_PIC" extra must be present, because it is compared with "0" right away.
            // "0" is swapped for a bundled resource Uri.
            chatuser1 = getIntent().getStringExtra("Chat_Name");
            user_profile_pic = getIntent().getStringExtra("USER_PIC");
            user_id = getIntent().getStringExtra("U_ID");
            if(user_profile_pic.equals("0"))
                user_profile_pic = "android.resource://com.belveria.rudra/2131231193";
            Log.w("chatchat","check uri "+user_profile_pic);
            Log.w("chatchat","id "+user_id);
            Log.w("chatchat","name "+chatuser1);
            Log.w("chatchat","pic "+user_profile_pic);


            databaseHandler = DatabaseHandler.getInstance(getApplicationContext());
            flag = getIntent().getStringExtra("key");
            // A missing "key" extra falls back to "2", which routes back-navigation to Kollmee.
            if(flag==null)
                flag = "2";
            // The border starts offline. It turns online here only when a network was seen and
            // getDNDbusy returns "1". A null result also leaves it offline.
            user_image.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.offline));
            if(available_net) {
                calrdndstar = getDNDbusy(user_id);
                if (calrdndstar != null) {
                    if (calrdndstar.equals("1")) {
                        Log.w("mycahtdnd", "calrdndstar = " + calrdndstar);
                        user_image.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.online));
                    }
                } else {
                    Log.w("mycahtdnd", "calrdndstar = null");
                    user_image.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.offline));
                }
            }

            // Starts the presence worker with the buddy id, the application context and destroy_t
            // (1). onDestroy signals it through Onoff.destroy_t.
            onoffThread = new Thread(new Onoff(user_id,appContext, destroy_t));
            onoffThread.start();



            Glide.with(getApplicationContext()).load(user_profile_pic).into(user_image);
            TextView title = (TextView) findViewById(R.id.title_toolbar);
            toolbar.setTitle("");
            title.setText(chatuser1);


            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "no_network" and "2G" each show a toast and stay here. Any other class opens
                    // Buddy_Profiles for this buddy and finishes the chat.
                    String l_net = networkChecker.getNetworkClass();
                    if(l_net == "no_network")
                    {
                        Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_SHORT).show();
                    }
                    else if(l_net == "2G")
                    {
                        Toast.makeText(getApplicationContext(),"Unable to open profile due to slow internet",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Intent intent = new Intent(getApplicationContext(), Buddy_Profiles.class);
                        intent.putExtra("U_ID", user_id);
                        startActivity(intent);
                        finish();
                    }
                }
            });


            RelativeLayout layout = (RelativeLayout) findViewById(R.id.back_layout);
            // Same routing as onBackPressed, so the on-screen back area and the system back key
            // lead to the same screen.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    if(flag.equals("1"))
                        intent = new Intent(getApplicationContext(),All_chat.class);
                    else
                        intent = new Intent(getApplicationContext(),Kollmee.class);
                    startActivity(intent);
                    finish();
                }
            });


            this.setSupportActionBar(toolbar);

            deletechat = (LinearLayout) findViewById(R.id.delete_chat);


            // Replace the VM policy with an empty one
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());



            // Asks for storage access only when it is currently denied. The chat itself continues
            // whether or not it is granted.
            int permission_check = ContextCompat.checkSelfPermission(MyChat.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission_check == PackageManager.PERMISSION_DENIED) {
                RequestRuntimeStorPermission();
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Each value falls back to an empty string. An empty my_id still builds node names,
            // for example "-9" instead of "7-9".
            my_id = sharedPreferences.getString("USER_ID", "");
            myname = sharedPreferences.getString("PROFILE_NAME","");
            mypic  = sharedPreferences.getString("PROFILE_PIC","");

            block_list = new ArrayList<String>();

            // Block list stored as ids joined by '-'. For example, "12-40" splits into
            // ["12","40"], and the default "wrong" gives ["wrong"], which matches no numeric id.
            block = sharedPreferences.getString("BLOCKER","wrong");
            Log.w("lencer","Mychat "+ block);

            for(String itr:block.split("-")) {
                block_list.add(itr);
            }
            Log.w("lencer","mychat list block "+ block_list.toString()+":"+block_list.size());



            if(myname != null)
            {
                Log.d("chatlog" , "myname in mychat is "+myname );
            }
            upload11s = new ArrayList<>();
            storageReference = FirebaseStorage.getInstance().getReference();
            mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
            // With my_id "7" and user_id "9", the nodes are "7-9" (sent), "9-7" (received),
            // "9-Friends" (buddy's summaries) and "7-Friends" (my summaries).
            sentChatRef = mFirebaseDatabaseReference.child(my_id+"-"+user_id);
            receivedChatRef = mFirebaseDatabaseReference.child(user_id+"-"+my_id);
            buddyFriendsRef = mFirebaseDatabaseReference.child(user_id+ "-Friends");
            myFriendsRef = mFirebaseDatabaseReference.child(my_id+"-Friends");
            recyclerView000 = (RecyclerView) findViewById(R.id.messageRecyclerView);
            postcomment12 = (ImageView)findViewById(R.id.sendButton);
            recyclerView000.setHasFixedSize(true);
            send_comment_user = (EditText) findViewById(R.id.messageArea);

            imageView = (ImageView)findViewById(R.id.buttonEmoji);
            LinearLayoutManager llm = new LinearLayoutManager(MyChat.this);
            recyclerView000.setLayoutManager(llm);

            // Only the text send button is hidden for a blocked buddy. The image button stays
            // active.
            for(String block_chat : block_list)
            {
                if(user_id.equals(block_chat)) {
                    trigger = 1;
                }
            }
            if(trigger==1)
            {
                postcomment12.setVisibility(View.INVISIBLE);
            }


            optional_f_upload = new ArrayList<>();
            progress = new ArrayList<>();
            progress.clear();
            optional_f_upload.clear();

            // Seeds progress with one "0" per cached message so it lines up index by index with
            // optional_f_upload, which is filled from the same cache next.
            for(int k=0;k<databaseHandler.getAllChat(user_id).size();k++)
                progress.add("0");
            optional_f_upload = databaseHandler.getAllChat(user_id);

            List<Firebaseupload> table = databaseHandler.getAllChat(user_id);
            Log.w("parker","checking for sqlite db");
            Log.w("parker",""+table.size());

            // Shows the cached history at once, before either database listener has delivered
            // data.
            for(Firebaseupload upload:table)
            {

                Log.w("parker",upload.gettextMessage());
                upload11s.add(upload);

            }

            adapter = new Firebase_Adapter(getApplicationContext(),upload11s,user_id);
            Log.w("parker",String.valueOf(upload11s.size()));
            recyclerView000.setAdapter(adapter);
            recyclerView000.scrollToPosition(adapter.getItemCount()-1);



            postcomment12.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String text_send = "";
                    // Produces values such as "03:07 PM" and "25/12/2023", stored with each
                    // message and its summaries.
                    final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    final SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
                    currentTime = sdf.format(new Date());
                    currentDate = sdf1.format(new Date());
                    // An empty box writes nothing and leaves text_send empty, so no notification
                    // is sent either.
                    if(!"".equals(send_comment_user.getText().toString()) && send_comment_user.getText().toString() != null) {
                        text_send = send_comment_user.getText().toString();
                        // The third argument is the sender id, read back through getusername by
                        // listener1 and the delete log. The "0" marks the message as not yet seen.
                        Firebaseupload tny =  new Firebaseupload(send_comment_user.getText().toString(),null,my_id,null,"0",currentTime,currentDate);
                        // upload carries my own id, name and picture and goes to the buddy's
                        // Friends node. upload1 carries the buddy's and goes to mine, so each
                        // side's list shows the other person.
                        All_upload upload =  new All_upload(send_comment_user.getText().toString(),my_id,myname,mypic,currentTime,currentDate);
                        Log.w("intruder1",tny.gettextMessage()+":"+tny.getusername());
                        Log.w("intruder1",upload.getId()+":"+upload.getUsername()+" : "+upload.getUserpicurl());
                        All_upload upload1 =  new All_upload(send_comment_user.getText().toString(),user_id,chatuser1,user_profile_pic,currentTime,currentDate);
                        Log.w("intruder1",upload1.getId()+":"+upload1.getUsername()+" : "+upload1.getUserpicurl());

                        String upload_fir;
                        // Each write takes its own push key, so the same message sits under
                        // different keys in the sent and received nodes.
                        upload_fir = sentChatRef.push().getKey();
                        sentChatRef.child(upload_fir).setValue(tny);

                        upload_fir = receivedChatRef.push().getKey();
                        receivedChatRef.child(upload_fir).setValue(tny);

                        upload_fir = buddyFriendsRef.push().getKey();
                        buddyFriendsRef.child(upload_fir).setValue(upload);

                        upload_fir = myFriendsRef.push().getKey();
                        myFriendsRef.child(upload_fir).setValue(upload1);

                        send_comment_user.setText("");
                    }
                    else{
                        Log.w("parker","No message On send");
                    }
                    // text_send is non-empty only when the message was actually written, so a
                    // notification follows only real sends.
                    if(!text_send.equals(""))
                        send_notification(text_send);
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyChat.this.selectImage();
                }
            });

            // Marks the buddy's messages in our chat as seen
            listener1 = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot1) {
                    // Rescans every message on each change. Only messages whose sender is the
                    // buddy get "seen" set to "1".
                    for (DataSnapshot dataSnapshot11 : dataSnapshot1.getChildren()) {
                        try {
                            Firebaseupload topic = dataSnapshot11.getValue(Firebaseupload.class);
                            String verify = dataSnapshot11.getKey();
                            if (topic.getusername().equals(user_id)) {
                                Map<String, Object> d_get = new HashMap<String, Object>();
                                d_get.put("seen", "1");
                                sentChatRef.child(verify).updateChildren(d_get);
                            }
                            else{
                                Log.w("ssmy_id",my_id);
                            }
                        }catch (Exception e){
                            Log.d("upupup",e.toString());
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d("m1..upupup",databaseError.toString());
                }
            };

            sentChatRef.addValueEventListener(listener1);


            // Syncs the received chat into the local database and refreshes the list
            listener2 = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot1) {
                    // Clears this buddy's cached rows and the in-memory list first. Which branch
                    // runs below depends on whether getAllKey still returns stored keys after
                    // that.
                    databaseHandler.deleteChat(user_id);
                    upload11s.clear();
                    List<String> fire_key_list = databaseHandler.getAllKey(user_id);
                    int check_size = fire_key_list.size();
                    Log.w("intruder","check size "+check_size);

                    for (DataSnapshot dataSnapshot11 : dataSnapshot1.getChildren()) {
                        if(!(dataSnapshot11 == null)) {
                            Log.w("intruder",""+dataSnapshot11.getValue(Firebaseupload.class));
                            Firebaseupload tny1 = dataSnapshot11.getValue(Firebaseupload.class);
                            Log.w("intruder",tny1.gettextMessage()+":"+tny1.getusername());
                        }
                    }

                    // With stored keys, only snapshot children whose keys are not already cached
                    // get added. Otherwise every child is added with its own key.
                    if(check_size>0){
                        List<String> first_key_list = new ArrayList<>();
                        for (DataSnapshot dataSnapshot11 : dataSnapshot1.getChildren()) {
                            DatabaseReference after_firekey=  dataSnapshot11.getRef();
                            firebase_key = after_firekey.getKey();
                            first_key_list.add(firebase_key);
                        }
                        // Set difference: snapshot keys [a,b,c] minus stored [a,b] leaves [c], the
                        // only message written to the cache below.
                        first_key_list.removeAll(fire_key_list);
                        Log.w("intruder","new check list "+first_key_list);

                        if(!(first_key_list == null)){
                            // For each new key, every child is scanned to find the one with that
                            // key, so work grows with new keys times total messages.
                            for(String keyfire: first_key_list) {
                                for (DataSnapshot dataSnapshot11 : dataSnapshot1.getChildren()) {
                                    String verify  = dataSnapshot11.getRef().getKey();
                                    if (verify.equals(keyfire)) {
                                        Firebaseupload tny = dataSnapshot11.getValue(Firebaseupload.class);
                                        databaseHandler.addChat(tny,user_id,keyfire);

                                        Log.w("intruder","match key");

                                    }
                                    else{
                                        Log.w("intruder","not match key");
                                    }

                                }
                            }

                        }
                        else{
                            Log.w("intruder","fire_key_list is null");
                        }
                        Log.w("intruder","end of adding");
                    }
                    else{
                        for (DataSnapshot dataSnapshot11 : dataSnapshot1.getChildren()) {
                            Firebaseupload tny2 = dataSnapshot11.getValue(Firebaseupload.class);
                            databaseHandler.addChat(tny2,user_id,dataSnapshot11.getRef().getKey());
                            Log.d("intruder","0 data");
                        }
                    }
                    // Rebuilds the adapter from the cache rather than from upload11s, which was
                    // cleared above and is not refilled here.
                    adapter = new Firebase_Adapter(MyChat.this, databaseHandler.getAllChat(user_id),user_id);
                    Log.w("parker",String.valueOf(databaseHandler.getAllChat(user_id).size()));
                    Log.w("checkposition",""+(adapter.getItemCount()-1));
                    recyclerView000.setAdapter(adapter);
                    recyclerView000.scrollToPosition(adapter.getItemCount()-1);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            receivedChatRef.addValueEventListener(listener2);

            Log.w("parker","checking network "+available_net);
            // Without a network at startup, the list is rebuilt once more from the local cache, in
            // the same way as the initial load.
            if(!available_net) {

                List<Firebaseupload> offlineTable = databaseHandler.getAllChat(user_id);
                Log.w("parker","checking for sqlite db");
                Log.w("parker",""+offlineTable.size());
                upload11s.clear();
                for(Firebaseupload upload:offlineTable)
                {
                    Log.w("parker",upload.gettextMessage());
                    upload11s.add(upload);

                }
                adapter = new Firebase_Adapter(getApplicationContext(), upload11s,user_id);
                Log.w("parker",String.valueOf(upload11s.size()));
                recyclerView000.setAdapter(adapter);
                recyclerView000.scrollToPosition(adapter.getItemCount()-1);

            }


            deletechat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Does nothing unless deletechat has stored both a message and its key.
                    if (pendingUpload != null && sql_key != null) {
                        try {

                            Log.w("chatchat",""+sql_key+" : " +pendingUpload.getusername());
                            Toast.makeText(getApplicationContext(), "Chat delete", Toast.LENGTH_SHORT).show();
                            // Removes the message from the "buddy-me" node and from the cache by
                            // the same key, then rebuilds my summary from whatever message is now
                            // last in the cache.
                            receivedChatRef.child(sql_key).removeValue();
                            databaseHandler.deleteChatKey(sql_key);
                            Log.w("freefire","after m2 ");

                            // Any exception from this step onward is caught below and logged, and
                            // the remaining steps are skipped.
                            Firebaseupload lastuplaod = databaseHandler.getlastchat(user_id);

                            String message = lastuplaod.gettextMessage();
                            // An image-only message, with an image url and empty text, appears as
                            // "Image" in the summary.
                            if(lastuplaod.getimageurl() != null && lastuplaod.gettextMessage().equals(""))
                            {
                                message = "Image";
                            }

                            Log.w("freefire","key "+databaseHandler.getAllChat_key(user_id));
                            // Drops the old summary entry from my Friends node by its cached key
                            // before a new one is pushed with the last message's text, time and
                            // date.
                            if(databaseHandler.getAllChat_key(user_id) != null)
                                myFriendsRef.child(databaseHandler.getAllChat_key(user_id)).removeValue();

                            All_upload upload1 = new All_upload();
                            upload1.setDate_t(lastuplaod.getDate_t());
                            upload1.setTime_t(lastuplaod.getTime_t());
                            upload1.setMessage(message);
                            upload1.setId(user_id);
                            upload1.setUsername(chatuser1);
                            upload1.setUserpicurl(user_profile_pic);
                            String upload_fir = myFriendsRef.push().getKey();
                            Log.w("freefire","new key "+upload_fir);
                            myFriendsRef.child(upload_fir).setValue(upload1);

                        } catch (Exception e) {
                            Log.w("chatdeletecatch","catch error "+e);

                        }
                    }
                }
            });


        }
        else{
            Toast.makeText(getApplicationContext(), "Try again later...",
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), Kollmee.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Returns whatever UDPChat's call yields for this buddy, or null when it throws. onCreate
     * treats only "1" as online.
     */
    public String getDNDbusy(String buddyId) {
        try {
            Log.d("udp",buddyId);
            Log.d("udp","2:callkaro process");
            return UDPChat.getMyinstance(buddyId).call();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads the first column of the content row as a document id and keeps the text after its last
     * ':', so "image:1234" becomes "1234". It then looks that id up in MediaStore's external
     * images and returns the DATA path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        String document = document_id.substring(document_id.lastIndexOf(":")+1);
        Log.d("GHFD",document);
        cursor.close();
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document}, null);
        Log.d("GHFD",cursor.toString());
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        Log.d("GHFD",path);
        cursor.close();
        return path;
    }


    /**
     * True only when an active network exists and reports itself connected. A missing connectivity
     * service also counts as offline.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }



    /**
     * Both choices set myflag to 1. Results arrive in onActivityResult with either CAMERA_CAPTURE
     * or PICK_IMAGE_MULTIPLE.
     */
    private void selectImage() {


        final CharSequence[] items = { "Take Photo", "Choose from Library",
                "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(MyChat.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    myflag = 1;

                    // No output Uri is given, so the camera returns only a small bitmap in the
                    // "data" extra, which onActivityResult saves to MediaStore.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Log.w("ccc","Intent = "+takePictureIntent.toString());
                    startActivityForResult(takePictureIntent, CAMERA_CAPTURE);

                } else if (items[item].equals("Choose from Library")) {
                    myflag = 1;

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                    // Replaces ACTION_PICK with ACTION_GET_CONTENT while keeping the image type
                    // and the allow-multiple flag, so the result may carry a single Uri or
                    // ClipData.
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
                    Log.w("PIC", "UPLOAD");
                    Log.w("PIM","" + PICK_IMAGE_MULTIPLE);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();

    }
    /**
     * Filled by onActivityResult, read by uploadFile and cleared right after, so each batch starts
     * empty.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
    List<String> multiple_filepath_string = new ArrayList<>();

    private void uploadFile(String date_get,String time_get) {

        if (mArrayUri != null) {


            // Resets both parallel lists to the cache contents (progress "0" each) before the new
            // images are appended.
            progress.clear();
            optional_f_upload.clear();

            for(int k=0;k<databaseHandler.getAllChat(user_id).size();k++)
                progress.add("0");
            optional_f_upload = databaseHandler.getAllChat(user_id);


            for (Uri URI : mArrayUri) {
                // Camera captures always get "JPEG". Gallery items get the extension mapped from
                // their MIME type, for example "png" for image/png.
                if(count == CAMERA_CAPTURE)
                {
                    extension = "JPEG";
                }
                else if(count == PICK_IMAGE_MULTIPLE)
                {
                    extension = getFileExtension(URI);
                }


                // Name is the current milliseconds, the Uri's index in the batch and the
                // extension, so the second picked png becomes "<millis>-1.png" under "uploads/".
                final String final_filename = System.currentTimeMillis() + "-" + mArrayUri.indexOf(URI) + "." + extension;
                final StorageReference fileReference = storageReference.child("uploads/" + final_filename);


                Log.w("addfilm","start");
                // An empty box gives the label "Image", while the raw (possibly empty) text is
                // kept as the message body.
                text = send_comment_user.getText().toString();
                if(text.equals("") )
                    text = "Image";

                Log.w("addfilm","start text "+send_comment_user.getText().toString());
                Log.w("addfilm","start text "+text);
                // Adds a placeholder holding the local Uri, with a "1" in progress at the same
                // index to mark it as uploading.
                optional_f_upload.add(new Firebaseupload(send_comment_user.getText().toString(),URI.toString(),my_id,
                        null, "0",time_get,date_get));
                progress.add("1");
                for(String o : progress)
                {
                    Log.w("progressmychat3","list "+o);
                }

                // run() is called directly, so whatever it does synchronously executes on the UI
                // thread before the next Uri is handled.
                imageUploader= MyChat_Image_Upload.getInstance(getApplicationContext(),URI,fileReference,
                        send_comment_user.getText().toString(),text,my_id,user_id, myname,chatuser1,mypic,user_profile_pic,time_get,date_get,
                        sentChatRef,receivedChatRef, buddyFriendsRef,myFriendsRef,optional_f_upload,adapter,recyclerView000,progress);
                imageUploader.run();
                // Cleared after the first Uri, so later images in the same batch carry empty text
                // and the label "Image".
                send_comment_user.setText("");

            }

        }
    }


    public String getFileExtension(Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

        // Return file Extension
        return mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(uri));
    }

    public void imagevi()
    {
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        Log.d("mychat","in sharedpreference");
        String status = sharedPreferences.getString("onoffstatus", "");
        Log.d("mychat","status "+status);
        user_image.setBorderColor(ContextCompat.getColor(getApplicationContext(),R.color.offline));
        if(available_net) {
            if (status.equals("1")) {
                user_image.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.online));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w("OnActivityResult","Activte");
        try{
            // Computed once per result, so every image from one selection shares the same time and
            // date.
            final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            final SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
            currentTime = sdf.format(new Date());
            currentDate = sdf1.format(new Date());




            // Cancelled or failed results skip all handling and only reach the superclass call.
            if(resultCode == RESULT_OK)
            {
                Log.w("OnActivityResult","Start");
                if (requestCode == CAMERA_CAPTURE) {
                    count = CAMERA_CAPTURE;

                    // Store the captured thumbnail in the gallery to get a Uri for it
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    // insertImage returns the new content Uri as a string, which becomes the
                    // single entry of the upload batch.
                    String url = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), photo, "Title", null);
                    Log.w("ccccc","uri ="+url.toString());
                    Uri uri = Uri.parse(url);
                    Log.w("ccccc","uri ="+uri.toString());

                    mArrayUri.add(uri);
                    Log.w("ironman","miketesting1");



                    Log.w("parker","image button");
                    uploadFile(currentDate, currentTime);
                    mArrayUri.clear();


                    // One "Image" notification follows each camera upload.
                    if(!"Image".equals(""))
                        send_notification("Image");
                }

                else if (requestCode == PICK_IMAGE_MULTIPLE) {

                    // A single pick arrives as getData with no ClipData. Whenever ClipData is
                    // present, the multi-item branch below handles it.
                    if (data.getData() != null && data.getClipData() == null) {

                        count = PICK_IMAGE_MULTIPLE;
                        Log.w("CLIPDATA==null", "START");
                        Uri uri = data.getData();
                        Log.d("picklog",uri.toString());

                        mArrayUri.add(uri);
                        Log.w("URI_CLIP_NULL", mArrayUri.toString());



                        Log.w("ironman", "miketesting2");



                        uploadFile(currentDate, currentTime);
                        mArrayUri.clear();



                        if (!"Image".equals(""))
                            send_notification("Image");



                    }
                     else if(data.getClipData() != null)
                    {
                        Log.w("CLIPDATA!=null","START");
                        ClipData mClipData = data.getClipData();
                        for (int i = 0; i < mClipData.getItemCount(); i++)
                        {
                            Uri uri = mClipData.getItemAt(i).getUri();
                            Log.w("Picklog",uri.toString());
                            mArrayUri.add(uri);
                            Log.d("URI",mArrayUri.toString());
                            try {
                                String file = getRealPathFromURI(uri);
                                if (file == null)
                                    Log.d("LKJN","ababd");
                                multiple_filepath_string.add(file);
                                Log.w("ironman", "miketesting3");
                            }
                            catch (Exception e)
                            {
                                Log.d("CATCH",e.toString());
                            }
                            Log.d("LKJN",multiple_filepath_string.toString());



                            Log.w("ironman", "miketesting4");


                        }
                        // All selected images are uploaded in one call, followed by a single
                        // "Image" notification for the whole selection.
                        uploadFile(currentDate, currentTime);
                        mArrayUri.clear();

                        if (!"Image".equals(""))
                            send_notification("Image");

                        multiple_image_flag=1;
                        Log.w("ironman", "miketesting5");
                    }




                    }
                }

        }catch (Exception e)
        {
            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
            Log.e("LKJHG",e.toString());
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    public void send_notification(final String text_chat){
        // The body holds both ids, my name and picture, and the message text, which is "Image" for
        // picture sends.
        Map<String,String> data = new HashMap<String,String>();
        data.put("U_ID",my_id);
        data.put("buddy_id",user_id);
        data.put("Chat_Name",myname);
        data.put("USER_PIC",mypic);
        data.put("buddy_msg",text_chat);

        JSONObject jobjct = new JSONObject(data);
        Log.d("chatlog" , "creating request for firebase keep alive" );
        JsonObjectRequest r = new JsonObjectRequest
                (Request.Method.POST, ALL_URL.URL_NOTIFICATION, jobjct, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // display response
                        Log.d("chatlog", response.toString());
                        try {
                            Log.d("chatlog", "response from app firebase server on chat notif "+response.getString("status"));
                        }catch (JSONException e){
                        e.printStackTrace();
                        Log.d("chatlog", e.toString());
                         }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("chatlog " , error.toString());
                        Toast.makeText(getApplicationContext(), "Server error in sending outgoing call to fb server ", Toast.LENGTH_SHORT).show();

                    }

                }
        );

        // Queued on the shared MySingleton1 request queue. A success only logs the "status" field,
        // and an error also shows a toast.
        MySingleton1.getInstance(getApplicationContext()).addToRequestQueue(r);
    }

    @Override
    public void onBackPressed() {
        Intent intent = null;
        // The same routing as the back area: All_chat when opened with key "1", Kollmee otherwise.
        // The chat finishes so it is not left beneath.
        if(flag.equals("1")){
            intent = new Intent(getApplicationContext(), All_chat.class);
        }
        else
            intent = new Intent(getApplicationContext(), Kollmee.class);
        startActivity(intent);
        finish();

    }



    @Override
    protected void onDestroy() {

        // Listeners are detached before their references are nulled below, since nulling first
        // would leave them attached with no way to remove them.
        if(!(listener1 == null) && !(sentChatRef == null)) {
            sentChatRef.removeEventListener(listener1);
        }
        if(!(listener2 == null) && !(receivedChatRef == null)) {
            receivedChatRef.removeEventListener(listener2);
        }
        mFirebaseDatabaseReference = null;
        storageReference = null;
        database = null;
        sentChatRef = null;
        receivedChatRef = null;
        buddyFriendsRef = null;
        myFriendsRef = null;
        databaseHandler = null;

        recyclerView000 = null;
        Log.w("c2222","close destroy");
        // Frees only the slot this instance took in onCreate, so other open chats keep theirs.
        if(which==1)
        {
            MyApplication.activity1 = null;
        }
        if(which==2)
        {
            MyApplication.activity2 = null;
        }
        if(which==3)
        {
            MyApplication.activity3 = null;
        }

        // A static field on Onoff, so this write reaches every Onoff worker, not only the one this
        // chat started.
        Onoff.destroy_t = 0;

        super.onDestroy();
    }
    @Override
    protected void onStop() {
        Log.w("leaks", "mychat close stop");
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button just finishes the activity, unlike the back key, which also
        // starts All_chat or Kollmee.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
