// Stand-in for pjsua2's AccountNatConfig: the ICE setting, kept as given.
package org.pjsip.pjsua2;

public class AccountNatConfig {
    boolean iceEnabled;

    public void setIceEnabled(boolean value) {
        iceEnabled = value;
    }
}
