/*
 * Holds one process-wide Volley request queue whose HTTPS connections trust only the certificate
 * in R.raw.apacheselfsigned and accept only the host ALL_URL.HOST_MAIN. getInstance creates the
 * instance on first use and builds the queue at once. Every connection opened by the queue's
 * HurlStack gets a freshly built socket factory from getSSLSocketFactory and the host check from
 * getHostnameVerifier. addToRequestQueue is where callers hand in requests: it clears the cache,
 * sets a fixed timeout with no retries and tags each request.
 */
package com.belveria.rudra;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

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

public class MySingleton {
    private static MySingleton mInstance;
    private RequestQueue mRequestQueue;
    private Context mCtx;

    /**
     * Called only from getInstance; the context is kept for the life of the instance and is used
     * both to read the raw certificate and to build the queue.
     */
    private MySingleton(Context context) {
        this.mCtx = context;
        mRequestQueue = getRequestQueue();
    }

    /**
     * Accepts a connection only when the TLS session's peer host equals ALL_URL.HOST_MAIN exactly;
     * any other host fails the host check and the connection is refused.
     */
    private HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(final String hostname, final SSLSession session) {

                final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

                if (session.getPeerHost().equals(ALL_URL.HOST_MAIN)) {
                    Log.d("life", "hostname verified");
                    return true;
                }

                Log.d("life", "hostname not    verified");
                return false;
            }
        };
    }
        /**
         * Synchronized so that concurrent first calls still create a single instance; only the
         * context from the first call is kept, and later ones are ignored.
         */
        public static synchronized MySingleton getInstance(Context context) {
            if (mInstance == null) {
                mInstance = new MySingleton(context);
            }
            return mInstance;
        }

    // Trusts only the bundled self-signed server certificate
    private SSLSocketFactory getSSLSocketFactory() throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException {
        // Builds a TLS socket factory in steps: read one X.509 certificate from the raw resource,
        // store it as entry "ca" in a BKS keystore emptied by load(null, null), hand that keystore
        // to the platform's default trust manager factory, wrap the resulting manager, and init a
        // TLS context with it. It runs once per connection, so the resource is read again each
        // time.
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
        }
        catch (CertificateException e) {
            Log.d("life", "cf = CertificateFactory.getInstance(\"X.509\");llll "+e.toString());
        }

        InputStream caInput = mCtx.getResources().openRawResource(R.raw.apacheselfsigned);
        Certificate ca=null;
        try {
            ca = cf.generateCertificate(caInput);
        } catch (Exception e) {
            Log.d("life", "cf.generateCertificate exception "+e.toString());
        }
        caInput.close();

        KeyStore keyStore = KeyStore.getInstance("BKS");
        try {
            keyStore.load(null, null);
        }
        catch (CertificateException e)
        {
            Log.d("life", "keystore.load "+e.toString());
        }
        keyStore.setCertificateEntry("ca", ca);


        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);

        TrustManager[] wrappedTrustManagers = getWrappedTrustManagers(trustManagerFactory.getTrustManagers());

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, wrappedTrustManagers, null);

        return sslContext.getSocketFactory();
    }

    /**
     * Wraps the first manager from the factory, cast to X509TrustManager, adding a date check on
     * the leaf certificate before delegating to it.
     */
    private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        try {
                            if (certs != null && certs.length > 0){
                                certs[0].checkValidity();
                            }
                            originalTrustManager.checkClientTrusted(certs, authType);
                        } catch (CertificateException ce) {
                            Log.d("life", "aaaaaaa "+ce.toString());
                            throw ce;
                        }
                    }

                    // A server leaf certificate outside its notBefore/notAfter dates throws before
                    // the chain is compared with the stored certificate; both kinds of failure are
                    // logged and rethrown, which aborts the handshake.
                    @Override
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        try {
                            if (certs != null && certs.length > 0){
                                certs[0].checkValidity();
                            }
                            originalTrustManager.checkServerTrusted(certs, authType);
                        } catch (CertificateException ce) {
                            Log.d("life", ce.toString());
                            throw ce;
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }
                }
        };
    }

    /**
     * Clears the whole queue cache before each add, so no response is served from cache.
     * DefaultRetryPolicy(30000, 0, 1) means a 30 s timeout, zero retries and a backoff multiplier
     * of 1, and the "maintag" tag lets callers cancel all of these requests together with
     * cancelAll.
     */
    public <T> void addToRequestQueue(Request<T> req) {  //Request Queue
        getRequestQueue().getCache().clear();
        req.setRetryPolicy(new DefaultRetryPolicy(30000,0,1));
        req.setTag("maintag");
        getRequestQueue().add(req);
    }

    /**
     * Builds the queue only once; since the constructor already calls this, later calls normally
     * just return it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {


            HurlStack stack=new HurlStack()
            {
                // Every URL must be https, because the connection from HurlStack is cast to
                // HttpsURLConnection. If building the socket factory throws, the exception is
                // logged and the connection is returned with the TLS settings it already had.
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException
                {
                    Log.d("life","in cfreateconnection ");
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection)super.createConnection(url);
                    try
                    {
                        httpsURLConnection.setSSLSocketFactory(getSSLSocketFactory());
                        httpsURLConnection.setHostnameVerifier(getHostnameVerifier());
                        return httpsURLConnection;
                    }
                    catch (Exception e)
                    {
                        Log.d("life","exception in sslfactory or gethostname");
                    }

                    return httpsURLConnection;
                }

            };

            mRequestQueue = Volley.newRequestQueue(mCtx, stack);
        }
        return mRequestQueue;
    }
}
