// Stand-in for pjsua2's SWIG enum pjsip_role_e (call roles): constants with their C values, in the C order.
package org.pjsip.pjsua2;

public final class pjsip_role_e {
    public final static pjsip_role_e PJSIP_ROLE_UAC = new pjsip_role_e("PJSIP_ROLE_UAC", 0);
    public final static pjsip_role_e PJSIP_ROLE_UAS = new pjsip_role_e("PJSIP_ROLE_UAS", 1);

    private final String swigName;
    private final int swigValue;

    private pjsip_role_e(String swigName, int swigValue) {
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
