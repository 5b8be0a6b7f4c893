// Stand-in for the Paytm SDK's PaytmClientCertificate (billing: a plain type).
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
