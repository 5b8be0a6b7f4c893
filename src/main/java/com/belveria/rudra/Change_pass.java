/*
 * An activity that lets the user change their password. Submit checks that the new and confirm
 * fields match, then changepass sends the old password, the new password and the stored token as a
 * JSON POST through the shared Volley queue and shows a toast with the result. The toolbar, the
 * back key and submitting all start Kollmee and finish this screen. On creation it takes the first
 * free slot of MyApplication's three activity slots and records which one in which, so that
 * onDestroy clears only that slot.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Change_pass extends AppCompatActivity {

    SharedPreferences sharedpreferences_1;
    /**
     * changepass overwrites this with the value saved under the TOKEN_1 preference.
     */
    public String TOKEN_1 = "TOKEN_1";

    private EditText old_pass, new_pass, cnf_pass;
    private Button submit;

    /**
     * The MyApplication slot (1 to 3) this instance took; onDestroy releases that one.
     */
    int which=1;
    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so the views inflate with it.
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chng_pass);

        // If activity1 is already held, this instance registers as activity2 (activity3 when that
        // is held too) instead of replacing it.
        if(MyApplication.activity1 !=null){
            if (MyApplication.activity2 != null) {
                which=3;
                MyApplication.activity3 = this;
            } else {
                which=2;
                MyApplication.activity2 = this;
            }
        }else{
            MyApplication.activity1 = this;
        }

        old_pass = (EditText) findViewById(R.id.old_pass);
        new_pass = (EditText) findViewById(R.id.new_pass);
        cnf_pass = (EditText) findViewById(R.id.cnf_pass);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation starts Kollmee explicitly, the same way onBackPressed does, rather
                // than returning to whatever is below on the stack.
                Intent i = new Intent(getApplicationContext(), Kollmee.class);
                finish();
                startActivity(i);
            }
        });


        submit = (Button) findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only new and confirm are compared. Matching empty fields still pass, and the old
                // password is not checked here.
                if (new_pass.getText().toString().equals(cnf_pass.getText().toString())) {
                    changepass();

                } else {
                    Toast.makeText(getApplicationContext(), "Password is not matching", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back starts Kollmee and finishes instead of using the default back behaviour.
        Intent i = new Intent(getApplicationContext(), Kollmee.class);
        finish();
        startActivity(i);
    }

    public void changepass() {

        String String_old_pass = old_pass.getText().toString();
        String String_new_pass = new_pass.getText().toString();
        sharedpreferences_1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        TOKEN_1 = sharedpreferences_1.getString("TOKEN_1", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("old_password", String_old_pass);
        params.put("new_password", String_new_pass);
        params.put("token", TOKEN_1);

        // Kollmee is started before the network check and the request, so the user leaves this
        // screen whatever the outcome. The toasts use the application context so they can still
        // show after this activity finishes.
        startActivity(new Intent(getApplicationContext(),Kollmee.class));
        Boolean isInternetPresent = isNetworkAvailable();
        // The three params become a flat JSON body with the keys old_password, new_password and
        // token.
        JSONObject jsonobject=new JSONObject(params);

        if (isInternetPresent) {

            // Volley calls one of the two listeners on the main thread, usually after this
            // activity has already finished.
            JsonObjectRequest kor = new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_CHANGE_PASSWORD,jsonobject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("lala ", response.toString());
                            try {
                                String msg = response.getString("message");
                                Toast toast;
                                // Only the exact message "Password Changed" counts as success; any
                                // other message shows the wrong-password toast. A reply without
                                // "message" throws JSONException and shows no toast.
                                if (msg.equals("Password Changed")){
                                    toast = Toast.makeText(getApplicationContext(), "Password Changed", Toast.LENGTH_SHORT);
                                }
                                else {
                                    toast = Toast.makeText(getApplicationContext(), "Please Insert Correct Password", Toast.LENGTH_SHORT);
                                }
                                toast.show();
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
            });

            // Adding the request to the queue
            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(kor);

        }
        else
        {
            Toast.makeText(getApplicationContext(), "You don't have internet connection", Toast.LENGTH_SHORT).show();
        }
        // finish() runs right after the request is queued, so the request outlives this activity.
        finish();
    }


    @Override
    protected void onDestroy() {

        // Only the slot this instance took is released, so activities held in the other slots stay
        // registered.
        if(which==1){
            MyApplication.activity1 = null;
        }
        if(which==2){
            MyApplication.activity2 = null;
        }
        if(which==3){
            MyApplication.activity3 = null;
        }

        super.onDestroy();

    }
}
