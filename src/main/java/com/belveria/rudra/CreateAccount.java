/*
 * Sign-up screen that gathers a mobile number, country code, username, password and gender, checks
 * them and passes them on to VerfiyingCode. Tapping the next button first checks the network class
 * through CheckNetwork. registerkollmeeuser then validates the fields in order, stores the mobile
 * number and gender in default shared preferences and starts the verification screen with all
 * values as extras. Back, the toolbar arrow and the privacy and terms links each leave by starting
 * another activity and finishing this one.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rilixtech.CountryCodePicker;

import java.util.regex.Pattern;

public class CreateAccount extends AppCompatActivity {

    private EditText username, passwrod,mobno;

    private CountryCodePicker countryCodePicker;

    Spinner gender;

    private Button next;

    /**
     * This holds a key name, not a value: the mobile number is saved under the key "PARAM_2".
     */
    public String PARAM_2 = "PARAM_2";

    SharedPreferences sharedpreferences;


    /**
     * Back opens Splash instead of returning to the previous stack entry, and it finishes this
     * screen so it is not kept.
     */
    @Override
    public void onBackPressed() {


        startActivity(new Intent(getApplicationContext(), Splash.class));
        finish();

    }


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(final Bundle savedInstanceState) {

        // The theme is set before super.onCreate so it applies when the layout is inflated.
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_account);

        // cn is final so that the click listener below can use it and hand it to
        // registerkollmeeuser.
        final CheckNetwork cn = new CheckNetwork(getApplicationContext());

        Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar);

        toolbar.setTitle("Create Account");

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Splash.class);

                startActivity(intent);

                finish();

            }
        });



        TextView privacy = (TextView) findViewById(R.id.textView);
        privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), Privacy.class);
                // Privacy receives the extra "key" with value "2", and Terms_Condition gets the
                // same extra below.
                intent.putExtra("key", "2");
                startActivity(intent);
                finish();

            }
        });


        TextView terms = (TextView) findViewById(R.id.textView1);
        terms.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), Terms_Condition.class);
                intent.putExtra("key","2");
                startActivity(intent);
                finish();


            }
        });


        username = (EditText) findViewById(R.id.username);

        passwrod = (EditText) findViewById(R.id.passwrod);

        mobno = (EditText) findViewById(R.id.mobile);

        countryCodePicker = (CountryCodePicker) findViewById(R.id.countrycode);



        gender = (Spinner) findViewById(R.id.spinner2);
        String[] stringArray = getResources().getStringArray(R.array.Gender);

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(CreateAccount.this, R.layout.spinner_item , stringArray);
        myAdapter.setDropDownViewResource(R.layout.spinner_item);
        gender.setAdapter(myAdapter);






        next = (Button) findViewById(R.id.button2);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String mobile_subtype = cn.getNetworkClass();
                Log.w("internet", "Type of net connection : " + mobile_subtype);

                // When CheckNetwork reports "no_network", only a toast appears and registration is
                // not attempted.
                if (mobile_subtype == "no_network") {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                else {
                    registerkollmeeuser(cn);
                        }


            }
        });


    }





    /**
     * Reads and trims the inputs, then checks mobile, username and password in that order. The
     * first failure sets an error on its field, focuses it and returns without saving anything.
     */
    private void registerkollmeeuser(CheckNetwork cn) {

        final String profilename = username.getText().toString().trim();
        final String password = passwrod.getText().toString().trim();
        final String mobile = mobno.getText().toString().trim();

        final String code = countryCodePicker.getSelectedCountryCode();


        final String setgender = gender.getSelectedItem().toString().trim();




        if (TextUtils.isEmpty(mobile)) {
            mobno.setError("Please enter your mobile number");
            mobno.requestFocus();
            return;
        }

        // Input made only of letters skips the length check, so "abcd" passes. Any other input
        // must be exactly 10 characters, so "98765" fails and "9876543210" passes. The check
        // counts characters only, not digits.
        if (!TextUtils.isEmpty(mobile) && !Pattern.matches("[a-zA-Z]+", mobile) ) {

            if(mobile.length() != 10) {
                mobno.setError("Enter a valid mobile number");
                mobno.requestFocus();
                return;
            }
        }


        if (TextUtils.isEmpty(profilename)) {
            username.setError("Please enter your username");
            username.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            passwrod.setError("Please enter your password");
            passwrod.requestFocus();
            return;
        }

        if(setgender != null) {
            Log.d("fanta", "country is" + setgender);
        }

        if(code != null) {
            Log.d("fanta", "country code is " + code);
        }

        // Only the mobile number and gender are stored here. The password, username and country
        // code travel only as intent extras.
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(CreateAccount.this);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(PARAM_2 , mobile).apply();
        editor.putString("gender_q", setgender ).apply();



        Intent intent = new Intent(getApplicationContext(), VerfiyingCode.class);

        Log.d("anjali", "mobile is" + mobile);
        intent.putExtra("mobile", mobile);
        intent.putExtra("password", password);
        intent.putExtra("profilename", profilename);
        intent.putExtra("gender", setgender);
        intent.putExtra("code", code);
        // MYFLAG "1" is sent to VerfiyingCode along with the entered values.
        intent.putExtra("MYFLAG", "1");


        // The network is checked again just before leaving. On "no_network" the user stays on this
        // screen, and the inputs and the preferences already written are kept.
        String mobile_subtype = cn.getNetworkClass();
        Log.w("internet", "Type of net connection : " + mobile_subtype);

        if (mobile_subtype == "no_network") {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        else {
            startActivity(intent);
            finish();
        }







    }


    @Override
    protected void onDestroy() {


        // Drops the preferences reference before the activity is torn down.
        sharedpreferences = null;
        super.onDestroy();
    }
}
