/*
 * Collects a free-text comment and a smiley rating and posts them as a JSON object to the feedback
 * endpoint through the shared Volley queue, together with the token saved in default preferences.
 * onCreate puts the activity in the first free static slot of MyApplication and wires up the
 * rating listener and the submit button. The submit handler feedback() builds the payload, opens
 * Kollmee, queues the request only when a connection is active, and then finishes. onDestroy
 * clears the slot recorded in which, and back and toolbar navigation both return to Kollmee.
 */
package com.belveria.rudra;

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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.hsalf.smilerating.SmileRating;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends AppCompatActivity {

    private EditText feedback;
    private SmileRating smilerating;
    private Button submit;
    /**
     * Holds the last rating word chosen in the smiley widget and stays null until the user picks
     * one.
     */
    String  rate;
    SharedPreferences sharedpreferences_1;
    public String TOKEN_w;
    /**
     * Records which of the three MyApplication activity slots this instance took (1, 2 or 3), so
     * onDestroy clears only that slot.
     */
    int which = 1;

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(),Kollmee.class);
        startActivity(intent);

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Takes the first empty slot: activity1 if it is free, else activity2, else activity3.
        // When the first two slots are both filled, slot 3 is assigned whatever it currently
        // holds.
        if(MyApplication.activity1!=null)
        {
            if(MyApplication.activity2!=null) {
                which = 3;
                MyApplication.activity3 = Feedback.this;
            }
            else {
                which = 2;
                MyApplication.activity2 = Feedback.this;
            }
        }
        else
            MyApplication.activity1 = Feedback.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Kollmee.class);
                finish();
                startActivity(intent);

            }
        });
        feedback = (EditText)findViewById(R.id.feedback);
        smilerating = (SmileRating) findViewById(R.id.smile_rating);

        smilerating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {
                // Maps each of the five smiley constants to the lowercase word sent as "rating".
                // Reselecting the same smiley writes the same word again.
                switch (smiley) {
                    case SmileRating.TERRIBLE:
                        rate ="terrible";
                        break;
                    case SmileRating.BAD:
                        rate ="bad";
                        break;
                    case SmileRating.OKAY:
                        rate ="okay";
                        break;
                    case SmileRating.GOOD:
                        rate ="good";
                        break;
                    case SmileRating.GREAT:
                        rate ="great";
                        break;
                }
            }
        });

        submit = (Button)findViewById(R.id.btn_feedback);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                feedback();
            }
        });


    }
    private void feedback() {

        final String your_feedback = feedback.getText().toString();
        // Copied into a local so the payload carries the rating as it was at the moment of the
        // tap.
        final String rating = rate;

        sharedpreferences_1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to an empty string when no token has been saved, so the log below prints
        // false instead of throwing.
        TOKEN_w = sharedpreferences_1.getString("TOKEN_1","");
        Map<String, String> postParam= new HashMap<String, String>();
        postParam.put("feedback",your_feedback);
        postParam.put("rating",rating);
        postParam.put("token",TOKEN_w);
        Log.w("test","token stored: "+!TOKEN_w.isEmpty());

        // Kollmee is started before the network check, so the user leaves this screen whether or
        // not the request is sent.
        Intent intent = new Intent(getApplicationContext(),Kollmee.class);
        startActivity(intent);

        Boolean ni = isNetworkAvailable();
        final JSONObject feedbackobj = new JSONObject(postParam);
        if(ni){

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    ALL_URL.URL_FEEDBACK, feedbackobj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("baba ", response.toString());

                            try {
                        String msg = response.getString("message");
                        // Only a "message" of exactly "saved" shows the thank-you toast. Any other
                        // value shows nothing, and a missing key ends in the catch.
                        if(msg.equals("saved")){
                            // The toast uses the application context because this activity has
                            // already finished by the time Volley calls back.
                            Toast.makeText(getApplicationContext(), "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.w("error", error);

                    Toast.makeText(getApplicationContext(), "Something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }
            ) ;

            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        }else {

            Toast.makeText(getApplicationContext(), "You don't have internet connection", Toast.LENGTH_SHORT).show();
        }
        // Runs right after the request is queued, so the response and error listeners fire only
        // after the activity is gone.
        finish();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a null active
        // network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        // Clears only the slot this instance claimed in onCreate and leaves the other
        // registrations in place.
        if(which ==1)
            MyApplication.activity1 = null;
        if(which ==2)
            MyApplication.activity2 = null;
        if(which ==3)
            MyApplication.activity3 = null;
        super.onDestroy();
    }
    }
