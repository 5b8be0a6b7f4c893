/*
 * Shows a static page with a toolbar, and both the back key and the toolbar navigation return to
 * AboutUs. onCreate registers the activity in the first free one of three static slots in
 * MyApplication and remembers the slot in which, so onDestroy clears only that slot.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class Refund extends AppCompatActivity {

    /**
     * Slot number taken in onCreate: 1, 2 or 3, starting at 1.
     */
    int which=1;
    @Override
    public void onBackPressed() {
        Intent i = new Intent (getApplicationContext(), AboutUs.class);
        // Finishing before starting AboutUs still opens AboutUs, since the start request is queued
        // while this screen closes.
        finish();
        startActivity(i);
    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);

        if(MyApplication.activity1!=null){

            // When slots 1 and 2 are both taken, slot 3 is used whether or not it already holds an
            // activity.
            if(MyApplication.activity2!=null){

                which=3;
                MyApplication.activity3=this;

            }else{

                which=2;
                MyApplication.activity2=this;

            }

        }else {

            MyApplication.activity1=this;

        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent (getApplicationContext(), AboutUs.class);
                finish();
                startActivity(i);
            }
        });

    }

    @Override
    protected void onDestroy() {

        // Clears only the slot this instance took, so screens holding the other slots keep their
        // references.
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
}
