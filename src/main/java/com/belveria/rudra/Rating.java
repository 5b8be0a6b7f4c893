/*
 * Shows the post-call summary screen and records the finished call. onCreate reads the call
 * details from the intent, fills in the duration and the money figure, and, when the call lasted
 * more than zero time, stores a CallTransaction row with flag "0" before posting the call to the
 * server. The response listener built in getJsonObjectRequest marks that same row with flag "1"
 * once the server answers SUCCESS, so that request needs tm, token and callTransaction already set
 * by onCreate. Every onCreate also adds a History row. sendrating posts the star count and block
 * choice, then leaves for Kollmee.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Rating extends AppCompatActivity {

    public TextView hourstextview, minutestextview, secondstextview, hrs1, min1, sec1, earned, charges;
    /**
     * Holds the side-of-call flag taken from the "uac" extra; "5" only survives until onCreate
     * overwrites it, and onCreate logs when the parsed value is still 5.
     */
    public String uac = "5";
    public RatingBar ratingBar;
    public Button block, sendrating;
    public LinearLayout chargesll, earnedll;
    public CircleImageView profile_image;
    public String my_callcharges, remote, callid, hours, minutes, seconds, buddy_uri, buddy_callcharges, buddy_name, timeout, tim;
    public String token;
    /**
     * tm is the call length in minutes, with fractional seconds, computed once in onCreate and
     * read again by getJsonObjectRequest.
     */
    public double tm, time;
    public double my_callCharges_double;
    /**
     * Created in onCreate only when tm > 0, and kept so the server response can update the same
     * database row through its id.
     */
    public CallTransaction callTransaction;

    /**
     * The button label is the only block state: each click flips it between "Block User" and
     * "Blocked", and sendrating reads it back to decide the block value sent.
     */
    public void blockuser(View v) {
        Log.d("pepsi", "blockuser was clicked");
        if (block.getText().equals("Block User")) {
            Log.d("pepsi", "equals block user");
            block.setText("Blocked");
        } else if (block.getText().equals("Blocked")) {
            Log.d("pepsi", "equals blocked");
            block.setText("Block User");
        }
    }

    /**
     * Builds the POST that reports the finished call; the endpoint depends on timeout, and the
     * body carries remote, from, token, call id, the buddy rate and the duration in whole seconds.
     */
    public JsonObjectRequest getJsonObjectRequest(String from, String remote, String timeout) {

        String caserequestfield;
        // Only the exact string "1" selects URL_CALL_RATING; any other value goes to
        // URL_CALL_RATE. A null timeout would throw here, so callers pass the intent extra as
        // given.
        if (timeout.equals("1")) {
            caserequestfield = ALL_URL.URL_CALL_RATING;
        } else
            caserequestfield = ALL_URL.URL_CALL_RATE;

        Log.d("matar", "in rating ");

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("remote", remote);
        jsonParams.put("from", from);
        jsonParams.put("token", token);

        Log.d("tea", "valueof tm is " + tm);
        // Converts minutes back to seconds and truncates, e.g. tm = 62.5 gives 3750; a fractional
        // second is dropped.
        int call_dur = (int) (tm * 60);
        Log.d("coke", call_dur + "");
        jsonParams.put("callduration", call_dur + "");
        jsonParams.put("callid", callid);
        Log.d("kill", "buddy_callcharges ===" + buddy_callcharges);
        jsonParams.put("call_rate", buddy_callcharges);


        JSONObject jsonObj = new JSONObject(jsonParams);

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                caserequestfield, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("matar", "response in rating" + response.toString());
                        String status = null;
                        try {

                            status = response.getString("status");

                            // Only a SUCCESS status flips the stored transaction to flag "1" and
                            // rewrites it; any other status or a network error leaves the row at
                            // flag "0".
                            if(status.equals("SUCCESS")){
                                //status=success in ratecall
                                Log.d("matar","success in ratecall in ratting");

                                DatabaseHandler db = DatabaseHandler.getInstance(getApplicationContext());
                                callTransaction.set_flag("1");
                                try{
                                    db.updatecallhistory(callTransaction);
                                }catch (Exception e1){
                                    Log.d("matar","updatecallhistory in rating "+e1.toString());
                                }

                            }

                            Log.d("matar", "ratecall status is : " + status);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("matar", e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("matar", "ratecall volley error " + error.toString());

            }
        });

        return jsonObjRequest;

    }

    /**
     * Builds the POST that saves the rating, with stars and block sent as strings such as "4" and
     * "1"; the response is only logged.
     */
    public JsonObjectRequest getJsonObjectRequestRating(String remote, int stars, int block) {

        String caserequestfield;
        caserequestfield = ALL_URL.URL_SAVE_RATING;
        SharedPreferences sharedpreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Re-reads the token from preferences rather than using the field, so it works even if
        // onCreate read an older value; a missing key sends an empty token.
        String token_val = sharedpreferences.getString("TOKEN_1", "");

        Log.d("pepsi", "in saverating request");
        Map<String, String> jsonParams = new HashMap<String, String>();
        Log.d("pepsi", "stars in saverating request" + stars);
        Log.d("pepsi", stars + "");
        jsonParams.put("stars", stars + "");
        jsonParams.put("remote", remote);
        jsonParams.put("token", token_val);
        jsonParams.put("block", block + "");

        JSONObject jsonObj = new JSONObject(jsonParams);

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                caserequestfield, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("pepsi", response.toString());
                        String status = null;
                        try {

                            status = response.getString("status");

                            Log.d("tea", "save rating status is : " + status);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("tea", "error in sending rating" + e.toString());

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("tea", error.toString());

            }
        });

        return jsonObjRequest;

    }


    @Override
    public void onBackPressed() {

        Log.d("dipali","on back pressed in rating");

        // For uac "0" the back key opens Kollmee instead of returning to the previous screen; in
        // both branches this screen then finishes.
        if(uac.equals("0")){
            Log.d("dipali","in back pressed uac==0 rating");
            Intent i = new Intent(getApplicationContext(), Kollmee.class);
            startActivity(i);
        }else{
            Log.d("dipali","in back pressed uac !=0 in rating");
            super.onBackPressed();
        }

        finish();

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        Log.d("lalita","on create called in rating");

        // Publishes this instance in a static slot so other code can reach the open summary
        // screen; onResume sets it again and onDestroy clears it.
        MyApplication.rat=this;

        SharedPreferences sharedpreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        this.token = sharedpreferences.getString("TOKEN_1", "");

        // The user's own rate defaults to "0"; if it fails to parse, my_callCharges_double stays 0
        // and the earned figure is hidden for uac "0".
        this.my_callcharges = sharedpreferences.getString("MY_CALL_RATE", "0");

        try{

            this.my_callCharges_double=Double.parseDouble(my_callcharges);

        }catch (Exception e){

            Log.d("tea","exception in parsing my_callcharges to double in on create in rating");

        }


        Intent intent = getIntent();

        uac = intent.getStringExtra("uac");
        if (uac != null)
            Log.d("tea", "uac is " + uac);

        remote = intent.getStringExtra("remote");
        if (remote != null)
            Log.d("tea", remote);

        callid = intent.getStringExtra("callid");
        if (callid != null)
            Log.d("tea", "callid is " + callid);

        hours = intent.getStringExtra("hours");
        if (hours == null)
            Log.d("tea", "hours is null");
        else
            Log.d("tea", "hours is :" + hours);

        minutes = intent.getStringExtra("minutes");
        if (minutes == null)
            Log.d("tea", "minutes is null");
        else
            Log.d("tea", "minutes is " + minutes);

        seconds = intent.getStringExtra("seconds");
        if (seconds != null)
            Log.d("tea", "seconds is " + seconds);

        buddy_uri = intent.getStringExtra("buddy_uri");
        if (buddy_uri != null)
            Log.d("tea", "buddy_uri is " + buddy_uri);

        buddy_callcharges = intent.getStringExtra("buddy_callcharges");
        if (buddy_callcharges != null)
            Log.d("tea","buddy call cjharges ="+buddy_callcharges);

        buddy_name = intent.getStringExtra("buddy_name");
        if (buddy_name != null)
            Log.d("tea", "buddy_name is " + buddy_name);

        timeout = intent.getStringExtra("tott");
        if(timeout!= null)
            Log.w("tea","timeout is "+ timeout);

        chargesll = (LinearLayout) findViewById(R.id.chargesll);
        earnedll = (LinearLayout) findViewById(R.id.earnedll);
        hourstextview = (TextView) findViewById(R.id.hrsstatic);
        minutestextview = (TextView) findViewById(R.id.minstatic);
        secondstextview = (TextView) findViewById(R.id.secstatic);
        profile_image = (CircleImageView) findViewById(R.id.buddyuri);
        hrs1 = (TextView) findViewById(R.id.hrs1);
        min1 = (TextView) findViewById(R.id.min1);
        sec1 = (TextView) findViewById(R.id.sec1);
        earned = (TextView) findViewById(R.id.earned);
        charges = (TextView) findViewById(R.id.charges);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        block = (Button) findViewById(R.id.block);
        sendrating = (Button) findViewById(R.id.sendrating);

         /* load profile_image */
        if (buddy_uri != null) {

            Glide.with(getApplicationContext())
                    .load(buddy_uri)
                    .asBitmap()
                    .into(profile_image);

        } else Log.d("coffee", "buddy_uri is null");


        // Parsing fails when the extra was absent or not numeric; the exception is only logged.
        try {
            if (Double.parseDouble(uac) == 5.0)
                Log.d("tea", "intent from callactivity did not send uac status");
        } catch (Exception e) {
            Log.d("tea", "exception in integer.parseint for uac in rating.java" + e.toString());
        }


        double buddy_callcharges_double = 0;
        try {


            // A rate of "NA", a null rate or an unparseable rate all leave
            // buddy_callcharges_double at 0, which hides the charges row for uac "1".
            if(!(buddy_callcharges.equals("NA"))){

                buddy_callcharges_double = Double.parseDouble(buddy_callcharges);

            }else Log.d("tea","buddy_callcharges from incoming call is "+ buddy_callcharges);



        } catch (Exception e) {
            Log.d("tea", "exception in int parse buddy_callcharges_double" + e.toString());
        }

        int hours_int = 0;
        int minutes_int = 0;
        int seconds_int = 0;
        // Each part is parsed on its own, so a missing or malformed hours, minutes or seconds
        // extra counts as 0 without affecting the others.
        try {
            hours_int = Integer.parseInt(hours);
            Log.d("tea", "hours_int is " + hours_int);
        } catch (Exception e) {
            Log.d("tea", "exception hrs min sec parsing" + e.toString());
        }

        try {
            minutes_int = Integer.parseInt(minutes);
            Log.d("tea", "minutes_int is " + minutes_int);
        } catch (Exception e) {
            Log.d("tea", "exception in minutes parsing" + e.toString());
        }

        try {
            seconds_int = Integer.parseInt(seconds);
            Log.d("tea", "seconds_int is " + seconds_int);
        } catch (Exception e) {
            Log.d("tea", "exception in sec parsing " + e.toString());
        }


        // view for hours
        if (hours_int == 0) {
            hrs1.setVisibility(View.GONE);
            hourstextview.setVisibility(View.GONE);
        } else {
            hrs1.setText(hours_int+"");
            hrs1.setVisibility(View.VISIBLE);
            hourstextview.setVisibility(View.VISIBLE);
        }

        // view for minutes

        if (minutes_int == 0) {
            min1.setVisibility(View.GONE);
            minutestextview.setVisibility(View.GONE);
        } else {
            min1.setText(minutes_int + "");
            min1.setVisibility(View.VISIBLE);
            minutestextview.setVisibility(View.VISIBLE);
        }

        // view for seconds
        if (seconds_int == 0) {
            sec1.setText(seconds_int + "");
        } else sec1.setText(seconds_int + "");

        sec1.setVisibility(View.VISIBLE);
        secondstextview.setVisibility(View.VISIBLE);

        // calculate call on hours, min and sec
        tm = ((double) hours_int * 60) + minutes_int + ((double) seconds_int / 60);


        // caluculate charges or earned(depends on the uac) on the basis of call duration (in min)
        // calculation of callcharges

        if (uac.equals("1")) {

            if(buddy_callcharges_double==0){
                earnedll.setVisibility(View.GONE);
                chargesll.setVisibility(View.GONE);
            }

            if(buddy_callcharges_double>0) {
                Log.d("tea", "buddycallcharges_double= "+buddy_callcharges_double);
                earnedll.setVisibility(View.GONE);
                chargesll.setVisibility(View.VISIBLE);

                // Example: 2.5 minutes at a rate of 1.2 gives 3.0, shown as "3.00"; the "#.00"
                // pattern prints no leading zero, so 0.5 shows as ".50".
                double earnedcharges = (tm * buddy_callcharges_double);

                //round the value of earnedcharges to 2 decimal places
                DecimalFormat df2 = new DecimalFormat("#.00");
                String charges_str = df2.format(earnedcharges);


                charges.setText(charges_str + "");

            }

        }
        // earnedll calculation

        if (uac.equals("0")) {

            if(my_callCharges_double==0){

                earnedll.setVisibility(View.GONE);
                chargesll.setVisibility(View.GONE);

            }

            if(my_callCharges_double >0) {

                double earnedcharges = (tm * my_callCharges_double);

                chargesll.setVisibility(View.GONE);
                earnedll.setVisibility(View.VISIBLE);

                //round the value of earnedcharges to 2 decimal places
                DecimalFormat df2 = new DecimalFormat("#.00");
                String earned_str = df2.format(earnedcharges);


                earned.setText(earned_str + "");

            }

        }

        // Zero length skips both the local transaction and the server report; only the History row
        // below is saved then.
        if (tm > 0) {

            //add call transaction flag 0 to table here

            Log.d("dhoom","when network is off and tm==="+tm);

            DatabaseHandler db = DatabaseHandler.getInstance(getApplicationContext());

            int call_duration_int =(int) (tm * 60);

            callTransaction = new CallTransaction();
            callTransaction.set_flag("0");
            callTransaction.set_remote(remote);
            callTransaction.set_call_rate(buddy_callcharges);
            callTransaction.set_callduration(""+call_duration_int);
            callTransaction.set_callid(callid);
            callTransaction.set_from(uac);


            try{
                // Stores the row id returned by the insert so the later SUCCESS update can find
                // the row; if the insert throws, the id is never set.
                callTransaction.set_id((int) db.addcallhistory(callTransaction));

                Log.d("dhoom","remote="+remote+"  buddycallcharges"+buddy_callcharges+"  callid=="+callid+"  uac="+uac);
            }
            catch (Exception e1){
                Log.d("dbnow","addcallhistory "+e1.toString());
                Log.d("dhoom","addcallhistory "+e1.toString());
            }


            // send post request to the call2 or ratecall api
            JsonObjectRequest jsonrequest = getJsonObjectRequest(uac, remote, timeout);

            // Disables Volley's response cache for this one-off report.
            jsonrequest.setShouldCache(false);

            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonrequest);

        }

        Log.d("ram", "buddy uri is :" + buddy_uri + " buddy name is " + buddy_name + " uac is " + uac + "remote is " + remote +
                " hours is " + hours + " seconds is " + seconds + " minutes is " + minutes + "earned is " + earned.getText() + " callcharges is " + charges.getText());

        Log.d("dhoom", "buddy uri is :" + buddy_uri + " buddy name is " + buddy_name + " uac is " + uac + "remote is " + remote +
                " hours is " + hours + " seconds is " + seconds + " minutes is " + minutes + "earned is " + earned.getText() + " callcharges is " + charges.getText());


        Date cDate = new Date();
        // Timestamp for the history entry in day, full month name and 12-hour time with AM/PM,
        // with no year.
        String fDate = new SimpleDateFormat("dd MMMM hh:mm a").format(cDate);

        Log.d("baby","strdate is "+fDate);

        // The earned and charge values are copied from whatever text the views hold now, including
        // rows that were hidden above.
        History history = new History(buddy_name, buddy_uri, uac, hours, minutes, seconds, remote, earned.getText() + "", charges.getText() + "", fDate + "");

        // saving data to the database
        DatabaseHandler dh = DatabaseHandler.getInstance(getApplicationContext());

        try {
            dh.addHistory(history);
        } catch (Exception e) {
            Log.d("dbnow", "addhistory" + e.toString());
        }

    }

    @Override
    protected void onDestroy() {

        // Clears the static reference so nothing keeps using this destroyed activity.
        MyApplication.rat=null;

        super.onDestroy();
        Log.d("mandeep","ondestroy in rating called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("lalita","onpause called in rating");
    }

    @Override
    protected void onResume() {
        // Restores the static reference in case another screen's onCreate replaced it while this
        // one was in the background.
        MyApplication.rat=this;
        super.onResume();
        Log.d("lalita","onresume called in rating");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("lalita", "onstop in rating");
        // Only for uac "0", stopping this screen also calls finish on MyApplication.cl when it is
        // set.
        if(uac!=null)
            if(uac.equals("0"))
                if(MyApplication.cl!=null){
                    MyApplication.cl.finish();
                }
    }


    /**
     * Sends the rating and block choice, then opens Kollmee and closes this screen without waiting
     * for the server reply.
     */
    public void sendrating(View v) {



        int stars = 0;
        try{
            // The cast drops half stars, e.g. 3.5 becomes 3.
            stars = (int) ratingBar.getRating();
        }catch(Exception e){
            Log.d("tea",e.toString());
        }

        Log.d("tea", "no of stars" + stars);

        int block_val = 0;
        String bl = block.getText().toString();
        // The block value is 1 only when the label reads exactly "Blocked", otherwise 0.
        if (bl.equals("Blocked")) {
            block_val = 1;
        }

        JsonObjectRequest jsonrequest = getJsonObjectRequestRating(remote, stars, block_val);

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonrequest);


        startActivity(new Intent(getApplicationContext(),Kollmee.class));
        finish();

    }


}
