/*
 * Collects a new user's age group and an optional square profile photo during sign-up, then moves
 * on to Language_input. Tapping the photo opens a CropImage screen, and onActivityResult keeps the
 * cropped Uri in uri and shows it. The continue button is guarded by count, checks the network
 * through CheckNetwork, and calls registerkollmeeuser. That method starts upload_dp on a
 * background thread and POSTs the selected age group and the stored mobile number to
 * ALL_URL.URL_PERSONAL_INFO. The upload callbacks write PROFILE_PIC through editor_1, so
 * registerkollmeeuser must set editor_1 before calling upload_dp. A reply message of "saved" opens
 * Language_input; any other outcome lets the user tap again.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Personal_Info extends AppCompatActivity{
    /**
     * The root Firebase Storage reference, set in onCreate, passed to upload_dp and nulled in
     * onDestroy.
     */
    private StorageReference StorageRef;
    SharedPreferences sharedpreferences;
    private de.hdodenhof.circleimageview.CircleImageView user_image;
    private Spinner agegroup;
    /**
     * dpuri is assigned only in registerkollmeeuser's catch branch, where it is set to an empty
     * Uri. downloaddpUrl is written by the upload callbacks.
     */
    Uri dpuri,downloaddpUrl;
    /**
     * The cropped image chosen by the user; it stays null until a crop succeeds, and upload_dp
     * then substitutes a fixed app resource URI.
     */
    Uri uri;
    String my_id;
    /**
     * Created in registerkollmeeuser and used later by the upload callbacks to store PROFILE_PIC,
     * so upload_dp depends on it being set first.
     */
    SharedPreferences.Editor editor_1;
    File file = null;
    /**
     * Request code 1, sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    final int RequestPermissionCode = 1;
    String encodedImage;
    /**
     * When Android says a rationale should be shown, only a toast appears and no permission
     * request is made on that call; otherwise the request dialog is shown.
     */
    private void RequestRuntimeStorPermission() {
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(getApplicationContext(), "Storage permission allows us to access Storage app", Toast.LENGTH_SHORT).show();
        } else {

            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("tttt2","pull");
        // Only results from the crop screen are handled; results from any other request code are
        // ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Log.w("cropfun","pull 1");
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Log.w("cropfun","pull 2");

            if (resultCode == RESULT_OK) {
                try {
                    Log.w("cropfun","pull 3");
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        Log.w("cropfun","pull user image");
                        Glide.with(getApplicationContext()).load(resultUri).asBitmap().into(user_image);
                        // uri is replaced only by a non-null crop result, so a failed or empty
                        // crop keeps the earlier picture for the upload.
                        uri = resultUri;
                        Log.w("cropfun","pull dp image "+uri);

                    }

                } catch (Exception error) {
                    Log.w("crop","1 "+error);
                }
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is only logged. The view and uri keep their previous values.
                Exception error = result.getError();

                Log.w("crop","2 "+error);
            }

        }

    }
    @Override
    public void onBackPressed() {

        // Back leads to Permission_page, not to whichever screen came before.
        Intent i = new Intent(getApplicationContext(), Permission_page.class);
        startActivity(i);

        finish();
    }
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal__info);
        // Created once here and captured by the continue listener, so each tap queries the same
        // CheckNetwork instance.
        CheckNetwork cn = new CheckNetwork(getApplicationContext());

        // Installs a VM policy built with no checks enabled, replacing any VM policy set earlier
        // in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The permission is requested only when currently denied. The screen goes on without
        // waiting for the answer, and nothing below checks the result.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(Personal_Info.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            RequestRuntimeStorPermission();
        }
        // The id comes from the USER_ID extra and is used only in the storage path. A missing
        // extra makes the path read "images/null_dp.jpg" through string concatenation.
        my_id = getIntent().getStringExtra("USER_ID");
        Log.w("cropfun","my id is "+my_id);
        user_image = (de.hdodenhof.circleimageview.CircleImageView) findViewById(R.id.profile_image);
        StorageRef = FirebaseStorage.getInstance().getReference();
        agegroup=(Spinner)findViewById(R.id.spinner3);
        String [] age_group=getResources().getStringArray(R.array.AGE_Group);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, age_group);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.spinner_item);

        // Apply the adapter to the spinner
        agegroup.setAdapter(adapter);
        // A default placeholder image is shown until a crop result replaces it.
        user_image.setImageResource(R.drawable.userprofile);

        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the crop screen with a 1:1 aspect ratio and zoom up to 20; its result
                // arrives in onActivityResult under CropImage's request code.
                CropImage.activity().setMaxZoom(20).setAspectRatio(1, 1).start(Personal_Info.this);

            }
        });
        Button cont=(Button)findViewById(R.id.button10);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // count blocks double submission. It turns 1 on the first tap and returns to 0
                // on no network, a reply whose message is not "saved", a JSON error or a request
                // error.
                if (count == 0) {
                    count = 1;
                    String networkClass = cn.getNetworkClass();

                    Log.w("internet", "Type of net connection : " + networkClass);
                    if (networkClass != "no_network")
                        registerkollmeeuser();

                    else {
                        count = 0;
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please wait!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * 0 means the button may submit, and 1 means a submission is in progress.
     */
    int count=0;
    private void registerkollmeeuser() {

        // The network is checked again even though the listener has just checked it. This branch
        // sends nothing and, unlike the listener's offline branch, does not reset count.
        String networkClass = new CheckNetwork(getApplicationContext()).getNetworkClass();
        Log.w("internet", "Type of net connection : " + networkClass);
        if (networkClass == "no_network") { //no network avilable
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        else{

            // The preferences and editor are fetched here, before upload_dp, because the upload
            // callbacks write through editor_1.
            sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor_1 = sharedpreferences.edit();
            // Reads the spinner's current choice from the AGE_Group array; the adapter is never
            // empty as long as that resource has entries.
            String ageg = agegroup.getSelectedItem().toString();

            try {
                Log.w("cropfun","try start");
                // upload_dp only starts a thread and returns at once. The catch therefore sees
                // only errors thrown while starting it, and the upload finishes independently of
                // the request below.
                upload_dp(StorageRef);
                Log.w("cropfun","try end "+dpuri);
            }

            catch (Exception error){
                Log.w("cropfun",error);
                dpuri = Uri.parse("");
            }

            Map<String, String> params = new HashMap<String, String>();
            // The mobile number comes from PARAM_2 and defaults to an empty string when it was
            // never stored.
            String mobi=sharedpreferences.getString("PARAM_2","");

            Log.w("peeku","mobile no is"+mobi);
            // The body holds only age_group and mobile; the profile picture reaches the app only
            // through PROFILE_PIC in preferences.
            params.put("age_group", ageg);

            params.put("mobile", mobi);


            JSONObject jsonRequest = new JSONObject(params);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_PERSONAL_INFO,
                    jsonRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only "saved" moves on to Language_input; any other message keeps
                                // the user here and lets the button send again.
                                if(response.getString("message").equals("saved")) {

                                    // The "saved" reply is the only path forward. Count is not
                                    // reset, because this screen finishes.
                                    Intent i = new Intent(getApplicationContext(), Language_input.class);
                                    startActivity(i);
                                    finish();

                                } else {
                                    count=0;
                                }
                            } catch (JSONException error) {
                                error.printStackTrace();
                                count=0;
                            }
                        }

                    }, new Response.ErrorListener()

            {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.d("peeku","error in sending pesonal info"+error.toString());
                    // Resetting count after a request error lets the user tap continue again.
                    count=0;
                    Toast.makeText(getApplicationContext(), "Server Not Response", Toast.LENGTH_SHORT).show();
                }
            });

            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

        }
    }
    @Override
    protected void onDestroy() {

        // The upload thread is not stopped here. Its callbacks write through editor_1, which stays
        // set, so PROFILE_PIC can still be stored after this screen is gone.
        sharedpreferences = null;
        StorageRef=null;

        super.onDestroy();
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only RequestPermissionCode is handled, and its outcome is only logged. An empty
        // grantResults array, as Android returns when the request is interrupted, counts as
        // cancelled.
        switch (requestCode) {

            case RequestPermissionCode:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.w("permssion", "granted");
                } else {
                    Log.w("permssion", "cancel");
                }
                break;
        }

    }

    /**
     * Runs the upload on a new thread and returns at once. The result is reported only through
     * PROFILE_PIC in preferences and through downloaddpUrl.
     */
    public void upload_dp(StorageReference storageRef) {
        Log.w("cropfun","dp in");
        new Thread(new Runnable() {
            public void run() {
                // With no cropped image, a fixed app resource URI is uploaded instead, so an
                // upload is attempted on every continue tap.
                if(uri==null){
                    uri=Uri.parse("android.resource://com.belveria.rudra/2131231193");
                }
                // The object name depends only on my_id, so each repeat upload for the same user
                // overwrites the same file, for example images/42_dp.jpg for id 42.
                StorageReference photoRef = storageRef.child("images/"+my_id+"_dp.jpg");
                // putFile is asynchronous. The listeners run later, after this thread has already
                // reached its final log line.
                photoRef.putFile(uri)
                        .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // Get a URL to the uploaded content
                                downloaddpUrl = taskSnapshot.getDownloadUrl();
                                // The download URL is stored as its string form under PROFILE_PIC.
                                editor_1.putString("PROFILE_PIC", String.valueOf(downloaddpUrl)).apply();
                                Log.w("cropfun","dp in "+downloaddpUrl);
                                Log.w("imageupload", "success");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                // Handle unsuccessful uploads
                                downloaddpUrl=Uri.parse("android.resource://com.belveria.rudra/2131231193");
                                Log.w("cropfun","dp error");
                                Log.w("imageupload", "failure");
                                // On failure, PROFILE_PIC is set to the same fixed resource URI
                                // used as the fallback image, so the key always ends up holding
                                // some value.
                                editor_1.putString("PROFILE_PIC", String.valueOf(downloaddpUrl)).apply();
                            }
                        });
                // This runs right after the upload starts, so it normally logs null or the value
                // from an earlier upload, not this one's result.
                Log.w("cropfun","dp out "+downloaddpUrl);
            }
        }).start();

    }

}
