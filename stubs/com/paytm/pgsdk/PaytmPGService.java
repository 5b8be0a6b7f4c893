// Stand-in for the Paytm SDK's PaytmPGService (billing: answers unpaid). A transaction answers on
// the main looper with a TXN_FAILURE response for the order it was given. The response is built in
// response(PaytmOrder) alone; the stand-in has no way to answer paid.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PaytmPGService {
    // The service getProductionService() and getStagingService() hand out.
    static PaytmPGService service;

    private PaytmOrder order;
    private PaytmClientCertificate certificate;
    private boolean log;

    PaytmPGService() {
    }

    public static synchronized PaytmPGService getProductionService() {
        if (service == null) service = new PaytmPGService();
        return service;
    }

    public static synchronized PaytmPGService getStagingService() {
        return getProductionService();
    }

    public synchronized void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
        this.certificate = certificate;
    }

    public synchronized void enableLog(Context context) {
        log = true;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParamsToPG, final PaytmPaymentTransactionCallback callback) {
        final Bundle response = response(order);
        if (log) Log.d("PGSDK", "Transaction response " + response);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }

    // The gateway's answer for the order: unpaid.
    protected Bundle response(PaytmOrder order) {
        Map<String, String> params = order.getRequestParamMap();
        Bundle b = new Bundle();
        b.putString("STATUS", "TXN_FAILURE");
        b.putString("CHECKSUMHASH", params.get("CHECKSUMHASH"));
        b.putString("BANKNAME", "");
        b.putString("TXNAMOUNT", String.format(Locale.US, "%.2f", Double.parseDouble(params.get("TXN_AMOUNT"))));
        b.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
        b.putString("TXNID", String.valueOf(System.currentTimeMillis()));
        b.putString("ORDERID", params.get("ORDER_ID"));
        b.putString("MID", params.get("MID"));
        b.putString("RESPCODE", "810");
        b.putString("PAYMENTMODE", "");
        b.putString("BANKTXNID", "");
        b.putString("CURRENCY", "INR");
        b.putString("GATEWAYNAME", "");
        b.putString("RESPMSG", "Txn Failed");
        return b;
    }
}
