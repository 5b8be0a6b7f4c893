/*
 * Wires each active audio stream of a call to the device's capture and playback media and forwards
 * state changes to MyApp's observer. When busy is nonzero, the state callback forwards nothing and
 * leaves MyApp.currentcall untouched.
 */
package com.belveria.rudra;

import android.util.Log;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsua2;
import org.pjsip.pjsua2.pjsua_call_media_status;

class MyCall extends Call {

    /**
     * Set only through the three-argument constructor; 0 means state changes are reported to the
     * observer.
     */
    int busy=0;

    MyCall(MyAccount acc, int call_id) {
        super(acc, call_id);
    }
    MyCall(MyAccount acc, int call_id, int busy) {
        super(acc, call_id);
        this.busy =  busy;
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm)
    {
        CallInfo ci;
        try {
            ci = getInfo();
        } catch (Exception e) {
            return;
        }
        CallMediaInfoVector cmiv = ci.getMedia();
        // The same index mi selects both the media info and, through getMedia, the media object it
        // describes.
        for (int mi = 0; mi < cmiv.size(); mi++) {

            CallMediaInfo cmi = cmiv.get(mi);
            // Remote hold still counts as connected, so audio stays wired while the far end holds
            // the call.
            if ((cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO) &&
                    (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE ||
                            cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)) {
                Media m = getMedia(mi);
                if(m==null)
                {
                    // A null media or cast result is only logged; the code below still runs with
                    // it, and the transmit calls sit inside try blocks.
                    Log.d("callmedia","media m is null");
                }
                AudioMedia am = AudioMedia.typecastFromMedia(m);
                if(am==null)
                {
                    Log.d("callmedia","am is null");
                }
                // connect ports
                try {
                    // Playback is connected only if the capture connection succeeded, since the
                    // inner try sits inside the outer one.
                    MyApp.ep.audDevManager().getCaptureDevMedia().startTransmit(am);
                    try {
                        am.startTransmit(MyApp.ep.audDevManager().getPlaybackDevMedia());
                    } catch (Exception e) {
                        Log.d("callmedia","am.starttransmit error" + e.toString());
                    }
                } catch (Exception e) {
                    Log.d("callmedia",e.toString());
                }

            } else if ((cmi.getType() == pjmedia_type.PJMEDIA_TYPE_VIDEO) &&
                    (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE)) {
                //for remote video
                long c1= cmi.getVideoIncomingWindowId(); //it repersent windws id of image

                //for local video
                int  c2 = pjsua2.INVALID_ID; // capture stream (on previews)
            }
        }
        // Reached after every stream is processed; if getInfo failed above, the method has already
        // returned and the observer is not told.
        MyApp.observer.notifyCallMediaState(this);
        Log.d("callmedia","MyApp.observer.notifyCallMediaState(this)  called");

    }

    @Override
    public void onCallState(OnCallStateParam prm)
    {
        long s = Thread.currentThread().getId();

        Log.d("jelly",s+" thread in call state call object");
        CallInfo ci;
        try {
            ci = getInfo();
            // On disconnect the current-call reference is cleared before the observer gets the
            // last reason, so no current call is set while the observer handles it.
            if(ci.getState() ==pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED )
            {
                Log.d("dnd","in state disconnected in mycall oncallstate method");
                String reason = ci.getLastReason();
                if(busy==0)
                {
                    MyApp.currentcall=null;
                    MyApp.observer.notifyCallDisconnected(reason);
                }

                Log.d("dnd","stste disconnected so call is deleted in mycall oncallstate method");
            }
            else {
                Log.d("dnd","Myapp.observer.notifycallstate is called");
                if(busy==0)
                {
                    MyApp.observer.notifyCallState(ci);
                }
            }

        } catch (Exception e) {

            // Exceptions from getInfo or from the observer are logged and the callback returns
            // normally.
            Log.d("dnd","in exception in oncallsatae in mycall "+ e.toString());

        }

        Log.d("dnd", "end of oncallstate in call class thread is " + s);

    }
}
