// Stand-in for pjsua2's AccountPresConfig: the presence publish setting, kept as given.
package org.pjsip.pjsua2;

public class AccountPresConfig {
    boolean publishEnabled;

    public void setPublishEnabled(boolean value) {
        publishEnabled = value;
    }
}
