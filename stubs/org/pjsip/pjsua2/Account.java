// Stand-in for pjsua2's Account: a plain in-process replacement. An account registers the user part
// of its id URI ("sip:<user>@host:port") with an in-process registrar, which always answers 200 OK.
// Every callback of the stand-in (Account and Call) runs on one background thread, in order.
package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Account {
    // The in-process registrar: user part -> registered account.
    static final Map<String, Account> registrar = new HashMap<>();

    private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "pjsua2-callbacks");
            t.setDaemon(true);
            return t;
        }
    });

    String idUri;
    String user;
    private String registrarUri;
    private int timeoutSec;
    private boolean valid;

    public Account() {
    }

    public void create(AccountConfig cfg) throws Exception {
        if (!cfg.idUri.startsWith("sip:")) throw new Exception("Invalid URI: " + cfg.idUri);
        synchronized (registrar) {
            idUri = cfg.idUri;
            user = userOf(cfg.idUri);
            registrarUri = cfg.getRegConfig().registrarUri;
            timeoutSec = (int) cfg.getRegConfig().timeoutSec;
            valid = true;
        }
        if (registrarUri.length() > 0) setRegistration(true);
    }

    public boolean isValid() {
        synchronized (registrar) {
            return valid;
        }
    }

    public void setRegistration(boolean renew) throws Exception {
        final int expiration;
        synchronized (registrar) {
            if (!valid) throw new Exception("Invalid account");
            if (registrarUri.length() == 0) throw new Exception("Account has no registrar");
            if (renew) {
                registrar.put(user, this);
            } else if (registrar.get(user) == this) {
                registrar.remove(user);
            }
            expiration = renew ? timeoutSec : 0;
        }
        post(new Runnable() {
            @Override
            public void run() {
                onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", expiration));
            }
        });
    }

    public synchronized void delete() {
        synchronized (registrar) {
            if (valid && registrar.get(user) == this) registrar.remove(user);
            valid = false;
        }
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }

    // The user part of "sip:<user>@host", or "" when the URI has none.
    static String userOf(String uri) {
        int at = uri.indexOf('@');
        return uri.startsWith("sip:") && at > 4 ? uri.substring(4, at) : "";
    }

    // Runs a callback on the callback thread; a callback that throws is printed and the next one runs.
    static void post(final Runnable callback) {
        callbacks.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
}
