/*
 * Presence buddy that forwards subscription changes to MyApp's observer and turns its presence
 * info into a short status label.
 */
package com.belveria.rudra;

import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.BuddyInfo;
import org.pjsip.pjsua2.pjsip_evsub_state;
import org.pjsip.pjsua2.pjsua_buddy_status;

class MyBuddy extends Buddy {
   public BuddyConfig cfg;

    MyBuddy(BuddyConfig config) {
        super();
        cfg = config;
    }

    /**
     * Returns "?" if the info cannot be read, and an empty string unless the subscription is
     * active. An online buddy shows its own status text, or "Online" when that text is null or
     * empty.
     */
    String getStatusText()
    {
        BuddyInfo bi;
            try {
                bi = getInfo();
            } catch (Exception e) {
                return "?";
            }

            String status = "";
        if (bi.getSubState() == pjsip_evsub_state.PJSIP_EVSUB_STATE_ACTIVE)
        {
            if (bi.getPresStatus().getStatus() == pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE)
            {
                status = bi.getPresStatus().getStatusText();
                if (status==null || status.length()==0)
                    status="Online";
            } else if (bi.getPresStatus().getStatus() == pjsua_buddy_status.PJSUA_BUDDY_STATUS_OFFLINE)
            {
                status  ="Offline";
            } else
            {
                status = "Unknown";
            }
        }

        return status;
    }

    @Override
    public void onBuddyState() {
        MyApp.observer.notifyBuddyState(this);
    }

}
