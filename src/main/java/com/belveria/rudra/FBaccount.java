/*
 * Signs in to Firebase Authentication with a custom token when run, logging success or the failure
 * exception. The token and activity are captured at construction; run only starts the sign-in, and
 * the listener, bound to that activity, reports the result later.
 */
package com.belveria.rudra;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class FBaccount implements Runnable {

    private FirebaseAuth mAuth;
    private String mtoken;
    private Activity activity;
    public FBaccount(String token,Activity activity){
        mtoken=token;
        mAuth=FirebaseAuth.getInstance();
        this.activity=activity;
    }
    @Override
    public void run() {
        // Binding the listener to the activity lets the Tasks API drop it when that activity
        // stops.
        mAuth.signInWithCustomToken(mtoken)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d("bhoot","thread id in oncompletelistener is "+Thread.currentThread().getId());
                        if (task.isSuccessful()) {
                            Log.d("cow", "signInWithCustomToken:success");
                        } else {
                            Log.e("cow", "signInWithCustomToken:failure", task.getException());
                        }
                    }
                });

    }
}
