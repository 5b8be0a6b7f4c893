// Stand-in for the app's servers: a small in-process replacement of its backend (HTTPS JSON and games, UDP relay).
package backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The backend replacement. Every part binds 127.0.0.1 on a free port; start() then points the
 * app's settings (the system properties ALL_URL reads) at them.
 *
 * Public API, for tests and the start command:
 * - start(): binds every part once per class loader and sets the properties. Call it before
 *   com.belveria.rudra.ALL_URL is first loaded.
 * - takePushes(deviceToken): the push data messages queued for that FCM device token, oldest
 *   first; the queue is emptied.
 * - takeSms(mobile): the latest OTP SMS text sent to that mobile number, or null; it is removed.
 * - createUser(mobile, password, name, gender): a verified user, ready to log in; returns its id.
 * - setUserField(userId, field, value): sets one profile field, named as in the profile/buddy/
 *   reply (profilename, gender, age_group, marital_status, wear, person, profession, city, lang,
 *   call_rate, status, q_id).
 * - wallet(userId): the amounts "earned", "offered", "added" and "total".
 * - feedback(userId): the feedback that user sent, oldest first, each as {rating, text}.
 * - billCall(callerId, calleeId, seconds): bills a call as createacc/ratecall/ does.
 * - addMoney(userId, amount): adds money to the user's wallet as a top-up does (no passbook row).
 */
public final class Backend {
    static final Object LOCK = new Object();

    // Test key store for the loopback servers only: CN=localhost, SAN localhost and 127.0.0.1.
    private static final char[] KEY_PASSWORD = "backendtest".toCharArray();

    static final Map<String, User> users = new LinkedHashMap<>();       // id -> verified user
    static final Map<String, User> pending = new HashMap<>();           // mobile -> sign-up awaiting OTP
    static final Map<String, String> signupOtp = new HashMap<>();       // mobile -> OTP
    static final Map<String, String> forgotOtp = new HashMap<>();       // mobile -> OTP
    static final Map<String, User> tokens = new HashMap<>();            // login token -> user
    private static final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private static final Map<String, String> sms = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    private static int lastId;
    private static boolean started;

    private Backend() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        final Map<String, String> p = new LinkedHashMap<>();
        final Exception[] failure = new Exception[1];
        // Servers and sockets are made on a daemon thread, so that their own threads are daemons
        // too and never keep the JVM alive.
        Thread t = new Thread(() -> {
            try {
                SSLContext ssl = sslContext();
                p.put("rudra.root.main", "https://localhost:" + https(ssl, "/", Accounts::call) + "/");
                p.put("rudra.root.firebase", "https://localhost:" + https(ssl, "/firebase/", Notify::call) + "/");
                p.put("rudra.root.paytm", "https://localhost:" + https(ssl, "/paytm/", Paytm::call) + "/paytm/");
                p.put("rudra.root.game", "https://localhost:" + https(ssl, "/games/", Games::call) + "/games/");
                p.put("rudra.host.main", "localhost");
                p.put("rudra.host.firebase", "localhost");
                p.put("rudra.host.paytm", "localhost");
                p.put("rudra.host.relay", "127.0.0.1");
                p.put("rudra.host.wake", "127.0.0.1");
                Relay.start(p);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw new IllegalStateException("backend did not start", failure[0]);
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        started = true;
    }

    public static List<Map<String, String>> takePushes(String deviceToken) {
        synchronized (LOCK) {
            List<Map<String, String>> list = pushes.remove(deviceToken);
            return list == null ? new ArrayList<>() : list;
        }
    }

    public static String takeSms(String mobile) {
        synchronized (LOCK) {
            return sms.remove(mobile);
        }
    }

    public static String createUser(String mobile, String password, String name, String gender) {
        synchronized (LOCK) {
            User u = newUser(mobile, password, name, gender, "91");
            verify(u);
            return u.id;
        }
    }

    public static void setUserField(String userId, String field, String value) {
        synchronized (LOCK) {
            users.get(userId).f.put(field, value);
        }
    }

    public static Map<String, String> wallet(String userId) {
        synchronized (LOCK) {
            User u = users.get(userId);
            Map<String, String> w = new LinkedHashMap<>();
            w.put("earned", money(u.earned));
            w.put("offered", money(u.offered));
            w.put("added", money(u.added));
            w.put("total", money(u.total()));
            return w;
        }
    }

    public static List<String[]> feedback(String userId) {
        synchronized (LOCK) {
            List<String[]> out = new ArrayList<>();
            for (String[] f : Accounts.feedback) {
                if (f[0].equals(userId)) {
                    out.add(new String[]{f[1], f[2]});
                }
            }
            return out;
        }
    }

    /**
     * billCall(callerId, calleeId, seconds): a call reported by the caller as createacc/ratecall/
     * is: the caller pays it at the callee's rate and the callee earns it.
     */
    public static void billCall(String callerId, String calleeId, long seconds) {
        synchronized (LOCK) {
            String token = randomHex(16);
            tokens.put(token, users.get(callerId));
            try {
                Accounts.call("createacc/ratecall", json("token", token, "remote", calleeId, "from", "1",
                        "callduration", String.valueOf(seconds), "callid", randomHex(8), "call_rate", "1"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                tokens.remove(token);
            }
        }
    }

    public static void addMoney(String userId, String amount) {
        synchronized (LOCK) {
            User u = users.get(userId);
            u.added = u.added.add(new BigDecimal(amount));
        }
    }

    // ---------------------------------------------------------------- shared by the parts

    interface Api {
        /** Answers one request (path after the context, no trailing '/'), or null for an unknown path. */
        JSONObject call(String path, JSONObject body) throws Exception;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Backend.class.getResourceAsStream("server.p12")) {
            ks.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEY_PASSWORD);
        SSLContext ctx;
        try {
            // Conscrypt when the class path has it (Robolectric's): its TLS does not depend on the
            // security providers installed later, while the JDK's fails once Robolectric puts
            // Conscrypt first. Without it, the JDK's.
            Provider conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            ctx = SSLContext.getInstance("TLS", conscrypt);
        } catch (ReflectiveOperationException | LinkageError e) {
            ctx = SSLContext.getInstance("TLS");
        }
        // The game calls use the platform's default HTTPS checks: the loopback certificate is made
        // a trusted one for this process, as a device trusts a real server's certificate authority.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(ks);
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        return ctx;
    }

    private static int https(SSLContext ssl, String context, Api api) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        serve(server, context, api);
        server.start();
        return server.getAddress().getPort();
    }

    private static void serve(HttpServer server, final String context, final Api api) {
        server.createContext(context, ex -> {
            int code = 200;
            JSONObject reply;
            try {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String path = ex.getRequestURI().getPath().substring(context.length());
                while (path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
                synchronized (LOCK) {
                    reply = api.call(path, text.trim().isEmpty() ? new JSONObject() : new JSONObject(text));
                }
                if (reply == null) {
                    code = 404;
                    reply = json("message", "not found");
                }
            } catch (Exception e) {
                code = 400;
                reply = json("message", String.valueOf(e));
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
    }

    /** A request value: null when absent or JSON null. */
    static String s(JSONObject body, String key) {
        return body.isNull(key) ? null : body.optString(key);
    }

    /** A reply object from key, value pairs. */
    static JSONObject json(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return new JSONObject(m);
    }

    static User byToken(JSONObject body, String key) {
        String t = s(body, key);
        return t == null ? null : tokens.get(t);
    }

    static User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    static User newUser(String mobile, String password, String name, String gender, String code) {
        User u = new User();
        u.mobile = mobile;
        u.password = password;
        u.code = code;
        u.f.put("profilename", name);
        u.f.put("gender", gender);
        u.f.put("call_rate", "1");
        u.f.put("q_id", String.valueOf(1 + random.nextInt(Accounts.QUESTIONS.length)));
        return u;
    }

    static void verify(User u) {
        u.id = String.valueOf(++lastId);
        u.verified = true;
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                b.append((char) ('A' + random.nextInt(26)));
                if (i == 2 || i == 4) {
                    b.append('-');
                }
            }
            code = b.toString();
        } while (Accounts.byReferral(code) != null);
        u.referral = code;
        users.put(u.id, u);
    }

    static String newOtp() {
        return String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    /** Queues the OTP SMS in the form the SMS Retriever receiver reads: the code at 34..39. */
    static void sendOtp(String mobile, String otp) {
        sms.put(mobile, "<#> Your Spill verification code: " + otp + " "
                + System.getProperty("rudra.app.hash", "00000000000"));
    }

    /** Queues a data message for the user's registered device; dropped when none is registered. */
    static void push(User to, String... kv) {
        if (to == null || to.device == null) {
            return;
        }
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            data.put(kv[i], kv[i + 1]);
        }
        pushes.computeIfAbsent(to.device, k -> new ArrayList<>()).add(data);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_EVEN).toPlainString();
    }

    /** A decimal amount, or null when the text is not one. */
    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    static void passbook(User u, BigDecimal amount, String status, String type) {
        Date now = new Date();
        u.passbook.add(new String[]{money(amount), status,
                new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(now),
                new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(now), type});
    }

    static String hmac(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
