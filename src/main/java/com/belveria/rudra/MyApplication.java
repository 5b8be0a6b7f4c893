/*
 * Applies the saved do-not-disturb flag at start and launches two endless background threads. One
 * thread checks every 5 seconds whether an activity is in the foreground. While the app has been
 * away for fewer than five checks it sends an online report over UDP, and once the count passes 4
 * it finishes every activity stored in the static fields. The other thread, about every 200
 * seconds, stops the foreground service and cancels both call notifications when CallActivity
 * reports the app is not running.
 */
package com.belveria.rudra;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class MyApplication extends Application {

    public String user_id;
    public static Service service;
    public static Activity activity1,activity2,activity3,cl,clout,ca,rat,km; //variables to destroy the activities from application class
    // number of consecutive 5 second checks the app has spent in the background
    public static volatile int ap;
    Integer count =0;


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("appstate","myapplication finalized");
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Only a stored "1" turns DND on; a missing key yields "6", and any other value leaves
        // MyAccount.DND unchanged.
        SharedPreferences sp= getApplicationContext().getSharedPreferences("DND", Context.MODE_PRIVATE);
        String dnd = sp.getString("DND","6");
        if (dnd.equals("1")){
            MyAccount.DND =1;
        }
        // Registered before the status thread starts, so MyLifecycleHandler is already tracking
        // activities at the thread's first foreground check.
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        Applicationstatus appstatus = new Applicationstatus(MyApplication.this);
        new Thread(appstatus).start();

        Notificationstatus noti = new Notificationstatus();
        new Thread(noti).start();


    }

    class Applicationstatus implements Runnable{
        MyApplication myapp;
        Applicationstatus(MyApplication myapp){
            this.myapp=myapp;
        }

        @Override
        public void run() {


            // Each pass reports first and sleeps 5 seconds before updating ap, so the report uses
            // the count from the previous pass.
            while(true) {


                Log.d("clay","in while of application status");
                String zero ="ap=0";

                    // report the user as online while the background count is below 5
                    SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    user_id = sharedpreferences.getString("USER_ID","");
                    // Trace: after the app leaves the foreground, ap goes 1, 2, 3, 4, 5 over five
                    // passes. The pass after ap reaches 5 is the first to skip the report, but the
                    // finishing block already runs on the fifth pass, about 25 seconds after
                    // leaving. Returning to the foreground resets ap to 0 and reporting resumes.
                    if (ap > -1 && ap < 5){

                        Log.d("onoff","user id"+ user_id);

                        Log.d("onoff", "user is online");
                        //call socket here for online
                        UDP_on_off on_off = new UDP_on_off(user_id, 1);
                        new Thread(on_off).start();


                    }

                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                if (MyLifecycleHandler.isApplicationInForeground()) {

                    zero = "ap=0";
                    ap = 0;

                } else {

                    Log.d("appstate", "app is in background");
                    // increase background count
                    ap += 1;
                    zero = "ap++";
                }
                Log.d("clay", zero);


                // Once past 4, ap keeps growing while the app stays in the background, so this
                // block repeats every 5 seconds on the same static references, which are not
                // nulled here.
                if (ap > 4) {

                    Log.d("appstate", "going to kill process");

                    try {

                        if (activity1 != null) {
                            Log.d("appstate", activity1.getLocalClassName() + "activity destroted");
                            activity1.finish();
                        }
                        if (activity2 != null) {
                            Log.d("appstate", activity2.getLocalClassName() + "activity destroted");
                            activity2.finish();
                        }
                        if (activity3 != null) {
                            Log.d("appstate", activity3.getLocalClassName() + "activity destroted");
                            activity3.finish();
                        }
                        MyApp.observer = null;

                        // The pair checks clear CallActivity.gotorating before finishing the call
                        // screen, and the single checks after them finish whichever references are
                        // set, so one activity can be finished more than once in a pass.
                        if (ca != null && clout != null) {
                            CallActivity.gotorating=false;
                            clout.finish();
                            ca.finish();
                            Log.d("appstate", "clout and ca are finished");
                        }
                        if (ca != null && cl != null) {
                            CallActivity.gotorating=false;
                            cl.finish();
                            ca.finish();
                            Log.d("appstate", "cl and ca are finished");
                        }
                        if (cl != null) {
                            cl.finish();
                            Log.d("appstate", "cl is finished");
                        }
                        if (clout != null) {
                            clout.finish();
                            Log.d("appstate", "clout is finished");
                        }
                        if (ca != null) {
                            CallActivity.gotorating=false;
                            ca.finish();
                            Log.d("appstate", "ca is finished");
                        }
                        if (rat != null) {
                            rat.finish();
                            Log.d("appstate", "rat is finished");
                        }
                        if (km != null) {
                            km.finish();
                            Log.d("appstate", "km is finished");
                        }

                    } catch (Throwable e) {
                        // Any throwable while finishing is printed and the loop carries on with
                        // its next pass.
                        e.printStackTrace();
                    }

                }
            }

        }
    }

    class Notificationstatus implements Runnable{
        @Override
        public void run() {

            while (true){

                Log.d("notistatus","thread notification status run");
                try {
                    // Two 100 second sleeps give one check about every 200 seconds; an interrupt
                    // only shortens a sleep.
                    Thread.sleep(100000);
                } catch (InterruptedException e) {
                }

                try {
                    Thread.sleep(100000);
                } catch (InterruptedException e) {
                }

                if (!CallActivity.isapprunning){

                    NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    int id_call_in = 1337;
                    // Each notification id is handled in its own try, so an exception while
                    // handling 1337, such as from stopForeground, still lets 1338 be attempted.
                    try {
                        Log.d("notistatus", 1337 + "");
                        service.stopForeground(true);
                        mgr.cancel(id_call_in);

                    } catch (Exception e) {

                        Log.d("notistatus", id_call_in + e.toString());

                    }

                    int id_call_out = 1338;
                    try {
                        Log.d("notistatus", 1338 + "");
                        service.stopForeground(true);
                        mgr.cancel(id_call_out);

                    } catch (Exception e) {

                        Log.d("notistatus", id_call_out + e.toString());

                    }

                }

            }
        }
    }
}
