/*
 * Keeps one lazily created Volley request queue behind a synchronized getInstance. The queue is
 * built from the application context of the Context that the first caller passes in.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class VolleySingleton {
    @SuppressLint("StaticFieldLeak")
    private static VolleySingleton mInstance;
    @SuppressLint("StaticFieldLeak")
    private static Context mCtx;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(mCtx.getApplicationContext());

        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {

        // Clears the queue's response cache before each add, so a request is not answered from a
        // cached reply.
        getRequestQueue().getCache().clear();
        getRequestQueue().add(request);
    }
}
