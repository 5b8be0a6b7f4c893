/*
 * Runs the screen for one pjsua2 SIP call. Call-state and disconnect messages arrive through this
 * activity's Handler, and each one updates the buttons, status text, ring service and vibration,
 * while a disconnect also closes the screen shortly after. An outgoing call starts with the intent
 * extra incomingcall set to "0" and brings the callee's name, picture, charges and allowed
 * seconds. An incoming call starts with "1", and the caller's name and picture are then looked up
 * by the user part of the SIP contact. A Runnable posted every second counts seconds once the call
 * is confirmed and passes each count to the myhandler object, and a NetTraffic thread hangs up
 * after a long run of low audio levels, which shortens the duration handed to the Rating screen
 * that onDestroy opens. Static fields such as handler_, uac, remotecontact, callid and token are
 * set during the call and reset in onDestroy.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjmedia_orient;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_role_e;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Handler.Callback lets the private handler below deliver call events into handleMessage on the
 * thread that created the activity. The SensorEventListener receives proximity readings while the
 * activity is resumed.
 */
public class CallActivity extends AppCompatActivity implements SensorEventListener,Handler.Callback{

    public TextView	tvState;
    public ImageButton mute,muteon,speaker,speakeron,accept,reject,cancel;
    public ImageView remotepic;
    SeekBar volumebar;
    /**
     * These are static, so other classes can read them without this instance. onDestroy resets
     * remotecontact, callid, token and my_callcharges to null, so their values last for one call
     * screen only.
     */
    public static String remotecontact,callid,token,my_callcharges;
    /**
     * Set to this activity's handler in onCreate. It is nulled in hangupCall and again in
     * onDestroy, so after a hang-up it no longer points at a closing screen.
     */
    public static Handler handler_;
    /**
     * uac becomes true when pjsua reports this side in the UAC role, and onDestroy resets it to
     * false. gotorating decides whether onDestroy opens the Rating screen and is set back to true
     * there. isapprunning is true from onCreate/onStart/onResume until onStop or onDestroy, and it
     * guards UI updates made from network callbacks.
     */
    public static boolean uac,gotorating=true,isapprunning;
    Vibrator v ;
    public String incomingcall,buddy_uri,buddy_name,maxdurationincallactivity;
    public TextView remotename,sep1,sep2,hours,minutes,seconds;
    SharedPreferences sharedpreferences;
    private Sensor mProximity;
    String vibrator;
    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;
    private SensorManager mSensorManager;
    public NetTraffic nt;
    /**
     * Written on the main thread in onDestroy and read by the timer Runnable, so the per-second
     * chain stops after the activity is destroyed.
     */
    private volatile boolean stopRequested = false;

    public myhandler my;

    /**
     * Created when the activity object is built, so it is bound to the main looper, and every
     * message it receives goes to handleMessage.
     */
    private final Handler handler = new Handler(this);
    /**
     * Static and replaced by each CALL_STATE message. onDestroy clears it so no CallInfo is kept
     * once the screen is gone.
     */
    private static CallInfo lastCallInfo;
    /**
     * Stays null until the first state update, and the timer counts nothing while it is not
     * CONFIRMED.
     */
    public pjsip_inv_state callState =null;
    public String buddy_callcharges = "0";
    /**
     * Allowed call length in seconds. The default of 10000 is kept when an outgoing call arrives
     * without a totalseconds extra.
     */
    public int totalseconds=10000;
    /**
     * count makes sure the caller lookup request is queued only once per activity.
     * call_disconnected is 1 after a disconnect message, and the timer task reads it to end its
     * chain.
     */
    public int count =0,call_disconnected=0;
    /**
     * volatile because the NetTraffic thread reads it as its loop condition while the main thread
     * sets it in lifecycle callbacks.
     */
    public volatile boolean ismediaactive=false;
    public boolean calldisconnected=false;
    /**
     * Set to true by the NetTraffic silence timeout. It makes onDestroy remove 80 seconds from the
     * reported duration and send tott "1" to Rating.
     */
    public boolean to=false;


    @Override
    public boolean handleMessage(Message m) {
        // CALL_STATE carries a CallInfo for a state change, CALL_DISCONNECTED carries the
        // disconnect reason as a String, and CALL_MEDIA_STATE is consumed without action. Any other
        // code returns false so the message is not treated as handled.
        if (m.what == CallLanding.MSG_TYPE.CALL_STATE) {
            Log.w("jelly","m.what == CallLanding.MSG_TYPE.CALL_STATE in hander of callactivity");
            lastCallInfo = (CallInfo) m.obj;
            if (lastCallInfo==null)
            {
                Log.w("jelly","lastcallinfo ==null");

            }
            Log.w("early","callinfo "+m.obj.toString());
            // dis 0 selects the normal state path, so the CallInfo is shown and no disconnect
            // handling is run.
            updateCallState(lastCallInfo,0,"");
            return true;
        } else if (m.what == CallLanding.MSG_TYPE.CALL_MEDIA_STATE) {
            return true;
        } else if (m.what == CallLanding.MSG_TYPE.CALL_DISCONNECTED) {
            Log.w("billion","in call disconnected handler of callactivity");
            String reason = (String) m.obj;
            Log.w("early","reason m.obj "+reason);
            // No CallInfo comes with a disconnect, so null is passed. The disconnect branch of
            // updateCallState only uses the reason text.
            updateCallState(null,1,reason);
            return true;
        }
        return false;
    }



    @SuppressLint("NewApi")
    @Override


    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // layout uses it.
        setTheme(R.style.CustomTheme);
        isapprunning=true;
        ismediaactive=true;
        // MyApplication.ca refers to this instance until onDestroy sets it back to null.
        MyApplication.ca = this;
        MyApplication.ap =0;
        super.onCreate(savedInstanceState);
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setContentView(R.layout.activity_call);
        v= (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);

        tvState 		= (TextView) findViewById(R.id.textViewCallState);
        hours = (TextView)findViewById(R.id.hours);
        minutes = (TextView)findViewById(R.id.minutes);
        seconds = (TextView)findViewById(R.id.seconds);
        sep1 = (TextView)findViewById(R.id.sep1);
        sep2 = (TextView)findViewById(R.id.sep2);
        accept = (ImageButton)findViewById(R.id.accept);
        remotepic = (ImageView)findViewById(R.id.remotepic);
        reject = (ImageButton)findViewById(R.id.reject);
        cancel = (ImageButton)findViewById(R.id.cancel);
        remotename = (TextView)findViewById(R.id.remotename);

        speaker=(ImageButton)findViewById(R.id.speaker);
        speakeron=(ImageButton)findViewById(R.id.speakeron);
        mute=(ImageButton)findViewById(R.id.mute);
        muteon=(ImageButton)findViewById(R.id.muteon);

        volumebar=(SeekBar)findViewById(R.id.volumebar);

        // A range of 0 to 10 that starts at 0.
        volumebar.setMax(10);
        volumebar.setProgress(0);
        volumebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar mvolumebar, int progress, boolean fromTouch) {
                    // progress/10 is integer division done before the conversion to float.
                    // Progress values 0 through 9 give f = 1.0, and only 10 gives f = 2.0.
                    float f = (progress/10)+1;
                    try {
                        // The same factor goes to both the receive and transmit levels of the
                        // capture device media. If the endpoint or audio device is unavailable,
                        // the exception is only printed.
                        MyApp.ep.audDevManager().getCaptureDevMedia().adjustRxLevel(f);
                        MyApp.ep.audDevManager().getCaptureDevMedia().adjustTxLevel(f);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // proximity sensor turns the screen off near the ear

        mSensorManager = ((SensorManager)getSystemService(SENSOR_SERVICE));
        if(mSensorManager!=null)
        {
            // mProximity stays null on devices that have no proximity sensor.
            mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        if (mProximity != null)
            Log.w("sensecall",""+mProximity.getMaximumRange());

        //get token
        token = sharedpreferences.getString("TOKEN_1", "");
        // token defaults to an empty string and the call rate to "1" when the preferences hold
        // nothing.
        my_callcharges=sharedpreferences.getString("MY_CALL_RATE", "1");
        // Keeps the display on for as long as this window is showing, apart from the proximity
        // wake lock set later.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent i = getIntent();

        // "0" marks an outgoing call and "1" an incoming one. Null or any other value leaves the
        // buttons as the layout defines them.
        incomingcall = i.getStringExtra("incomingcall");
        if (incomingcall==null){Log.w("sensecall","incoming call ==null ");}

        if(incomingcall!=null) {

            Log.w("sensecall", "incoming call not null "+incomingcall);

            if (incomingcall.equals("0")) {
                remotecontact = i.getStringExtra("remoteid");
                if (remotecontact!=null){Log.w("sensecall","remotecontact in callactivity when no incoming call is"+remotecontact);}
                buddy_uri = (i.getStringExtra("buddy_uri"));
                if (buddy_uri==null){Log.w("sensecall","buddy_uri is null");}
                buddy_callcharges=i.getStringExtra("buddy_charges");
                if(buddy_callcharges==null){Log.w("sensecall","buddy_callcharges==null");}
                buddy_name = (i.getStringExtra("buddy_name"));
                if (buddy_name==null){Log.w("sensecall","buddy_name is null");}
                if (buddy_uri!=null){Log.w("sensecall","buddy uri in call activity is "+buddy_uri);}
                //get maximum call duration
                maxdurationincallactivity = i.getStringExtra("totalseconds");
                if (maxdurationincallactivity!=null){
                    Log.w("sensecall","maxduration in call activity is"+maxdurationincallactivity);
                    // The extra must be a decimal integer, because parseInt throws
                    // NumberFormatException on any other text.
                    totalseconds= Integer.parseInt(maxdurationincallactivity);
                }

                // A caller can only cancel, so accept and reject are hidden.
                accept.setVisibility(View.GONE);
                reject.setVisibility( View.GONE);
                cancel.setVisibility( View.VISIBLE);
                Log.w("sensecall", incomingcall+" incoming");
            } else if (incomingcall.equals("1")) {
                Log.w("sensecall", incomingcall+ " incoming");

                // Charges are shown as "NA" for an incoming call because no rate arrives with it.
                buddy_callcharges="NA";
                maxdurationincallactivity = i.getStringExtra("totalseconds");
                // Unlike the outgoing branch, the incoming branch expects a totalseconds extra to
                // be present.
                totalseconds= Integer.parseInt(maxdurationincallactivity);
                accept.setVisibility(View.VISIBLE);
                reject.setVisibility( View.VISIBLE);
                cancel.setVisibility( View.GONE);

            }
        }
        // expose this activity's handler for call events
        handler_ = handler;
        // When a call already exists as the activity is created, its current info is applied at
        // once, so the screen shows the right state without waiting for the next CALL_STATE
        // message.
        if (MyApp.currentcall!=null) {
            Log.w("sensecall","if calllanding.currentcall is not null ");
            try {
                Log.w("sensecall","if calllanding.currentcall is not null "+MyApp.currentcall);
                lastCallInfo=MyApp.currentcall.getInfo();
                updateCallState(lastCallInfo,0,"");
            } catch (Exception e) {
                Log.w("sensecall","catch "+e.toString());
                System.out.println(e);
            }
        }

        // Compares the constant with the field, so a null incomingcall skips this without
        // throwing. The callee's name and picture from the intent are shown here.
        if("0".equals(incomingcall)) {
            remotename.setText(buddy_name);
            if (buddy_uri != null) {
                Glide.with(getApplicationContext()).load(buddy_uri).asBitmap().into(remotepic);
            }
            else {
                Log.w("coffee", "buddy_uri is null");
            }

            accept.setVisibility(View.GONE);
            reject.setVisibility( View.GONE);
            cancel.setVisibility(View.VISIBLE);
        }

        // Gets the three timer fields, their two separators and the cancel button. It receives one
        // message per counted second.
        my=new myhandler(hours,minutes,seconds,sep1,sep2,cancel);
        // Runs once a second through my. arg1 holds the number of confirmed seconds so far. arg2
        // is 1 only when an outgoing call reaches totalseconds, and 0 on every other tick.
        Runnable timerTask = new Runnable() {
            int counter = 0;
            // Created once with each Runnable instance and reused for the warning pips. The tone
            // volume is 100 on the music stream.
            ToneGenerator toneG1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
            public int cc=0;
            @Override
            public void run() {
                    if (!stopRequested) {
                        try {
                            Log.w("arti","try invite");
                            Log.w("arti","i"+callState);

                            // Seconds are counted only while the call is CONFIRMED, so ringing
                            // time is never included.
                            if (callState== pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                                        counter++;
                                        Message msg = Message.obtain();
                                        msg.arg1 = counter;
                                        Log.w("shorya",""+msg.arg1);

                                Log.w("shorya","totalseconds is "+totalseconds);
                    if (uac)
                    {
                        Log.w("shorya","totalseconds is "+totalseconds);
                        Log.w("shorya","counter  is "+counter);
                        // Example with totalseconds 60: at counter 51, 9 seconds remain and cc
                        // becomes 1, giving a pip. At 52, cc becomes 2 and gives a second pip, and
                        // after that cc is 3 or more and the pips stop. At 60, arg2 = 1 is sent
                        // and the task is not posted again, so counting ends.
                        if(totalseconds-counter==0)
                        {
                            Log.w("shorya","totalsecond-counter=0");
                            msg.arg2=1;
                            my.sendMessage(msg);
                        }
                        else {
                            if ((totalseconds - counter) < 10) {
                                cc++;
                                if (cc < 3) {
                                    Log.w("shorya", "totals-counter<10");
                                    toneG1.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
                                }
                            }
                                // The next tick is posted before this second's message is sent,
                                // which keeps the chain running.
                                my.postDelayed(this, 1000);
                                msg.arg2 = 0;
                                my.sendMessage(msg);
                        }

                    } else {
                        // Incoming calls have no limit here, so every tick reposts and reports
                        // arg2 = 0.
                        Log.w("shorya","incoming so keep on running thread");
                        my.postDelayed(this,1000);
                        msg.arg2=0;
                        my.sendMessage(msg);
                    }
                            } else {
                                // A disconnect ends the chain. In any other state that is not
                                // CONFIRMED, it keeps polling every second so counting starts on
                                // the first tick after confirmation.
                                if (call_disconnected == 1) {
                                    return;
                                }
                                my.postDelayed(this, 1000);
                            }
                        } catch (Exception e) {
                            // If the exception is thrown before a postDelayed call, nothing posts
                            // the task again and the timer stops.
                            Log.w("arti", "exp" + e.toString());
                        }
                    }
            }
        };
        // The first tick runs one second after creation.
        my.postDelayed(timerTask, 1000);
    }
    /**
     * Stops the ring service and vibration, answers with 200 OK, and then hides the tapped accept
     * button. When MyApp.currentcall is null, answer throws, the exception is printed, and the
     * button is still hidden.
     */
    public void acceptCall(View view)
    {
        try {
            stopService(new Intent(this,RingService.class));
            v.cancel();
            Log.d("jelly", "v.cancel service");

        }
        catch (Exception e)
        {
            Log.w("cow",e.toString());
        }
        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
        try {
            MyApp.currentcall.answer(prm);
        } catch (Exception e) {
            System.out.println(e);
        }

        view.setVisibility(View.GONE);
    }


    /**
     * Applies one call event to the screen. With dis 1, it shows the mapped disconnect reason and
     * closes the activity after a pause. Otherwise it uses the CallInfo's role and state to set
     * buttons, ringing, vibration, the caller lookup and the status text.
     */
    private void updateCallState(CallInfo ci, int dis,String reason) {
        String s = "";
        // Stored in the field so the timer Runnable can see the disconnect and stop its chain.
        call_disconnected=dis;
        Log.w("myname",buddy_name+"in update call state");

            if(buddy_name!=null){remotename.setText(buddy_name);}
        if(call_disconnected==1)
        {
            calldisconnected=true;
            String s1 ="";
            s1=getHumanunderstandabereason(reason);
            Log.w("early","reason1 "+s1+" reason "+reason);
            // A reason with no mapping, such as "Service Unavailable", comes back empty and is
            // shown exactly as received.
            if(s1.equals("")){
                s1=reason;
            }

            String callstate="Call Disconnected: "+s1;
            Log.w("early","callstate1 "+callstate+" disconnect "+s1);

            tvState.setText(callstate);
            Log.w("billion","in call diconnected==1 in updatecallstate of callactivity");

            try {
                stopService(new Intent(this,RingService.class));
                v.cancel();
                Log.d("jelly", "v.cancel service");

            }
            catch (Exception e)
            {
                Log.w("bhagwaan",e.toString());
            }

            // The 2.5 second sleep runs on a separate thread so the UI thread keeps drawing the
            // disconnect text. finish is then posted back to the UI thread.
            Runnable myRunnable = new Runnable(){

                @Override
                public void run(){

                    try
                    {
                        Thread.sleep(2500);
                    }catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            finish();
                        }
                    });

                }
            };

            Thread thread = new Thread(myRunnable);
            thread.start();
            // Returns right away because ci is null on this path.
            return;
        }

        Log.w("jelly","thread in updatecallstate is "+Thread.currentThread().getId());

        Log.w("jelly","in updatecallstate");

        if (ci==null)
        {
            Log.w("jelly","ci==null in updatecallstate");
            return;
        }
        else if (ci.getState()!=null) {
            // callState is the state that the tick chain reads to decide whether to count seconds.
            callState=ci.getState();
            Log.w("jelly","in updatecallstate ci.getstate is not null state is"+callState);

            // The UAC side placed the call, so accept and reject are hidden and the ring service
            // is started for the caller as well.
            if(ci.getRole()== pjsip_role_e.PJSIP_ROLE_UAC)
            {
                Log.w("jelly","role uac");
                uac=true;
                accept.setVisibility( View.GONE);
                reject.setVisibility( View.GONE);
                startService(new Intent(this,RingService.class));
            }
            // pjsip_inv_state values rise as a call progresses, so a swig value below CONFIRMED
            // means the call is still being set up.
            if (ci.getState().swigValue() < pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {

                if(ci.getRole()== pjsip_role_e.PJSIP_ROLE_UAS)
                {
                    s = "Incoming call..";
                    Log.w("jelly","role is uas");
                    if(buddy_name!=null){remotename.setText(buddy_name);}
                    Log.w("myname",buddy_name+"in  UAS");
                    startService(new Intent(this,RingService.class));

                    Log.d("jelly","vibration incoming call");

                    // Vibration is on by default. Only a stored "0" turns it off.
                    vibrator=sharedpreferences.getString("VIBRATION_MODE","1");
                    if(!vibrator.equals("0"))
                    {
                        Log.d("jelly","vibration incoming call after pattern1");

                        // Pattern: no delay, 100 ms on, 100 ms off. Repeat index 0 loops it from
                        // the start until v.cancel() is called on acceptance, confirmation,
                        // hang-up, disconnect or destroy.
                        v.vibrate(new long[]{0,100,100},0);

                        Log.d("jelly","vibration incoming call after pattern2");

                    }

                    try {
                        if (MyApp.currentcall!=null) {
                            String reme = MyApp.currentcall.getInfo().getRemoteContact();
                            // Splitting on ':' or '@' puts the user part at index 1. For example,
                            // "<sip:1234@host>" becomes "<sip", "1234", "host>". A contact with no
                            // separator throws ArrayIndexOutOfBoundsException, which the catch
                            // below prints.
                            String remoteid[] = reme.split("[:@]");
                            if (remoteid[1] != null) {
                                // Incoming state updates can repeat, so count makes sure only the
                                // first one sends the lookup and records remotecontact.
                                if (count == 0) {
                                    Log.w("coffee", "count is" + count);
                                    Log.w("seema", "remotecontact!=null==" + remoteid[1]);
                                    JsonObjectRequest putinfo = getinfouser(remoteid[1]);
                                    MySingleton.getInstance(getApplicationContext()).addToRequestQueue(putinfo);
                                    count++;

                                    remotecontact=remoteid[1];

                                }
                            }

                    }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
                else{
                    // An outgoing call that is still being set up shows cancel and pjsua's own
                    // state text.
                    cancel.setVisibility(View.VISIBLE);
                    s = ci.getStateText();
                }
            } else if (ci.getState().swigValue() >= pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue())
                {
                Log.w("jelly","confirmred >=swig value");

                Log.w("myname",buddy_name+"in state confirmed >>>>");
                if(buddy_name!=null){remotename.setText(buddy_name);}
                    try {
                        stopService(new Intent(this, RingService.class));
                        v.cancel();
                        Log.d("jelly", "v.cancel service");

                    }
                    catch (Exception e) {
                        Log.w("jelly", e.toString());
                    }


                    s = ci.getStateText();

                // Only the exact CONFIRMED state starts a new silence monitor and records the call
                // ID that onDestroy passes to Rating.
                if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                    nt=new NetTraffic();

                    new Thread(nt).start();

                    Log.w("chota","net traffic thread started");


                    Log.w("love",buddy_name+"in state confirmed");
                    if(buddy_name!=null){remotename.setText(buddy_name);}


                    accept.setVisibility( View.GONE);
                    reject.setVisibility( View.GONE);
                    cancel.setVisibility(View.VISIBLE);
                    callid = ci.getCallIdString();


                    }


                }
            Log.w("early","callstate2 "+s);
            // pjsua reports the early-media state as "EARLY", which is shown to the user as
            // "Ringing".
            if(s.equals("EARLY"))
            {
                s="Ringing";
            }
            Log.w("early","callstate2 "+s);
            tvState.setText(s);

        }
        else
            {
            Log.w("jelly","ci.getstate==null return");

            return;

        }
    }

    /**
     * Builds, but does not send, a POST to ALL_URL.URL_CALLACTIVITY with user_id and the stored
     * token. The caller queues it. The response fills in the name and picture, and Volley runs the
     * listeners on the main thread.
     */
    public JsonObjectRequest getinfouser(final String remotecontact)
    {
        Log.w("raita","in getinfouser");

        String url = ALL_URL.URL_CALLACTIVITY;
        Map<String, String> params = new HashMap<>();
        Log.w("remote_id","remotecontact is "+remotecontact);
        params.put("user_id",remotecontact);
        params.put("token",token);
        JSONObject jobj = new JSONObject(params);
        JsonObjectRequest strReq;
        strReq = new JsonObjectRequest(Request.Method.POST,
                url, jobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.w("raita","infouser response"+response.toString());

                        try {
                            // Parsing json object response

                            // response will be a json object
                            String status = response.getString("status");
                            // getString throws JSONException when a key is missing. That skips
                            // everything below, so no picture is loaded.
                            String name = response.getString("name");
                            if (name!=null) {
                                // The field still stores the name while the screen is not visible,
                                // and onResume shows it later.
                                if (isapprunning) {
                                    Log.w("raita", "callactivity.running is true");
                                    remotename.setText(name);
                                }
                                Log.w("raita","remotename.gettext is"+remotename.getText());
                                buddy_name = name;
                            }
                            else {
                                Log.w("raita","name from infouser is null");
                            }

                            // Final so the Firebase failure listener, which runs later, can use it
                            // as a fallback.
                            final String imguri = response.getString("imgurl");
                            Log.w("calltl","user in thread method "+remotecontact);
                            // Create a storage reference from our app
                            StorageReference storageRef = FirebaseStorage.getInstance().getReference();


                                Log.w("calltl",remotecontact);
                            try {
                                Log.w("calltl","user in try method "+remotecontact);
                                // The profile picture is first looked up in Firebase Storage at
                                // images/<user id>_dp.jpg. Success loads that download URL and
                                // keeps it in buddy_uri for Rating.
                                storageRef.child("images/"+remotecontact+"_dp.jpg").getDownloadUrl().
                                        addOnSuccessListener(new OnSuccessListener<Uri>() {
                                            @Override
                                            public void onSuccess(Uri uri) {
                                                Log.w("calltl","task 0 " +uri);
                                                Glide.with(getApplicationContext()).load(uri).asBitmap().into(remotepic);
                                                buddy_uri=String.valueOf(uri);
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception exception) {
                                        // Handle any errors
                                        Log.w("calltl","fail "+exception);
                                        if (imguri != null) {
                                            Log.w("calltl", "image on incoming call in /infouser  is" + imguri);
                                            buddy_uri ="https://"+imguri;
                                            Log.w("calltl",buddy_uri);
                                            if(isapprunning)
                                            Glide.with(getApplicationContext()).load(buddy_uri).asBitmap().into(remotepic);
                                        }
                                    }
                                });
                            }
                            catch(Exception e)
                            {
                                // The same fallback runs when creating the Storage request throws
                                // synchronously.
                                if (imguri != null) {
                                    Log.w("calltl", "image on incoming call in /infouser  is" + imguri);
                                    buddy_uri ="https://"+imguri;
                                    Log.w("calltl",buddy_uri);
                                    if(isapprunning)
                                    Glide.with(getApplicationContext()).load(buddy_uri).asBitmap().into(remotepic);

                                }
                                Log.w("calltl","error "+e);
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.w("raita",e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error only logs and shows a toast, so the name and
                        // picture keep their current values.
                        Log.w("raita","infouser error"+error.toString());
                        Toast.makeText(getApplicationContext(), "Server error in sending infouser to  server ", Toast.LENGTH_LONG).show();
                    }
                });

        return strReq;
    }

    /**
     * Turns a SIP disconnect reason phrase into a user-facing message after trimming it. For
     * example, " Busy Here " becomes "Busy on a another Call". Each phrase is distinct, so at most
     * one if matches, and unmatched text returns an empty string. r must not be null, because trim
     * is called on it.
     */
    public String getHumanunderstandabereason(String r)
    {
        String r1="";
        r=r.trim();
        if(r.equals("Not Found"))
        {
            r1="Phone Switched off";
        }
        if(r.equals("Not Acceptable Here"))
        {
            r1="Do Not Disturb";
        }
        if(r.equals("Request Timeout"))
        {
            r1="Try Again";
        }
        if(r.equals("Busy Here"))
        {
            r1="Busy on a another Call";
        }
        if(r.equals("Request Terminated"))
        {
            r1="Call Hangup";
        }
        if(r.equals("Decline"))
        {
            r1="Decline";
        }
        if(r.equals("Normal call clearing"))
        {
            r1="Call Finished Normally";
        }
        return r1;
    }
    /**
     * Used by both the mute and muteon buttons. The clicked id decides the direction, and the
     * visible button is swapped so the other one undoes the change. The audio mode is set to
     * MODE_IN_CALL before the microphone is changed.
     */
    public void mute(View view)
    {
        if (view.getId()==R.id.mute)
        {
            mute.setVisibility(View.GONE);
            muteon.setVisibility(View.VISIBLE);
            AudioManager mAudioManager;

            mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager!=null) {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                mAudioManager.setMicrophoneMute(true);
            }
        }
        else {
            muteon.setVisibility(View.GONE);
            mute.setVisibility(View.VISIBLE);
            AudioManager mAudioManager;

            mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                mAudioManager.setMicrophoneMute(false);
            }
        }
    }

    /**
     * Toggles the loudspeaker in the same way as mute, with speaker turning it on and speakeron
     * turning it off.
     */
    public void speaker(View view)
    {
        if (view.getId()==R.id.speaker)
        {
            speaker.setVisibility(View.GONE);
            speakeron.setVisibility(View.VISIBLE);
            AudioManager mAudioManager;

            mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager!=null) {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                mAudioManager.setSpeakerphoneOn(true);
            }
        }
        else {
            speakeron.setVisibility(View.GONE);
            speaker.setVisibility(View.VISIBLE);
            AudioManager mAudioManager;

            mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                mAudioManager.setSpeakerphoneOn(false);
            }
        }
    }

    /**
     * Ends the call from this side. It clears the published handler, stops ringing and vibration,
     * hangs up any current call with 603 Decline, and then finishes the activity even if the
     * hang-up throws.
     */
    public void hangupCall(View view)
    {
        Log.w("kaalia","hangup in call activity calles");
        handler_=null;

        try {
            stopService(new Intent(this,RingService.class));
            v.cancel();
            Log.d("jelly", "v.cancel service");

        }
        catch (Exception e)
        {
            Log.w("cow",e.toString());
        }

        if (MyApp.currentcall!=null) {

            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);

            try {
                Log.w("billion", "going to hangup call");
                MyApp.currentcall.hangup(prm);
            } catch (Exception e) {
                Log.w("jelly","on hangup" + e.toString());
                System.out.println(e);
            }
        }

        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            int rotation = windowManager.getDefaultDisplay().getRotation();
            System.out.println("Device orientation changed: " + rotation);
            pjmedia_orient orient;
            // Each rotation maps to an orientation offset by one step. Natural portrait,
            // ROTATION_0, becomes 270 degrees, and ROTATION_90 becomes natural.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_270DEG;
                    break;
                case Surface.ROTATION_90:
                    orient = pjmedia_orient.PJMEDIA_ORIENT_NATURAL;
                    break;
                case Surface.ROTATION_180:
                    orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_90DEG;
                    break;
                case Surface.ROTATION_270:
                    orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_180DEG;
                    break;
                default:
                    orient = pjmedia_orient.PJMEDIA_ORIENT_UNKNOWN;
                    break;
            }
            if (MyApp.ep != null && MyApp.acc != null) {
                try {
                    int captureDevice = MyApp.accCfg.getVideoConfig().getDefaultCaptureDevice();
                    MyApp.ep.vidDevManager().setCaptureOrient(captureDevice, orient, true);
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
    }


    /**
     * Marks the screen as visible again so network callbacks can update the name and picture.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isapprunning=true;
        ismediaactive=true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        super.onStart();
        isapprunning=true;
        ismediaactive=true;
    }

    @Override
    protected void onDestroy() {

        // Sends the "stop" action to MyService before anything else is torn down.
        Intent intent = new Intent(getApplicationContext(), MyService.class);
        intent.setAction("stop");
        startService(intent);


        try {
            stopService(new Intent(this,RingService.class));
            v.cancel();
            Log.d("jelly", "v.cancel service");

        }
        catch (Exception e)
        {
            Log.w("bhagwaan",e.toString());
        }

        // Releases whichever proximity wake lock is still held so it is not kept after the
        // activity is gone.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        ismediaactive=false;
        MyApplication.ca = null;
        Log.w("mandeep", "ondestroy in callactivity ");
        // Stops the timer chain and drops the shared references this call set.
        stopRequested = true;
        handler_=null;
        my=null;
        lastCallInfo=null;

        AudioManager mAudioManager;

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            // Turns off speaker and mute so the next call starts with the default audio routing.
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            mAudioManager.setSpeakerphoneOn(false);
            mAudioManager.setMicrophoneMute(false);
        }

        isapprunning=false;
        // Collects the call details for the Rating screen. FLAG_ACTIVITY_NO_HISTORY keeps that
        // screen out of the back stack once the user leaves it.
        if (gotorating) {
            Intent i = new Intent(getApplicationContext(), Rating.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            if (uac) {
                i.putExtra("uac", "1");
            }
            if (!uac) {
                i.putExtra("uac", "0");
            }
            if (remotecontact != null) {
                Log.w("seema", "remotecontact in ondestry call activity  is " + remotecontact);
            } else {
                Log.w("seema", "remotecontact is null in ondestroy callactivity");
            }
            i.putExtra("remote", remotecontact);
            // The timer views still showing their placeholder words ("hours", "minutes",
            // "seconds") mean no second was ever counted, so they count as 0.
            String hour = hours.getText().toString();
            if (hour.equals("hours")) {
                hour = "0";
            }
            Log.w("tea", "hours =: " + hour);
            String minute = minutes.getText().toString();
            if (minute.equals("minutes")) {
                minute = "0";
            }
            String second = seconds.getText().toString();
            if (second.equals("seconds")) {
                second = "0";
            }
            // The displayed time converted to seconds. For example, 1:01:20 gives 3600 + 60 + 20 =
            // 3680.
            int tott = Integer.parseInt(hour) * 3600 + Integer.parseInt(minute) * 60 + Integer.parseInt(second);

            i.putExtra("tott","0");
            // After a silence timeout, 80 seconds are removed and the rest is split back into
            // hours, minutes and seconds. Example: 3680 - 80 = 3600, td = 1.0, so the hour is 1,
            // minu is 0.0, and the minutes and seconds are 0. The split truncates instead of
            // rounding.
            if (to){
                Log.d("timeouttt","total seconds"+tott);
                tott=tott-80;
                Log.d("timeouttt","total seconds-80=="+tott);
                double td=(double)tott/3600;
                Log.d("timeouttt","hour="+td);
                int tdi=(int)td;
                hour=""+tdi;
                Log.d("timeouttt","hour in int="+tdi);
                double tdiint=(double)tdi;
                Log.d("timeouttt","hourint in double="+tdiint);
                double minu=(td-tdiint)*60;
                Log.d("timeouttt","minutes="+minu);
                int minuteint=(int)minu;
                minute=""+minuteint;
                Log.d("timeouttt","minutes in int="+minuteint);
                int secondsint=(int)((minu-minuteint)*60);
                second=""+secondsint;
                Log.d("timeouttt","seconds="+secondsint);
                i.putExtra("tott","1");
            }

            i.putExtra("buddy_name", buddy_name);
            i.putExtra("buddy_uri", buddy_uri);
            i.putExtra("hours", hour);
            i.putExtra("seconds", second);
            i.putExtra("minutes", minute);
            i.putExtra("buddy_callcharges", buddy_callcharges);
            i.putExtra("callid", callid);
            startActivity(i);
        }

        // Resets the shared call state so the next CallActivity starts from defaults.
        gotorating=true;
        MyApp.currentcall=null;
        uac=false;
        remotecontact=null;
        callid=null;
        token=null;
        my_callcharges=null;
        nt=null;
        super.onDestroy();
        to=false;

    }

    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isapprunning=true;
        ismediaactive=true;
        Log.w("anisha","on resume of callactivity");
        Log.w("myname","buddy name in onresume"+buddy_name);
        remotename.setText(buddy_name);
        Log.w("calltl","buddy_uri is in onresume "+buddy_uri);
        // Shows the picture URI gathered so far, which comes from the intent or the caller lookup.
        Glide.with(getApplicationContext()).load(buddy_uri).asBitmap().into(remotepic);

        // Listening is limited to the time between onResume and onPause, so sensor events reach
        // only a visible screen.
        mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);

        remotename.setText(buddy_name);
        if (MyApplication.km != null) {
            MyApplication.km.finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on, network callbacks store the name and picture without touching the views.
        isapprunning=false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Many proximity sensors report only 0 or their maximum range, so any value below the
        // maximum counts as something near the screen.
        if (event.values[0] < mProximity.getMaximumRange())
        {
            turnOffScreen();
        }
        else
        {
            turnOnScreen();
        }
    }

    @SuppressLint("NewApi")
    public void turnOffScreen() {
        // turn off screen
        Log.v("ProximityActivity", "OFF!");
        mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        if (mPowerManager!=null) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            // A held lock is released before a new one is made, so at most one of the two lock
            // types is held at a time. The proximity lock lets the system turn the display off
            // while something is near.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tag");
            mWakeLock.acquire();
        }
    }

    @SuppressLint("NewApi")
    public void turnOnScreen() {
        // turn on screen
        Log.v("ProximityActivity", "ON!");
        mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        if (mPowerManager!=null) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            // ACQUIRE_CAUSES_WAKEUP turns the screen back on when the lock is acquired. This
            // partial lock is held until the next sensor change or onDestroy.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
            mWakeLock.acquire();
        }
    }

    // watches the audio levels and hangs up after a long stretch of silence
    class NetTraffic implements Runnable {

        /**
         * Waits 3 seconds, shows the device model in a toast, and sets both audio levels to 1.7.
         * It then polls the capture device's levels every 300 ms, hangs up after a long run of low
         * levels, and ends when ismediaactive is false.
         */
        @Override
        public void run() {
            Log.w("chota","in run of nettrafic before sleep");
            try {
                Thread.sleep(3000);
            }
            catch (InterruptedException e)
            {
                Log.w("chota",e.toString());
            }

            Log.w("chota","in run of media active thread");

            try
            {
                final String model = Build.MODEL;
                final String manufacturer = Build.MANUFACTURER;
                Log.w("mobiletype",model+" : "+manufacturer);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),model+" : "+manufacturer,Toast.LENGTH_SHORT).show();
                    }
                });


                // A fixed gain of 1.7 replaces whatever the seek bar had set, in both directions.
                MyApp.ep.audDevManager().getCaptureDevMedia().adjustRxLevel(1.7f);
                MyApp.ep.audDevManager().getCaptureDevMedia().adjustTxLevel(1.7f);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            int tx=0;
            int rx=0;
            long tx1=0;
            long rx1=0;
            boolean isnetwork=true;
            Log.w("chota","isma is "+isnetwork+" ismediactive is "+ismediaactive);

            // Exits after a timeout or when onDestroy clears ismediaactive. While no current call
            // exists, the loop keeps sleeping without reading levels.
            while (isnetwork&&ismediaactive)
            {
                Log.w("chota","in while  of media active thread");

                try {
                    Thread.sleep(300);
                    if (MyApp.currentcall!=null) {

                        rx1 = MyApp.ep.audDevManager().getCaptureDevMedia().getRxLevel();
                        tx1 = MyApp.ep.audDevManager().getCaptureDevMedia().getTxLevel();

                        // rx and tx count consecutive polls with a level below 5, and any level of
                        // 5 or more resets its counter to 0.
                        if(rx1<5)
                        {
                            rx++;
                        }
                        else
                        {
                            rx=0;
                        }
                        Log.w("chota", rx1 + "  REcieved ");
                        Log.w("chota", tx1 + " transmitted");

                        if(tx1<5)
                        {
                            tx++;
                        }
                        else
                        {
                            tx=0;
                        }

                        // More than 250 consecutive low polls in either direction, at least 251 ×
                        // 300 ms ≈ 75 seconds, count as silence.
                        if( rx > 250 || tx > 250 )
                        {
                            Log.w("chota", "rx is "+rx);
                            Log.w("chota", "tx is "+tx);
                            isnetwork=false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // Marks the ending as a timeout before the click so that
                                        // onDestroy adjusts the duration it reports.
                                        to=true;
                                        // Simulates a tap on the cancel button. If that throws,
                                        // the catch hangs up directly with 603 Decline, stops
                                        // media monitoring, sends MyService the "stop" action and
                                        // finishes.
                                        cancel.performClick();
                                        Log.w("chota","going to hangup call by cancel.performclick");

                                    }
                                    catch (Exception e) {
                                        CallOpParam prm = new CallOpParam();
                                        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);

                                        try {
                                            Log.w("chota", "going to hangup call");
                                            MyApp.currentcall.hangup(prm);
                                            ismediaactive=false;
                                            Intent intent = new Intent(getApplicationContext(), MyService.class);
                                            intent.setAction("stop");
                                            startService(intent);
                                            finish();

                                        } catch (Exception ee) {
                                            Log.w("chota", "on hangup" + ee.toString());
                                        }
                                    }
                                }
                            });

                            // The counters are reset and isnetwork stays false, so the loop exits
                            // after this poll.
                            rx=0;
                            tx=0;
                            isnetwork=false;
                        }



                    }

                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.w("chota",e.toString());
                }
            }

        }
    }
}
