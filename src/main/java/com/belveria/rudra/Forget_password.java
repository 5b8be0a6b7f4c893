/*
 * Starts password recovery by taking a mobile number. When CheckNetwork reports a connection, the
 * number is forwarded with a mode flag to VerfiyingCode and this screen finishes. Like the other
 * screens, it takes the first free MyApplication activity slot in onCreate and clears that slot in
 * onDestroy. Back and toolbar navigation both return to Login.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Forget_password extends AppCompatActivity {
    private EditText mobileno;
    private Button next_forgot;
    /**
     * Slot index (1 to 3) claimed in MyApplication, read by onDestroy.
     */
    int which = 1;
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(),Login.class);
        startActivity(intent);
        finish();

    }



    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Uses the same slot order as the other screens: activity1, then activity2, then
        // activity3, and the last is taken even if it is already set.
        if(MyApplication.activity1!=null)
        {
            if(MyApplication.activity2!=null) {
                which = 3;
                MyApplication.activity3 = Forget_password.this;
            }
            else {
                which = 2;
                MyApplication.activity2 = Forget_password.this;
            }
        }
        else
            MyApplication.activity1 = Forget_password.this;
        final CheckNetwork chkNw = new CheckNetwork(getApplicationContext());

        mobileno = (EditText)findViewById(R.id.forgotphone);
        next_forgot = (Button)findViewById(R.id.nextforgot);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.w("mytest111","testing");
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finish();
            }
        });

        next_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of "no_network" stops the flow with a toast before the number is read
                // or any screen is started.
                String internetcheck = chkNw.getNetworkClass();

                Log.w("internet","Type of net connection : "+internetcheck);

                if("no_network".equals(internetcheck)) {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The number is passed on exactly as typed, including an empty string, and
                // VerfiyingCode receives it under "mobile".
                String mobile = mobileno.getText().toString();

                Intent intent = new Intent(getApplicationContext(),VerfiyingCode.class);
                intent.putExtra("mobile",mobile);
                // The flag is stored as the string "2", not an int, so it has to be read back with
                // getStringExtra.
                intent.putExtra("MYFLAG","2");  // for forget password
                startActivity(intent);
                // Finishing keeps this screen out of the back stack once the verification screen
                // is open.
                finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears only the slot recorded in which.
        if(which ==1)
            MyApplication.activity1 = null;
        if(which ==2)
            MyApplication.activity2 = null;
        if(which ==3)
            MyApplication.activity3 = null;
        super.onDestroy();
    }



}
