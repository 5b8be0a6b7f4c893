/*
 * Collects withdrawal details from a form and posts them, with a stored token, to a withdrawal URL
 * as a JSON request through a shared Volley queue. Validation runs first and stops the request at
 * the first empty text field. The reply's "status" value picks the toast shown. For the three
 * known statuses, the entered details are also saved to default shared preferences, and onCreate
 * uses them to prefill the form next time. Any reply that has a status returns to Wallet. On
 * creation the screen takes one of three static slots in MyApplication, and the which field
 * records that slot so onDestroy clears the same one.
 */
package com.belveria.rudra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Withdraw_money extends AppCompatActivity {
    private SearchableSpinner bank_name;
    private TextInputEditText amount,person_name,acc_no,ifsc;
    private Button submit;
    String []bank_list;
    SharedPreferences preferences;
    /**
     * Reloaded from preferences key "TOKEN_1" on every submission. It is an empty string when
     * nothing is stored, and the request is still sent with that empty value.
     */
    public String TOKEN_w;
    /**
     * Slot number in MyApplication taken by this instance. onCreate sets it to 1, 2 or 3, and
     * onDestroy reads it.
     */
    int which=1;



    /**
     * Fields are checked in a fixed order: amount, account number, name, then IFSC. Only the first
     * empty one gets an error and focus, and the method returns before building any request. The
     * bank spinner is not checked.
     */
    private void withdrawmoney() {
        final String km_bank_name=bank_name.getSelectedItem().toString().trim();
        final  String km_person_name=person_name.getText().toString();
        final  String km_amount=amount.getText().toString();
        final String km_acc_no=acc_no.getText().toString();
        final String km_ifsc=ifsc.getText().toString();


        // TextUtils.isEmpty only tests for length zero, so input of only spaces passes. The amount
        // is not parsed here; the minimum is judged by the server's "more than 100" status.
        if(TextUtils.isEmpty(km_amount)){
            amount.setError("Please enter money");
            amount.requestFocus();
            return;
        }
        else if(TextUtils.isEmpty(km_acc_no)){
            acc_no.setError("Please enter account number");
            acc_no.requestFocus();
            return;
        }
        else if(TextUtils.isEmpty(km_person_name)){
            person_name.setError("Please enter your name");
            person_name.requestFocus();
            return;

        }
        else if(TextUtils.isEmpty(km_ifsc)){
            ifsc.setError("Please enter ifsc code");
            ifsc.requestFocus();
            return;
        }

        //getting toke from shaed prefrences
        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        TOKEN_w=preferences.getString("TOKEN_1","");



        // Created before the request so the response callback can use it. Each putString is
        // applied on its own.
        final SharedPreferences.Editor editor_2=preferences.edit();

        //json request
        Map<String,String> params=new HashMap<String,String>();
        params.put("token",TOKEN_w);
        params.put("person_name",km_person_name);
        params.put("bank_name",km_bank_name);
        params.put("ifsc",km_ifsc);
        params.put("acc_no",km_acc_no);
        params.put("amount",km_amount);


        Log.w("dev_one",km_amount);

        // Every value in the map is a String, so the amount goes out as a JSON string, for example
        // "250", not as a number.
        final JSONObject jsonObject=new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_WITHDRAW, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("www ",response.toString());

                try {

                    // getString throws JSONException when the reply has no "status". That is
                    // caught below, so the user stays on this screen with no message.
                    String status=response.getString("status");


                    // Statuses are matched as exact strings. Any other value, including different
                    // letter case, falls through to the final branch.
                    if(status.equals("ok")){
                        Toast.makeText(getApplicationContext(),"Money will be added to your bank within 24 hours", Toast.LENGTH_SHORT).show();
                        // Name, bank, account number and IFSC are kept for prefilling. onCreate
                        // reads back only the name, account number and IFSC keys.
                        editor_2.putString("person_name",km_person_name).apply();
                        editor_2.putString("bank_name",km_bank_name).apply();
                        editor_2.putString("acc_no",km_acc_no).apply();
                        editor_2.putString("ifsc",km_ifsc).apply();
                        Intent intent=new Intent(getApplicationContext(),Wallet.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(status.equals("insufficient balance")){
                        Toast.makeText(getApplicationContext(),"You don't have enough money to withdraw", Toast.LENGTH_SHORT).show();
                        editor_2.putString("person_name",km_person_name).apply();
                        editor_2.putString("bank_name",km_bank_name).apply();
                        editor_2.putString("acc_no",km_acc_no).apply();
                        editor_2.putString("ifsc",km_ifsc).apply();
                        Intent intent=new Intent(getApplicationContext(),Wallet.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(status.equals("more than 100")){
                        Toast.makeText(getApplicationContext(),"You can only withdraw more than 100", Toast.LENGTH_SHORT).show();
                        editor_2.putString("person_name",km_person_name).apply();
                        editor_2.putString("bank_name",km_bank_name).apply();
                        editor_2.putString("acc_no",km_acc_no).apply();
                        editor_2.putString("ifsc",km_ifsc).apply();
                        Intent intent=new Intent(getApplicationContext(),Wallet.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        // Unknown status: nothing is saved, but the screen still returns to
                        // Wallet.
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(getApplicationContext(),Wallet.class);
                        startActivity(intent);
                        finish();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               // On a network or server error only a toast is shown. The activity stays open with
               // its fields intact, so the user can submit again.
               Log.w("error",error);
               Toast.makeText(getApplicationContext(), "Server not response", Toast.LENGTH_SHORT).show();
            }
        });

        // The request is added to the queue held by MySingleton. Each tap on submit queues a new
        // request.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Back, like the toolbar arrow, starts Wallet and finishes this screen instead of popping the
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(),Wallet.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_money);

        // Registers this screen in the first free static slot of MyApplication: activity1, then
        // activity2, then activity3.
        if(MyApplication.activity1==null){
            MyApplication.activity1=this;
            which=1;
        } else if(MyApplication.activity2==null){
            which=2;
            MyApplication.activity2=this;
        } else {
            // When all three slots are taken, slot 3 is overwritten by this instance.
            which=3;
            MyApplication.activity3=this;
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Withdraw Money");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),Wallet.class);
                startActivity(intent);
                finish();
            }
        });


        bank_name=(SearchableSpinner)findViewById(R.id.bank_name);
        amount=(TextInputEditText)findViewById(R.id.money);
        person_name=(TextInputEditText)findViewById(R.id.person_name);
        acc_no=(TextInputEditText)findViewById(R.id.acc_no);
        ifsc=(TextInputEditText)findViewById(R.id.ifsc);
        submit=(Button)findViewById(R.id.ok);
        // Details saved by an earlier request fill the fields
        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Missing keys return null. setText(null) leaves the field empty, so a first visit shows
        // blank fields.
        String my_person_name=preferences.getString("person_name",null);
        String my_acc_no=preferences.getString("acc_no",null);
        String my_ifsc=preferences.getString("ifsc",null);
        person_name.setText(my_person_name);
        acc_no.setText(my_acc_no);
        ifsc.setText(my_ifsc);
        //for bank list
        bank_list=getResources().getStringArray(R.array.bank_name);
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,bank_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bank_name.setAdapter(adapter);


        Log.d("coww","insisde ss==5");


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawmoney();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only the slot this instance recorded in which is cleared, so the other screens' slots
        // are left as they are.
        if (which==1) {
            MyApplication.activity1=null;
        }
        if(which==2){
            MyApplication.activity2=null;
        }
        if(which==3){
            MyApplication.activity3=null;
        }
        super.onDestroy();
    }
}
