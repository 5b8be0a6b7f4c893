/*
 * Maps the connection that ConnectivityManager reports as active to one of six labels: no_network,
 * WIFI, 2G, 3G, 4G or OTHER.
 */
package com.belveria.rudra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Names the active network. Callers compare the result with ==, so every value returned is a
 * string literal.
 */
public class CheckNetwork {
    Context context;

    public CheckNetwork(Context context) {
        this.context = context;
    }

    public String getNetworkClass() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no default network at all, for example in airplane
        // mode, and is treated like a network that is present but not connected.
        if (info == null || !info.isConnected()) {
            return "no_network";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only the five listed subtypes count as 2G and only LTE as 4G; every other subtype,
            // including unknown ones, falls to "3G", so NETWORK_TYPE_UMTS gives "3G".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "3G";
            }
        }
        // Reached for connected types other than Wi-Fi and mobile.
        return "OTHER";
    }
}
