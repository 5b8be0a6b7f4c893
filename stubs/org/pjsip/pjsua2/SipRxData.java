// Stand-in for pjsua2's SipRxData: the received INVITE as text.
package org.pjsip.pjsua2;

public class SipRxData {
    private final String info;
    private final String wholeMsg;
    private final String srcAddress;

    SipRxData(String info, String wholeMsg, String srcAddress) {
        this.info = info;
        this.wholeMsg = wholeMsg;
        this.srcAddress = srcAddress;
    }

    public String getInfo() {
        return info;
    }

    public String getWholeMsg() {
        return wholeMsg;
    }

    public String getSrcAddress() {
        return srcAddress;
    }

    // pjsua2 gives the native pjsip_rx_data pointer here; the stand-in has only this object.
    public Object getPjRxData() {
        return this;
    }
}
