// Stand-in for pjsua2's Buddy: the in-process stand-in has no presence server, so a buddy stays
// unsubscribed with unknown presence and onBuddyState is never called.
package org.pjsip.pjsua2;

public class Buddy {
    public Buddy() {
    }

    public BuddyInfo getInfo() throws Exception {
        return new BuddyInfo(pjsip_evsub_state.PJSIP_EVSUB_STATE_NULL,
                new PresenceStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_UNKNOWN, ""));
    }

    public void onBuddyState() {
    }
}
