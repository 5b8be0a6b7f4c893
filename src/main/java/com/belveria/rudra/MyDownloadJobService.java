/*
 * Runs as a scheduled background job that downloads the server's user list with the saved login
 * token and caches it on the device. onStartJob loads the default preferences, marks the job busy
 * and queues one JSON POST through the shared request queue. The success listener turns each entry
 * into a Person and saves the block and uninstall lists in preferences. It then writes the
 * collected persons to the database and may advance a first-run progress flag. Success, a JSON
 * error and a network error all call jobFinished with needsReschedule, so the scheduler decides
 * from that one flag whether the job runs again.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyDownloadJobService extends JobService {
    private static final String TAG = "ginger";
    public DatabaseHandler databaseHandler;
    public SharedPreferences sharedPreferences;
    public SharedPreferences sharedPreferences1;
    boolean isWorking = false;
    boolean jobCancelled = false;
    /**
     * Every completion path in this class passes this flag to jobFinished and onStopJob returns
     * it, so its value alone decides whether the job is retried after a finish or a stop.
     */
    boolean needsReschedule = true;
    /**
     * Private and never cleared in this class, so a later successful response on the same instance
     * writes every person collected so far, not just the new ones.
     */
    private List<Person> person_list = new ArrayList<>();
    private List<String> uninstallperson = new ArrayList<>();

    @SuppressLint("NewApi")
    private void doWork(final JobParameters jobParameters) {

        Log.d(TAG, "login equals 1");

        // An unset token reads as the empty string and is still posted, giving the body {"token":
        // ""}.
        String TOKEN = sharedPreferences.getString("TOKEN_1", "");
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("token", TOKEN);

        JSONObject jsonObject = new JSONObject(postParam);
        String url = ALL_URL.URL_KOLLMEE_MAIN;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.w(TAG, "check");
                            // A missing "User_list" key throws JSONException, which goes to the
                            // catch path: the job finishes and nothing is saved.
                            JSONArray series = response.getJSONArray("User_list");
                            for (int i = 0; i < series.length(); i++) {
                                Person person = new Person();
                                JSONObject jsonObject2 = series.getJSONObject(i);
                                // getString throws when a key is absent, so one incomplete entry
                                // abandons the whole response before any database or preference
                                // write.
                                String s_id = jsonObject2.getString("user_id");
                                Log.d(TAG, "user id is " + s_id);
                                // The id arrives as a string and is stored as an int, so "42"
                                // becomes 42.
                                person.set_id(Integer.parseInt(s_id));
                                String s_name = jsonObject2.getString("profilename");
                                Log.d(TAG, "name is " + s_name);
                                person.set_name(s_name);
                                Log.w("blackboard", "testing3 " + jsonObject2.getString("block"));
                                // working on image
                                person.set_pic("0");

                                String s_gender = jsonObject2.getString("gender");
                                Log.d(TAG, "gender is " + s_gender);
                                person.set_gender(s_gender);

                                String s_age = jsonObject2.getString("age_group");
                                Log.d(TAG, "age grp is" + s_age);
                                person.set_agegrp(s_age);

                                String s_status = jsonObject2.getString("status");
                                Log.d(TAG, "status is " + s_status);
                                person.set_status(s_status);

                                String s_rating = jsonObject2.getString("rating");
                                Log.d(TAG, "rating is " + s_rating);
                                person.set_rating(s_rating);

                                String s_call = jsonObject2.getString("call_rate");
                                Log.d(TAG, "call rate is " + s_call);
                                person.set_callrate(s_call);

                                String s_prof = jsonObject2.getString("profession");
                                Log.d(TAG, "profession is " + s_prof);
                                person.set_profession(s_prof);

                                String s_chat = jsonObject2.getString("chat_onoff");
                                Log.d(TAG, "chatonodff is " + s_chat);
                                person.set_chatonoff(s_chat);

                                String s_City = jsonObject2.getString("city");
                                Log.d(TAG, "city is " + s_City);
                                person.set_city(s_City);

                                String s_marital = jsonObject2.getString("marital_status");
                                Log.d(TAG, "marital status is" + s_marital);
                                person.set_maritalstatus(s_marital);

                                String language = jsonObject2.getString("lang");
                                Log.d(TAG, "language is" + language);
                                person.set_lang(language);

                                // Only "Male" and "Female" are handled: a male entry reads
                                // "person" and blanks wear, a female entry reads "wear" and blanks
                                // person, and any other gender reads neither key and leaves both
                                // fields as Person sets them.
                                if (person.get_gender().equals("Male")) {
                                    String s_person = jsonObject2.getString("person");
                                    Log.d(TAG, "person  is" + s_person);
                                    person.set_wear("");
                                    if (s_person == null) {
                                        s_person = "";
                                    }
                                    person.set_person(s_person);
                                }
                                String s_question = jsonObject2.getString("ques");
                                Log.d(TAG, "question is " + s_question);
                                person.set_question(s_question);

                                if (person.get_gender().equals("Female")) {
                                    String s_wear = jsonObject2.getString("wear");
                                    Log.d(TAG, "wear  is" + s_wear);
                                    person.set_person("");
                                    if (s_wear == null) {
                                        s_wear = "";
                                    }
                                    person.set_wear(s_wear);
                                }
                                String s_switch = jsonObject2.getString("switch");
                                Log.d(TAG, "userswitch is " + s_switch);
                                person.set_switch(s_switch);

                                person.search_per = "1";
                                Log.w("my_test", "check2");
                                person_list.add(person);
                            }
                            Log.w("blackboard", "testing1");

                            // The block and uninstall lists are taken from the first entry only;
                            // an empty User_list throws here, so an empty download changes neither
                            // preferences nor the database.
                            JSONObject D = series.getJSONObject(0);
                            String second_list = D.getString("block");

                            D = series.getJSONObject(0);
                            String third_list = D.getString("uninstall_users");

                            if (second_list == null) {
                                Log.w("lencer", "block is null");
                            }

                            if (third_list == null) {
                                Log.w("lencer1111", "block is null");
                            }

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            Log.w("lencer", "testing2" + second_list);
                            Log.w("lencer1111", "testing2" + third_list);
                            // Both lists are stored as raw strings in the default preferences, the
                            // same file that holds TOKEN_1.
                            editor.putString("BLOCKER", second_list).apply();
                            editor.putString("UNINSTALL", third_list).apply();
                            {
                                // The database is written only after every entry has parsed and
                                // both lists are saved, so a parse failure leaves the database
                                // untouched.
                                for (Person person1 : person_list) {
                                    Log.d(TAG, "sixe of personlist is " + person_list.size());
                                    databaseHandler.addPerson(person1);
                                }
                                int i = person_list.size();
                                Log.d("rosy", "value of personlist.size in download service is " + i);
                                sharedPreferences1 = getSharedPreferences("PROGRESS", MODE_PRIVATE);
                                // The flag only ever moves from "1" to "2"; a missing key reads as
                                // "5" and is left alone. For example, a stored "1" with 4 persons
                                // downloaded becomes "2", and a stored "2" stays "2".
                                if (sharedPreferences1.getString("PROGRESSFIRST", "5").equals("1") && i > 0) {
                                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                    editor1.putString("PROGRESSFIRST", "2");
                                    editor1.apply();
                                }
                                isWorking = false;
                                jobFinished(jobParameters, needsReschedule);
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "json exception in recommended");
                            isWorking = false;
                            jobFinished(jobParameters,needsReschedule);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "volley error in recommendation");
                isWorking = false;
                jobFinished(jobParameters,needsReschedule);
            }
        });
        // Queuing returns at once and the listeners run later, so doWork ends while the job is
        // still open; only a listener's jobFinished call closes it.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        Log.d(TAG, "Job finished!");
    }

    /**
     * Calls doWork directly on the caller's thread; the network work runs on the request queue's
     * own threads.
     */
    private void startWorkOnNewThread(final JobParameters jobParameters) {
        doWork(jobParameters);
    }


    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // Do some work here
        Log.d(TAG, "Job started! download");
        // Must be set before the request is built, because doWork reads the token from it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        isWorking = true;

        startWorkOnNewThread(jobParameters); // Services do NOT run on a separate thread

        // The response listeners read this handler, so it must be assigned before any response is
        // delivered; it is set after the request is queued.
        databaseHandler = DatabaseHandler.getInstance(getApplicationContext());

        // Returning true tells the scheduler the work is still running after this method returns,
        // which obliges a later jobFinished call, as the listeners make.
        return isWorking;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d(TAG, "Job cancelled before being completed.");
        // Called by the system when the job must stop early; the job is marked cancelled, and
        // returning needsReschedule asks the scheduler to run it again.
        jobCancelled = true;
        jobFinished(jobParameters, needsReschedule);
        return needsReschedule;
    }
}
