// Stand-in for pjsua2's AccountConfig: an account's id URI and its nested settings.
package org.pjsip.pjsua2;

public class AccountConfig {
    String idUri = "";
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private final AccountNatConfig natConfig = new AccountNatConfig();
    private final AccountPresConfig presConfig = new AccountPresConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();

    public void setIdUri(String value) {
        idUri = value;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountPresConfig getPresConfig() {
        return presConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    /**
     * An empty body: pjsua2's generated delete frees the native object, this one frees nothing.
     */
    public synchronized void delete() {
    }
}
