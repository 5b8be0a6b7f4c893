/*
 * Shows the user's timeline images in a list and lets them add new ones. onCreate restores an
 * image list and a matching key list from the "timeline" preferences as Gson JSON and hands both
 * lists to TL_History_Adapter. The add button opens the crop screen, and onActivityResult uploads
 * the cropped file to Firebase Storage and writes an All_Timeline_Upload record under
 * "<my_id>-timeline". It then appends the record and its key to the two lists and rebuilds the
 * adapter. my_id comes from the "MYID" intent extra and names both the storage file and the
 * database node.
 */
package com.belveria.rudra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TL_History extends AppCompatActivity {
    RecyclerView recyclerView;
    FloatingActionButton btn_add;
    RecyclerView.Adapter adapter;
    Uri uri;
    /**
     * Holds database push keys, each at the same index as its entry in all_timeline_list; the
     * adapter depends on that pairing to find which node to remove on delete.
     */
    List<String> timeline_key_list = new ArrayList<>();
    List<All_Timeline_Upload> all_timeline_list;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String my_id;
    static All_Timeline_Upload up;
    static String key_time;
    ProgressBar progressBar;
    Gson gson;
    FirebaseDatabase database;
    ValueEventListener listener;
    DatabaseReference myfirebase;
    String currentDate;
    String currentTime;
    StorageReference StorageRef;
    DatabaseReference m1;



    // Re-encodes large local images as JPEG in place; returns null when nothing was compressed.
    public Uri compress(Uri uri_file) {

        Log.w("scheme ", "scheme uri " + uri_file);

        String scheme_file = uri_file.getScheme();
        Log.w("scheme ", "scheme type " + scheme_file);

        Uri compressed_uri = null;
        // Only "file" URIs are handled, because the bytes are read and rewritten through a
        // java.io.File path; any other scheme falls through and returns null.
        if (scheme_file.equals("file")) {
            String path_uri = uri_file.getPath();
            try {
                File file = new File(path_uri);
                Log.w("scheme", "file size 2 = " + file.length());
                // Example: a 250000-byte file is decoded and rewritten as JPEG at quality 80,
                // while a 90000-byte file is left as is and the method returns null.
                if (file.length() > 100000) {
                    Bitmap converted = BitmapFactory.decodeFile(file.getAbsolutePath());
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    converted.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                    byte[] input = bytes.toByteArray();
                    // The stream overwrites the original file, so the returned URI names the same
                    // path as the input.
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(input);
                    fos.flush();
                    fos.close();
                    compressed_uri = Uri.fromFile(file);
                    Log.w("scheme ", "scheme compress uri " + uri_file);
                }
            } catch (Exception e) {
                Log.w("scheme ", "file error " + e);
            }
        }
        Log.w("scheme", "new URI " + uri_file);
        return compressed_uri;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the crop screen started by the add button are handled; other request
        // codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            Log.w("cropfun", "pull 1");
            // The crop result is parsed before resultCode is checked because the error branch
            // below also reads it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Log.w("cropfun", "pull 2");
            if (resultCode == RESULT_OK) {

                try {
                    Uri uri_final = result.getUri();
                    if (uri_final != null)
                    {
                        Log.w("cropfun", "pull user image");
                    uri = uri_final;
                       Log.w("scheme ", "scheme uri " + uri);

                        String scheme_file = uri.getScheme();
                        Log.w("scheme ", "scheme type " + scheme_file);

                        if (scheme_file.equals("file")) {
                            String path_uri = uri.getPath();
                            try {
                                File file = new File(path_uri);
                                Log.w("scheme", "file size 2 = " + file.length());
                                if (file.length() > 100000) {
                                    Log.w("scheme ", "scheme compress uri " + uri);
                                }
                            } catch (Exception e) {
                                Log.w("scheme ", "file error " + e);
                            }
                        }
                        // Time is formatted in 12-hour form, e.g. "03:45 PM", and date as e.g.
                        // "07/03/2021". Both are stored in fields, so the upload callback, which
                        // runs later, records the moment the upload started.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                        currentTime = simpleDateFormat.format(new Date());
                        currentDate = simpleDateFormat1.format(new Date());
                        database = FirebaseDatabase.getInstance();
                        StorageRef = FirebaseStorage.getInstance().getReference();
                        myfirebase = database.getReference();
                        m1=myfirebase.child(my_id+"-timeline");
                       // The millisecond suffix gives each upload its own file; e.g. my_id "u7" at
                       // 1234 ms gives "Timeline/u7-1234.jpg". The adapter parses this name back
                       // out of the download URL to delete it.
                       StorageReference mRef = StorageRef.child("Timeline/"+my_id+"-"+System.currentTimeMillis()+".jpg");
                        Log.w("addfilm", "start");
                        mRef.putFile(uri)
                              .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                   @Override
                                 public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                        // The record stores the download URL, the date and time
                                        // captured above, and two "0" values; the URL is what the
                                        // adapter later loads and parses.
                                        All_Timeline_Upload upload = new All_Timeline_Upload(taskSnapshot.getDownloadUrl().toString(),"0",currentDate,currentTime,"0");
                                        // push() generates a new unique child key; it is appended
                                        // to timeline_key_list in the same step as the entry,
                                        // keeping the two lists index-aligned.
                                        String keytemp = m1.push().getKey();
                                        m1.child(keytemp).setValue(upload);
                                        all_timeline_list.add(upload);
                                       timeline_key_list.add(keytemp);
                                        // Builds a new adapter over the same list objects instead
                                        // of notifying the existing one.
                                        setadapter();
                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {

                            }
                        });
                    }
                } catch (Exception e) {
                    // A failure while reading the crop URI or starting the upload is only logged,
                    // and the lists are left unchanged.
                    Log.w("crop", "1 " + e);
                }
            }
            else
            {
                // A cancelled crop returns neither RESULT_OK nor the error code and is ignored.
                if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log.w("crop", "2 " + error);
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not pop the back stack; it opens My_Profile and finishes this screen.
        Intent intent = new Intent(getApplicationContext(), My_Profile.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.w("checkingtime", "1");
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        Log.w("checkingtime", "2");
        setContentView(R.layout.activity_tl__history);
        recyclerView = (RecyclerView) findViewById(R.id.timelinerecycle);
         btn_add = (FloatingActionButton) findViewById(R.id.button_add);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.timelineprogress);
        Log.w("checkingtime", "4");
        // The cache lives in the private "timeline" preferences as JSON strings under ALL_TIME_UP
        // (uploads) and ALL_TIME_KEY (keys); a missing key reads as an empty string.
        sharedPreferences = getSharedPreferences("timeline", MODE_PRIVATE);
        Log.w("checkingtime", "5");
        editor = sharedPreferences.edit();
        Log.w("checkingtime", "6");
        gson = new Gson();
        Log.w("checkingtime", "7");
        String time = sharedPreferences.getString("ALL_TIME_UP", "");
        String timekey = sharedPreferences.getString("ALL_TIME_KEY", "");
        Log.w("checkingtime", "8");
        all_timeline_list = new ArrayList<>();
        Log.w("checkingtime1", "1");
        Log.w("checkingtime1", "2");
        // An empty cache gives an empty list. Malformed JSON is caught and logged, leaving the
        // empty list created just above.
        if (time.isEmpty()) {
            Log.w("checkingtime1", "3");
            all_timeline_list = new ArrayList<>();
        } else {
            Log.w("checkingtime1", "4");

            try {
                Log.w("checkingtime1", "6 ");
                // The anonymous TypeToken subclass keeps the generic List<All_Timeline_Upload>
                // type at runtime, so Gson builds typed elements instead of maps.
                Type type = new TypeToken<List<All_Timeline_Upload>>() {
                }.getType();
                Log.w("checkingtime1", "5 type " + type);
                all_timeline_list = gson.fromJson(time, type);


            } catch (Exception e) {
                Log.w("checkingtime1", "7 catch" + e);
            }
            Log.w("checkingtime1", "8 ");
        }
        Log.w("checkingtime", "9");
        Log.w("checkingtime1", all_timeline_list.size() + " all_timeline_list size");
        // Keys are restored the same way; on empty input or a parse failure the list stays the
        // empty one from the field initializer.
        if (timekey.isEmpty()) {
            Log.w("checkingtime1", "9 ");
            timeline_key_list = new ArrayList<>();
        } else {
            Log.w("checkingtime1", "10 ");

            try {
                Log.w("checkingtime1", "11 ");
                Type type = new TypeToken<List<String>>() {
                }.getType();
                Log.w("checkingtime1", "12 type " + type);
                timeline_key_list = gson.fromJson(timekey, type);


            } catch (Exception e) {
                Log.w("checkingtime1", "13 catch " + e);
            }

        }
        Log.w("checkingtime1", timeline_key_list.size() + " timeline_key_list");
        toolbar.setTitle("Timeline Images");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), My_Profile.class);
                startActivity(i);
                finish();
            }
        });
        Log.w("checkingtime", "10");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // my_id is read before setadapter so the adapter receives the id it uses for storage and
        // database paths on delete.
        my_id = getIntent().getStringExtra("MYID");
        // The progress bar is shown here and hidden again by setadapter on success or failure.
        progressBar.setVisibility(View.VISIBLE);
        setadapter();

        Log.w("checkingtime", "11");
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // Opens the crop screen with up to 20x zoom; its result returns through
                  // onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                  CropImage.activity().setMaxZoom(20).start(TL_History.this);
            }
        });
        Log.w("checkingtime", "12");

    }


    /**
     * Creates a new adapter over the activity's current lists, which the adapter shares rather
     * than copies, and attaches it to the RecyclerView. Any exception is logged rather than
     * thrown, and the progress bar is hidden on both paths.
     */
    public void setadapter()
    {
        try
        {
            Log.w("checkingtime", "1.1");
            for (int i=0;i<all_timeline_list.size();i++)
            {
                Log.w("timecheck000",all_timeline_list.get(i).getUri());
            }
            Log.w("timecheck000",all_timeline_list.size()+"");
            adapter = new TL_History_Adapter(getApplicationContext(),all_timeline_list,timeline_key_list,my_id,progressBar);
            Log.w("timecheck000",all_timeline_list.size()+"");
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            Log.w("timecheck000",all_timeline_list.size()+"");
            Log.w("timecheck000",all_timeline_list.size()+"");
            Log.w("checkingtime", "1.2");
        }
        catch (Exception e)
        {
            progressBar.setVisibility(View.GONE);
            Log.w("checkingtime", "1.3");
            Log.w("timecheck000","catch "+e);
        }

    }
}
