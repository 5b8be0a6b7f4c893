/*
 * Handles Firebase data messages, choosing what to do from the "message" and "title" values in the
 * payload. A message of "only" is a call signal: it always starts MyService, in the foreground on
 * Android 8 and later. If a call is already active, or Do Not Disturb is "1", it also posts an
 * alert; otherwise it marks the service intent "incoming". Every other message branches on its
 * title: "Welcome" is ignored, "Game" and "Wallet" post notifications that open those screens, and
 * "Play Game" stores round data in preferences. "Game availability" opens the game-over screen
 * directly, and anything else becomes a chat notification that opens MyChat. Each notification is
 * posted on the "kollmee" channel that setupChannels creates.
 */
package com.belveria.rudra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    NotificationManager notificationManager;

    /**
     * Creates the "kollmee" channel that every builder below names; it needs notificationManager
     * to be set first and does nothing when that manager is null.
     */
    private void setupChannels() {
        CharSequence adminChannelName = "kollmee_chat";
        String adminChannelDescription = "Chat Messages";

        NotificationChannel adminChannel;
        // High importance together with the max-priority builders lets these alerts show as
        // heads-up notifications on Android 8 and later.
        adminChannel = new NotificationChannel("kollmee", adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("raj", "in ondestroy of firebase messaging service");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("raj", "in on messagerecieived");
        // Both values come from the data payload; "message" picks the call branch and "title"
        // picks among the other branches.
        String msg = remoteMessage.getData().get("message");
        String title = remoteMessage.getData().get("title");
        if (msg.equals("only")) {
            Log.d("raj", "in msg==only");
            //dnd
            SharedPreferences sharedPreferences_dnd = getApplicationContext().getSharedPreferences("DND", MODE_PRIVATE);
            // An unset preference reads as "6", so only an explicit "1" counts as Do Not Disturb
            // being on.
            String DND = sharedPreferences_dnd.getString("DND", "6");

            // The service intent starts with no action; only the branch with no active call and
            // DND off sets one.
            Intent serviceIntent = new Intent(getApplicationContext(), MyService.class);

            // With a call already in progress the user only sees a "someone is trying to call"
            // alert, and the service still starts without the "incoming" action.
            if (MyApp.currentcall != null) {
                //created for Android 8 onwards
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Channels exist only from Android 8, so older versions skip creating one and the
                // channel id is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setupChannels();
                }
                // Each kind of alert uses its own fixed id, so a repeat of the same kind replaces
                // the earlier one rather than stacking.
                int notificationId = 2348;

                Notification notification = new NotificationCompat.Builder(this,
                        ("kollmee"))
                        .setSmallIcon(R.drawable.spill)
                        .setContentTitle("Spill")
                        .setContentText("Someone is trying to call you")
                        .setAutoCancel(true)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    Log.d("calf", "notification manager is not null");
                    notificationManager.notify(notificationId, notification);
                }

            }
            if (MyApp.currentcall == null) {
                // With no call in progress, DND "1" turns the call into a notice only; any other
                // value marks the service intent "incoming".
                if (DND.equals("1")) {
                    //create notification
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        setupChannels();
                    }
                    int notificationId = 2358;

                    Notification notification = new NotificationCompat.Builder(this,
                            ("kollmee"))
                            .setSmallIcon(R.drawable.spill)
                            .setContentTitle("Spill")
                            .setContentText("You are on DND while someone is calling you")
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .build();
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        Log.d("calf", "notification manager is not null");
                        notificationManager.notify(notificationId, notification);
                    }
                } else {
                    serviceIntent.setAction("incoming");
                }
            }
            // From Android 8 a service started from the background has to be launched as a
            // foreground service, and that service must then call startForeground soon after it
            // starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            Log.d("raj", "myservice started from firebase messaging service");
        } else {
            // Every non-call message must carry a title, because the title alone picks the branch;
            // "Welcome" falls through with no action.
            if (title.equals("Welcome")) {
                //do nothing
            } else if (title.equals("Game")) {
                Intent i = new Intent(getApplicationContext(), GameLanding.class);
                // Request code 0 with FLAG_ONE_SHOT gives a pending intent that can be used only
                // once.
                PendingIntent qw = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);

                //created for Android 8 onwards
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setupChannels();
                }
                int notificationId = 2345;

                Notification notification = new NotificationCompat.Builder(this,
                        ("kollmee"))
                        .setSmallIcon(R.drawable.spill)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("message"))
                        .setAutoCancel(true)            //will remove notification when clicked
                        .setContentIntent(qw)      //will open intent when clicked on notification
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    Log.d("calf", "notification manager is not null");
                    notificationManager.notify(notificationId, notification);
                }
            } else if (title.equals("Play Game")) {
                Log.d("game_firebase", "in firebase");
                // "Play Game" posts nothing; it copies the round's fields into the "poshita"
                // preferences. A missing key is written as null, and SharedPreferences treats that
                // as removing the key.
                String count = remoteMessage.getData().get("count");
                Log.d("game_firebase", "count " + count);
                String gstatus = remoteMessage.getData().get("status");
                String goption1 = remoteMessage.getData().get("option1");
                String goption2 = remoteMessage.getData().get("option2");
                String gq_id = remoteMessage.getData().get("q_id");
                String gq_no = remoteMessage.getData().get("q_no");
                SharedPreferences.Editor editor = getSharedPreferences("poshita", MODE_PRIVATE).edit();
                editor.putString("gcount", count);
                editor.putString("gstatus", gstatus);
                editor.putString("goption1", goption1);
                editor.putString("goption2", goption2);
                editor.putString("gq_id", gq_id);
                editor.putString("gq_no", gq_no);
                editor.apply();

            } else if (title.equals("Game availability")) {
                String gamemessage = remoteMessage.getData().get("message");
                // "stars" must be present and numeric; it is passed on in Float's string form, so
                // "4" arrives as "4.0".
                Float score = Float.valueOf(remoteMessage.getData().get("stars"));
                String b_id = remoteMessage.getData().get("buddy_id");
                Log.d("game", "availability message " + gamemessage);
                Log.d("onoff", "Player left initiated");
                Intent intent = new Intent(getApplicationContext(), Game_over.class);
                intent.putExtra("opponent", b_id);
                intent.putExtra("message", gamemessage);
                intent.putExtra("score", score.toString());
                // Starting an activity from a service context requires a new task, so this flag is
                // needed for startActivity to succeed here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (title.equals("Wallet")) {
                Intent i = new Intent(getApplicationContext(), Wallet.class);
                PendingIntent qw = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);

                //created for Android 8 onwards
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setupChannels();
                }
                int notificationId = 6778;

                Notification notification = new NotificationCompat.Builder(this,
                        ("kollmee"))
                        .setSmallIcon(R.drawable.spill)
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("message"))
                        .setAutoCancel(true)     //will remove notification when clicked
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentIntent(qw)  //will open intent when clicked on notification
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    Log.d("calf", "notification manager is not null");
                    notificationManager.notify(notificationId, notification);
                }
            } else {
                // Any title not matched above is treated as a chat message; the sender's id, name
                // and picture ride as extras into MyChat.
                Log.d("raj", "in msg not only");
                String u_id = remoteMessage.getData().get("U_ID");
                String chat_name = remoteMessage.getData().get("Chat_Name");
                String user_pic = remoteMessage.getData().get("USER_PIC");
                if (u_id != null) {
                    Log.d("raj", "U_ID in fbmessae is " + u_id);
                }
                if (chat_name != null) {
                    Log.d("raj", "CHAT_NAME in fbmesservice is " + chat_name);
                }
                if (user_pic != null) {
                    Log.d("raj", "USER_PIC in fbmsgservice is " + user_pic);
                }
                Intent i = new Intent(getApplicationContext(), MyChat.class);
                i.putExtra("U_ID", u_id);
                i.putExtra("Chat_Name", chat_name);
                i.putExtra("USER_PIC", user_pic);
                // FLAG_UPDATE_CURRENT makes the newest message's extras replace those in an
                // existing matching pending intent, so tapping opens the latest sender's chat.
                PendingIntent qw = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                // The large icon is the same drawable as the small icon, decoded into a Bitmap
                // because setLargeIcon takes a bitmap.
                Bitmap icontest = BitmapFactory.decodeResource(getResources(), R.drawable.spill);

                //created for Android 8 onwards
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setupChannels();
                }
                // All chat notifications share this id, so a new chat message replaces the
                // previous chat notification.
                int notificationId = 1234;

                Notification notification = new NotificationCompat.Builder(this,
                        ("kollmee"))
                        .setLargeIcon(icontest)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setSmallIcon(R.drawable.spill)
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("message"))
                        .setAutoCancel(true)            //will remove notification when clicked
                        .setContentIntent(qw)      //will open intent when clicked on notification
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    Log.d("calf", "notification manager is not null");
                    notificationManager.notify(notificationId, notification);
                }
            }
        }
        Log.d("raj", "outside onmessagerecieved");
    }

}
