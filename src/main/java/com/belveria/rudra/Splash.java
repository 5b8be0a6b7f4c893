/*
 * Entry screen whose two layout-bound handlers open Login or CreateAccount and close this screen.
 * It also exits on a double back press: the first press shows a toast and records the time, and a
 * second press within two seconds goes to the home screen and ends the process.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class Splash extends AppCompatActivity {
    private static int SPLASH_TIME_OUT = 1000;
/**
 * Static, so it is shared by all instances in the process; it starts at 0, which makes the first
 * press take the toast path.
 */
private static long back_pressed;

    /**
     * Public with a single View parameter so the layout can bind it as an onClick handler;
     * finish() keeps the splash off the back stack.
     */
    public void Signin(View view)
    {
        Intent j = new Intent(getApplicationContext(), Login.class);
        startActivity(j);
        finish();
    }
     public void Signup(View view)
    {
        Intent j = new Intent(getApplicationContext(), CreateAccount.class);
        startActivity(j);
        finish();
    }


    @Override
    public void onBackPressed()
    {
                Log.d("henry", "3::ELSE checking back press" + back_pressed);
                // Example: a press at 5000 ms stores 5000; a second press at 6500 exits because
                // 7000 > 6500, while one at 7200 shows the toast again and restarts the two-second
                // window.
                if (back_pressed + 2000 > System.currentTimeMillis()) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    System.exit(0);
                } else {
                    Toast.makeText(getBaseContext(), "Press once again to exit", Toast.LENGTH_SHORT).show();
                    back_pressed = System.currentTimeMillis();
                }


    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

    }

}
