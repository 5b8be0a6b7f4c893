/*
 * Sets up and tears down one pjsua2 SIP endpoint and account, all held in static fields that the
 * call, account and activity code share. The expected order is init, which stores the observer and
 * reads the user id, then register, then deinit. register creates the library, log writer, STUN
 * list, UDP and TCP transports and the registering account, and only then starts the library. It
 * stops at the first library failure and leaves the fields built so far for deinit to release.
 */
package com.belveria.rudra;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pjsip_transport_type_e;

public class MyApp {

    /**
     * Created in the static block after the native library loads; if loading throws, class
     * initialisation fails and no member of MyApp can be used.
     */
    private static final MyApp ourInstance;
    public static Endpoint ep;
    public static EpConfig epConfig;
    public static TransportConfig sipTpConfig;
    public static MyLogWriter logWriter;
    public static UaConfig ua_cfg;
    public static AccountConfig accCfg;
    public static MyAccount acc;
    public static AuthCredInfo cred;
    public static LogConfig log_cfg;
    public static MyAppObserver observer=null;
    /**
     * MyCall sets this to null when its call disconnects with busy at 0.
     */
    public static MyCall currentcall = null;
    public static SharedPreferences sharedpreferences;
    public static String sipid;
    public static String password;
    /**
     * Local port for both transports; the registrar port in register is a separate 5065 literal.
     */
    private static final int SIP_PORT = 5065;
    private static final int LOG_LEVEL = 4;
    static {
        System.loadLibrary("pjsua2");
        System.out.println("Library loaded");
        ourInstance = new MyApp();
    }

    public static MyApp getInstance() {
        return ourInstance;
    }

    private MyApp() {
        Log.d("sipapp","in private constructor");
    }
    /**
     * Returns null instead of throwing when the library rejects the config; register treats null
     * as failed setup and stops before libStart.
     */
    public static MyAccount addAcc(AccountConfig accCfg)
    {
        MyAccount account = new MyAccount(accCfg);
        try {
            account.create(accCfg);
        } catch (Exception e) {
            Log.d("sipapp","account create exception");
            return null;
        }

        return account;
    }

    public void delAcc(MyAccount acc) {
        acc.delete();
    }

    public static void init(MyAppObserver obs){

        observer = obs;

        Log.d("appstate", "observer=obs in myapp.init");
        Log.d("sipapp","in init of myapp");

        // The cast means init only works when the observer is a CallLanding, which also serves as
        // the Context for the default preferences.
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences((CallLanding)obs);
        // Defaults to "0" when no user id is saved, and register builds the SIP URI and credential
        // from this value, so init must run first.
        sipid = sharedpreferences.getString("USER_ID","0");

        // hardcoded password
        password = "<sip-password>";

    }

    /**
     * Native wrappers are deleted first, and the endpoint is destroyed and deleted last. The log
     * writer is deleted only once the endpoint is destroyed, as the endpoint logs through it until
     * then. Each field is nulled after delete, so calling deinit a second time skips them.
     */
    public static void deinit(){
        Log.d("sipapp","in deinit ");

        if (observer!=null)
        {
            observer=null;
        }
        if (ua_cfg!=null){
            ua_cfg.delete();
            ua_cfg=null;
        }
        if (log_cfg!=null){
            log_cfg.delete();
            log_cfg=null;
        }
        if(currentcall!=null)
        {
            currentcall.delete();
            currentcall=null;
        }
        if (accCfg!=null){
            accCfg.delete();
            accCfg=null;
        }
        if (cred!=null){
            cred.delete();
            cred=null;
        }
        if (sipTpConfig!=null){
            sipTpConfig.delete();
            sipTpConfig=null;
        }
        if (acc!=null){
            acc.delete();
            acc=null;
        }
        if (epConfig!=null){
            epConfig.delete();
            epConfig=null;
        }
        Runtime.getRuntime().gc();

        // Failures are only logged so that the writer release and ep.delete still run and ep is
        // still nulled.
        try {
            MyApp.ep.libDestroy();
        } catch (Exception e) {
            Log.d("cow", e.toString());
        }
        if (logWriter!=null){
            logWriter.delete();
            logWriter=null;
        }

        try {
            MyApp.ep.delete();
        } catch (Exception e) {
            Log.d("cow", e.toString());
        }

        MyApp.ep = null;

        Runtime.getRuntime().gc();
    }

    public static void register()
    {
        Log.d("sipapp","in regstrer of myapp");

        ep = new Endpoint();
        try {
            // On failure ep is left created but not initialised, and every later step is skipped.
            ep.libCreate();
        } catch (Exception e) {
            Log.d("sipapp",e.toString());
            return;
        }

        // Create EpConfig
         epConfig = new EpConfig();
        epConfig.getLogConfig().setLevel(LOG_LEVEL);
        epConfig.getLogConfig().setConsoleLevel(LOG_LEVEL);

        log_cfg = epConfig.getLogConfig();

        logWriter = new MyLogWriter();
        log_cfg.setWriter(logWriter);
        // Clears the CR and newline flags from the current decoration, so messages reach the
        // writer without a trailing line break.
        log_cfg.setDecor(log_cfg.getDecor() & ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() |
                pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));
         ua_cfg = epConfig.getUaConfig();
        ua_cfg.setUserAgent("Pjsua2 Android " + ep.libVersion().getFull());

        StringVector stun_url = new StringVector();
        stun_url.add("203.0.113.10");
        stun_url.add("stun.pjsip.org");
        stun_url.add("stun.voipbuster.com");
        stun_url.add("stun.l.google.com:19302");
        stun_url.add("stun1.l.google.com:19302");
        stun_url.add("stun2.l.google.com:19302");
        stun_url.add("stun3.l.google.com:19302");
        stun_url.add("stun.ekiga.net");
        stun_url.add("stun.fwdnet.net");
        stun_url.add("stun.iptel.org");
        stun_url.add("stun.voiparound.com");

        // libInit below reads this list together with the log settings, so all of them must be set
        // before libInit.
        ua_cfg.setStunServer(stun_url);

        try {
            ep.libInit( epConfig );
        } catch (Exception e) {
            Log.d("sipapp","ep.libint exception");
            return;
        }
        // Transport
         sipTpConfig = new TransportConfig();
        // One config binds both UDP and TCP to port 5065; a failure creating either is printed and
        // setup continues.
        sipTpConfig.setPort(SIP_PORT);

        try {
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);
        } catch (Exception e) {
            System.out.println(e);
        }

        try {
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP, sipTpConfig);
        } catch (Exception e) {
            System.out.println(e);
        }

        // Account
         accCfg = new AccountConfig();
        accCfg.getNatConfig().setIceEnabled(true);
        // For user id 42 this gives sip:42@, then the registrar host and :5065; the registrar URI
        // below is the same without the user part.
        String sip_uri= "sip:" + MyApp.sipid +"@"+"203.0.113.20"+":"+5065;
        accCfg.setIdUri(sip_uri);
        accCfg.getRegConfig().setTimeoutSec(60);
        String regisrar_uri = "sip:"+"203.0.113.20"+":"+5065;
        accCfg.getRegConfig().setRegistrarUri(regisrar_uri);

         // Realm "*" lets the credential answer a digest challenge from any realm, and data type 0
         // marks the last argument as a plain-text password.
         cred = new AuthCredInfo("digest", "*", sipid, 0, password);
        accCfg.getSipConfig().getAuthCreds().add(cred);

        /* Enable presence */
        accCfg.getPresConfig().setPublishEnabled(true);

        acc = addAcc(accCfg);
        if (acc == null) {
            Log.d("cow", "account is null in myapp.register");
            return;
        }

        try {
            // Called last, after the transports and account exist; a failure is logged and leaves
            // the account created.
            ep.libStart();
        } catch (Exception e) {
            Log.d("sipapp",e.toString());
            return;
        }
    }

    @Override
    protected void finalize() {
        Log.d("","in finalize of myapp");
    }
}
