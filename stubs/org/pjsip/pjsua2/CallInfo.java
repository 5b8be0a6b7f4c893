// Stand-in for pjsua2's CallInfo: a snapshot of one side of a call.
package org.pjsip.pjsua2;

/**
 * This snapshot keeps only role, state, call id, contact, reason and media, far fewer fields than
 * pjsua2's CallInfo, which also carries ids, URIs and durations.
 */
public class CallInfo {
    // pjsip's names for the INVITE session states, by state value.
    private static final String[] STATE_TEXT =
            {"NULL", "CALLING", "INCOMING", "EARLY", "CONNECTING", "CONFIRMED", "DISCONNCTD"};

    private final pjsip_role_e role;
    private final pjsip_inv_state state;
    private final String callIdString;
    private final String remoteContact;
    private final String lastReason;
    private final CallMediaInfoVector media;

    CallInfo(pjsip_role_e role, pjsip_inv_state state, String callIdString, String remoteContact,
             String lastReason, CallMediaInfoVector media) {
        this.role = role;
        this.state = state;
        this.callIdString = callIdString;
        this.remoteContact = remoteContact;
        this.lastReason = lastReason;
        this.media = media;
    }

    public pjsip_role_e getRole() {
        return role;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return STATE_TEXT[state.swigValue()];
    }

    public String getCallIdString() {
        return callIdString;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    public String getLastReason() {
        return lastReason;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
