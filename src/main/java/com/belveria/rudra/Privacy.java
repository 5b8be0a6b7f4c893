/*
 * An activity that shows the privacy text layout with a toolbar. It returns to AboutUs or
 * CreateAccount based on the "key" extra it was started with. Like the other screens, it takes one
 * of MyApplication's three static activity slots in onCreate and frees that same slot in
 * onDestroy.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class Privacy extends AppCompatActivity {
    String flag;
    int which=1;
    @Override
    public void onBackPressed(){
        Intent i;
        // flag "1" returns to AboutUs and "2" to CreateAccount. Any other value makes back do
        // nothing, and a missing extra leaves flag null, so equals throws here.
        if(flag.equals("1")){
         i = new Intent(getApplicationContext(), AboutUs.class);
            startActivity(i);
            finish();
        }else if(flag.equals("2")){
          i = new Intent(getApplicationContext(), CreateAccount.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Same slot scheme as the other screens: with activity1 taken, this instance goes into
        // activity2 (which 2), or into activity3 (which 3) when activity2 is taken too.
        if( MyApplication.activity1 != null) {

            if( MyApplication.activity2 != null ) {
                which=3;
                MyApplication.activity3 = this;
            } else {
                which=2;
                MyApplication.activity2 = this;
            }
        }
        else {
            MyApplication.activity1 = this;
        }

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // flag is read after setContentView, so back presses always see the value passed by the
        // caller.
        flag=getIntent().getStringExtra("key");


    }
    @Override
    protected void onDestroy() {
        // Clears only the slot recorded in which, so other registered screens stay in place.
        if( which==1 ) {
            MyApplication.activity1 = null;
        }
        if( which==2 ) {
            MyApplication.activity2 = null;
        }
        if( which==3 ) {
            MyApplication.activity3 = null;
        }
        super.onDestroy();
    }
}
