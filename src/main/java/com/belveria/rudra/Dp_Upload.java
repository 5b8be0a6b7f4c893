/*
 * Lets the user crop a square profile picture, saves its location under PROFILE_PIC in default
 * shared preferences and uploads it to Firebase Storage. onCreate reads the user id from the
 * "myid" extra, sets the storage path images/<id>_dp.jpg and opens the cropper. onActivityResult
 * handles the crop result, starts the upload and then moves on to My_Profile. The upload listeners
 * can run after this activity has finished, and they overwrite PROFILE_PIC with either the
 * download URL or a default resource URI.
 */
package com.belveria.rudra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;

public class Dp_Upload extends AppCompatActivity {

    String my_id;

    StorageReference StorageRef;

    Uri uri_dp;
    Uri downloaddpUrl;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_upload);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A single editor is kept as a field so the upload callbacks can still write through it
        // after onActivityResult returns.
        editor = sharedPreferences.edit();


        my_id = getIntent().getStringExtra("myid");
        Log.w("my_id", my_id);

        // Each user has one fixed object name, so a new upload replaces the earlier picture at
        // that path.
        StorageRef = FirebaseStorage.getInstance().getReference().child("images/" + my_id +"_dp.jpg");





        // start the square image cropper
        com.theartofdev.edmodo.cropper.CropImage.activity()
                .setMaxZoom(10)
                .setAspectRatio(1, 1)
                .start(Dp_Upload.this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("tttt2","pull");
        // Results with any other request code go straight to opening My_Profile.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            Log.w("cropfun", "pull 1");
            com.theartofdev.edmodo.cropper.CropImage.ActivityResult result =   com.theartofdev.edmodo.cropper.CropImage.getActivityResult(data);
            Log.w("cropfun", "pull 2");


            if (resultCode == Activity.RESULT_OK) {

                try {
                    Log.w("cropfun", "pull 3");
                    Uri resultUri = result.getUri();


                    if (resultUri != null) {
                        Log.w("cropfun", "pull user image");
                        uri_dp = resultUri;

                        // The local cropped file URI is saved at once, so PROFILE_PIC points at
                        // the local file until an upload listener replaces it.
                        editor.putString("PROFILE_PIC", String.valueOf(uri_dp)).apply();

                        try{

                            StorageRef.putFile(uri_dp)
                                    .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<UploadTask.TaskSnapshot>() {

                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                            // On success, PROFILE_PIC switches to the remote
                                            // download URL.
                                            downloaddpUrl = taskSnapshot.getDownloadUrl();

                                            Log.w("timedp","dp in "+downloaddpUrl);

                                            editor.putString("PROFILE_PIC", String.valueOf(downloaddpUrl)).apply();

                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {

                                    Toast.makeText(Dp_Upload.this.getApplicationContext(), "Uploading Image fail try again later", Toast.LENGTH_SHORT).show();
                                    Log.w("timedp", "dp error "+e);
                                    // On failure the user is told, and PROFILE_PIC falls back to a
                                    // packaged resource URI instead of the local crop.
                                    Uri uri_default = Uri.parse("android.resource://com.belveria.rudra/2131231193");

                                    Log.w("cropfun", "dp error");

                                    Log.w("imageupload", "failure");

                                    editor.putString("PROFILE_PIC", String.valueOf(uri_default)).apply();


                                }
                            });

                        }catch (Exception e){

                            Log.w("timedp","catch "+e);
                        }

                        Log.w("cropfun", "pull dp image " + uri_dp);


                    }

                }
                catch (Exception ex){

                    Log.w("crop","1 "+ex);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                // Crop errors are only logged, and PROFILE_PIC is left unchanged.
                Exception ex= result.getError();

                Log.w("crop","2 "+ex);

            }
        }

        // This runs for every result, including a cancelled crop, so the screen never stays open.
        // It finishes while the upload may still be running.
        startActivity(new Intent(Dp_Upload.this.getApplicationContext(), My_Profile.class));

        finish();

    }
}
