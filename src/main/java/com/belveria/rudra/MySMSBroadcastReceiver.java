/*
 * Receives SMS Retriever broadcasts and, on a successful retrieval, takes the six characters at
 * positions 34 to 39 of the message. The code is saved under "sms" in the "SMS" preferences.
 * Failed or timed-out retrievals, and broadcasts with other actions, leave the preferences
 * unchanged.
 */
package com.belveria.rudra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class MySMSBroadcastReceiver
    extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.w("fanta", "in onrecieve");
        SharedPreferences sharedPreferences=context.getSharedPreferences("SMS",Context.MODE_PRIVATE);
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Log.w("fanta", "sm retrieved action");
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            try {
                // Only SUCCESS is handled; any other status code, such as a timeout, falls out of
                // the switch without a write.
                switch(status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:

                        // Get SMS message contents
                        String otp = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        Log.w("fanta", "message from sms received");

                        // the code sits at a fixed position in the message
                        String code=otp.substring(34,40);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.putString("sms",code);
                        // commit writes synchronously before onReceive returns, so the code is
                        // stored by the time the broadcast finishes.
                        editor.commit();

                        break;
                }
            }catch(Exception ex){
                 Log.w("fanta",ex.toString());
            }
        }

    }
}
