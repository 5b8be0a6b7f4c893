/*
 * Shows the user's wallet. onCreate claims a slot among MyApplication's activity fields, wires the
 * passbook, withdraw and toolbar actions, then posts the stored token to the wallet address and
 * fills four point fields from the reply. The progress bar shown during this work is hidden on
 * each outcome: a parsed reply, a parse failure, a network error or no connection. The withdraw
 * check depends on that reply, because it reads the earned-points text that the response handler
 * sets. onDestroy clears the slot recorded in which.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class Wallet extends AppCompatActivity {


    private LinearLayout withdrawmoney;
    private LinearLayout passbook;
    TextView point_earn, point_offer, point_total, point_added;
    ProgressBar progressBar;
	/**
	 * Number of the slot, from 1 to 3, that onCreate stored this activity in; it starts at 1
	 * because the branch that takes slot 1 does not set it.
	 */
	int which =1;

    // check whether internet is avaliable or not

    private boolean isNetworkAvailable() {
        // Returns true only when there is an active network and it reports connected; every
        // navigation and the wallet request check it first.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {

        // Back opens the same screen as the toolbar arrow and finishes this one.
        Intent intent = new Intent(getApplicationContext(), Kollmee.class);
        startActivity(intent);
        //Intent is used to switch from one activity to another.
        finish();
    }



    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the inflated layout.
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        // register this wallet in the first free activity slot

        if(MyApplication.activity1 != null)
        {
            if(MyApplication.activity2 != null)
            {
                which=3;
              MyApplication.activity3 = this;
            }
            else {
                which=2;
                MyApplication.activity2= this;
            }
        }
        else {
            MyApplication.activity1= this;
        }

        withdrawmoney = (LinearLayout) findViewById(R.id.bttn2);
        point_earn = (TextView) findViewById(R.id.point_earn_txt);
        point_offer = (TextView) findViewById(R.id.point_offer_txt);
        point_total = (TextView) findViewById(R.id.point_total_txt);
        point_added = (TextView) findViewById(R.id.point_added);
        progressBar = (ProgressBar) findViewById(R.id.progressBar3);
        passbook = (LinearLayout) findViewById(R.id.passbook);

        //For privious transaction(Passbook) on click
        passbook.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The passbook opens only when there is a connection, and finish removes the
                // wallet from the back stack.
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getApplicationContext(), Passbook.class);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connction", Toast.LENGTH_SHORT).show();
                    // No network available
                }
            }
        });


        //For withdraw money(Withdraw money) on click
        withdrawmoney.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (isNetworkAvailable()) {

                    double balanceto;
                    try {
                        // Empty text, as before the reply arrives or after a failed parse, or any
                        // text that is not a number, throws and counts as 0.
                        balanceto = Double.parseDouble(point_earn.getText().toString());
                    } catch (NumberFormatException e) {
                        balanceto = 0;
                    }
                    Log.w("balanceto", "bal = " + balanceto);
                    // The threshold of 100 is inclusive: "100" or "250.5" opens Withdraw_money,
                    // while "99.9" shows the insufficient-balance toast.
                    if (balanceto >= 100) {
                        Intent intent = new Intent(getApplicationContext(), Withdraw_money.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Insufficient balance in your earned money account", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connction", Toast.LENGTH_SHORT).show();
                    // No network available
                }
            }
        });

        // Stays visible until the request path below ends.
        progressBar.setVisibility(View.VISIBLE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.w("mytest111", "testing");
                Intent intent = new Intent(getApplicationContext(), Kollmee.class);
                startActivity(intent);
                finish();

            }

        });

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The token is stored under "TOKEN_1" in the default preferences; when it is missing, ""
        // is read and still sent.
        String token_user = sharedPreferences.getString("TOKEN_1", "");
        Log.d("mytest", "token loaded");
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("token", token_user);

        // Without a connection nothing is requested, and the point fields keep their layout text.
        if (isNetworkAvailable()) {

            JSONObject jsonObj = new JSONObject(jsonParams);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_WALLET, jsonObj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Parsing received json data
                            try {
                                // The fields are cleared first, and all four keys are read before
                                // any field is set, so a missing key leaves all four empty instead
                                // of mixing values.
                                point_earn.setText("");
                                point_offer.setText("");
                                point_total.setText("");
                                point_added.setText("");

                                String earn = response.getString("points_earned");
                                String offer = response.getString("points_offered");
                                String total = response.getString("total");
                                String added = response.getString("points_added");
                                Log.w("mytest earn", earn);
                                Log.w("mytest offer", offer);
                                Log.w("mytest total", total);
                                point_earn.setText(earn);
                                point_offer.setText(offer);
                                point_total.setText(total);
                                point_added.setText(added);
                                progressBar.setVisibility(View.GONE);

                            } catch (JSONException e) {
                                progressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                                Log.w("mytest catch", e.toString());
                            }

                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressBar.setVisibility(View.GONE);
                            Log.w("mytest error res", error.toString());
                            Toast.makeText(getApplicationContext(), "Server not response", Toast.LENGTH_SHORT).show();

                        }
                    });

            // Queued through MySingleton, the same queue that VerfiyingCode uses.
            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);


        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "No Internet Connction", Toast.LENGTH_SHORT).show();
            // No network available
        }


    }

    @Override
    protected void onDestroy() {

        // Clears only the slot this instance took, using the number recorded in onCreate.
        if(which==1)
        {
            MyApplication.activity1 = null;
        }
        if(which==2)
        {
            MyApplication.activity2= null;
        }
        if(which==3)
        {
            MyApplication.activity3= null;
        }
        super.onDestroy();

    }

    // opens the Paytm page; used as a click handler
    public void paythroughpaytmwallet(View view) {

        // Public and takes a View so a layout can bind it as a click handler; the View is not
        // read. The next page opens, and this screen finishes, only when there is a connection.
        if (isNetworkAvailable()) {
            Intent i;
            i = new Intent(getApplicationContext(), PaytmPage.class);
            startActivity(i);

            finish();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connction", Toast.LENGTH_SHORT).show();
            // No network available
        }


    }


}
