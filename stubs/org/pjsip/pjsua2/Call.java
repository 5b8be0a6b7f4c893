// Stand-in for pjsua2's Call: a plain in-process replacement. makeCall("sip:<user>@...") rings the
// account registered as <user> in this process (its onIncomingCall gets a call id that
// new Call(account, callId) binds to), or ends with "Not Found". Both sides of a call move together:
// answer 180 -> EARLY, answer 200 -> CONFIRMED with one active audio stream, an answer of 300 or
// more or a hangup -> DISCONNECTED with the SIP reason. Callbacks run on Account's callback thread.
package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike pjsua2, both sides of a call are Leg records in one static map inside this process, and
 * every state change is done by move on the callback thread rather than by SIP messages from the
 * network.
 */
public class Call {
    // One side of a call; the peer is the other side.
    private static final class Leg {
        final int id;
        final pjsip_role_e role;
        final String callIdString;
        Call owner;
        Leg peer;
        pjsip_inv_state state;
        String remoteContact = "";
        String lastReason = "";
        AudioMedia media;

        Leg(int id, pjsip_role_e role, pjsip_inv_state state, String callIdString, Call owner) {
            this.id = id;
            this.role = role;
            this.state = state;
            this.callIdString = callIdString;
            this.owner = owner;
        }
    }

    // Live call sides by call id; states change only under this lock, on the callback thread
    // (except the caller's first state, set by makeCall).
    private static final Map<Integer, Leg> legs = new HashMap<>();
    private static int nextId;

    private final Account account;
    private Leg leg;

    public Call(Account acc, int call_id) {
        account = acc;
        synchronized (legs) {
            leg = legs.get(call_id);
            if (leg != null) leg.owner = this;
        }
    }

    public void makeCall(final String dst_uri, CallOpParam prm) throws Exception {
        if (!account.isValid()) throw new Exception("Invalid account");
        if (!dst_uri.startsWith("sip:")) throw new Exception("Invalid URI: " + dst_uri);
        final Leg caller;
        synchronized (legs) {
            // Call ids come from one counter that only grows and that both sides share, whereas
            // pjsua reuses small slot numbers below its maximum call count.
            caller = new Leg(nextId++, pjsip_role_e.PJSIP_ROLE_UAC, pjsip_inv_state.PJSIP_INV_STATE_CALLING,
                    UUID.randomUUID().toString(), this);
            legs.put(caller.id, caller);
            leg = caller;
        }
        Account.post(new Runnable() {
            @Override
            public void run() {
                tell(caller, false);
                String user = Account.userOf(dst_uri);
                Account callee;
                synchronized (Account.registrar) {
                    callee = Account.registrar.get(user);
                }
                if (callee == null) {
                    move(caller, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, "Not Found");
                    return;
                }
                Leg incoming;
                synchronized (legs) {
                    incoming = new Leg(nextId++, pjsip_role_e.PJSIP_ROLE_UAS, pjsip_inv_state.PJSIP_INV_STATE_INCOMING,
                            caller.callIdString, null);
                    incoming.remoteContact = "sip:" + account.user + "@127.0.0.1";
                    caller.remoteContact = "sip:" + user + "@127.0.0.1";
                    incoming.peer = caller;
                    caller.peer = incoming;
                    legs.put(incoming.id, incoming);
                }
                // The INVITE is only text passed to onIncomingCall, and it has no SDP body
                // (Content-Length 0), unlike pjsua2, which puts an SDP offer in its INVITE by
                // default.
                String invite = "INVITE " + dst_uri + " SIP/2.0\r\n"
                        + "Via: SIP/2.0/UDP 127.0.0.1:5065;rport;branch=z9hG4bKPj" + caller.callIdString + "\r\n"
                        + "Max-Forwards: 70\r\n"
                        + "From: <" + account.idUri + ">;tag=" + caller.id + "\r\n"
                        + "To: <" + dst_uri + ">\r\n"
                        + "Contact: <" + incoming.remoteContact + ">\r\n"
                        + "Call-ID: " + caller.callIdString + "\r\n"
                        + "CSeq: 1 INVITE\r\n"
                        + "Content-Length: 0\r\n\r\n";
                callee.onIncomingCall(new OnIncomingCallParam(incoming.id, new SipRxData(
                        "Request msg INVITE/cseq=1 (rdata" + incoming.id + ")", invite, "127.0.0.1:5065")));
            }
        });
    }

    public void answer(CallOpParam prm) throws Exception {
        final Leg l = live();
        final int code = prm.code() == 0 ? 200 : prm.code();
        Account.post(new Runnable() {
            @Override
            public void run() {
                if (l.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) return;
                if (code >= 300) {
                    move(l, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, reason(code));
                } else if (code >= 200) {
                    if (l.state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
                        move(l, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, reason(code));
                } else if (l.state.swigValue() < pjsip_inv_state.PJSIP_INV_STATE_EARLY.swigValue()) {
                    move(l, pjsip_inv_state.PJSIP_INV_STATE_EARLY, reason(code));
                }
            }
        });
    }

    public void hangup(CallOpParam prm) throws Exception {
        final Leg l = live();
        final int code = prm.code();
        Account.post(new Runnable() {
            @Override
            public void run() {
                if (l.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) return;
                String reason;
                if (l.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                    reason = "Normal call clearing";
                } else if (l.role == pjsip_role_e.PJSIP_ROLE_UAC) {
                    reason = "Request Terminated";
                } else {
                    reason = reason(code >= 300 ? code : 603);
                }
                move(l, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, reason);
            }
        });
    }

    public CallInfo getInfo() throws Exception {
        synchronized (legs) {
            if (leg == null) throw new Exception("Invalid call id");
            CallMediaInfoVector media = new CallMediaInfoVector();
            if (leg.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
                media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE));
            return new CallInfo(leg.role, leg.state, leg.callIdString, leg.remoteContact, leg.lastReason, media);
        }
    }

    /**
     * Only index 0 of a confirmed call gives media here, whereas pjsua2 returns the media of any
     * active audio stream index.
     */
    public Media getMedia(long med_idx) {
        synchronized (legs) {
            return leg != null && leg.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED && med_idx == 0 ? leg.media : null;
        }
    }

    public boolean isActive() {
        synchronized (legs) {
            return leg != null && leg.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
        }
    }

    // Like pjsua2, deleting a Call object unbinds it and hangs up its call if still active.
    public synchronized void delete() {
        synchronized (legs) {
            if (leg != null && leg.owner == this) leg.owner = null;
        }
        if (isActive()) {
            try {
                hangup(new CallOpParam());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    private Leg live() throws Exception {
        synchronized (legs) {
            if (leg == null || leg.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                throw new Exception("Invalid call id");
            return leg;
        }
    }

    private static String reason(int code) {
        switch (code) {
            case 180: return "Ringing";
            case 200: return "OK";
            case 486: return "Busy Here";
            case 488: return "Not Acceptable Here";
            default: return "Decline";
        }
    }

    // Moves this side and its peer to the state, then tells both Call objects (this side first).
    private static void move(Leg l, pjsip_inv_state state, String reason) {
        Leg[] sides = {l, l.peer};
        synchronized (legs) {
            for (Leg side : sides) {
                if (side == null) continue;
                side.state = state;
                side.lastReason = reason;
                if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) side.media = new AudioMedia();
                if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) legs.remove(side.id);
            }
        }
        for (Leg side : sides) if (side != null) tell(side, false);
        if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
            for (Leg side : sides) if (side != null) tell(side, true);
    }

    private static void tell(Leg side, boolean media) {
        Call owner;
        synchronized (legs) {
            owner = side.owner;
        }
        if (owner == null) return;
        try {
            if (media) owner.onCallMediaState(new OnCallMediaStateParam());
            else owner.onCallState(new OnCallStateParam());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
