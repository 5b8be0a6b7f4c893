/*
 * Shows a static about screen whose buttons open the terms, refund and privacy screens. Each of
 * those buttons finishes this screen after starting the next one. On creation the screen stores
 * itself in the first free slot among MyApplication.activity1 to activity3, and onDestroy clears
 * that same slot. Both back and the toolbar's navigation icon lead to Kollmee.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class AboutUs extends AppCompatActivity{
    /**
     * Records the slot this screen took in MyApplication. onDestroy clears only the slot this
     * value names and leaves the other two alone.
     */
    int which = 1;

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and Kollmee is opened after it, so back leads to
        // Kollmee rather than to whatever screen lies below.
        super.onBackPressed();

        startActivity(new Intent(AboutUs.this.getApplicationContext(), Kollmee.class));
        finish();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // This screen takes the first free slot of 1, 2 and 3 (3 when all are taken). which
        // records the choice.
        if(MyApplication.activity1!=null) {
            if (MyApplication.activity2 != null) {
                which = 3;
                MyApplication.activity3 = this;
            } else {
                which = 2;
                MyApplication.activity2 = this;
            }
        }
        else
        {
            which=1;
            MyApplication.activity1=this;
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent =new Intent(AboutUs.this.getApplicationContext(),Kollmee.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(which==1)
        {
            MyApplication.activity1=null;
        }
        if(which==2)
        {
            MyApplication.activity2=null;
        }
        if(which==3)
        {
            MyApplication.activity3=null;
        }
        super.onDestroy();
    }

    /**
     * Opens the terms screen with the key extra set to "1", then finishes, so pressing back there
     * does not return to this screen.
     */
    public void tam(View view) {
        final Intent intent=new Intent(getApplicationContext(),Terms_Condition.class);
        intent.putExtra("key","1");
        startActivity(intent);
        finish();
    }
    public void refund(View view) {
        // Unlike the terms and privacy screens, the refund screen is started without the key
        // extra.
        startActivity(new Intent(getApplicationContext(),Refund.class));
        finish();
    }
    public void privacy(View view) {
        final Intent intent=new Intent(getApplicationContext(),Privacy.class);
        intent.putExtra("key","1");
        startActivity(intent);
        finish();
    }


}
