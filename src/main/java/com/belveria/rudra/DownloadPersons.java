/*
 * Repeatedly fetches the user list from the server with the saved token, stores each user as a
 * Person through DatabaseHandler, and marks which users match the saved search filter. A single
 * instance comes from getInstance, which keeps the first Context it is given. run loops while
 * Kollmee.isAppRunning, sleeping 50 seconds before and after each downloadpersons call, so a fetch
 * starts about every 100 seconds. downloadpersons only queues a Volley request; the parsing,
 * preference writes and database updates all happen later in the response listener. counter,
 * ourInstance and context are static and shared by every caller.
 */
package com.belveria.rudra;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPersons  implements Runnable{

    private static DownloadPersons ourInstance = null;

    /**
     * Counts passes of the run loop. It is reset to 0 when a sleep is interrupted, when the loop
     * ends and in finalize.
     */
    public static volatile int counter = 0;

    private static Context context;

    /**
     * Holds the ids that match the saved search; it is replaced on each successful response.
     */
    List<String> new_search_id = new ArrayList<>();

    /**
     * Holds the ids of downloaded persons. It is only ever appended to, so ids from earlier
     * responses stay in it and are marked again on later passes.
     */
    List<String> id_list = new ArrayList<>();




    /**
     * Synchronized so that concurrent first calls create only one instance. The Context argument
     * is stored on that first call only and is ignored afterwards.
     */
    public static synchronized DownloadPersons getInstance(Context Context) {

        Log.d("lauki", "downloadpersons.getinstance called");

        if(ourInstance == null) {

            Log.d("modi", "ourinstane is null so create new DP");
            context = Context;
            ourInstance = new DownloadPersons();

        }

        return ourInstance;
    }

    private DownloadPersons() {


    }


    /**
     * Posts {"token": value} to ALL_URL.URL_KOLLMEE_MAIN, taking the value from TOKEN_1 or an
     * empty string when no token is saved.
     */
    public void downloadpersons(){
        Log.d("lauki", "in downloadpersons method");

        final List<Person> allpersons = new ArrayList<>();

        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        String url = ALL_URL.URL_KOLLMEE_MAIN;

        final String token = sharedPrefs.getString("TOKEN_1", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);


        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.d("lauki", "check");
                    // getString throws JSONException when a key is missing, which jumps to the
                    // outer catch. Persons are stored only after this loop, so one bad entry means
                    // nothing from the response is saved.
                    JSONArray array_obj = response.getJSONArray("User_list");

                    for (int i = 0; i < array_obj.length(); i++) {
                        Person person = new Person();

                        JSONObject jsonObject = array_obj.getJSONObject(i);

                        String name = jsonObject.getString("profilename");
                        Log.d("lauki", "name is " + name);
                        person.set_name(name);

                        String block = jsonObject.getString("block");
                        Log.w("lauki", "block is " + block);

                        String ID = jsonObject.getString("user_id");

                        Log.d("lauki", "user id is " + ID);

                        int Id = Integer.parseInt(ID);

                        person.set_id(Id);

                        String gender = jsonObject.getString("gender");
                        Log.d("lauki", "gender is " + gender);
                        person.set_gender(gender);

                        String age_grp = jsonObject.getString("age_group");
                        Log.d("lauki", "age grp is" + age_grp);
                        person.set_agegrp(age_grp);

                        String status = jsonObject.getString("status");
                        Log.d("lauki", "status is " + status);
                        person.set_status(status);


                        String rating = jsonObject.getString("rating");
                        Log.d("lauki", "rating is " + rating);
                        person.set_rating(rating);

                        String rate = jsonObject.getString("call_rate");
                        Log.d("lauki", "call rate is " + rate);
                        person.set_callrate(rate);

                        String profession = jsonObject.getString("profession");
                        Log.d("lauki", "profession is " + profession);
                        person.set_profession(profession);

                        String chatonoff = jsonObject.getString("chat_onoff");
                        Log.d("lauki", "chatonodff is " + chatonoff);
                        person.set_chatonoff(chatonoff);

                        String city = jsonObject.getString("city");
                        Log.d("lauki", "city is " + city);
                        person.set_city(city);

                        String marital_status = jsonObject.getString("marital_status");
                        Log.d("lauki", "marital status is" + marital_status);
                        person.set_maritalstatus(marital_status);

                        String lang = jsonObject.getString("lang");
                        Log.d("lauki", "language is" + lang);
                        person.set_lang(lang);

                        // Every downloaded person starts with pic "0" and search_per "1". The
                        // filter pass below may later change search_per to "0".
                        person.set_pic("0");

                        // Males get the "person" field and an empty wear, and females get "wear"
                        // and an empty person. Any other gender value sets neither field.
                        if (person.get_gender().equals("Male")) {

                            String personArea = jsonObject.getString("person");
                            Log.d("lauki", "person  is" + personArea);

                            person.set_wear("");

                            if (personArea == null) {
                                personArea = "";
                            }

                            person.set_person(personArea);

                        }

                        String ques = jsonObject.getString("ques");
                        Log.d("lauki", "question is " + ques);
                        person.set_question(ques);

                        if (person.get_gender().equals("Female")) {

                            String wearArea = jsonObject.getString("wear");
                            Log.d("lauki", "wear  is" + wearArea);

                            person.set_person("");

                            if (wearArea == null) {
                                wearArea = "";
                            }

                            person.set_wear(wearArea);

                        }

                        String user_switch = jsonObject.getString("switch");

                        Log.d("lauki", "userswitch is " + user_switch);

                        person.set_switch(user_switch);

                        person.search_per = "1";    //all true;


                        Log.d("lauki", "check2");

                        allpersons.add(person);


                    }


                    Log.w("lauki", "testing1");
                    // The block and uninstall values are read from the first entry only and saved
                    // as BLOCKER and UNINSTALL. An empty User_list makes getJSONObject(0) throw,
                    // so nothing is saved.
                    String blocker = array_obj.getJSONObject(0).getString("block");

                    if (blocker == null) {
                        Log.w("lencer", "block is null");
                    }

                    String uninstall = array_obj.getJSONObject(0).getString("uninstall_users");

                    if (blocker == null) {
                        Log.w("lencer", "block is null");
                    }

                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    Log.d("lauki", "testing2" +blocker);
                    editor.putString("BLOCKER", blocker).apply();
                    editor.putString("UNINSTALL", uninstall).apply();

                    // Each parsed person is written through addPerson and its id recorded for the
                    // filter pass.
                    DatabaseHandler dbb = DatabaseHandler.getInstance(context);


                    Log.d("lauki", "sixe of personlist is " + allpersons.size());

                    for(Person downloaded : allpersons) {

                        dbb.addPerson(downloaded);
                        id_list.add(String.valueOf(downloaded.get_id()));
                    }


                    // Any exception in this filter pass is swallowed, and persons not yet reached
                    // keep search_per "1".
                    try {

                        // These are the saved search criteria. Each one is null when nothing was
                        // saved and is passed to getfilter as is.
                        String filter_gender = sharedPrefs.getString("SER_GENDER", null);
                        String filter_age = sharedPrefs.getString("SER_AGE", null);
                        String filter_city = sharedPrefs.getString("SER_CITY", null);
                        String filter_call = sharedPrefs.getString("SER_CALL", null);
                        String filter_name = sharedPrefs.getString("SER_NAME", null);


                        new_search_id = dbb.getfilter(filter_gender, filter_age, filter_city, filter_call, filter_name);


                        // mark each downloaded person as matching the saved search filter or not
                        for (String s : id_list) {

                            Person p;

                            // Each person is read back from the database, given search_per "1" or
                            // "0", and written again with addPerson, replacing the "1" set during
                            // parsing.
                            if (new_search_id.contains(s)) {
                                Log.w("search", "search name true" + s);
                                p = dbb.getPerson(Integer.parseInt(s));
                                p.search_per = "1";
                            } else {
                                Log.w("search", "search name false" + s);
                                p = dbb.getPerson(Integer.parseInt(s));
                                p.search_per = "0";
                            }

                            dbb.addPerson(p);
                            Log.w("search", "arrary name " + s);
                        }

                    }
                    catch (Exception e){}


                } catch (JSONException jsone) {
                    Log.d("lauki", "json exception in adduserlist");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure is only logged, and the next pass of run sends the
                // request again.
                Log.d("lauki","volley error in adduserlist");

            }
        });

// Add the request to the RequestQueue.
        MySingleton.getInstance(context).
                addToRequestQueue(jsonObjRequest);
    }



    /**
     * Clears the static state so that a later getInstance call builds a fresh instance with a new
     * Context.
     */
    @Override
    protected void finalize() throws Throwable {

        super.finalize();
        counter = 0;
        ourInstance = null;
        context = null;
    }

    /**
     * An interruption during either sleep resets counter and carries on with the loop instead of
     * stopping it. The loop ends only when Kollmee.isAppRunning is false, which is checked once
     * per pass.
     */
    public void run() {

        Log.d("lauki", "inside download persons thresd");

        while (Kollmee.isAppRunning) {

            counter++;


            try {

                Thread.sleep(50000);

            } catch (InterruptedException e) {
                Log.d("modi", "thred interrupted early " + e.toString());

                counter = 0;

            }

            // This timing covers only queuing the request, because the response arrives later on
            // the Volley listener.
            Date date = new Date();
            long time = date.getTime();

            Log.d("fastnfurious", "start time in download person run account is" + time);


            downloadpersons();

            Date date1 = new Date();
            long time1 = date1.getTime();
            Log.d("fastnfurious", "end time in download person run account is" + time1);


            long time_taken = time1 - time;

            Log.d("fastnfurious", "time in download person run account is" + time_taken);

            try {

                Thread.sleep(50000);

            } catch (InterruptedException e) {
                Log.d("modi", "thred interrupted after " + e.toString());

                counter = 0;

            }
        }

        // Resets counter once the loop exits.
        counter = 0;


    }

}
