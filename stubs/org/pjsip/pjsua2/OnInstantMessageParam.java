// Stand-in for pjsua2's OnInstantMessageParam: an incoming MESSAGE (the in-process stand-in sends none).
package org.pjsip.pjsua2;

/**
 * Every getter here returns an empty string, whereas pjsua2 fills these fields from the received
 * MESSAGE.
 */
public class OnInstantMessageParam {
    private final String fromUri = "";
    private final String toUri = "";
    private final String contactUri = "";
    private final String contentType = "";
    private final String msgBody = "";

    public String getFromUri() {
        return fromUri;
    }

    public String getToUri() {
        return toUri;
    }

    public String getContactUri() {
        return contactUri;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMsgBody() {
        return msgBody;
    }
}
