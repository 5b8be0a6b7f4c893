// Stand-in for pjsua2's CallOpParam: the status code of an answer or hangup.
package org.pjsip.pjsua2;

public class CallOpParam {
    pjsip_status_code statusCode;

    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setStatusCode(pjsip_status_code value) {
        statusCode = value;
    }

    int code() {
        return statusCode == null ? 0 : statusCode.swigValue();
    }
}
