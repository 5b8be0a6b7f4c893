/*
 * Extends the PJSIP account to decide what happens to each incoming SIP call. With DND at 1 the
 * call is rejected with 488 Not Acceptable Here, and a minute later message -2 is posted to
 * MyService.handler_s. If MyApp.currentcall is set the call is rejected with 486 Busy Here.
 * Otherwise the call is wrapped, the caller's id is parsed from its remote contact and posted as a
 * message to MyService.handler_s, the callback thread pauses for one second, and the call is
 * handed to MyApp.observer. Registration changes go to the observer, and instant messages are only
 * printed.
 */
package com.belveria.rudra;

import android.os.Message;
import android.util.Log;

import java.util.Date;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.pjsip_status_code;

class MyAccount extends Account {
    public AccountConfig cfg;
    /**
     * Volatile because it is read on the PJSIP callback thread; only the value 1 causes rejection,
     * and any other value falls through to the busy or accept logic.
     */
    public static volatile int DND=0;

    MyAccount(AccountConfig config) {
        super();
        cfg = config;
    }

    /**
     * Splits on ':' or '@', so "sip:1234@host" gives ["sip","1234","host"] and returns "1234";
     * "<sip:1234@host>" also yields "1234". A contact with neither character has no second element
     * and throws, which both callers catch.
     */
    public String getRemotePersonsId(String contact)
    {
        String[] mob=contact.split("[:@]");
        return mob[1];
    }

    @Override
    public void onIncomingCall(final OnIncomingCallParam prm) {

        Log.d("marlow","in incoming call myaccount");


        Log.d("hello","whole message"+prm.getRdata().getWholeMsg());
        Log.d("hello",prm.getRdata().getInfo());

        Log.d("hello",prm.getRdata().getSrcAddress());
        Log.d("hello",prm.getRdata().getPjRxData().toString());

        if(MyApplication.clout!=null)
        {
            Log.d("marlow","clout !=null so finishing");
            MyApplication.clout.finish();
        }
        MyApplication.ap=0;

        Log.d("roti","incoming call in myaccount");


        System.out.println("======== Incoming call ======== ");
        if(DND==1)
        {

            Log.d("paigaam","dnd=1");
            // The call is wrapped only so it can be hung up with the rejection status.
            MyCall current_call=new MyCall(this,prm.getCallId(),1);
            CallOpParam prm2=new CallOpParam();
            prm2.setStatusCode(pjsip_status_code.PJSIP_SC_NOT_ACCEPTABLE_HERE);
            try {
                current_call.hangup(prm2);

                // Runs on its own thread so the one-minute sleep does not hold the PJSIP callback.
                // After waking it posts message -2 only if MyService's handler still exists.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("paigaam","dnd=1 in run ");
                        try {
                            Thread.sleep(60000);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (MyService.handler_s != null) {
                            Log.d("anton","MyService.handler_s !=null");
                            Message m2 = Message.obtain(MyService.handler_s,-2);
                            m2.sendToTarget();
                            Log.d("paigaam","dnd=1 after m2.send to target");

                        }



                    }
                }).start();



            }
            catch(Exception e)
            {
                Log.d("dnd",e.toString());
            }
        }
        else
        {

            // A call already in progress makes every new incoming call get a busy rejection.
            if(MyApp.currentcall!=null)
            {

                Log.d("paigaam"," busy ");

                Log.d("roti","myapp.currentcall is not null");
                MyCall current_call=new MyCall(this,prm.getCallId(),1);
                CallOpParam prm2=new CallOpParam();
                prm2.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
                try {
                    current_call.hangup(prm2);
                }
                catch(Exception e)
                {
                    Log.d("dnd",e.toString());

                }
            }
            else{

                long id;
                id=Thread.currentThread().getId();
                MyCall current_call;
                if(MyApp.currentcall==null)
                {
                    Log.d("roti","myapp.currentcall = null in myaccount"+id);
                    current_call=new MyCall(this,prm.getCallId());
                }
                else
                {
                    Log.d("roti","myapp.currentcall is not null in myaccount"+id);
                    current_call=new MyCall(this,prm.getCallId(),1);
                }
                try{
                    CallInfo info=current_call.getInfo();
                    Log.d("delphine","callid is "+prm.toString()+info.getRemoteContact()+id);
                }
                catch(Exception e)
                {
                    Log.d("delphine",e.toString());
                }





                Log.d("delphine","in myservice.flag==1 of myaccount"+id);
                if(MyService.handler_s!=null){
                    Log.d("roti","MyService.handler_s !=null"+id);
                    // If the contact cannot be read or parsed, rpidValue stays 0 and message 0 is
                    // posted.
                    String rpid="0";
                    int rpidValue=0;
                    try{
                        CallInfo info=current_call.getInfo();
                        rpid = getRemotePersonsId(info.getRemoteContact());
                        Log.d("marlow","remote person id when app is not running is "+rpid+id);
                        rpidValue = Integer.parseInt(rpid);
                    }
                    catch (Exception e)
                    {
                        Log.d("cow",e.toString());
                        Log.d("delphine","exception in getremotepersonid when app is not running  "+e.toString()+id);
                    }
                    Log.d("delphine","integer.parseint peid "+rpidValue);
                    if(MyService.handler_s!=null)
                        Log.d("marlow","myservice.handler is not null");
                    else
                        Log.d("roti","myservice.handler is null now");
                    Log.d("tread",Thread.currentThread().getId()+" thread id in myaccount");
                    Message m;

                    // The caller id travels as the message's what value; a contact of
                    // "sip:1234@host" posts what = 1234.
                    m=Message.obtain(MyService.handler_s,rpidValue);
                    m.sendToTarget();
                    Date d1 = new Date();
                    long l1 = d1.getTime();
                    Log.d("roti","thread start"+id);

                    try {
                        // Blocks this callback thread for about a second after the message is
                        // posted, so the observer is notified only after that delay; the elapsed
                        // time is logged.
                        Thread.sleep(1000);

                    } catch (InterruptedException e) {
                        Log.d("delphine",e.toString()+id);
                    }

                    Log.d("delphine","thread end"+id);

                    Date d2 = new Date();
                    long l2 = d2.getTime();
                    Log.d("roti","thread was stopped for "+(l2-l1)+id);
                }


                // Parses the id a second time; here it is used only in the log line below.
                String rpid=null;
                try{
                    CallInfo info=current_call.getInfo();
                    rpid = getRemotePersonsId(info.getRemoteContact());

                }
                catch (Exception e)
                {

                    Log.d("delphine","exception in getremotepersonid when app running is "+e.toString()+id);

                }
                Log.d("delphine","remote person id when app is running is "+rpid+" "+id);


                if(MyApp.observer==null)
                {
                    Log.d("nico","myapp.observer is null "+id);

                    Log.d("roti","myapp.observer is null "+id);
                }
                // Without an observer the call is neither answered nor rejected by this method.
                if (MyApp.observer != null) {

                    Log.d("marlow","observer is not null");
                    MyApp.observer.notifyIncomingCall(current_call);

                    Log.d("lorna","Myapp.observer s not null"+id);

                }
                Log.d("delphine","end of myacccount oninciming callmethod"+id);
            }
        }
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm)
    {
        // Pager messages are printed to standard output and not passed anywhere else.
        System.out.println("======== Incoming pager ======== ");
        System.out.println("From     : " + prm.getFromUri());
        System.out.println("To       : " + prm.getToUri());
        System.out.println("Contact  : " + prm.getContactUri());
        System.out.println("Mimetype : " + prm.getContentType());
        System.out.println("Body     : " + prm.getMsgBody());
    }

    @Override
    public void onRegState(OnRegStateParam prm) {


        Log.d("calf","onregstate in myaccount"+prm.getReason().toString()+" "+prm.getCode().toString() );
        // Forwards the code, reason and expiration to the observer when one is set. The identity
        // check against MyApp.acc below only logs.
        if (MyApp.observer != null)
                        MyApp.observer.notifyRegState(prm.getCode(),
                        prm.getReason(), prm.getExpiration());

        if(MyApp.acc!=this)
        {
            Log.d("victor","account different");

        }
    }


}
