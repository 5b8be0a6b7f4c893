/*
 * Keeps call notifications and account registration going from a started service. Each start
 * command takes a 20-second partial wake lock and acts on the intent's action. An "incoming" or
 * "outgoing" action promotes the service to the foreground with its own channel and notification
 * id, and "stop" drops the foreground state and cancels both call notifications. The command then
 * re-registers MyApp.acc, or starts MyApp.register() on a new thread when it is null. While the
 * service lives, MyApplication.service, isservicerunning and handler_s publish it to other code;
 * messages posted to handler_s reach handleMessage, which either leaves the foreground or opens
 * CallLanding with a caller id.
 */
package com.belveria.rudra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class MyService extends Service implements Handler.Callback {
    /**
     * Distinct ids so that startForeground and NotificationManager.cancel address the same
     * notification; the Dnd and Busy ids are used only by the cancel calls in handleMessage.
     */
    private static final int NOTIFICATION_Id_Call_In= 1337;
    private static final int NOTIFICATION_Id_Call_Out=1338;
    private static final int NOTIFICATION_Id_Dnd=1339;
    private static final int NOTIFICATION_Id_Busy=1340;
    /**
     * Replaced on every start command and acquired with a 20000 ms timeout, after which the
     * platform releases it on its own.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Built with this service as callback on the thread that constructs the service, which Android
     * does on the main thread, so handleMessage runs there; handler_s is the static route other
     * code uses to reach it and is null before onCreate and after onDestroy, so senders must check
     * it first.
     */
    private final Handler handlerS = new Handler(this);
    public static Handler handler_s;
    public NotificationManager notificationManager;
    /**
     * Channels are created lazily, once per service instance and only on API 26 and later, then
     * reused by later start commands.
     */
    public NotificationChannel notificationChannelincoming;
    public NotificationChannel notificationChanneloutgoing;
    public NotificationChannel notificationChannelDND;
    public NotificationChannel notificationChannelbusy;
    /**
     * Static state written in onCreate: isservicerunning stays true until onDestroy, and flag is
     * set to 1 on each creation.
     */
    public static int flag;
    public static boolean isservicerunning;
    SharedPreferences sharedpreferences_1;

    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Publishes this instance through MyApplication.service and handler_s before any start command
     * arrives, and loads the saved USER_ID into MyApp.sipid, falling back to "0" when none was
     * stored.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.service = MyService.this;
        isservicerunning = true;
        flag=1;
        Log.d("callsvc","in on create of service");
        handler_s=handlerS;

        sharedpreferences_1 = PreferenceManager.getDefaultSharedPreferences(this);
        MyApp.sipid=sharedpreferences_1.getString("USER_ID","0");
        MyApp.password="YOUR_SIP_PASSWORD";
    }

    /**
     * Reverses what onCreate published: afterwards handler_s and MyApplication.service are null
     * and isservicerunning is false, so any code posting to the handler has to cope with the null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler_s=null;
        isservicerunning=false;
        MyApplication.service = null;
        Log.d("calf","stop service Myservice in ondestroy");
        Runtime.getRuntime().gc();
    }


    /**
     * Runs on the main thread for every startService call. The action selects the notification
     * work, while the registration step after it runs on every call, even for a null intent or a
     * null action. START_NOT_STICKY means the system does not restart the service by itself after
     * killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

         Log.d("callsvc","myservice thread id is "+Thread.currentThread().getId());
        Log.d("callsvc","in onstart command of service");

        // The partial wake lock keeps the CPU running for up to 20000 ms (20 s) from this call;
        // the timed acquire lets it lapse without an explicit release.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if(pm!=null)
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"mylock");
        wakeLock.acquire(20000);


        // A null intent, or one without an action, is only logged and never reaches the action
        // checks.
        if(intent==null){
            Log.d("paigaam","intent is null");
        }

     else if (intent.getAction() == null) {
            Log.d("paigaam", "intent.getaction==null");
        } else {
            // The actions are tested with separate ifs, so several comparisons run per call;
            // "stop" and "pi" are else branches of the "busy" test and are tried for every action
            // other than "busy", while "DND" and "busy" only log.
            if (intent.getAction().equals("incoming")) {
                Log.i("paigaam", "Received Start Foreground Intent for incoming ");
                showNotificationincoming();
            }
            if (intent.getAction().equals("outgoing")) {
                Log.i("paigaam", "Received Start Foreground Intent ");
                showNotificationoutgoing();

            }
            if (intent.getAction().equals("DND")) {
                Log.i("paigaam", "Received Start Foreground Intent ");

            }
            if (intent.getAction().equals("busy")) {
                Log.i("paigaam", "Received Start Foreground Intent ");

            }
            else if (intent.getAction().equals(

                    "stop")) {
                Log.i("callstop", "Received Stop Foreground Intent for incoming and outgoing");
                // The manager exists only if this instance already showed a notification, so it is
                // fetched here before cancelling.
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                }

                // Each cancel sits in its own try, so a failure on the incoming id still lets the
                // outgoing id be cancelled; stopForeground(true) also removes whatever
                // notification was attached to the foreground state, and the second call finds
                // nothing left to stop.
                try{
                    stopForeground(true);
                    notificationManager.cancel(NOTIFICATION_Id_Call_In);
                }
                catch (Exception e){
                    Log.d("paigaam",e.toString());
                }
                try{
                    stopForeground(true);
                    notificationManager.cancel(NOTIFICATION_Id_Call_Out);
                }
                catch (Exception e){
                    Log.d("paigaam",e.toString());
                }


            }
            else if(intent.getAction().equals("pi")){
                Log.d("callsvc","pending intent from firebase is called");
            }
        }

        // With an existing valid account, setRegistration(true) is issued again; any exception is
        // logged and the method still returns normally.
        if(MyApp.acc!=null){
            if( MyApp.acc.isValid()) {
                try {
                    Log.d("callsvc","going to setregistration");
                    MyApp.acc.setRegistration(true);
                }
                catch (Exception e){
                    Log.d("callsvc",e.toString());
                }
                Log.d("callsvc","account is valid");
            }
            else
                Log.d("calf","account is not valid");
        }
        else {
            Log.d("callsvc","Myapp.acc is null");
                // With no account yet, MyApp.register() runs on a fresh thread, keeping that work
                // off the main thread that delivers start commands.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MyApp.register();
                    }
                }).start();

        }
        Log.d("callsvc","wakelock is held "+wakeLock.isHeld());
        return START_NOT_STICKY;
    }

    /**
     * Promotes the service to the foreground under NOTIFICATION_Id_Call_In. On API 26 and later it
     * first ensures channel "0" exists with high importance and vibration, then builds the
     * notification on that channel. Below 26 the platform ignores the channel id given to the
     * builder, so only the builder settings take effect. Both branches decode the same large icon
     * and use request code 1251 for the pending intent.
     */
    private void showNotificationincoming() {
        String NOTIFICATION_CHANNEL_ID="0";
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.spill);


        if(notificationManager==null){
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                }


        Log.d("callsvc","in shownotificationincoming");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this.getApplicationContext(), Showcallactivity.class);

            if (notificationChannelincoming == null) {

                notificationChannelincoming = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Incoming call", NotificationManager.IMPORTANCE_HIGH);
                notificationChannelincoming.setDescription("call from Spill user");
                notificationChannelincoming.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannelincoming);
            }

            // The channel id is read from the stored channel object, so a channel created by an
            // earlier call is reused rather than rebuilt.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelincoming.getId());

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 1251, notificationIntent,0);
            builder.setContentTitle("Spill")
                    .setSmallIcon(R.drawable.spill)
                    .setContentText("Call in progress")
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLargeIcon(icon)
                    .setAutoCancel(true).setContentIntent(pendingIntent);


            Notification notification = builder.build();
            // Once foreground, this notification stays until the "stop" action calls
            // stopForeground(true).
            startForeground(NOTIFICATION_Id_Call_In,notification);
            Log.d("paigaam","creating incoming call notification for oreo");
        } else {


            Intent notificationIntent = new Intent(this.getApplicationContext(), Showcallactivity.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 1251, notificationIntent,0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"admin");
            Notification notification = builder.setContentTitle("Spill")
                    .setTicker("Incoming Call")
                    .setContentText("Incoming Call").setLargeIcon(icon)
                    .setSmallIcon(R.drawable.spill)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true).build();
            startForeground(NOTIFICATION_Id_Call_In, notification);
            Log.d("paigaam","creating incoming call notification for non-oreo");

        }

    }




    /**
     * Follows the same steps for outgoing calls with channel "1" (no vibration set), notification
     * id NOTIFICATION_Id_Call_Out and request code 1252, so the two notifications and their
     * pending intents stay apart and "stop" can cancel each by its id.
     */
    private void showNotificationoutgoing() {
        String NOTIFICATION_CHANNEL_ID="1";
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.spill);

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        Log.d("callsvc","in shownotificationoutgoing");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent notificationIntent = new Intent(this.getApplicationContext(), Showcallactivity.class);

            if (notificationChanneloutgoing == null) {
                notificationChanneloutgoing = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "outgoing  call", NotificationManager.IMPORTANCE_HIGH);
                notificationChanneloutgoing.setDescription("call to a Spill user");
                notificationManager.createNotificationChannel(notificationChanneloutgoing);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,notificationChanneloutgoing.getId());

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 1252, notificationIntent,0);

            builder.setContentTitle("Spill")
                    .setSmallIcon(R.drawable.spill)
                    .setContentText("outgoing call")
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLargeIcon(icon)
                    .setAutoCancel(true).setContentIntent(pendingIntent);


            Notification notification = builder.build();
            startForeground(NOTIFICATION_Id_Call_Out,notification);
            Log.d("paigaam","creating incoming call notification for oreo");
        }else {


            Intent notificationIntent = new Intent(this.getApplicationContext(), Showcallactivity.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 1252, notificationIntent,0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"admin1");
            Notification notification = builder.setContentTitle("Spill")
                    .setTicker("Outgoing Call")
                    .setContentText("Outgoing  Call").setLargeIcon(icon)
                    .setSmallIcon(R.drawable.spill)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true).build();
            startForeground(NOTIFICATION_Id_Call_Out,notification);
            Log.d("paigaam", "creating outgoing call notification for non-oreo");
        }

    }




    // -2 and -3 stop the foreground notification; any other value is a caller id to show
    @Override
    public boolean handleMessage(Message message) {
        // A message can arrive before any notification was shown, so the manager is fetched first.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        Log.d("paigaam","in handle message of service");
        if (message.what == -2) {
            Log.d("paigaam","what==-2 going to stop service");
                stopForeground(true);
                notificationManager.cancel(NOTIFICATION_Id_Dnd);
            return true;
        }
        if (message.what == -3) {
            Log.d("paigaaam","what==-3 going to stop service");
            stopForeground(true);
            notificationManager.cancel(NOTIFICATION_Id_Busy);
            return true;
        }
        // Every what value other than -2 and -3 lands here, negative ones such as -1 included; for
        // example what = 42 is passed to CallLanding as the string extra "id" = "42".
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context rather than from an activity.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), CallLanding.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", String.valueOf(message.what));
        startActivity(intent);

        return true;
    }

}
