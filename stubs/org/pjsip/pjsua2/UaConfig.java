// Stand-in for pjsua2's UaConfig: user agent settings kept as given.
package org.pjsip.pjsua2;

public class UaConfig {
    String userAgent;
    StringVector stunServer;

    public void setUserAgent(String value) {
        userAgent = value;
    }

    public void setStunServer(StringVector value) {
        stunServer = value;
    }

    public synchronized void delete() {
    }
}
