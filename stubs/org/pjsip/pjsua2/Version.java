// Stand-in for pjsua2's Version: the library version reported by Endpoint.libVersion().
package org.pjsip.pjsua2;

public class Version {
    static final String FULL = "2.8-standin";

    public String getFull() {
        return FULL;
    }
}
