/*
 * Background task that, every 10 seconds, asks UDPChat for the given user's status and saves the
 * answer under "onoffstatus" in the private "onoff" preferences. The loop runs while the static
 * destroy_t equals 1. Because the field is shared, setting it, or constructing another Onoff with
 * a different value, stops every running poller after its current sleep.
 */
package com.belveria.rudra;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

class Onoff implements Runnable {
    String user_id;
    Context c;
    static volatile Integer destroy_t;
    SharedPreferences sharedpreferenceonoff;

    Onoff(String user_id, Context c, Integer destroy) {
        this.user_id = user_id;
        this.c = c;
        // Overwrites the shared flag for all instances, not only this one.
        destroy_t = destroy;
    }

    public void run() {


        sharedpreferenceonoff = c.getSharedPreferences("onoff", Context.MODE_PRIVATE);

        // Poll the online status every 10 seconds while the flag stays 1
        while (destroy_t == 1) {


            try {
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            String udpans = "";
            try {
                Log.d("onoff_thread", "user_id " + user_id);

                // If the call throws, udpans stays "" and an empty status is saved.
                udpans = UDPChat.getMyinstance(user_id).call();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("onoff_thread", "udpans " + udpans);
            // Answers of 1000 characters or more are saved as "0"; shorter ones, including "", are
            // saved as they are.
            if (udpans.length() < 1000) {
                SharedPreferences.Editor editoronoff = sharedpreferenceonoff.edit();
                editoronoff.putString("onoffstatus", udpans);
                editoronoff.apply();

            } else {
                Log.d("onoff_thread", "no value from udp");
                SharedPreferences.Editor editoronoff = sharedpreferenceonoff.edit();
                editoronoff.putString("onoffstatus", "0");
                editoronoff.apply();

            }

        }
    }
}
