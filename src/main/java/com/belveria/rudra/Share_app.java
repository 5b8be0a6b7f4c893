/*
 * Shows the user's referral code and lets them share an invite text through any app that accepts
 * plain text. onCreate loads the code from default preferences into a TextView, and the share
 * button passes that text to shareApp, which builds the ACTION_SEND intent. Like other screens, it
 * takes the first free one of three static slots in MyApplication and remembers it in which, so
 * onDestroy clears only its own slot. The back key and the toolbar navigation both return to
 * Kollmee and finish this screen.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class Share_app extends AppCompatActivity {

    CircleImageView share_bttn;
    TextView referal_code;

    SharedPreferences sharedpreferences_1;
    /**
     * Slot number taken in onCreate: 1, 2 or 3, starting at 1.
     */
    int which=1;

    /**
     * Static so any Context can share; the package name is read at run time, so the store listing
     * in the text always matches the installed app id.
     */
    public static void shareApp(Context context, String referralCode){

        final String appPackageName = context.getPackageName();

        final Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "" +
                "Check out Spill App at: " +
                "https://play.google.com/store/apps/details?id="
                + appPackageName + " and use my referral code and earn 5 rupees more : "+referralCode);
        // The plain-text type lets the system offer every app that accepts shared text.
        share.setType("text/plain");
        context.startActivity(share);

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),Kollmee.class));
        finish();
    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);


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
                Intent i = new Intent(getApplicationContext(), Kollmee.class);
                startActivity(i);
                finish();
            }
        });

        referal_code = (TextView) findViewById(R.id.referal_code);
        share_bttn = (CircleImageView) findViewById(R.id.share_bttn);

        // Get the values from shared preferences
        sharedpreferences_1 = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // The key is spelled "MY_REFFERENCE" and has to match the key used when the code was
        // stored; if it is missing, the code shows as empty.
        String reffernce= sharedpreferences_1.getString(
                "MY_REFFERENCE","");

        referal_code.setText(reffernce);


        share_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the text currently shown, so the message always carries the code on
                // screen, even when it is empty.
                shareApp(Share_app.this,referal_code.getText().toString());
            }
        });

    }

    @Override
    protected void onDestroy() {


        // Clears only the slot this instance took in onCreate.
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
