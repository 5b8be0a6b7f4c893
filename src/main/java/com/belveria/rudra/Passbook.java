/*
 * Transaction history screen. onCreate posts the token saved under "TOKEN_1" to
 * ALL_URL.URL_PASSBOOK. Each entry of the response's "user_list" array becomes a Passbook_List,
 * the list is reversed, and Passbook_Adpt displays it; when there are no entries, the
 * notransaction layout is shown instead. The back button and the toolbar's navigation icon both
 * open Wallet and finish this screen.
 */
package com.belveria.rudra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Passbook extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Filled only in the response callback and never cleared, so it assumes one request per
     * onCreate.
     */
    List<Passbook_List> passbook_lists = new ArrayList<>();
    ProgressBar progressBar;
    String token;
    LinearLayout notran;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Wallet.class);
        startActivity(intent);

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passbook);


        Log.w("paisa", "start");
        recyclerView = (RecyclerView) findViewById(R.id.passbookRecyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        notran = (LinearLayout) findViewById(R.id.notransaction);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w("mytest111", "testing");

                Intent intent = new Intent(getApplicationContext(), Wallet.class);
                startActivity(intent);
                finish();

            }
        });
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "" when no token is stored, and the request is still sent with that empty
        // value.
        token = sharedPreferences.getString("TOKEN_1", "");

        Log.d("lauki", token);


        Map obj = new HashMap();
        obj.put("token", token);
        JSONObject jsonObj = new JSONObject(obj);

        String URL = ALL_URL.URL_PASSBOOK;
        Log.w("lauki1", "startvolley " + URL);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URL, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString returns the array's JSON text, so this logs its character
                            // count; the next line logs the number of entries.
                            Log.w("lauki1", "involley response = " + response.getString("user_list").length());
                            Log.w("lauki1", "involley response = " + response.getJSONArray("user_list").length());
                            JSONArray jsonArray = response.getJSONArray("user_list");

                            // Every entry must have all five keys: amount, status, date, time and
                            // type. One missing key throws, jumps to the catch, and leaves the
                            // list undisplayed.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                Log.w("lauki1", "in for ");
                                Passbook_List pb = new Passbook_List();
                                JSONObject o = jsonArray.getJSONObject(i);


                                String m = o.getString("amount");
                                Log.d("lauki1", "name is " + m);
                                pb.setMoney(m);

                                String p = o.getString("status");
                                Log.d("lauki1", "user id is " + p);
                                pb.setPayment_status(p);


                                String d = o.getString("date");
                                Log.d("lauki1", "gender is " + d);
                                pb.setDate_m(d);

                                String t = o.getString("time");
                                Log.d("lauki1", "age grp is" + t);

                                pb.setTime_m(t);

                                String a = o.getString("type");
                                Log.d("lauki1", "age grp is" + a);
                                // The entry's "type" is stored as moneystatus, and the adapter
                                // shows it in the money_status view.
                                pb.setMoneystatus(a);
                                passbook_lists.add(pb);
                                Log.w("lauki1", "in for end " + pb.getMoneystatus());

                            }
                            // Newest entries first
                            Collections.reverse(passbook_lists);
                            if (passbook_lists.isEmpty() == false) {
                                notran.setVisibility(View.GONE);


                                Log.w("lauki1", "for out " + passbook_lists.size());

                                // The adapter keeps a reference to passbook_lists rather than a
                                // copy.
                                adapter = new Passbook_Adpt(getApplicationContext(), passbook_lists);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(Passbook.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                            } else {
                                // An empty "user_list" array ends here and shows the
                                // no-transaction layout.
                                notran.setVisibility(View.VISIBLE);


                            }

                        } catch (Exception e) {
                            // Parse failures are only logged, so the screen keeps whatever it
                            // showed before.
                            Log.d("lauki", "json exception in adduserlist");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; nothing on screen changes.
                Log.d("lauki", "volley error in adduserlist");

            }
        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);

    }
}
