/*
 * Search filter screen. The user picks a city and a user name from searchable spinners, and
 * gender, age and call type from radio groups. On submit, DatabaseHandler.getfilter returns the
 * matching ids. If any match, each person loaded at creation gets search_per set to "1" or "0" and
 * is written back with addPerson. The chosen filters are saved under SER_* preference keys, and
 * the screen returns to Kollmee. The refresh menu item sets search_per to "1" for every stored
 * person. Unset or failing inputs become null rather than stopping the search.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

public class serach_buddy extends AppCompatActivity {


    RadioGroup rg_gender,rg_age,rg_call_r;
    Toolbar toolbar;
    String name,city,gender,age,call_r;
    Button submit;
    RadioButton rb_gender,rb_age,rb_call;
    SharedPreferences sharedpreferences_1;
SharedPreferences.Editor editor_1;
    DatabaseHandler databaseHandler;
    /**
     * Ids returned by getfilter, as strings. They are matched against id_list with String
     * equality, so both sides hold decimal id text.
     */
    List<String> new_search_id=new ArrayList<String>();
    /**
     * Filled in the same loop as id_list, so index i of na and of id_list refer to the same
     * person. na also feeds the name spinner.
     */
    List<String> na=new ArrayList<String>();
    List<String> id_list=new ArrayList<String>();
    SearchableSpinner city_drop,name_drop;
    Person person_0;
    List<Person> p_List=new ArrayList<Person>();
    Person p;

    @Override
    public void onBackPressed(){
        Intent intent = new Intent(getApplicationContext(),Kollmee.class);
        startActivity(intent);
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach_buddy);
        //create object of shared prefrences
        sharedpreferences_1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        databaseHandler = DatabaseHandler.getInstance(getApplicationContext());
        submit = (Button) findViewById(R.id.Button_ok);
        city_drop=(SearchableSpinner)findViewById(R.id.edit_city_drop);
        name_drop=(SearchableSpinner)findViewById(R.id.spinner_name);
        rg_age=(RadioGroup)findViewById(R.id.rdgroup_age);
        rg_call_r=(RadioGroup)findViewById(R.id.rgcallr);
        rg_gender=(RadioGroup)findViewById(R.id.rdgroup_gender);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        editor_1=sharedpreferences_1.edit();
        setSupportActionBar(toolbar);
        // Finishes this screen and then starts Kollmee; both calls still run in that order.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(),Kollmee.class);
               finish();
                startActivity(intent);


            }
        });
        p = new Person();
        p_List =databaseHandler.getAllPersons();
        // Builds the name and id lists from a snapshot taken once at creation. Persons added later
        // are not in id_list, so a later submit does not update their flag.
        for(Person cn : p_List)
        {
            na.add(cn.get_name());
            id_list.add(String.valueOf(cn.get_id()));
            Log.w("searchjava","id "+String.valueOf(cn.get_id())+": name "+ cn.get_name());
        }

        for (String person1 : na)
        {
            Log.w("searchjava","arrary name "+person1);
        }

      // If adapter setup fails, the error is logged and a spinner may have no items.
      // getSelectedItem then gives null, and the toString call below throws, leaving that filter
      // null.
      try
        {
            String[] cit=getResources().getStringArray(R.array.india_top_places);


            ArrayAdapter <String> sepinner_city=new ArrayAdapter<String>(serach_buddy.this, R.layout.spinner_item,cit);
            sepinner_city.setDropDownViewResource(R.layout.spinner_item);
            city_drop.setTitle("Location");
            city_drop.setPositiveButton("Close");
            city_drop.setAdapter(sepinner_city);
            ArrayAdapter<String> adapter_name =new ArrayAdapter<String>(this, R.layout.spinner_item,na);
            adapter_name.setDropDownViewResource(R.layout.spinner_item);
            name_drop.setTitle("User Name");
            name_drop.setPositiveButton("Close");
            name_drop.setAdapter(adapter_name);
        }
        catch (Exception e)
        {
            Log.w ("searchablespinner","catch "+e);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

             // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1)
             // returns null. The getText calls below then throw, and each catch sets that filter
             // to null.
             int selected_id_gender=rg_gender.getCheckedRadioButtonId();
                int selected_id_age=rg_age.getCheckedRadioButtonId();
                int selected_id_call_r=rg_call_r.getCheckedRadioButtonId();
                rb_age=(RadioButton)findViewById(selected_id_age);
                rb_call=(RadioButton)findViewById(selected_id_call_r);
                rb_gender=(RadioButton)findViewById(selected_id_gender);

                try
                {
                    Log.w("search","in onclickofsreach");

                    try
                    {
                    city=city_drop.getSelectedItem().toString();
                    }
                    catch (Exception e)
                    {
                      city=null;
                    }

                    try
                    {
                        name=name_drop.getSelectedItem().toString();
                    }
                    catch (Exception e)
                    {
                    name=null;
                    }


                    try
                    {
                        age=rb_age.getText().toString();
                    }
                    catch (Exception e)
                    {
                        age=null;
                    }

                    try
                    {
                        call_r=rb_call.getText().toString();
                    }
                    catch (Exception e)
                    {
                        call_r=null;
                    }
                    try
                    {
                        gender=rb_gender.getText().toString();
                    }
                    catch (Exception e)
                    {
                        gender=null;
                    }
                    Log.w("search","in onclickofsreach ");

                    // Nulls are passed for any filter the user did not set.
                    new_search_id=databaseHandler.getfilter(gender,age,city,call_r,name);

                    // SharedPreferences treats putString with a null value as remove, so an unset
                    // filter clears its SER_* key instead of storing a value.
                    editor_1.putString("SER_GENDER",gender).apply();
                    editor_1.putString("SER_AGE",age).apply();
                    editor_1.putString("SER_CITY",city).apply();
                    editor_1.putString("SER_CALL",call_r).apply();
                    editor_1.putString("SER_NAME",name).apply();
                    // When nothing matches, no search_per flag is changed and only a toast is
                    // shown. The screen still returns to Kollmee below.
                    if(!new_search_id.isEmpty())
                    {

                        // Each id is parsed back to int, reloaded with getPerson, flagged "1" if
                        // it is in the result or "0" if not, and written back with addPerson. For
                        // example, with ids 1, 2, 3 and a result of ["2"], person 2 gets "1" and
                        // persons 1 and 3 get "0".
                        for (String id : id_list) {
                            Person person;
                            if (new_search_id.contains(id)) {
                                Log.w("search", "search name true" + id);
                                person = databaseHandler.getPerson(Integer.parseInt(id));
                                person.search_per="1";
                                databaseHandler.addPerson(person);
                            } else {
                                Log.w("search", "search name false" + id);
                                person = databaseHandler.getPerson(Integer.parseInt(id));
                                person.search_per="0";
                                databaseHandler.addPerson(person);
                            }
                            Log.w("search", "arrary name " + id);
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Person not found", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception e)
                {
                    // Any failure during filtering shows a generic toast. Flags updated before the
                    // failure stay as written, and navigation still follows.
                    Log.w("search","error "+e);
                    Toast.makeText(getApplicationContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                }

                // Reached on every path through the submit handler, whether it matched, found
                // nothing or failed.
                Intent in=new Intent(getApplicationContext(),Kollmee.class);
                startActivity(in);
                finish();
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_refresh, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the refresh item is handled here; other items go to the superclass.
        if (id == R.id.refresh)
        {
            reset();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads all persons from the database, not the snapshot from creation, and sets search_per
     * "1" on each. The filter fields are only set by the submit handler, so on a freshly opened
     * screen they are null and each putString removes its SER_* key.
     */
    public void reset()
    {
        for(Person cn: databaseHandler.getAllPersons())
        {
            cn.search_per="1";
            databaseHandler.addPerson(cn);
        }
        editor_1.putString("SER_GENDER",gender).apply();
        editor_1.putString("SER_AGE",age).apply();
        editor_1.putString("SER_CITY",city).apply();
        editor_1.putString("SER_CALL",call_r).apply();
        editor_1.putString("SER_NAME",name).apply();
        Intent in=new Intent(getApplicationContext(),Kollmee.class);
        startActivity(in);
        finish();
    }

}
