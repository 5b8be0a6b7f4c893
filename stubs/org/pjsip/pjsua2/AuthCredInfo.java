// Stand-in for pjsua2's AuthCredInfo: one credential of an account.
package org.pjsip.pjsua2;

public class AuthCredInfo {
    final String scheme;
    final String realm;
    final String username;
    final int dataType;
    final String data;

    public AuthCredInfo(String scheme, String realm, String user_name, int data_type, String data) {
        this.scheme = scheme;
        this.realm = realm;
        this.username = user_name;
        this.dataType = data_type;
        this.data = data;
    }

    /**
     * Frees nothing; pjsua2's delete frees the native object.
     */
    public synchronized void delete() {
    }
}
