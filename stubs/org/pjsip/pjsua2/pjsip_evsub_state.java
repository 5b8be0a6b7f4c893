// Stand-in for pjsua2's SWIG enum pjsip_evsub_state (event subscription states): constants with their C values, in the C order.
package org.pjsip.pjsua2;

public final class pjsip_evsub_state {
    public final static pjsip_evsub_state PJSIP_EVSUB_STATE_NULL = new pjsip_evsub_state("PJSIP_EVSUB_STATE_NULL", 0);
    public final static pjsip_evsub_state PJSIP_EVSUB_STATE_ACTIVE = new pjsip_evsub_state("PJSIP_EVSUB_STATE_ACTIVE", 4);

    private final String swigName;
    private final int swigValue;

    private pjsip_evsub_state(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public String toString() {
        return swigName;
    }
}
