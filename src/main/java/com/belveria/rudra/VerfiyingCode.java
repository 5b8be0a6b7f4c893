/*
 * Drives a code-verification screen that serves two flows, picked by the "MYFLAG" intent extra:
 * "1" registers the account from the extras, and any other value requests a code for the
 * forgot-password path. onCreate reads the extras, wires the confirm and resend buttons, starts
 * the Play services SMS Retriever and fires the first server request. sendotp then posts the typed
 * code with the mobile number and moves on only when the server's message is "OTP verified". A
 * code can also be submitted without a tap: a change to key "sms" in the "SMS" preferences file
 * fills the field and calls sendotp. Every request is added to the MySingleton queue, and every
 * flow choice reads the shared myflag field.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerfiyingCode extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Default preferences handle set by registerkollmeeuser and set back to null in onDestroy;
     * onSharedPreferenceChanged gets its own handle as a parameter and does not use this one.
     */
    SharedPreferences sharedpreferences;
    /**
     * Preference key under which registerkollmeeuser stores the trimmed mobile number.
     */
    public String PARAM_2 = "PARAM_2";

    String registration_url = ALL_URL.URL_REGISTRATION;
    String otpconfirm_url = ALL_URL.URL_OTP_CONFIRM;
    String verifyotp_forgoturl = ALL_URL.URL_VERIFY_OTP_FORGET;
    String resendotp_url = ALL_URL.URL_RESND_OTP;
    String resendotp_forgoturl = ALL_URL.URL_RESEND_FORGET;
    /**
     * Forgot-password request address read by forgot_password; resendotp overwrites this same
     * field with a resend address, so forgot_password has to build its request before any resend,
     * which holds because onCreate calls it at startup.
     */
    String url = ALL_URL.URL_FORGET_PASS;

    JSONObject jsonObj2;

    CheckNetwork cn;
    private Button confirm;
    String gender;
    String password1;
    JSONObject jsonObj1;
    String username;
    String get_mobile;
    String countrycode;
    /**
     * Flow selector taken from the "MYFLAG" extra: "1" chooses the registration addresses, and in
     * sendotp only "2" leads to the new-password screen.
     */
    String myflag;
    /**
     * Code field, filled by hand or by onSharedPreferenceChanged and read by sendotp.
     */
    public EditText otp;
    /**
     * SMS Retriever client, created in onCreate and replaced by each resendotp.
     */
    com.google.android.gms.auth.api.phone.SmsRetrieverClient client;

    /**
     * Left empty so the back button cannot leave the screen during verification; the user leaves
     * only through the navigation in the request handlers.
     */
    @Override
    public void onBackPressed() {
        // To disable page on back click
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the layout is inflated.
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verfiying_code);

        // Listens to the "SMS" preferences file; only key "sms" is acted on, see
        // onSharedPreferenceChanged.
        getSharedPreferences("SMS", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

        cn = new CheckNetwork(getApplicationContext());

        otp = (EditText) findViewById(R.id.otpcode);

        // "MYFLAG" and "mobile" have to be present: trim below and the equals call at the end of
        // onCreate throw NullPointerException when either extra is missing.
        myflag = getIntent().getStringExtra("MYFLAG");
        Log.d("fanta", "myflag in oncreate is " + myflag);
        get_mobile = getIntent().getStringExtra("mobile");
        Log.d("verify", "mobile is" + get_mobile);

        // Trimmed once here so every request body carries the same number; for example " 12345 "
        // becomes "12345".
        get_mobile = get_mobile.trim();

        // The password, name, gender and code extras are only sent by registerkollmeeuser; the
        // forgot-password flow does not read them.
        password1 = getIntent().getStringExtra("password");

        username = getIntent().getStringExtra("profilename");
        gender = getIntent().getStringExtra("gender");
        countrycode = getIntent().getStringExtra("code");

        confirm = (Button) findViewById(R.id.button3);
        Button resend_otp = (Button) findViewById(R.id.button4);

        // On Confirm Button Click
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking network

                String Network_status = cn.getNetworkClass();

                Log.w("internet", "Type of net connection : " + Network_status);

                if (Network_status == "no_network") {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    // sendotp sends whatever the field holds, even when it is empty.
                    sendotp();
                }
            }

        });

        // On Resend otp button click
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking network

                String Network_status = cn.getNetworkClass();

                Log.w("internet", "Type of net connection : " + Network_status);

                if (Network_status == "no_network") {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    // The toast appears before the request is sent, so it only confirms that a
                    // resend was started.
                    Toast.makeText(getApplicationContext(), "We have sent your request for another code", Toast.LENGTH_SHORT).show();
                    resendotp();
                }
            }

        });

        // Starts listening for an incoming SMS; success and failure are only logged, so typing the
        // code by hand still works when the retriever fails to start.
        client = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(VerfiyingCode.this);

        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("fanta", "success");

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("fanta", "on failurelistener " + e.toString());
            }
        });

        // Sends the first request at startup so a code is issued without a tap: "1" posts the full
        // registration, and any other value posts only the mobile number to the forgot-password
        // address.
        if (myflag.equals("1")) {
            //hitting url
            registerkollmeeuser();

        } else
        // it has come from forgot password page each time verify
        {
            forgot_password();
        }
    }

    @Override
    protected void onDestroy() {
        sharedpreferences = null;
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only key "sms" matters, and a missing value reads as "0".
        if (key.equals("sms")) {
            String otpnum = sharedPreferences.getString("sms", "0");
            // "0" counts as no code, so the field keeps what the user typed; for example, a stored
            // "482913" replaces the text, while a stored "0" leaves it as it is.
            if (!otpnum.equals("0")) {
                otp.setText(otpnum);
            }
            // check notempty
            if (otp.getText().toString().equals("") && otp.getText().toString() != null) {
                // show error
                Log.w("fanta", "You have to type some error occur");
            } else {
                // Submits whenever the field is not empty after the update, so a change to "sms"
                // also submits text the user typed by hand.
                sendotp();
            }
        }
    }


    // forgot_password to server url
    private void forgot_password() {
        // Posts only the mobile number to url. On success nothing is shown and the user waits here
        // for the code; a reply missing any key read below, or a network error, sends the user
        // back to Forget_password and closes this screen.
        Log.d("fanta", "in forgot_password");
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("mobile", get_mobile);

        jsonObj2 = new JSONObject(jsonParams);


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObj2,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("fanta", "response in forgot_password");

                        // Parsing received json data
                        try {
                            {
                                // the otp has to be present in the response
                                response.getString("otp");
                                // The "otp" value read above is not stored; reading it only sends
                                // the reply into the catch when the key is absent, and "mobile"
                                // and "status" work the same way.
                                String mobile = response.getString("mobile");
                                String status = response.getString("status");
                                Log.d("fanta", mobile);
                                Log.d("fanta", "status is " + status);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Incorrect mobile number", Toast.LENGTH_SHORT).show();
                            Intent i;
                            i = new Intent(getApplicationContext(), Forget_password.class);
                            startActivity(i);
                            // finish removes this screen so that going back from Forget_password
                            // does not return to it.
                            finish();
                        }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("EEEEEEEEEEEEEEEEEeE ", error.toString());
                        Intent i;
                        i = new Intent(getApplicationContext(), Forget_password.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Server Not Found", Toast.LENGTH_SHORT).show();
                        finish();


                    }
                }
        );
        // Adding request to request queue
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);


    }

    // registering to server url
    private void registerkollmeeuser() {
        // Posts the five registration extras as JSON. A reply without "mobile" or "otp" returns
        // the user to CreateAccount, while a network error only shows a toast and leaves the user
        // here to resend or confirm.
        Log.d("fanta", "in registerkollmeuser");

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("profilename", username);
        jsonParams.put("password", password1);
        jsonParams.put("mobile", get_mobile);
        jsonParams.put("gender", gender);
        jsonParams.put("code", countrycode);


        // save mobile num in sharedpref to be accessed while seding otp to server
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // commit writes synchronously, so the number is stored before the registration request is
        // queued.
        sharedpreferences.edit().putString(PARAM_2, get_mobile).commit();

        JSONObject jsonObj = new JSONObject(jsonParams);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, registration_url, jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("fanta", "in response registerkollmeuser");

                        // Parsing received json data
                        try {
                            {
                                // Both "mobile" and "otp" have to be in the reply, or the catch
                                // below runs.
                                String mobile = response.getString("mobile");
                                // the otp has to be present in the response
                                response.getString("otp");
                                Log.d("fanta", "sucessful response in registering is mobile is" + mobile);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            Intent i;
                            i = new Intent(getApplicationContext(), CreateAccount.class);
                            startActivity(i);
                            Toast.makeText(getApplicationContext(), "Error: Try again later", Toast.LENGTH_SHORT).show();
                            Log.d("khata", "json exception early" + e.toString());
                            finish();
                        }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("fanta", error.toString());
                        // No navigation on a network error; the screen stays open.
                        Toast.makeText(getApplicationContext(), "No Connection Error. Try Again Later", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Adding request to request queue
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);


    }

    /**
     * Restarts the SMS Retriever so that it listens for the new message, chooses the resend
     * address from myflag and posts the mobile number. A reply without "otp" is only printed, and
     * a network error only shows a toast; neither leaves the screen.
     */
    protected void resendotp() {
        Log.d("fanta", "in resendotp");
        client = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(VerfiyingCode.this);

        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("fanta", "success");

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("fanta", "on failurelistener " + e.toString());
            }
        });

        if (myflag.equals("1")) {
            Log.d("fanta", "myflag is " + myflag);
            // Overwrites the shared url field; see its declaration.
            url = resendotp_url;
        } else {
            // this is for forgot password page
            Log.d("fanta", "myflag is " + myflag);
            url = resendotp_forgoturl;
        }


        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("mobile", get_mobile);

        JSONObject jsonObj = new JSONObject(jsonParams);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("fanta", "in response of resendotp");
                        // Parsing received json data
                        try {
                            {
                                // the otp has to be present in the response
                                response.getString("otp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("EEEEEEEEEEEEEEEEEeE ", error.toString());
                        Toast.makeText(getApplicationContext(), "Server Not Found", Toast.LENGTH_SHORT).show();

                    }
                }
        );


        // Adding request to request queue
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);


    }

    /**
     * Posts the trimmed field text and the mobile number to the registration confirm address when
     * myflag is "1", and to the forgot-password verify address otherwise. Navigation happens only
     * when "message" exactly equals "OTP verified".
     */
    protected void sendotp() {
        Log.d("fanta", "in sendotp");
        // Trimming keeps spaces from paste or autofill out of the code; an empty field is still
        // sent.
        String get_otp = otp.getText().toString().trim();
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("otp", get_otp);
        jsonParams.put("mobile", get_mobile);


        Log.d("fanta", "mobile in sendotp is" + get_mobile);
        Log.d("fanta", "otp in sendotp has length " + get_otp.length());


        jsonObj1 = new JSONObject(jsonParams);
        String verify_url;
        if (myflag.equals("1")) {
            Log.d("fanta", "myflag is " + myflag);
            verify_url = otpconfirm_url;
        } else {
            // this is for forgot password page
            Log.d("fanta", "myflag is " + myflag);
            verify_url = verifyotp_forgoturl;
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, verify_url, jsonObj1,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("fanta", "response in sendotp" + response.toString());

                        // Parsing received json data
                        try {
                            {
                                // Only "message" is required; if it is missing, the catch below
                                // only prints the error and the user stays on this screen.
                                String status = response.getString("message");
                                // optString does not throw when the reply has no "user_id", so
                                // verification can go on without it.
                                String id = response.optString("user_id");
                                // The match is exact and case-sensitive; any other message is
                                // shown in a toast together with a prompt to resend.
                                if (status.equals("OTP verified")) {
                                    Toast.makeText(getApplicationContext(), "Verification Successful", Toast.LENGTH_SHORT).show();
                                    Intent i;
                                    // Only "2" leads to New_password, with the number under "SEND
                                    // Mobile"; every other flag, "1" included, leads to
                                    // Permission_page with the server's user id under "USER_ID".
                                    if (VerfiyingCode.this.myflag.equals("2")) {
                                        i = new Intent(getApplicationContext(), New_password.class);
                                        i.putExtra("SEND Mobile", VerfiyingCode.this.get_mobile);
                                        Log.w("fanta", "mobile in dendotp forgot password is " + VerfiyingCode.this.get_mobile);
                                    } else {

                                        i = new Intent(getApplicationContext(), Permission_page.class);
                                        i.putExtra("USER_ID", id);

                                    }

                                    startActivity(i);

                                    // finish keeps the verification screen off the back stack once
                                    // it has succeeded.
                                    finish();
                                } else
                                // error in verification
                                {
                                    Toast.makeText(getApplicationContext(), status + " try for resend code", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("EEEEEEEEEEEEEEEEEeE ", error.toString());
                        Toast.makeText(getApplicationContext(), "Server Not Found", Toast.LENGTH_SHORT).show();

                    }
                }
        );
        // Adding request to request queue
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);

    }
}
