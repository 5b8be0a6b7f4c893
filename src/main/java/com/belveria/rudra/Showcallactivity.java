/*
 * Routes the user to the call screen when this broadcast arrives. If CallActivity reports through
 * its static isapprunning flag that it is running, that activity is brought back to the front.
 * Otherwise MyService is sent a "stop" action and All_call is opened.
 */
package com.belveria.rudra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Showcallactivity extends BroadcastReceiver
{



    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("khulla","onrecieve of showcallactivity called");
        if (CallActivity.isapprunning) {
            Log.d("khulla","callactivity is running  ");
            Intent i = new Intent(context, CallActivity.class);
            // A receiver's context is not an activity, so NEW_TASK is needed to start one;
            // REORDER_TO_FRONT brings an existing CallActivity forward instead of stacking a new
            // copy.
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            Log.d("khulla","callactivity is not running");
            Intent intent1 = new Intent(context, MyService.class);
            intent1.setAction("stop");
            context.startService(intent1);

            Intent i = new Intent(context, All_call.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
