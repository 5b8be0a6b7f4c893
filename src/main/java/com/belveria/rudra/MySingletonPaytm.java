/*
 * Provides one shared Volley request queue whose HTTPS connections trust only the certificate
 * bundled as the raw resource R.raw.paytm, and accept only the host in ALL_URL.HOST_PAYTM.
 * getInstance creates the single instance, and its constructor builds the queue. For each new
 * connection, the queue's HurlStack builds a fresh socket factory through getSSLSocketFactory and
 * getWrappedTrustManagers, then installs the host check from getHostnameVerifier.
 * addToRequestQueue empties the cache and sends each request once, with a 60-second timeout and a
 * shared tag.
 */
package com.belveria.rudra;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MySingletonPaytm {
    /**
     * Created by the first getInstance call and never reset, so every later caller gets the same
     * queue.
     */
    private static MySingletonPaytm mInstance;
    private RequestQueue mRequestQueue;
    /**
     * Static, and set only by the constructor, so it keeps the context passed to the first
     * getInstance call; later arguments are ignored.
     */
    private static Context mCtx;

    private MySingletonPaytm(Context context) {
        mCtx = context;
        // mCtx must be assigned first, because building the queue reads it.
        mRequestQueue = getRequestQueue();
    }

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public static synchronized MySingletonPaytm getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingletonPaytm(context);
        }
        return mInstance;
    }

    /**
     * Runs once for every connection, so each time the certificate resource is read again and a
     * new SSLContext is built. The resulting factory trusts only chains that end at the bundled
     * certificate.
     */
    private SSLSocketFactory getSSLSocketFactory() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {

        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            Log.d("life", "cf = CertificateFactory.getInstance(\"X.509\");llll " + e.toString());
        }

        // Load the bundled CA certificate from resources
        InputStream caInput = mCtx.getResources().openRawResource(R.raw.paytm);
        Certificate caCertificate = null;
        try {
            caCertificate = cf.generateCertificate(caInput);
        } catch (Exception e) {
            Log.d("life", "cf.generateCertificate exception " + e.toString());
        }

        // Close input stream
        caInput.close();

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = "BKS";
        // load(null, null) initialises an empty store; a KeyStore must be loaded before
        // setCertificateEntry can be called.
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        try {
            keyStore.load(null, null);
        } catch (CertificateException e) {
            Log.d("life", "keystore.load " + e.toString());
        }
        keyStore.setCertificateEntry("ca", caCertificate);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // Because the store holds only the bundled certificate, the factory's default trust
        // manager accepts only chains that lead to it.
        tmf.init(keyStore);

        TrustManager wrappedTrustManagers[] = getWrappedTrustManagers(tmf.getTrustManagers());

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom makes the
        // platform use its default source.
        context.init(null, wrappedTrustManagers, null);

        SSLSocketFactory sf = context.getSocketFactory();
        return sf;
    }


    private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        // Assumes the factory's first trust manager is an X509TrustManager; if it is not, the cast
        // throws ClassCastException.
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }

                    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        try {

                            // checkValidity also throws when the leaf certificate is not yet
                            // valid. It checks only certs[0]; the rest of the chain is left to the
                            // wrapped manager.
                            if (certs != null && certs.length > 0) {
                                // checkValidity() checks that the certificate is not expired
                                certs[0].checkValidity();
                            }
                            // The chain must also lead to the bundled CA
                            originalTrustManager.checkClientTrusted(certs, authType);
                        } catch (CertificateException e) {
                            Log.d("life", "aaaaaaa " + e.toString());
                            // Rethrown after logging, so a failed check still aborts the
                            // handshake.
                            throw e;
                        }
                    }

                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        try {

                            if (certs != null && certs.length > 0) {
                                // checkValidity() checks that the certificate is not expired
                                certs[0].checkValidity();
                            }
                            // The chain must also lead to the bundled CA
                            originalTrustManager.checkServerTrusted(certs, authType);
                        } catch (CertificateException e) {
                            Log.d("life", e.toString());
                            throw e;
                        }
                    }
                }
        };
    }

    private HostnameVerifier getHostnameVerifier() {
        HostnameVerifier hv =
                new HostnameVerifier() {
                    // Both tests must pass: the session's peer host must equal ALL_URL.HOST_PAYTM
                    // exactly, and the platform's default verifier must match the hostname against
                    // the certificate.
                    public boolean verify(String hostname, SSLSession session) {


                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        String peer_host = session.getPeerHost();
                        if (peer_host.equals(ALL_URL.HOST_PAYTM) && hv.verify(hostname, session)) {
                            Log.d("life", "hostname verified");
                            return true;
                        } else {
                            Log.d("life", "hostname not    verified");
                            return false;
                        }

                    }
                };

        return hv;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().getCache().clear();
        // Timeout of 60000 ms, 0 retries and a backoff multiplier of 1 give exactly one attempt of
        // up to 60 seconds.
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        // The shared tag lets every request queued here be cancelled together with
        // cancelAll("paytmtag").
        req.setTag("paytmtag");
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Connections use the pinned certificate and the host check
            HurlStack stack = new HurlStack() {
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    Log.d("life", "in cfreateconnection ");
                    // Requests must use https URLs; for plain http, super.createConnection returns
                    // a connection that is not HttpsURLConnection, and this cast throws.
                    HttpsURLConnection conn = (HttpsURLConnection) super.createConnection(url);
                    try {
                        conn.setSSLSocketFactory(getSSLSocketFactory());
                        conn.setHostnameVerifier(getHostnameVerifier());
                    } catch (Exception e) {

                        Log.d("life", "exception in sslfactory or gethostname");
                    }


                    return conn;
                }
            };
            // Passing the custom stack makes every connection on this queue go through
            // createConnection above.
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(mCtx, stack);
        }
        return mRequestQueue;
    }

}
