package com.belveria.rudra;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * This interface is used to get notification from the library
 */
interface MyAppObserver {
    /**
     * MyCall and MyBuddy call these through MyApp.observer, which can be null after deinit or
     * after the background shutdown.
     */
    public void notifyRegState(pjsip_status_code code, String reason, int expiration);
    public void notifyIncomingCall(MyCall call);
    public void notifyCallState(CallInfo ci);
    public void notifyCallMediaState(MyCall call);
    public void notifyBuddyState(MyBuddy buddy);
    public void   notifyCallDisconnected(String reason);
}
