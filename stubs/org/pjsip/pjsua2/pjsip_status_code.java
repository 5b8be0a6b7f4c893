// Stand-in for pjsua2's SWIG enum pjsip_status_code (SIP status codes): constants with their C values, in the C order.
package org.pjsip.pjsua2;

/**
 * Only five pjsip status codes exist here, and this class has no swigToEnum, unlike the class SWIG
 * generates.
 */
public final class pjsip_status_code {
    public final static pjsip_status_code PJSIP_SC_RINGING = new pjsip_status_code("PJSIP_SC_RINGING", 180);
    public final static pjsip_status_code PJSIP_SC_OK = new pjsip_status_code("PJSIP_SC_OK", 200);
    public final static pjsip_status_code PJSIP_SC_BUSY_HERE = new pjsip_status_code("PJSIP_SC_BUSY_HERE", 486);
    public final static pjsip_status_code PJSIP_SC_NOT_ACCEPTABLE_HERE = new pjsip_status_code("PJSIP_SC_NOT_ACCEPTABLE_HERE", 488);
    public final static pjsip_status_code PJSIP_SC_DECLINE = new pjsip_status_code("PJSIP_SC_DECLINE", 603);

    private final String swigName;
    private final int swigValue;

    private pjsip_status_code(String swigName, int swigValue) {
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
