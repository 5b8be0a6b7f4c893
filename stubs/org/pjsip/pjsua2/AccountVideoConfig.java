// Stand-in for pjsua2's AccountVideoConfig: the capture device (-1, the default device).
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    int defaultCaptureDevice = -1;

    public int getDefaultCaptureDevice() {
        return defaultCaptureDevice;
    }
}
