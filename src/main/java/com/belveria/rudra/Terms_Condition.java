/*
 * Shows the terms screen, and back returns to the screen named by the "key" extra: "1" goes to
 * AboutUs and "2" to CreateAccount. For any other string, back does nothing. The activity records
 * itself in the first free of three static slots on MyApplication and clears that slot in
 * onDestroy.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class Terms_Condition extends AppCompatActivity {
    String flag;
    /**
     * Records which slot (1, 2 or 3) onCreate took, so onDestroy clears only that slot and leaves
     * other instances registered.
     */
    int which=1;

    @Override
    public void onBackPressed()
    {
        Intent main = null;
        // flag is read from the intent at the end of onCreate; back returns early without
        // finishing when it matches neither value.
        if (flag.equals("1")) {
             main = new Intent(getApplicationContext(), AboutUs.class);
        }
        else if(flag.equals("2"))
        {
            main = new Intent(getApplicationContext(), CreateAccount.class);
        }
        else
        {
            return;
        }
        startActivity(main);
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms__condition);
        // If activity1 is already set, this instance registers as activity2 (which 2), or as
        // activity3 (which 3) when activity2 is set too; otherwise it takes activity1.
        if (MyApplication.activity1 != null) {
            if (MyApplication.activity2 != null) {
                which=3;
                MyApplication.activity3 = this;
            }
            else
            {
                which=2;
                MyApplication.activity2 = this;
            }

        }
        else
        {
            MyApplication.activity1 = this;
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        flag=getIntent().getStringExtra("key");



    }
    @Override
    protected void onDestroy() {
        if (which == 1) {
            MyApplication.activity1 = null;
        }
        if (which == 2) {
            MyApplication.activity2 = null;
        }
        if (which == 3) {
            MyApplication.activity3 = null;
        }
        super.onDestroy();
    }
}
