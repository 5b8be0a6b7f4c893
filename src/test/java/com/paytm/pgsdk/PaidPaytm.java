package com.paytm.pgsdk;

import android.os.Bundle;

/** Test side only: makes the Paytm stand-in answer paid, and puts the unpaid one back. */
public class PaidPaytm extends PaytmPGService {
    private final String amount;

    private PaidPaytm(String amount) {
        this.amount = amount;
    }

    /** Payments answer paid; with an amount, paid that amount whatever the order said. */
    public static synchronized void install(String amount) {
        service = new PaidPaytm(amount);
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
        if (amount != null) {
            b.putString("TXNAMOUNT", amount);
        }
        return b;
    }
}
