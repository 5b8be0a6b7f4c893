/*
 * Asks for audio-recording and storage-write permissions, then always moves on to Personal_Info,
 * passing along the user id it was started with. Whether the request is granted or refused, the
 * same next screen opens, so permissions never block progress. Independently, each onStart checks
 * Firebase Auth and, when nobody is signed in, posts the user id to a server to get a custom
 * token. That token is handed to FBaccount on its own thread.
 */
package com.belveria.rudra;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Permission_page extends AppCompatActivity {
    /**
     * Tag that ties the request made in isStoragePermissionGranted to the matching case in
     * onRequestPermissionsResult.
     */
    final int RequestPermissionCode=1;
    Button ok;
    FirebaseAuth mAuth;
    String my_id;

    public void isStoragePermissionGranted() {
        // Runtime requests exist only from API 23, so below that nothing is requested and no
        // result callback arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                android.support.v4.app.ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE},RequestPermissionCode);
        }


    }

    /**
     * Back is swallowed, so the button is the only way off this screen.
     */
    @Override
    public void onBackPressed() {
        //perform nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_page);
        // Null if the caller set no USER_ID extra; it is forwarded to the next screen and the
        // token request unchanged.
        my_id=getIntent().getStringExtra("USER_ID");
        ok=(Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the storage permission decides the branch, so a granted storage permission
                // skips the request even if audio was never granted.
                int result=android.support.v4.content.ContextCompat.checkSelfPermission(Permission_page.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(result==PackageManager.PERMISSION_DENIED)
                {
                    isStoragePermissionGranted();
                }
                else
                {
                    Intent i=new Intent(getApplicationContext(),Personal_Info.class);
                    i.putExtra("USER_ID",my_id);
                    startActivity(i);
                    // Finishing removes this screen from the back stack so returning from
                    // Personal_Info doesn't land here again.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dropped on destroy; onStart fetches the instance again each time the activity becomes
        // visible.
        mAuth=null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
            switch (requestCode) {
                case RequestPermissionCode:
                    // Only the first result is read, which is RECORD_AUDIO given the order of the
                    // requested array. An empty array, as when the request is interrupted, takes
                    // the cancelled branch.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(), "Permission Granted", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getApplicationContext(), Personal_Info.class);
                        i.putExtra("USER_ID", my_id);
                        startActivity(i);
                        finish();
                    }
                    else {
                        // Refusal still opens Personal_Info; only the toast text differs from the
                        // granted branch.
                        Toast.makeText(getApplicationContext(), "Permission Canceled", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getApplicationContext(), Personal_Info.class);
                        i.putExtra("USER_ID", my_id);
                        startActivity(i);
                        finish();
                    }
                    break;
            }

        }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("bhoot", "onstart called");
        // Start time kept only to log how long the token round trip takes.
        final long starttime = new Date().getTime();
        // Initialize Firebase Auth
        mAuth= FirebaseAuth.getInstance();
        //when no user is signed in, request a custom token for signing in
        if (mAuth.getCurrentUser() == null) {
            Log.d("cow", "user_id is " + my_id);
            final Map<String, String> params = new HashMap<>();
            // The request body becomes the JSON object {"user_id": my_id}.
            params.put("user_id", my_id);

            final JSONObject jsonObject = new JSONObject(params);
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_FIREBASE_TOKEN, jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d("bhoot", "time taken to get from onstart to onresponse is " + (new Date().getTime() - starttime));
                                String jwt_token = response.getString("new_firebase_token");
                                Log.d("bhoot", "thread id in onresponse is " + Thread.currentThread().getId());
                                // The activity is passed along with the token, so FBaccount runs
                                // with a reference to this screen.
                                Thread t = new Thread(new FBaccount(jwt_token, Permission_page.this));
                                t.start();

                                Log.d("cow", "custom token received");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only shown as a toast; no retry is made.
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                }
            });
            MySingleton1.getInstance(getApplicationContext()).addToRequestQueue(jsonObjRequest);
        }

        // The token request is asynchronous, so right after queuing it this still reports the user
        // from before sign-in.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            Log.d("cow", "current firebase user is " + currentUser.getUid());}
        else
        {
            Log.d("cow","current user is null");
        }
    }


}
