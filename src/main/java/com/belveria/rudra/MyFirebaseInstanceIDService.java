/*
 * Saves each newly issued Firebase registration token in the default preferences under
 * "device-id-token" and raises a "refresh-token" marker set to "1".
 */
package com.belveria.rudra;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d("raj", "Refreshed token: " + refreshedToken);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("device-id-token", refreshedToken).apply();

        // Uses a second editor only for the marker, so the token and the marker are applied as two
        // separate writes.
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putString("refresh-token", "1").apply();

    }

}
