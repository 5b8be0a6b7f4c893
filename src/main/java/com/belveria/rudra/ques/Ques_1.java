/*
 * Reads the mobile number and gender saved earlier in default SharedPreferences. The gender picks
 * the label and the item list of the third spinner, and the same test at submit time decides
 * whether that answer goes in wear or person. Each tap on submit first checks connectivity and
 * then posts the four answers as a JSON body. The reply decides whether Login replaces this screen
 * or a toast shows and the screen stays.
 */
package com.belveria.rudra.ques;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belveria.rudra.ALL_URL;
import com.belveria.rudra.CheckNetwork;
import com.belveria.rudra.Login;
import com.belveria.rudra.MySingleton;
import com.belveria.rudra.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up step after Language_input. It asks profession, marital status, wear (female) or person
 * (otherwise) and city, posts them with the stored mobile number, and a "saved" reply opens Login.
 */
public class Ques_1 extends AppCompatActivity {

    /**
     * Kept as fields so the click listener reads the selections as they are at the moment of the
     * tap, not at creation.
     */
    Spinner profession, marital, wear_person, city;
    /**
     * Both are read once in onCreate; a missing key gives "", which takes the non-female branch
     * everywhere below.
     */
    String mobile, gender;

    /**
     * Left empty, so Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        this.setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ques_1);

        // With no stored number the request is still sent, with mobile set to "".
        mobile = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("PARAM_2", "");
        gender = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("gender_q", "");

        profession = (Spinner) findViewById(R.id.ques_profession);
        marital = (Spinner) findViewById(R.id.ques_marital);
        wear_person = (Spinner) findViewById(R.id.ques_wear_person);
        city = (Spinner) findViewById(R.id.ques_city);
        TextView wear_person_label = (TextView) findViewById(R.id.ques_wear_person_label);

        // Each spinner uses spinner_item both for its closed view and for its dropdown rows.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(Ques_1.this, R.layout.spinner_item, getResources().getStringArray(R.array.ques_1));
        adapter1.setDropDownViewResource(R.layout.spinner_item);
        profession.setAdapter(adapter1);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(Ques_1.this, R.layout.spinner_item, getResources().getStringArray(R.array.ques_2));
        adapter2.setDropDownViewResource(R.layout.spinner_item);
        marital.setAdapter(adapter2);

        // Women are asked what they like to wear, everyone else what they are.
        String[] wear_person_items;
        if (gender.equals("Female")) {
            wear_person_label.setText("I like to wear");
            wear_person_items = getResources().getStringArray(R.array.ques_3_female);
        } else {
            wear_person_label.setText("I am");
            wear_person_items = getResources().getStringArray(R.array.ques_4_male);
        }
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(Ques_1.this, R.layout.spinner_item, wear_person_items);
        adapter3.setDropDownViewResource(R.layout.spinner_item);
        wear_person.setAdapter(adapter3);

        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(Ques_1.this, R.layout.spinner_item, getResources().getStringArray(R.array.india_top_places));
        adapter4.setDropDownViewResource(R.layout.spinner_item);
        city.setAdapter(adapter4);

        Button submit = (Button) findViewById(R.id.ques_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked on every tap rather than once at start, so the result
                // reflects the connection at that moment.
                String check = new CheckNetwork(Ques_1.this.getApplicationContext()).getNetworkClass();
                Log.w("internet", "Type of net connection : " + check);

                // Every label except no_network, OTHER included, goes on to send the request.
                if (check != "no_network") {

                    // The one of wear and person that was not asked is sent empty.
                    String wear = "", person = "";
                    if (gender.equals("Female")) {
                        // The same test as in onCreate, so the answer lands in the field whose
                        // question was shown and the other stays "".
                        wear = wear_person.getSelectedItem().toString();
                    } else {
                        person = wear_person.getSelectedItem().toString();
                    }
                    // The map becomes the JSON body, for example
                    // {"mobile":"9123456789","wear":"","person":"…",…}; HashMap keeps no key
                    // order, so the fields may appear in any order.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", mobile);
                    params.put("profession", profession.getSelectedItem().toString());
                    params.put("marital_status", marital.getSelectedItem().toString());
                    params.put("wear", wear);
                    params.put("person", person);
                    params.put("city", city.getSelectedItem().toString());
                    Log.w("ques", params.toString());

                    // A POST with a JSON body; Volley calls onResponse or onErrorResponse later on
                    // the main thread, after onClick has returned.
                    JsonObjectRequest jsObjRequestques = new JsonObjectRequest(
                            Request.Method.POST,
                            ALL_URL.URL_QUES_4,
                            new JSONObject(params),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    Log.d("ques ", response.toString());
                                    try {
                                        String message = response.getString("message");
                                        // Only the exact text "saved" counts as success; any other
                                        // message is shown to the user as it came.
                                        if (message.equals("saved")) {
                                            Intent intent = new Intent(Ques_1.this.getApplicationContext(), Login.class);
                                            startActivity(intent);
                                            // finish removes this screen, so Back from Login does
                                            // not come back to the questions.
                                            finish();
                                        } else {
                                            // The screen keeps its selections, so the user can
                                            // change them and tap submit again.
                                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // A reply without a string "message" ends here: it is
                                        // logged, with no toast and no navigation.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ques ", error.toString());
                            // Every Volley error, whether a timeout or an HTTP error status, gives
                            // the same toast.
                            Toast.makeText(getApplicationContext(), "Server Not Found", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Handed to the queue that MySingleton keeps for the application context.
                    MySingleton.getInstance(Ques_1.this.getApplicationContext()).addToRequestQueue(jsObjRequestques);

                } else {
                    // Offline, no request is built and the form keeps what was chosen.
                    Toast.makeText(Ques_1.this.getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
