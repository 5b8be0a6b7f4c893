/*
 * An activity where the user edits their answer to a status question. It reads the token, the
 * saved status, the question id and the question text from default SharedPreferences and shows the
 * question and the current answer. Pressing OK saves the trimmed answer locally and opens
 * My_Profile. If a network is present, it also POSTs token, q_id and status as JSON to
 * ALL_URL.URL_STATUS through MySingleton's queue, and then it finishes. Like Privacy, it puts
 * itself into one of three static MyApplication slots in onCreate and clears only that slot in
 * onDestroy.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Person_Status extends AppCompatActivity {

    SharedPreferences sharedpreferences;
    Toolbar toolbar;
    String token,status,sq_id,s_ques;
    EditText status_ans;
    Button ok;
    TextView status_ques;
    @Override
    public void onBackPressed() {
        // Back always goes to Kollmee rather than to the previous screen. Calling finish before
        // startActivity only marks this activity for closing, so the new activity still starts.
        Intent i = new Intent(getApplicationContext(), Kollmee.class);
        finish();
        startActivity(i);
    }

    /**
     * The slot number this instance took in MyApplication, from 1 to 3; onDestroy reads it so it
     * nulls only its own slot.
     */
    int which=1;
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        // If activity1 is already held, this instance goes into activity2 with which=2, or into
        // activity3 with which=3 when activity2 is held too. Otherwise it takes activity1 and
        // which stays 1.
        if( MyApplication.activity1 != null) {

            if( MyApplication.activity2 != null ) {
                which=3;
                MyApplication.activity3 = this;
            } else {
                which=2;
                MyApplication.activity2 = this;
            }
        }
        else {
            MyApplication.activity1 = this;
        }

        setContentView(R.layout.activity_person__status);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Kollmee.class);
                finish();
                startActivity(i);
            }
        });
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each key defaults to an empty string, so on a first run the question and answer fields
        // show blank and the request sends empty token and q_id values.
        token = sharedpreferences.getString("TOKEN_1","");
        status=sharedpreferences.getString("MY_STATUS","");
        sq_id=sharedpreferences.getString("MY_S_ID","");
        s_ques=sharedpreferences.getString("MY_S_QUES","");
        status_ques=(TextView)findViewById(R.id.status_ques);
        status_ans=(EditText)findViewById(R.id.status_text);
        ok=(Button)findViewById(R.id.btn_status);
        status_ques.setText(s_ques);
        status_ans.setText(status);
        Log.d("status",s_ques);
        Log.d("status",status);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer is read when the button is tapped, so edits made after onCreate are
                // included.
                status=status_ans.getText().toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("q_id", sq_id);
                params.put("status", status.trim());
                Log.d("status",sq_id);
                Log.d("status",status);
                // The trimmed answer is saved locally before any network check, so it stays in
                // preferences even when offline or when the request later fails.
                sharedpreferences.edit().putString("MY_STATUS",status.trim()).apply();
                Boolean networkAvailable = isNetworkAvailable();
                // My_Profile starts whether or not a network is present, and before the request is
                // queued.
                Intent upIntent = new Intent(getApplicationContext(), My_Profile.class);
                            startActivity(upIntent);

                if (networkAvailable) {
                    // The JSON body carries three keys, token, q_id and status, and the status
                    // value is trimmed.
                    JSONObject jsonRequest = new JSONObject(params);

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_STATUS, jsonRequest, new Response.Listener<JSONObject>() {
                        @Override

                        public void onResponse(JSONObject response) {

                            try {
                                // A successful reply is only logged; its content does not change
                                // what the user sees.
                                Log.w("status", response.getString("message"));

                            } catch (JSONException error) {
                                Log.w("statuscatch", error);
                                error.printStackTrace();
                                // This runs when the reply has no "message" string.
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }


                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.w("statuserror", error);
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();

                        }
                    });
                    // The application context goes to the queue, and the callbacks toast through
                    // getApplicationContext(). The reply can therefore still be handled after this
                    // activity finishes at the end of the click.
                    MySingleton.getInstance(Person_Status.this.getApplicationContext()).addToRequestQueue(jsonObjectRequest);


                } else {
                    Toast.makeText(getApplicationContext(), "You don't have internet connection", Toast.LENGTH_SHORT).show();
                }
                // The activity finishes in both branches, so the offline toast and any later error
                // toasts appear over the next screen.
                finish();

            }


        });
    }
    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        // Only the slot recorded in which is cleared, so other screens that hold slots 1 to 3 are
        // untouched.
        if( which==1 ) {
            MyApplication.activity1 = null;
        }
        if( which==2 ) {
            MyApplication.activity2 = null;
        }
        if( which==3 ) {
            MyApplication.activity3 = null;
        }
        super.onDestroy();
        sharedpreferences=null;
    }
}
