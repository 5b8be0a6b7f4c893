// Stand-in for pjsua2's VidDevManager: there is no camera in-process, so orientation is accepted and ignored.
package org.pjsip.pjsua2;

public class VidDevManager {
    public void setCaptureOrient(int dev_id, pjmedia_orient orient, boolean keep) throws Exception {
    }
}
