/*
 * Runs the call landing screen for an outgoing call (no "id" extra) or an incoming one (with
 * "id"), and receives SIP events from MyApp as its observer. onCreate cancels pending Volley
 * requests, posts the stored device token, and picks the layout by remoteid. For outgoing calls it
 * fetches a short reply through UDPCallLanding to fill in rate, wallet and rating, and getphone
 * turns these into a maximum call time and enables or greys the phone button. makeCall places the
 * SIP call and opens CallActivity through showCallActivity. Each notify method posts a Message to
 * the activity's handler; handleMessage answers or rejects incoming calls and forwards call events
 * to CallActivity.handler_. State is shared through MyApp.currentcall, MyApp.acc and the
 * MyApplication.cl / clout references, which hold this instance until onDestroy.
 */
package com.belveria.rudra;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Implements Handler.Callback so the handler field routes every posted Message to handleMessage,
 * and MyAppObserver so SIP events reach the notify methods.
 */
public class CallLanding extends AppCompatActivity implements ComponentCallbacks2, Handler.Callback, MyAppObserver {
    /**
     * Reply from getvalues: onCreate takes the first character as the call rate and the last as
     * the star rating, and uses the characters between them, minus the one before the last, as the
     * wallet balance. Example: "3100x4" gives rate "3", wallet "100" and star "4".
     */
    String values;
    /**
     * Value of the "id" extra; null means the outgoing-call screen. It picks the layout and the
     * branch in showCallActivity, getphone's caller in onResume, onBackPressed and onDestroy.
     */
    public String remoteid;
    String wallet;
    public String call,buddy_uri,buddy_name,buddy_id,buddy_star;
    /**
     * Latest registration text built in notifyRegState and stored when handleMessage runs
     * REG_STATE.
     */
    private String lastRegStatus = "";
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity; each notify method posts through it, so its work runs there instead of on the SIP
     * callback thread.
     */
    private final Handler handler = new Handler(this);
    /*Declaring buddy data type */
    public String call_charges,totalseconds;
    public TextView warning;
    public LinearLayout ll;
    public TextView wallet_info,buddy_name_tw;
    public RatingBar buddy_star1;
    public CircleImageView buddyimage;
    public TextView callcharges;
    public TextView maxdurationinfo,youcancallfor;
    public ImageButton phoneactive,phonegrey;
    public TextView computeWallet,computeDuration;
    public Button addmoney;
    /**
     * Millisecond timestamps; onResume logs resume1 - create1 as the time from create to resume.
     */
    long create1,cresume,cstop,resume1;
    /**
     * True while makeCall runs; onBackPressed ignores the back key while it is set.
     */
    public boolean startmakecall = false;
    ProgressBar pb;
    /**
     * Values for Message.what sent to handler; what 0 is handled separately as a shutdown request.
     */
    public class MSG_TYPE
    {
        public static final int INCOMING_CALL = 1;
        public static final int CALL_STATE = 2;
        public static final int REG_STATE = 3;
        public static final int BUDDY_STATE = 4;
        public static final int CALL_MEDIA_STATE = 5;
        public static final int CALL_DISCONNECTED = 6;
    }
    @Override
    public boolean handleMessage(Message m) {
        // What 0 shuts down pjsip, finishes the activity and kills the whole process, so the
        // return after it is reached only if the kill does not take effect at once.
        if (m.what == 0)
        {
            Log.d("chris", "in m.what=0");
            /* Shutdown pjsip */
            MyApp.deinit();
            finish();
            Runtime.getRuntime().gc();
            android.os.Process.killProcess(android.os.Process.myPid());

            return true;
        }
        switch (m.what)
        {
            case MSG_TYPE.CALL_STATE:
                Log.d("jelly", "thread id in call landing in msgtype.callstate is "+Thread.currentThread().getId());
                Log.d("jelly", "main activity handler m.what == MSG_TYPE.CALL_STATE");
                // The CallInfo is passed on unchanged; if CallActivity has no handler yet, the
                // state update is dropped.
                CallInfo ci = (CallInfo) (m.obj);
                if (CallActivity.handler_ != null) {
                    Log.d("jelly", "call activity handler is not null in calllanding handler m.what == MSG_TYPE.CALL_STATE ");
                    Message m1= Message.obtain(CallActivity.handler_, MSG_TYPE.CALL_STATE, ci);
                    m1.sendToTarget();
                }
                break;

            case MSG_TYPE.REG_STATE:
                Log.d("chris", "mainactivity handler m.what == REG_STATE");
                lastRegStatus   = (String)m.obj;
                break;
            case MSG_TYPE.INCOMING_CALL:
                Log.d("dana", "main activity handler m.what == Incoming call");
                // An incoming call is refused with 486 Busy Here if another call is current; if
                // that hangup throws, the call object is deleted instead.
                MyCall call = (MyCall) m.obj;
                if(call==null){
                    Log.d("dana","call is null in handler call landing");
                }
                CallOpParam opd = new CallOpParam();
                if (MyApp.currentcall != null) {
                    Log.d("billion", "in m.what == MSG_TYPE.INCOMING_CALL current call is not null ");
                    opd.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
                    try {
                        call.hangup(opd);
                    } catch (Exception e) {
                        call.delete();
                    }
                    break;
                }else{
                    // currentcall is set before answer with 180 Ringing, so CALL_STATE events for
                    // this call pass the null check in notifyCallState. If answer throws, the
                    // method returns false and CallActivity is not opened.
                    opd.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
                    try {
                        MyApp.currentcall = call;
                        call.answer(opd);
                    } catch (Exception e) {
                        Log.d("dana",e.toString());
                        return false;
                    }
                    Log.d("chris", "current call =call");
                }
                // "1" marks the call as incoming for CallActivity.
                showCallActivity("1");
                break;
            case MSG_TYPE.CALL_MEDIA_STATE:
                Log.d("chris","main activity handler m.what == CALL_MEDIA_STATE");
                if (CallActivity.handler_ != null) {
                    Log.d("chris", "callactivity handler is not null in calllanding handler m.what == MSG_TYPE.CALL_MEDIA_STATE ");
                    // Only the event is forwarded; the message carries no payload.
                    Message m1 = Message.obtain(CallActivity.handler_, MSG_TYPE.CALL_MEDIA_STATE, null);
                    m1.sendToTarget();
                } else {
                    break;
                }
                break;
            case MSG_TYPE.CALL_DISCONNECTED:
                // The disconnect text from notifyCallDisconnected is forwarded as is; it is
                // dropped if CallActivity has no handler.
                String msg = (String) m.obj;
                if(CallActivity.handler_!=null) {
                    Log.d("billion","callactivity handler is not null in calllanding handler m.what == MSG_TYPE.CALL_DISCONNECTED");
                    Message m1 = Message.obtain(CallActivity.handler_, MSG_TYPE.CALL_DISCONNECTED, msg);
                    m1.sendToTarget();
                }else{
                    break;
                }
                break;
            default:
                // Unhandled codes, including BUDDY_STATE, return false.
                return false;
        }

        return true;
    }
    /**HELPER METHODS START**/
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        boolean c=null!=activeNetworkInfo && activeNetworkInfo.isConnected();
        return c;
    }
    /**
     * Opens CallActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing CallActivity in the task is
     * brought forward with activities above it removed. Outgoing calls (remoteid null) get the
     * buddy's picture, name, rate and id with fallbacks, plus the totalseconds that getphone
     * computed. Incoming calls get only a fixed time limit. The shown callers pass "0" (makeCall)
     * or "1" (incoming call), so the null defaults for incomingcall are not reached from this
     * class.
     */
    private void showCallActivity(String incoming) {
        Intent intent = new Intent(getApplicationContext(), CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(remoteid==null){ Log.d("kutta","remote id is null in showcallactivity");
        if(buddy_uri!=null){
            intent.putExtra("buddy_uri", buddy_uri);
            Log.d("kutta","buddy_uri  is in showcallactivity"+buddy_uri);
        }else{
            // Fallback picture is a default profile image under ALL_URL.HOST_MAIN.
            intent.putExtra("buddy_uri",ALL_URL.HOST_MAIN + "/media/profileImages/userprofile.png");
        }
            intent.putExtra("buddy_name", buddy_name==null? "Anonymous" : buddy_name);
             intent.putExtra("buddy_charges", call_charges==null?"0" : call_charges);
            // remoteid is set only when a buddy id exists.
            if (buddy_id != null)
                intent.putExtra("remoteid", buddy_id);
            intent.putExtra("totalseconds", totalseconds);
            if(incoming==null){
                intent.putExtra("incomingcall","0");
            }else{
                intent.putExtra("incomingcall",incoming);
            }
        }else{
            // Incoming calls get a fixed 15000-second limit instead of one derived from the
            // wallet.
            intent.putExtra("totalseconds", "15000");
            if(incoming==null){
                intent.putExtra("incomingcall","1");
            }else{
                intent.putExtra("incomingcall",incoming);
            }
        }


        startActivity(intent);
    }
    /**HELPER MEHODS COMPLETED**/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }


    @Override
    public void onTrimMemory(int trimLevel) {
        // The screen finishes once its UI is no longer visible.
        if(trimLevel == TRIM_MEMORY_UI_HIDDEN){
            Log.d("parrot","in trim memory");
            finish();
        }
    }


    @Override
    public void onLowMemory() {
        // On a system-wide low-memory callback the screen is closed.
        finish();
    }
    /**
     * Opens the add-money page and finishes this screen. wallet is set only in onCreate, so a new
     * balance appears only when a new CallLanding is created.
     */
    public void addmoneypaytm(View v) {
        startActivity(new Intent(getApplicationContext(), PaytmPage.class));
        finish();
    }
    /**
     * Formats seconds as hours, minutes and seconds, leaving out zero parts. Example: 5400 gives
     * j = 1, mina = 30 and sec1 = 0, so the result is "1h 30m "; 25 gives "25s". 0 gives an empty
     * string.
     */
    public String getdurationInfo(int sec){
        Log.d("kutta","sec in func is"+sec);
        int j=sec/3600;
        Log.d("kutta","j in func is"+j);
        int mina=sec%3600/60;
        Log.d("kutta","mina in func is"+mina);
        int sec1 = sec%60;
        Log.d("kutta","sec1 in func is"+sec1);
        String s="";
        if(j>0){
            s+=j+"h ";
            Log.d("kutta",j+"hours");
        }
        if(mina>0) {
            if(mina==1)
                s+=mina+"m ";
            else
                s+=mina+"m ";
            Log.d("kutta",mina+"minutes");
        }
        if(sec1>0) {
            Log.d("kutta",sec1+"seconds");
            s+=sec1+"s";
        }
        return s;
    }
    /**
     * Turns the wallet balance and call rate from onCreate into the maximum call time and the
     * state of the phone button. It runs from onCreate after values are parsed and again in every
     * onResume of the outgoing screen, so its views must be bound first; they exist only on the
     * outgoing layout.
     */
    public void getphone(){
        if(wallet!=null) {
            Log.d("value of wallet",wallet);
            Float wallet1 = Float.parseFloat(wallet);
            // The balance shown is truncated toward zero: 99.7 is shown as 99.
            int w = (int) (wallet1 * 1);
            wallet_info.setText(w+"");
            wallet_info.setVisibility(View.GONE);
            wallet_info.setVisibility(View.VISIBLE);
            computeWallet.setVisibility(View.GONE);
            computeWallet.setVisibility(View.VISIBLE);
            Log.d("kutta", wallet1 + "");
            Log.d("alex", wallet1 + "");
            Log.d("bella", "call charges="+call_charges);
            double c = Double.parseDouble(call_charges);
            if(call_charges!=null) {
                // A zero rate means calls cost nothing: the button is enabled, the time shows
                // "Infinity", and totalseconds is fixed at 10000.
                if(c==0.0){
                    phoneactive.setVisibility(View.VISIBLE);
                    phonegrey.setVisibility(View.GONE);
                    youcancallfor.setVisibility(View.VISIBLE);
                    maxdurationinfo.setVisibility(View.VISIBLE);
                    maxdurationinfo.setText("Infinity");
                    totalseconds = "10000";
                    return;
                }
                // wallet / rate gives minutes and times 60 gives seconds. Example: wallet 100 and
                // rate 5 give 20.0 minutes, 1200 seconds, and getdurationInfo shows "20m ".
                Double durationMaxFloat = wallet1 / c;
                Log.d("kutta", "durationmaxfloat"+durationMaxFloat);
                double sec=durationMaxFloat*60;
                Log.d("kutta","sec is "+sec);
                int s=(int)(sec);
                String s1=getdurationInfo(s);
                totalseconds = s + "";
                youcancallfor.setVisibility(View.VISIBLE);
                maxdurationinfo.setText(s1);
                // Ten seconds or more enables calling. Below ten, the "you can call for" row is
                // hidden, the warning is shown, and execution goes on to grey the phone button.
                if (s >= 10) {
                    Log.w("phonebutton", "sec1<10 else");
                    warning.setVisibility(View.GONE);
                    phoneactive.setVisibility(View.VISIBLE);
                    phonegrey.setVisibility(View.GONE);
                    return;
                } else {
                    Log.w("phonebutton", "sec1<10 if");
                    ll.setVisibility(View.GONE);
                    warning.setVisibility(View.VISIBLE);
                }
            }else{
                maxdurationinfo.setText("Network error try later");
                youcancallfor.setVisibility(View.GONE);

            }
            phoneactive.setVisibility(View.GONE);
            phonegrey.setVisibility(View.VISIBLE);
        }else{
            if((remoteid==null)){Log.d("kutta","remoteid is null");}
            if(wallet_info==null){Log.d("kutta","walletinfo is null");}
            wallet_info.setVisibility(View.INVISIBLE);
            computeWallet.setVisibility(View.VISIBLE);
            computeWallet.setText("Network Error try later");
            youcancallfor.setVisibility(View.INVISIBLE);
            computeDuration.setVisibility(View.INVISIBLE);
            maxdurationinfo.setVisibility(View.INVISIBLE);
        }
    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView for the layout to use it.
        setTheme(R.style.CustomTheme);
        create1=(new Date()).getTime();
        Log.d("kutta","oncreate call landing"+create1);
        {
            Log.d("jack","myapp.init");
        }
        Log.d("hank","oncreate of call landing");
        String class_name;
        class_name = this.getClass().getName();
        Log.d("ganja"," class name in call landing is "+class_name);
        Log.d("ganja","object in call landing is "+this.toString());
        // Takes the request queues of the three singletons and cancels requests queued under their
        // tags, so requests still pending from earlier screens are dropped before this screen
        // loads.
        MySingleton m = MySingleton.getInstance(getApplicationContext());
        Log.d("water","1...MySingleton"+class_name+"checking call landing");
        MySingleton1 m1=MySingleton1.getInstance(getApplicationContext());
        Log.d("water","2...MySingleton.m1"+class_name+"checking call landing");
        MySingletonPaytm m2=MySingletonPaytm.getInstance(getApplicationContext());
        Log.d("water","3...MySingletonPaytm.."+"m2"+class_name+"checking call landing");
        RequestQueue r=m.getRequestQueue();
        RequestQueue r1=m1.getRequestQueue();
        RequestQueue r2=m2.getRequestQueue();
        r.cancelAll("maintag");r1.cancelAll("firebasetag");
        r2.cancelAll("paytmtag");
        Log.d("water","4...MySingleton checking....checking call landing");
        Log.d("chris","in oncreate of main activity");
        super.onCreate(savedInstanceState);
        Log.d("super","second oncreate");
        long currentThreadId = Thread.currentThread().getId();
        Log.d("molu","thread in call landing in oncreate is "+currentThreadId);
        Log.d("water","5..checking current thread in call landing "+currentThreadId);
        // Missing preferences fall back to "notoken" and "-1", so the user id sent can be "-1".
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String token = sp.getString("device-id-token", "notoken");
        Log.d("water","device id tokens read");
        Log.d("eli","device id token is "+(token.equals("notoken") ? "missing" : "present"));
        String userid = sp.getString("USER_ID", "-1");
        Log.d("eli", "userid is" + userid);
        Log.d("water","userid"+userid+"is the userid");
        // The token is sent only when one is stored; the JSON body has "id" and "token", goes
        // through the MySingleton1 queue, and the reply's "status" is only logged.
        if(!token.equals("notoken")) {
            Log.d("kutta","not equal to null no tokens");
            String url=ALL_URL.URL_CALL_LANDING;
            HashMap<String, String> mp=new HashMap<String, String>();
            mp.put("id", userid);
            mp.put("token",token);
            JSONObject mhpjson=new JSONObject(mp);
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, mhpjson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("calf",response.toString());
                    try {
                        Log.d("eli", "response when regis d id token" + response.getString("status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("eli",e.toString());
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d("eli ", volleyError.toString());
                }
            });

            MySingleton1.getInstance(getApplicationContext()).addToRequestQueue(req);
        }

        Intent i = getIntent();
        // The layout and the static reference are chosen together; onDestroy clears the same one
        // of MyApplication.clout or MyApplication.cl, based on remoteid.
        remoteid = i.getStringExtra("id");
        Log.d("water","the romoteid is"+remoteid);
        if(remoteid==null){
            MyApplication.clout=this;
            setContentView(R.layout.landing_activity);
            Log.d("water","if remote id is null"+remoteid);

        }else{ MyApplication.cl=this;
            setContentView(R.layout.landing_incoming);
            Log.d("water","if remote id is not equal to null"+remoteid+"::"+buddy_name);
        }
        boolean isservicerunning = MyService.isservicerunning;
        // MyService is started only when its static flag says it is not running.
        if(!isservicerunning){Log.d("monkey","service was not running"); startService(new Intent(getApplicationContext(), MyService.class));}
        if(remoteid==null) {
            Log.d("iris", "remoteid is null");
            Log.d("kutta","remote id is "+ remoteid);
            buddyimage  = (CircleImageView) findViewById(R.id.buddyuri);
            buddy_name_tw = (TextView) findViewById(R.id.buddy_name);
            callcharges = (TextView)findViewById(R.id.callcharges);
            wallet_info = (TextView) findViewById(R.id.wallet_info);
            maxdurationinfo = (TextView)findViewById(R.id.maxdurationinfo);
            warning = (TextView)findViewById(R.id.warning);
            phoneactive = (ImageButton)findViewById(R.id.phoneactive);
            phonegrey = (ImageButton)findViewById(R.id.phonegrey);
            addmoney = (Button)findViewById(R.id.addmoney);
            buddy_star1 = (RatingBar)findViewById(R.id.rating1);
            ll = (LinearLayout) findViewById(R.id.ycc);
            computeWallet = (TextView)findViewById(R.id.computeWallet);
            computeDuration = (TextView)findViewById(R.id.computeDuration);
            // The progress bar stays visible until the reply is parsed; if no network is
            // available, it is never hidden here.
            pb=(ProgressBar)findViewById(R.id.pbcalllanding);
            pb.setVisibility(View.VISIBLE);
            Log.d("water","if u r calling"+buddy_id+isservicerunning+buddy_name);
            buddy_name = i.getStringExtra("buddy_name");
            if(buddy_name!=null){
                Log.d("kutta","buddy name is "+buddy_name);
            }
            Log.d("water","if u r calling"+buddy_id+buddy_name+buddy_uri);
            // buddy_id must be read before getvalues, which sends it with the user id.
            buddy_id =i.getStringExtra("buddy_id");
            Log.d("kutta", "before value");
            // Blocks until getvalues returns. No reply or one longer than 20 characters counts as
            // failure and sends the user back to Kollmee.
            values = getvalues(userid, buddy_id);
            Log.d("kutta", "value of values="+values);
            if (values == null || values.length()>20){
                        Toast.makeText(getApplicationContext(), "slow network", Toast.LENGTH_LONG).show();
                Log.d("kutta", "toast checking");
                startActivity(new Intent(this, Kollmee.class));
                finish();
                    }
            if(buddy_id!=null){Log.d("kutta","buddy id is "+buddy_id);}
            buddy_uri = i.getStringExtra("buddy_pic");
            if(buddy_uri!=null){
                Log.d("kutta","buddy uri is "+buddy_uri);
            }
            // If values is null or empty, charAt throws and is caught, buddy_star stays null, and
            // the default "3" below applies.
            try{buddy_star=values.charAt(values.length()-1) + "";}catch(Exception e){Log.d("kutta",e.toString());}
            if (buddy_star != null)
                Log.d("kutta","buddy star "+buddy_star);
            if (buddy_star == null)
                buddy_star = "3";
            // The rate from the extra defaults to "5" when missing, but when the network check
            // passes below it is replaced by the first character of values.
            call_charges =i.getStringExtra("buddy_call_rate");
            if ("".equals(call_charges)) {
                Log.d("billi","call charges is an empty string");
            }
            if(call_charges!=null)
                Log.d("billi","call_charges in calllanding is "+call_charges);
            if (call_charges == null) {
                call_charges = "5";
                Log.d("billi","call_charges was null in calllanding");
            }
            youcancallfor = (TextView) findViewById(R.id.youcancallfor);
            int rating=0;
            // A star that is not a number leaves rating at 0; digits 6 to 9 fail the 0 to 5 check,
            // so the bar keeps its layout value.
            try{ rating = Integer.parseInt(buddy_star);}catch(Exception e){Log.d("eli","integer.parseint(star) error");}
            if (buddy_uri != null) {
                Log.d("kutta", buddy_uri.length()+" isthe lengthof buddy uri from kollmee in calllanding");
                Log.d("kutta", "buddy_uri !=null"+buddy_uri);
                Glide.with(CallLanding.this).load(buddy_uri).asBitmap().into(buddyimage);
            }
            if(buddy_name!=null){
            buddy_name_tw.setText(buddy_name);}
            if (rating >= 0 && rating <= 5)
                buddy_star1.setRating(rating);

                // Values are parsed only when a network is connected. Any exception while parsing,
                // such as a null or too-short reply, hides the progress bar and opens Kollmee.
                if (Boolean.valueOf(isNetworkAvailable())){
                    try {
                        // values: first char is the call rate, the middle is the wallet balance
                        callcharges.setText(values.charAt(0) + "");
                        call_charges = values.charAt(0) + "";
                        // substring(1, length - 2) skips the rate and the last two characters; a
                        // reply shorter than three characters makes substring throw, which lands
                        // in the catch.
                        wallet = values.substring(1, values.length() - 2);
                        getphone();
                        pb.setVisibility(View.GONE);
                    }catch (Exception e){
                        Log.w("fiona","catch "+e );
                        pb.setVisibility(View.GONE);
                        startActivity(new Intent(getApplicationContext(), Kollmee.class));
                        Toast.makeText(getApplicationContext(), "Somthing went wrong...", Toast.LENGTH_LONG).show();
                    }
                }
        }
        // Asks for the microphone once per creation when it is not granted; no result handler is
        // used here.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestMicPermission();
        }

        // Each app signature found by AppSignatureHelper is written to the log.
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(CallLanding.this);
        ArrayList<String> appSignaturesList=appSignatureHelper.getAppSignatures();
        Iterator itr=appSignaturesList.iterator();
        while(itr.hasNext()){
            String element= (String)itr.next();
            Log.d("gina","app sif=gnature is "+element);
        }

        Log.d("fiona","on create called in calllanding create");

    }

    /**
     * Calls UDPCallLanding synchronously on the calling thread, which from onCreate is the main
     * thread. A reply longer than 20 characters counts as failure, and the request is retried up
     * to two more times after 200 ms pauses. After a third failure it opens Kollmee and shows
     * "Slow network", yet still returns that long reply, which the length check in onCreate
     * catches too. Any exception returns what ans held then: null if the first call threw, else
     * the last reply.
     */
    public String getvalues(String userid,String buddy_id){
        String ans=null;
        try {
            ans=new UDPCallLanding(userid,buddy_id).call();
            Log.d("kutta",ans);
            if(ans.length()>20) {
                Thread.sleep(200);
                    ans = new UDPCallLanding(userid, buddy_id).call();
                    Log.d("kutta", "first udpans " + ans);
                    if (ans.length() > 20)
                       {
                        Thread.sleep(200);
                         ans = new UDPCallLanding(userid, buddy_id).call();
                         Log.d("kutta", "second udpans " + ans);
                        if (ans.length() > 20) {
                            startActivity(new Intent(getApplicationContext(), Kollmee.class));
                            Toast.makeText(getApplicationContext(), "Slow network", Toast.LENGTH_LONG).show();
                            Log.d("kutta", "no value");}
                            Log.d("kutta","no value");
                    }
                Log.d("kutta","no value");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("kutta","return udpans"+ans);
        return ans;
    }


    /**
     * Runtime permission requests exist only from Android M; on older versions the permission is
     * granted at install. The request code is 1.
     */
    public  void requestMicPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }


    @Override
    public void onBackPressed(){
        Log.d("backpress","going back to kollmee");
        if(startmakecall){
            return;
        }
        if(remoteid==null) {
            Log.d("backpress","again going back to kollmee");
            startActivity(new Intent(getApplicationContext(), Kollmee.class));
            MyService.flag=1;
            finish();
        }
    }
    @Override
    protected void onDestroy(){
        if(remoteid!=null){
            Log.d("kutta","ondestroy call landing when incoming call");
            MyApplication.cl=null;
        }else{
            MyApplication.clout=null;
            Log.d("kutta","ondestroy call landing when outgoing call");
        }
        super.onDestroy();
        Log.d("kutta","on destroy called in calllanding destroyed"+Thread.currentThread().getId());
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("kutta","onpause called in calllanding "+Thread.currentThread().getId());
    }
    @Override
    protected void onResume(){
        Log.d("kutta","onresume called in calllanding");
        super.onResume();
        Runtime.getRuntime().gc();
        cstop=0;cresume=0;
        cresume=(new Date()).getTime();

        Log.d("kutta","in onresume of calllanding "+Thread.currentThread().getId());
        MyApp.init(this);
        /*Renew your account if its null or invalid*/
        if(remoteid==null)
        {
            getphone();
        }
        if(MyApp.acc==null) {
            Log.d("kutta","Myapp.acc is null so myapp.register");
            MyApp.register();

        }
        else if(!MyApp.acc.isValid()){
            try{

                MyApp.acc.setRegistration(true);
            }catch(Exception e){
                Log.d("kutta","exception in renew account on acc not valid");
            }
        }
        resume1=(new Date()).getTime();
        Log.d("kutta","from create to resume "+(resume1-create1));
        MyService.flag=0;
         if(remoteid==null){
            Log.d("kutta","remoteid is null in onresume in calllanding");
        }
        Log.d("kutta","on resume called in calllanding resume");

    }
    @Override
    protected void onStart(){
        try{super.onStart();}catch (Exception e){Log.d("kutta","exception in onstart calllanding");
        Intent intent = new Intent(getApplicationContext(), CallLanding.class);
        // Restart this activity in a new task, clearing any activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);}

        Log.d("kutta","in onstart "+Thread.currentThread().getId());
    }
    @Override
    protected void onStop(){
        super.onStop();
        Log.d("kutta","onstop called in calllanding");
    }

    /**
     * Handles the phone button. The button is greyed and startmakecall set so back is ignored
     * while dialing. Without a valid account, a background thread restarts pjsip (deinit, 3 s
     * pause, init, register), the button is restored, and the user must tap again. Otherwise it
     * refreshes registration, needs a buddy_id, and starts a ClientSend thread for that id. It
     * then sleeps 3 s on this thread before dialing and, on success, records the call, starts
     * MyService and opens CallActivity.
     */
    public void makeCall(View v) {
        startmakecall = true;
        phoneactive.setVisibility(View.GONE);
        phonegrey.setVisibility(View.VISIBLE);
        Log.d("kutta", "in make call");
        if(buddy_id!=null)
            Log.d("kutta","buddy id is not  null");
        if (MyApp.acc==null || !MyApp.acc.isValid()) {
            Log.d("kutta","acc is null in make call call landing");
            Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    MyApp.deinit();
                    try {Thread.sleep(3000);} catch (InterruptedException e) {e.printStackTrace();}
                    MyApp.init(CallLanding.this);
                    MyApp.register();

                }
            };
            Thread t=new Thread(runnable);
            t.start();
            Toast.makeText(getApplicationContext(), "Activating account please wait for 5 seconds", Toast.LENGTH_LONG).show();
            startmakecall = false;
            phoneactive.setVisibility(View.VISIBLE);
            phonegrey.setVisibility(View.GONE);
            } else {
            // Here acc is already known to be non-null and valid, so registration is refreshed
            // before dialing.
            if(MyApp.acc.isValid()) {
                try {
                    MyApp.acc.setRegistration(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                Log.d("kutta", buddy_id);
            } catch (Exception e) {
                Log.d("kutta", e.toString());
            }
            if (buddy_id == null) {
                Log.d("kutta", "buddy_id null");
                startmakecall = false;
                phoneactive.setVisibility(View.VISIBLE);
                phonegrey.setVisibility(View.GONE);
                return;
            } else {
                if(MyApp.currentcall!=null) {
                    // The old call reference is dropped so the new call can take its place in
                    // currentcall.
                    MyApp.currentcall = null;
                    Log.d("kutta","in make call of call landing currentCall != null");
                }
                ClientSend c=new ClientSend(buddy_id);
                Thread t1=new Thread(c);
                t1.start();
                long start=(new Date()).getTime();
                try{Thread.sleep(3000);}catch (InterruptedException e){Log.d("kutta",e.toString());}
                long end=(new Date()).getTime();
                Log.d("kutta","startwake - endwake is "+(end-start));

                // -1 is the pjsua id for no existing call, so a new outgoing call object is made
                // on the current account.
                MyCall call = new MyCall(MyApp.acc, -1);

                CallOpParam prm = new CallOpParam(true);
                try {
                    // The SIP URI uses buddy_id as the user part at a fixed host and port. If
                    // dialing throws, the call object is deleted and the button restored.
                    call.makeCall("sip:" + buddy_id + "@203.0.113.10:5065", prm);
                }
                catch (Exception e) {
                    Log.d("kutta","exception in making call"+e.toString());
                    call.delete();
                    startmakecall = false;
                    phoneactive.setVisibility(View.VISIBLE);
                    phonegrey.setVisibility(View.GONE);
                    return;
                }
                Log.d("kutta","last line of make call");
                // Set only after a successful makeCall, so notifyCallState ignores events until
                // the call is placed.
                MyApp.currentcall = call;
                Intent intent = new Intent(getApplicationContext(), MyService.class);
                intent.setAction("outgoing");
                // From Android O a service started from the background must be started as a
                // foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else startService(intent);

                showCallActivity("0");
                startmakecall = false;
            }
        }
    }

    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expiration){
        String msg_str = (expiration==0) ? "Unregistration" : "Registration";
        if (code.swigValue()/100 == 2)
            msg_str += " successful";
        else
            msg_str += " failed: " + reason;
        Message m = Message.obtain(handler, MSG_TYPE.REG_STATE, msg_str );
        m.sendToTarget();
        Log.d("chris","in notify regstate ");
    }

    @Override
    public void notifyIncomingCall(MyCall call) {
        if(call==null){
            Log.d("dana","notifyincoming call call==null");
        }
        Log.d("dana","in notifyincoming call sending message");
        Message m = Message.obtain(handler, MSG_TYPE.INCOMING_CALL, call);
        m.sendToTarget();
        Log.d("dana","in notifyincoming call sending message end");
    }

    @Override
    public void notifyCallState(CallInfo ci_)
    {
        Log.d("jelly","in notify call state thread is "+Thread.currentThread().getId());
        if (MyApp.currentcall == null)
            return;

        Message m = Message.obtain(handler, MSG_TYPE.CALL_STATE, ci_);
        Log.d("jelly","going to send callinfo to handler in calllanding");

        m.sendToTarget();
        if(ci_!=null&&ci_.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED){
            Log.d("jelly","thred in state disconnected in notifycallstate in calllanding  is "+Thread.currentThread().getId());
            Log.d("jelly","ci != null && + ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED");
            Log.d("jelly","after removing  myapp.currentcall=null");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (phoneactive != null) {
                        phoneactive.setVisibility(View.VISIBLE);
                        phonegrey.setVisibility(View.GONE);
                    }
                }
            });
            Log.d("jelly","last line of notifycallstate");
        }

    }
    @Override
    public void notifyCallMediaState(MyCall call_)
    {
        Log.d("daroo","call is active "+call_.isActive());
        Log.d("daroo","call has media  "+call_.isActive());
        Message m = Message.obtain(handler, MSG_TYPE.CALL_MEDIA_STATE, null);
        m.sendToTarget();
    }
    @Override
    public void notifyBuddyState(MyBuddy buddy_){
        Message m = Message.obtain(handler, MSG_TYPE.BUDDY_STATE, buddy_);
        m.sendToTarget();

    }
    @Override
    public void notifyCallDisconnected(String msg){
        Log.d("billion","in notifycalldisconnected of call landing");
        Message m = Message.obtain(handler, MSG_TYPE.CALL_DISCONNECTED, msg);
        m.sendToTarget();
    }
}
