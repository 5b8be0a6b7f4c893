/*
 * Lets the user edit their profile: onCreate fills spinners, a name field and a language label
 * from old values passed as intent extras, and wires listeners that track newly chosen values in
 * the new_* fields. The gender choice decides, through ques_Arrange, whether the female question
 * or the male question is shown, and the answers to those two exclude each other. Pressing save
 * copies the current choices into default SharedPreferences, posts them as JSON to the
 * edit-profile URL through a Volley queue on a new thread, and returns to My_Profile without
 * waiting for the reply. A vibration switch writes its own preference at once, apart from save.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Profile extends AppCompatActivity {

    TextInputEditText name;


    SearchableSpinner city_drop ;
    Spinner gender_drop;
    Spinner agegroup_drop;
    Button change_lang;
    TextView lang;

    TextView t1;
    TextView t2;
    Button save;
    Switch vibr;
    Spinner ques1;
    Spinner ques2;
    Spinner ques_female;
    Spinner ques_male;
    Spinner call_rate_drop;
    /**
     * Holds the VIBRATION_MODE value read in onCreate; "1" means on.
     */
    String vib1="";



    /**
     * Default shared preferences and their editor, shared by the save handler, the server response
     * callback and the vibration switch; every write here is applied at once with apply().
     */
    SharedPreferences sharedpreferences_1;
    SharedPreferences.Editor editor_1;




    /**
     * Set by ques_Arrange to 1 for "Female" and 2 for "Male"; stays at its last value for any
     * other gender string.
     */
    int count=0;
    /**
     * Each old_* value comes from an intent extra and seeds a widget, and the matching new_* value
     * is read from the widgets on save. new_wear and new_person are the exception: only the two
     * question listeners and the seeding code set them, and after either listener fires the other
     * field is blank. editcount mirrors the EDITCHANGE preference.
     */
    String  old_proname, new_proname, old_gender, new_gender, old_age, new_age, old_city, new_city, old_lang, new_lang, old_c_rate, new_c_rate, old_wear, new_wear,
            old_marriage_q2, new_marriage_q2, old_person, new_person, old_profession_q1, new_profession_q1, editcount="0", token, s_ques, sq_id;



    ProgressBar pb;

    String my_id;
    String language;


    /**
     * Language choices come from PREFERED_LANGUAGES; checkedItems is the dialog's tick state per
     * entry and mUserItems lists ticked indices in the order they were ticked. Both persist across
     * dialog openings until Clear All.
     */
    String[] listItems;
    boolean[] checkedItems;
    ArrayList<Integer> mUserItems =new ArrayList<>();





    /**
     * Which of the three MyApplication activity slots this instance took in onCreate; onDestroy
     * clears only that slot.
     */
    int which=1;


    /**
     * True only when a default network exists and is connected; getActiveNetworkInfo returns null
     * with no network, which counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }




    /**
     * Back leaves without saving: it opens My_Profile and finishes this screen, the same as the
     * toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),My_Profile.class));
        finish();
    }





    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__profile);


        // Takes the first free of three static slots: with activity1 set and activity2 empty, this
        // instance becomes activity2 and which is 2. If both are taken it writes activity3 whether
        // or not that slot is already filled.
        if(MyApplication.activity1 !=null){
            if(MyApplication.activity2 !=null) {which=3; MyApplication.activity3 = this;}
            else {which=2; MyApplication.activity2=this;}
        }else{MyApplication.activity1=this;}



        sharedpreferences_1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // USER_ID falls back to an empty string when absent; here it is only logged.
        my_id=sharedpreferences_1.getString("USER_ID","");
        Log.w("timedp",my_id);


//==============================================toolbar=========================================================
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Profile");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(),My_Profile.class);
                startActivity(it);
                finish();

            }
        });

        // A builder with no detections enabled yields an empty VM policy, which replaces any VM
        // policy already set for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        t1 = (TextView) findViewById(R.id.txt_female);
        t2 = (TextView) findViewById(R.id.txt_male);
        pb = (ProgressBar) findViewById(R.id.pb_edit);
        save = (Button) findViewById(R.id.save);
        name = (TextInputEditText) findViewById(R.id.username);
        city_drop = (SearchableSpinner) findViewById(R.id.edit_ques_city);
        lang = (TextView) findViewById(R.id.edit_lang);
        change_lang=(Button)findViewById(R.id.change_lang);

        // The caller must pass gender, wear and person as non-null strings, since equals is called
        // on them, and each extra must match an entry of its resource array exactly for its
        // spinner to preselect it.
        token = getIntent().getStringExtra("token");

        old_proname = getIntent().getStringExtra("name");
        old_c_rate = getIntent().getStringExtra("call_rate");
        old_gender = getIntent().getStringExtra("gender");
        old_age = getIntent().getStringExtra("age");
        s_ques = getIntent().getStringExtra("s_ques");
        old_profession_q1 = getIntent().getStringExtra("profession");
        old_marriage_q2 = getIntent().getStringExtra("marriage");
        old_wear = getIntent().getStringExtra("wear");
        old_person = getIntent().getStringExtra("person");
        old_city = getIntent().getStringExtra("city");
        sq_id = getIntent().getStringExtra("sq_id");
        old_lang=getIntent().getStringExtra("lang");




        gender_drop = (Spinner) findViewById(R.id.edit_gender_drop);
        agegroup_drop = (Spinner) findViewById(R.id.edit_age_drop);
        call_rate_drop = (Spinner) findViewById(R.id.call_rate_drop);
        ques1 = (Spinner) findViewById(R.id.edit_ques1);
        ques2 = (Spinner) findViewById(R.id.edit_ques2);
        ques_female = (Spinner) findViewById(R.id.edit_ques3_female);
        ques_male = (Spinner) findViewById(R.id.edit_ques3_male);
        vibr = (Switch) findViewById(R.id.vibrate);

        editor_1 = sharedpreferences_1.edit();


        // Must run after t1, t2, ques_female and ques_male are bound, since it toggles their
        // visibility from the passed gender.
        ques_Arrange(old_gender);

        //==============gender======================

        String[] gender = getResources().getStringArray(R.array.Gender);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, gender);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender_drop.setAdapter(dataAdapter1);
        // getPosition compares with equals, so it returns -1 when old_gender is not in the Gender
        // array.
        int spinnerPosition1 = dataAdapter1.getPosition(old_gender);
        gender_drop.setSelection(spinnerPosition1);
        Log.w("www",old_gender+" "+spinnerPosition1);

        // Changing gender updates new_gender and swaps which gender-specific question is visible;
        // the hidden spinner keeps its own selection.
        gender_drop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new_gender = gender_drop.getSelectedItem().toString();
                ques_Arrange(new_gender);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(Edit_Profile.this.getApplicationContext(), "Someting goes wrong...", Toast.LENGTH_SHORT).show();
            }
        });


        //===========age=================

        String[] age_group = getResources().getStringArray(R.array.AGE_Group);
        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, age_group);
        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        agegroup_drop.setAdapter(dataAdapter4);
        int spinnerPosition4 = dataAdapter4.getPosition(old_age);
        agegroup_drop.setSelection(spinnerPosition4);
        Log.w("www",old_age+" "+spinnerPosition4);

        agegroup_drop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new_age = agegroup_drop.getSelectedItem().toString();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(Edit_Profile.this.getApplicationContext(), "Someting goes wrong...", Toast.LENGTH_SHORT).show();
            }
        });


        //==========call rate==============
        String[] call_rate = getResources().getStringArray(R.array.Call_rate);
        // Requires the Call_rate array to hold at least two entries, or this log line throws.
        Log.w("www...",":"+call_rate[0]+","+call_rate[1]);


        ArrayAdapter<String> dataAdapter10 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, call_rate);
        dataAdapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        call_rate_drop.setAdapter(dataAdapter10);
        int spinnerPosition10 = dataAdapter10.getPosition(old_c_rate);
        Log.w("www...",":"+old_c_rate+":"+spinnerPosition10);

        call_rate_drop.setSelection(spinnerPosition10);
        // Its value is not what gets saved: the save handler overwrites new_c_rate with "1".
        call_rate_drop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new_c_rate=call_rate_drop.getSelectedItem().toString();
                Log.w("honda",new_c_rate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(Edit_Profile.this.getApplicationContext(), "Someting goes wrong...", Toast.LENGTH_SHORT).show();
            }
        });



        //================ city=====================
        String[] city = getResources().getStringArray(R.array.india_top_places);
        // Logs the call-rate array again, so it carries the same two-entry requirement.
        Log.w("www...",":"+call_rate[0]+","+call_rate[1]);


        ArrayAdapter<String> dataAdapter11 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, city);
        dataAdapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city_drop.setAdapter(dataAdapter11);
        int spinnerPosition11 = dataAdapter11.getPosition(old_city);
        Log.w("www...",":"+old_city+":"+spinnerPosition11);

        city_drop.setSelection(spinnerPosition11);
        city_drop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new_city=city_drop.getSelectedItem().toString();
                Log.w("honda",new_city);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(Edit_Profile.this.getApplicationContext(), "Someting goes wrong...", Toast.LENGTH_SHORT).show();
            }
        });




        // =======profession==========

        String[] profession = getResources().getStringArray(R.array.ques_1);
        // Profession and marital status have no listeners; their values are read straight from
        // ques1 and ques2 on save.
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, profession);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ques1.setAdapter(dataAdapter2);
        int spinnerPosition2 = dataAdapter2.getPosition(old_profession_q1);
        ques1.setSelection(spinnerPosition2);
        Log.w("www",old_profession_q1+" "+spinnerPosition2);


        //-----------marriage-----
        String[] marriage = getResources().getStringArray(R.array.ques_2);
        ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, marriage);
        dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ques2.setAdapter(dataAdapter5);
        int spinnerPosition5 = dataAdapter5.getPosition(old_marriage_q2);
        ques2.setSelection(spinnerPosition5);
        Log.w("www",old_marriage_q2+" "+spinnerPosition5);

        //---------------wear

        String[] wear = getResources().getStringArray(R.array.ques_3_female);
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, wear);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ques_female.setAdapter(dataAdapter3);

        // An empty old_wear means no stored answer, so the female spinner keeps its default and
        // new_wear stays unset; otherwise the stored answer is selected, copied into new_wear and
        // new_person is blanked.
        if(!old_wear.equals("")){
            int spinnerPosition3 = dataAdapter3.getPosition(old_wear);
            ques_female.setSelection(spinnerPosition3);
            Log.w("www",old_wear+" "+spinnerPosition3);
            new_wear = ques_female.getSelectedItem().toString();
            new_person = "";
        }

        // Choosing a female answer clears new_person, so only one gender-specific answer is sent.
        ques_female.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new_wear = ques_female.getSelectedItem().toString();
                new_person = "";


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(Edit_Profile.this.getApplicationContext(), "Someting goes wrong...", Toast.LENGTH_SHORT).show();
            }
        });
        //----------person---
        String[] person = getResources().getStringArray(R.array.ques_4_male);
        ArrayAdapter<String> dataAdapter6 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, person);
        dataAdapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ques_male.setAdapter(dataAdapter6);
        // A stored male answer blanks new_wear but leaves new_person unset until the male listener
        // fires; because this block runs after the wear block, it wins when both extras are
        // non-empty.
        if(!old_person.equals("")){
            int spinnerPosition6 = dataAdapter6.getPosition(old_person);
            ques_male.setSelection(spinnerPosition6);
            Log.w("www",old_person+" "+spinnerPosition6);
            new_wear = "";
        }


        // Mirror of the female listener: picking a male answer clears new_wear.
        ques_male.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new_person = ques_male.getSelectedItem().toString();
                new_wear = "";


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(Edit_Profile.this.getApplicationContext(), "Someting goes wrong...", Toast.LENGTH_SHORT).show();
            }
        });


        //======================================================================================

        name.setText(old_proname);
        lang.setText(old_lang);


        // checkedItems starts all false, so the dialog opens with nothing ticked even though lang
        // shows old_lang.
        listItems = getResources().getStringArray(R.array.PREFERED_LANGUAGES);
        checkedItems = new boolean[listItems.length];
        Log.w("hert",""+listItems.length);
        Log.w("hert",checkedItems.toString());



        change_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(Edit_Profile.this);
                mBuilder.setTitle(R.string.dialog_title);
                // The dialog writes ticks back into checkedItems while this callback keeps
                // mUserItems in step; remove(Integer) deletes by value, not index, so unticking
                // entry 3 removes the element 3 wherever it sits in the list.
                mBuilder.setMultiChoiceItems(listItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position, boolean isChecked) {
                        if (isChecked) {
                            mUserItems.add(position);
                        } else {
                            mUserItems.remove((Integer.valueOf(position)));
                        }
                    }
                });

                // Not cancelable, so the user must press OK or Clear All to leave.
                mBuilder.setCancelable(false);
                mBuilder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins ticked entries in tick order with ", ": ticking entries 2 then 0
                        // gives listItems[2], then ", ", then listItems[0]. With nothing ticked
                        // the label becomes empty.
                        language = "";
                        for (int i = 0; i < mUserItems.size(); i++) {
                            language = language + listItems[mUserItems.get(i)];
                            if (i != mUserItems.size() - 1) {
                                language = language + ", ";
                            }
                        }
                        lang.setText(language);
                    }
                });

                mBuilder.setNegativeButton(R.string.clear_all_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets every tick, the ordered index list and the label, so a later OK
                        // with nothing ticked saves an empty language.
                        for (int i = 0; i < checkedItems.length; i++) {
                            checkedItems[i] = false;
                            mUserItems.clear();

                            language = "";
                            lang.setText(language);
                        }
                    }
                });

                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });




        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar shows while saving; it is hidden on the offline path, in the
                // catch, or by the Volley callbacks.
                pb.setVisibility(View.VISIBLE);
                new_proname = name.getText().toString();

                // Re-reads the spinners here rather than relying on listener state, except wear
                // and person, which come only from the listeners and the seeding code.
                new_age = agegroup_drop.getSelectedItem().toString();
                // Call rate is fixed at "1" for both the preference and the request.
                new_c_rate="1";
                new_city = city_drop.getSelectedItem().toString();
                new_gender = gender_drop.getSelectedItem().toString();
                new_lang = lang.getText().toString();
                new_profession_q1 = ques1.getSelectedItem().toString();
                new_marriage_q2 = ques2.getSelectedItem().toString();


                // Preferences are written before the network check, so they hold the new values
                // even when offline or when the server call fails.
                editor_1.putString("MY_CALL_RATE",new_c_rate).apply();
                editor_1.putString("PROFILE_NAME",new_proname).apply();
                editor_1.putString("MY_GENDER",new_gender).apply();
                editor_1.putString("MY_AGE_GRP",new_age).apply();
                editor_1.putString("MY_MARRITAL",new_marriage_q2).apply();
                editor_1.putString("MY_LANG",new_lang).apply();
                editor_1.putString("MY_WEAR",new_wear).apply();
                editor_1.putString("MY_PERSON",new_person).apply();
                editor_1.putString("MY_PROFESSION",new_profession_q1).apply();
                editor_1.putString("MY_CITY",new_city).apply();


                // EDITCHANGE is reset to "0" and set to "1" only by a "successful" server reply,
                // so it records whether the last save was accepted.
                editcount="0";
                editor_1.putString("EDITCHANGE",editcount).apply();



                if (isNetworkAvailable()) {
                    try {
                        // The request is built and queued on a new thread; the params map takes
                        // the new_* field values as they are when run executes.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> params = new HashMap<>();

                                params.put("token", token);
                                params.put("new_profilename", new_proname);

                                params.put("age_group", new_age);
                                params.put("gender", new_gender);
                                params.put("call_rate", new_c_rate);
                                params.put("city", new_city);
                                params.put("profession", new_profession_q1);
                                params.put("marital_status", new_marriage_q2);
                                params.put("wear", new_wear);
                                params.put("person", new_person);
                                params.put("lang", new_lang);


                                JSONObject jobj = new JSONObject(params);

                                String server_url_register = ALL_URL.URL_EDIT_PROFILE;

                                JsonObjectRequest jreq = new JsonObjectRequest(Request.Method.POST, server_url_register, jobj, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {

                                        // getString throws when "message" or "profilepic" is
                                        // missing: a reply of {"message":"successful"} without
                                        // profilepic lands in the catch and EDITCHANGE stays "0".
                                        // The profilepic value itself is discarded.
                                        try {
                                            String message = response.getString("message");
                                            response.getString("profilepic");
                                            Log.w("my_message1",response.toString());
                                            if (message.equals("successful")) {

                                                editor_1.putString("EDITCHANGE","1").apply();


                                            }
                                            pb.setVisibility(View.GONE);
                                        }catch (JSONException e){Log.w("EEEEEEEEEEcatch ",e.toString());pb.setVisibility(View.GONE);}
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Network or server errors only log, toast and hide the
                                        // progress bar; preferences already hold the new values.
                                        Log.w("EEEEEEEEEEerror ",error.toString());
                                        Toast.makeText(getApplicationContext(), "Something goes wrong. Try again later", Toast.LENGTH_SHORT).show();

                                        pb.setVisibility(View.GONE);

                                    }
                                });
                                MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jreq);
                            }
                        }).start();

                        // Navigation happens right after the thread starts, without waiting for
                        // the reply, so the Volley callbacks may run after this activity has
                        // finished.
                        Intent it = new Intent(getApplicationContext(),My_Profile.class);
                        startActivity(it);
                        finish();



                    } catch (Exception e) {
                        Log.w("imagenull",e);
                        pb.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Something goes wrong. Try again later", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    pb.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "You don't have internet connection", Toast.LENGTH_SHORT).show();

                }


            }
        });



        //------------vibration---

        vib1=sharedpreferences_1.getString("VIBRATION_MODE","1");
        Log.w("viber","vibrate"+vib1);
        // The switch is set before its listener is attached, so restoring the saved state neither
        // toasts nor rewrites the preference.
        if(vib1.equals("1")){
            vibr.setChecked(true);
            Log.w("viber","viberate true 1");

        }else{
            vibr.setChecked(false);
            Log.w("viber","viberate false 0");

        }

        // Each toggle is stored at once, without waiting for save.
        vibr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    Toast.makeText(getApplicationContext(),"VIBRATION MODE ON",Toast.LENGTH_LONG).show();
                    editor_1.putString("VIBRATION_MODE","1").apply();
                    Log.w("viber","true 1");

                }else{
                    Toast.makeText(getApplicationContext(),"VIBERATION MODE OFF",Toast.LENGTH_LONG).show();
                    editor_1.putString("VIBRATION_MODE","0").apply();
                    Log.w("viber","false 0");

                }

            }
        });

    }

    @Override
    protected void onDestroy() {

        // Clears only the MyApplication slot this instance took in onCreate, as recorded in which.
        if(which==1){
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


    /**
     * Shows the female label and spinner for exactly "Female" and the male ones for exactly
     * "Male"; any other string, including a different case, leaves visibility and count unchanged,
     * and a null string throws.
     */
    public void ques_Arrange(String s){
        if(s.equals("Female")){
            count=1;
            t1.setVisibility(View.VISIBLE);
            ques_female.setVisibility(View.VISIBLE);
            t2.setVisibility(View.GONE);
            ques_male.setVisibility(View.GONE);

        }else if(s.equals("Male")){
            count=2;
            t1.setVisibility(View.GONE);
            ques_female.setVisibility(View.GONE);
            t2.setVisibility(View.VISIBLE);
            ques_male.setVisibility(View.VISIBLE);
        }
    }
}
