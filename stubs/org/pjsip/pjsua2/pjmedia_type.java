// Stand-in for pjsua2's SWIG enum pjmedia_type (media types): constants with their C values, in the C order.
package org.pjsip.pjsua2;

public final class pjmedia_type {
    public final static pjmedia_type PJMEDIA_TYPE_AUDIO = new pjmedia_type("PJMEDIA_TYPE_AUDIO", 1);
    public final static pjmedia_type PJMEDIA_TYPE_VIDEO = new pjmedia_type("PJMEDIA_TYPE_VIDEO", 2);

    private final String swigName;
    private final int swigValue;

    private pjmedia_type(String swigName, int swigValue) {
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
