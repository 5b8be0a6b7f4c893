// Stand-in for pjsua2's SWIG enum pj_log_decoration (log decoration flags): constants with their C values, in the C order.
package org.pjsip.pjsua2;

public final class pj_log_decoration {
    public final static pj_log_decoration PJ_LOG_HAS_NEWLINE = new pj_log_decoration("PJ_LOG_HAS_NEWLINE", 128);
    public final static pj_log_decoration PJ_LOG_HAS_CR = new pj_log_decoration("PJ_LOG_HAS_CR", 256);

    private final String swigName;
    private final int swigValue;

    private pj_log_decoration(String swigName, int swigValue) {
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
