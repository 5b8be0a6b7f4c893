package com.paytm.pgsdk;

import android.os.Bundle;

/** Test side only: makes the Paytm stand-in answer paid, and puts the unpaid one back. */
public class PaidPaytm extends PaytmPGService {

    public static synchronized void install() {
        service = new PaidPaytm();
    }

    public static synchronized void reset() {
        service = null;
    }

    @Override
    protected Bundle response(PaytmOrder order) {
        Bundle b = super.response(order);
        b.putString("STATUS", "TXN_SUCCESS");
        b.putString("RESPCODE", "01");
        b.putString("RESPMSG", "Txn Success");
        return b;
    }
}
