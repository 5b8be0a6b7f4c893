// Stand-in for pjsua2's TransportConfig: the transport's port.
package org.pjsip.pjsua2;

public class TransportConfig {
    long port;

    public void setPort(long value) {
        port = value;
    }

    public synchronized void delete() {
    }
}
