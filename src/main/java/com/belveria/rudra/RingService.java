/*
 * Plays a looping ringtone while the service runs. onCreate prepares the player once, each start
 * command begins playback and takes a timed partial wake lock, and onDestroy stops and releases
 * the player.
 */
package com.belveria.rudra;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

public class RingService extends Service {

    MediaPlayer myPlayer;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {

        Log.d("vishal","in oncreate of service");

        myPlayer = MediaPlayer.create(this, R.raw.telephonering);
        // Looping keeps the ring going until the service is destroyed.
        myPlayer.setLooping(true);

    }

    @Override
    public void onDestroy() {

        // Stop then release frees the player, so it cannot be started again after this.
        myPlayer.stop();
        myPlayer.release();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("vishal","in onstartcomaanad");
        myPlayer.start();
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        if(pm!=null){
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
            // A partial wake lock keeps the CPU running for 30000 ms, 30 seconds, and is released
            // when that time runs out; each start command takes a new one.
            wl.acquire(30000);
        }
        return super.onStartCommand(intent, flags, startId);

    }
}
