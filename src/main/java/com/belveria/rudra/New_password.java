/*
 * Screen where the user sets a new password for the mobile number received in the "SEND Mobile"
 * intent extra. On each button click, new_password posts the mobile number and the trimmed
 * password as JSON to ALL_URL.URL_NEW_PASSWORD through MySingleton's queue. A "Password Changed"
 * message shows a custom toast and moves to Login; any other message, or an error, shows a short
 * toast. onCreate places the activity in the first free slot among MyApplication.activity1 to
 * activity3, and onDestroy clears that same slot.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class New_password extends AppCompatActivity {
    private EditText new_password;
    private Button next_pass;
    /**
     * Request body, rebuilt on every click.
     */
    JSONObject jsonObj2;
    String get_mobile;
    /**
     * Which MyApplication slot (1 to 3) this instance holds; stays 1 when activity1 was free.
     */
    int which = 1;

    private void new_password() {

        // Only trimmed; there is no length or emptiness check, so an empty password is sent as "".
        String new_password2 = new_password.getText().toString().trim();

        Map params = new HashMap();
        params.put("mobile", get_mobile);
        params.put("new_password", new_password2);
        jsonObj2 = new JSONObject(params);
        String URL = ALL_URL.URL_NEW_PASSWORD;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URL, jsonObj2,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("fanta", response.toString());
                        // The network type is checked only after a response has already arrived.
                        CheckNetwork network = new CheckNetwork(getApplicationContext());
                        String statuss = network.getNetworkClass();
                        Log.w("internet", "Type of net connection : " + statuss);
                        if (statuss != "no_network") {
                            try {
                                String status = response.getString("message");
                                // Exact, case-sensitive match; any other message text falls to the
                                // "Password not Changed" toast.
                                if (status.equals("Password Changed")) {

                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.customize_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                    TextView text = (TextView) layout.findViewById(R.id.text);
                                    text.setText("Password Changed");

                                    // Show the custom toast near the bottom of the screen
                                    Toast toast = new Toast(getApplicationContext());
                                    // Places the toast 100 pixels above the bottom edge, centred
                                    // horizontally.
                                    toast.setGravity(Gravity.BOTTOM, 0, 100);

                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);

                                    toast.show();


                                    Intent intent = new Intent(getApplicationContext(), Login.class);
                                    startActivity(intent);
                                    // Finishing removes this screen, so pressing back on Login
                                    // does not return here.
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Password not Changed", Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {

                                // Reached when the response has no "message" key.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            Toast.makeText(getApplicationContext(),
                                    "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("EEEEEEEEEEEEEEEEEeE ", error.toString());
                // Every Volley failure reaches here, including a timeout, an HTTP error status and
                // no connection, and all show the same text.
                Toast.makeText(getApplicationContext(),
                        "Server Not Found", Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * An empty body makes the back button do nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        // Example: if activity1 is set and activity2 is null, this instance takes slot 2 and which
        // becomes 2. If activity1 and activity2 are both set, slot 3 is assigned whether or not it
        // was already in use.
        if (MyApplication.activity1 != null) {

            if (MyApplication.activity2 != null) {
                which = 3;
                MyApplication.activity3 = New_password.this;
            } else {
                which = 2;
                MyApplication.activity2 = New_password.this;
            }
        } else {
            MyApplication.activity1 = New_password.this;
        }

        new_password = (EditText) findViewById(R.id.enterpassword);
        next_pass = (Button) findViewById(R.id.nextnewpassword);
        get_mobile = getIntent().getStringExtra("SEND Mobile");
        next_pass.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new_password();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears only the slot this instance took, so other screens registered in the remaining
        // slots stay in place.
        if (which == 1) {
            MyApplication.activity1 = null;
        }
        if (which == 2) {
            MyApplication.activity2 = null;
        }
        if (which == 3) {
            MyApplication.activity3 = null;
        }
        super.onDestroy();

    }
}
