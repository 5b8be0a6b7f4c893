package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Context;

import com.a.a.n;
import com.a.a.o;

public class VolleySingleton {
    @SuppressLint("StaticFieldLeak")
    private static VolleySingleton mInstance;
    @SuppressLint("StaticFieldLeak")
    private static Context mCtx;
    private o mRequestQueue;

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

    public o getRequestQueue() {
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = com.a.a.a.n.a(mCtx.getApplicationContext());

        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(n<T> request) {

        getRequestQueue().d().b();
        getRequestQueue().a(request);
    }
}
