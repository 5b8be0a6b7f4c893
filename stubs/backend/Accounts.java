// Stand-in for the app's servers: the main account and profile server (createacc/..., profile/...).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.amount;
import static backend.Backend.byMobile;
import static backend.Backend.byToken;
import static backend.Backend.json;
import static backend.Backend.passbook;
import static backend.Backend.s;
import static backend.Backend.users;

final class Accounts {
    /** Status questions; q_id is the position from 1. */
    static final String[] QUESTIONS = {
            "What's on your mind?",
            "What makes you smile?",
            "Your favourite movie?",
            "Where would you love to travel?",
            "What do you do for fun?"};
    /** Minimum withdrawal, the same limit that opens the withdraw page in the wallet. */
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("100");
    static final BigDecimal REFERRAL_BONUS = new BigDecimal("5");
    static final BigDecimal LIKE_VALUE = new BigDecimal("0.10");

    private static final Set<String> billedCalls = new HashSet<>();
    private static final Set<String> resetAllowed = new HashSet<>();   // mobiles that passed the forgot OTP
    static final List<String[]> feedback = new ArrayList<>();      // {user id, rating, text}

    private Accounts() {
    }

    static JSONObject call(String path, JSONObject b) throws Exception {
        switch (path) {
            case "createacc/usr": {
                String m = s(b, "mobile");
                if (m == null || m.isEmpty() || byMobile(m) != null) {
                    return json("message", "Mobile number already registered");
                }
                Backend.pending.put(m, Backend.newUser(m, s(b, "password"), s(b, "profilename"), s(b, "gender"), s(b, "code")));
                return otp(Backend.signupOtp, m);
            }
            case "createacc/reotp":
                if (!Backend.pending.containsKey(s(b, "mobile"))) {
                    return json("message", "No sign-up for this mobile number");
                }
                return otp(Backend.signupOtp, s(b, "mobile"));
            case "createacc/verifyotp": {
                String m = s(b, "mobile");
                String otp = Backend.signupOtp.get(m);
                if (otp == null || !otp.equals(s(b, "otp"))) {
                    return json("message", "Invalid OTP", "user_id", "");
                }
                Backend.signupOtp.remove(m);
                User u = Backend.pending.remove(m);
                Backend.verify(u);
                return json("message", "OTP verified", "user_id", u.id);
            }
            case "createacc/forgot_password": {
                if (byMobile(s(b, "mobile")) == null) {
                    return json("message", "Mobile number not registered");
                }
                JSONObject r = otp(Backend.forgotOtp, s(b, "mobile"));
                r.put("status", "OTP sent");
                return r;
            }
            case "createacc/resendotp_forgot":
                if (byMobile(s(b, "mobile")) == null) {
                    return json("message", "Mobile number not registered");
                }
                return otp(Backend.forgotOtp, s(b, "mobile"));
            case "createacc/verifyotp_forgot": {
                String m = s(b, "mobile");
                String otp = Backend.forgotOtp.get(m);
                if (otp == null || !otp.equals(s(b, "otp"))) {
                    return json("message", "Invalid OTP", "user_id", "");
                }
                Backend.forgotOtp.remove(m);
                resetAllowed.add(m);
                return json("message", "OTP verified", "user_id", byMobile(m).id);
            }
            case "createacc/new_password": {
                User u = byMobile(s(b, "mobile"));
                String p = s(b, "new_password");
                if (u == null || p == null || p.isEmpty() || !resetAllowed.remove(u.mobile)) {
                    return json("message", "Password not changed");
                }
                u.password = p;
                return json("message", "Password Changed");
            }
            case "createacc/login":
                return login(b);
            case "createacc/verify_referal":
                return json("message", byReferral(s(b, "referal")) != null ? "valid" : "invalid");
            case "createacc/usrdata":
                return setByMobile(b, "saved", "age_group");
            case "createacc/lang":
                return setByMobile(b, "Languages saved", "lang", "call_rate");
            case "createacc/ques":
                return setByMobile(b, "saved", "profession", "marital_status", "wear", "person", "city");
            case "createacc/edit": {
                User u = byToken(b, "token");
                if (u == null) {
                    return json("message", "invalid token");
                }
                if (s(b, "new_profilename") != null) {
                    u.f.put("profilename", s(b, "new_profilename"));
                }
                for (String k : new String[]{"age_group", "gender", "call_rate", "city", "profession", "marital_status", "wear", "person", "lang"}) {
                    if (s(b, k) != null) {
                        u.f.put(k, s(b, k));
                    }
                }
                return json("message", "successful", "profilepic", picture());
            }
            case "createacc/change_password": {
                User u = byToken(b, "token");
                String p = s(b, "new_password");
                if (u == null || !String.valueOf(s(b, "old_password")).equals(u.password) || p == null || p.isEmpty()) {
                    return json("message", "Wrong password");
                }
                u.password = p;
                return json("message", "Password Changed");
            }
            case "createacc/status": {
                User u = byToken(b, "token");
                if (u == null || s(b, "status") == null) {
                    return json("message", "invalid request");
                }
                if (question(s(b, "q_id")) != null) {
                    u.f.put("q_id", s(b, "q_id"));
                }
                u.f.put("status", s(b, "status"));
                return json("message", "Status saved");
            }
            case "createacc/like_dislike": {
                User u = users.get(s(b, "user_id"));
                BigDecimal n = amount(String.valueOf(s(b, "like_count")));
                if (u == null || n == null || n.signum() <= 0) {
                    return json("message", "failed");
                }
                BigDecimal value = n.multiply(LIKE_VALUE);
                if ("2".equals(s(b, "counter"))) {
                    u.offered = u.offered.subtract(value);
                    passbook(u, value, "Likes taken back", "Debit");
                } else {
                    u.offered = u.offered.add(value);
                    passbook(u, value, "Likes", "Credit");
                }
                return json("message", "success");
            }
            case "createacc/infouser": {
                User u = users.get(s(b, "user_id"));
                if (byToken(b, "token") == null || u == null) {
                    return json("status", "unknown user");
                }
                return json("status", "ok", "name", u.get("profilename"), "imgurl", picture());
            }
            case "createacc/wallet": {
                User u = byToken(b, "token");
                if (u == null) {
                    return json("message", "invalid token");
                }
                return json("points_earned", Backend.money(u.earned), "points_offered", Backend.money(u.offered),
                        "points_added", Backend.money(u.added), "total", Backend.money(u.total()));
            }
            case "createacc/withdraw":
                return withdraw(b);
            case "createacc/passbook": {
                User u = byToken(b, "token");
                if (u == null) {
                    return json("message", "invalid token");
                }
                JSONArray list = new JSONArray();
                for (String[] r : u.passbook) {
                    list.put(json("amount", r[0], "status", r[1], "date", r[2], "time", r[3], "type", r[4]));
                }
                return json("user_list", list);
            }
            case "createacc/addtowallet":
                return Paytm.addToWallet(byToken(b, "token"), s(b, "amount"), s(b, "orderid"));
            case "createacc/feedback":
                if (byToken(b, "token") == null) {
                    return json("message", "invalid token");
                }
                feedback.add(new String[]{byToken(b, "token").id, s(b, "rating"), s(b, "feedback")});
                return json("message", "saved");
            case "createacc/saverating": {
                User me = byToken(b, "token");
                User r = users.get(s(b, "remote"));
                if (me == null || r == null || r == me) {
                    return json("status", "failed");
                }
                BigDecimal stars = amount(String.valueOf(s(b, "stars")));
                if (stars != null && stars.intValue() >= 1 && stars.intValue() <= 5) {
                    r.ratings.put(me.id, stars.intValue());
                }
                if ("1".equals(s(b, "block"))) {
                    me.blocked.add(r.id);
                }
                return json("status", "saved");
            }
            case "createacc/ratecall":
            case "createacc/call2":
                return bill(b);
            case "profile/recommend": {
                User me = byToken(b, "token");
                if (me == null) {
                    return json("message", "invalid token");
                }
                Set<String> hidden = new LinkedHashSet<>(me.blocked);
                for (User u : users.values()) {
                    if (u.blocked.contains(me.id)) {
                        hidden.add(u.id);
                    }
                }
                JSONArray list = new JSONArray();
                for (User u : users.values()) {
                    if (u != me && !hidden.contains(u.id)) {
                        JSONObject o = profile(u);
                        o.put("block", String.join("-", hidden));
                        o.put("uninstall_users", "");
                        list.put(o);
                    }
                }
                return json("User_list", list);
            }
            case "profile/buddy": {
                User u = users.get(s(b, "buddy_id"));
                if (byToken(b, "token") == null || u == null) {
                    return json("message", "unknown user");
                }
                return profile(u);
            }
            default:
                return null;
        }
    }

    private static JSONObject otp(Map<String, String> otps, String mobile) {
        String otp = Backend.newOtp();
        otps.put(mobile, otp);
        Backend.sendOtp(mobile, otp);
        return json("mobile", mobile, "otp", "sent");
    }

    private static JSONObject login(JSONObject b) {
        User u = byMobile(s(b, "mobile"));
        if (u == null || !String.valueOf(s(b, "password")).equals(u.password)) {
            return json("message", "Invalid mobile number or password");
        }
        String token = Backend.randomHex(16);
        Backend.tokens.put(token, u);
        String first = u.logins == 0 ? "1" : "0";
        User referrer = byReferral(s(b, "referal"));
        if (u.logins == 0 && referrer != null && referrer != u) {
            u.offered = u.offered.add(REFERRAL_BONUS);
            passbook(u, REFERRAL_BONUS, "Referral bonus", "Credit");
        }
        u.logins++;
        return json("message", "ok", "token", token, "user_id", u.id, "my_callrate", u.get("call_rate"),
                "profile_name", u.get("profilename"), "rating", String.valueOf(u.rating()), "gender", u.get("gender"),
                "age_group", u.get("age_group"), "status", u.get("status"), "status_id", u.get("q_id"),
                "status_ques", question(u.get("q_id")), "marital_status", u.get("marital_status"),
                "language", u.get("lang"), "wear", u.get("wear"), "person", u.get("person"),
                "profession", u.get("profession"), "city", u.get("city"), "myreferal", u.referral, "firstlogin", first);
    }

    /** The sign-up screens name the account by its mobile number. */
    private static JSONObject setByMobile(JSONObject b, String done, String... keys) {
        User u = byMobile(s(b, "mobile"));
        if (u == null) {
            return json("message", "Mobile number not registered");
        }
        for (String k : keys) {
            u.f.put(k, s(b, k) == null ? "" : s(b, k));
        }
        return json("message", done);
    }

    private static JSONObject withdraw(JSONObject b) {
        User u = byToken(b, "token");
        BigDecimal a = amount(String.valueOf(s(b, "amount")));
        if (u == null || a == null) {
            return json("status", "invalid request");
        }
        if (a.compareTo(MIN_WITHDRAW) < 0) {
            return json("status", "more than 100");
        }
        if (a.compareTo(u.earned) > 0) {
            return json("status", "insufficient balance");
        }
        u.earned = u.earned.subtract(a);
        passbook(u, a, "Withdrawn to bank", "Debit");
        return json("status", "ok");
    }

    /**
     * A call is billed on the first report of its callid, from either side: the caller pays
     * seconds / 60 x the callee's per-minute rate (as Rating shows it, to 2 decimals) and the
     * callee earns it. Later reports of the same callid change nothing and also get "SUCCESS".
     */
    private static JSONObject bill(JSONObject b) {
        User me = byToken(b, "token");
        User other = users.get(s(b, "remote"));
        String callid = s(b, "callid");
        BigDecimal seconds = amount(String.valueOf(s(b, "callduration")));
        if (me == null || other == null || callid == null || callid.isEmpty() || seconds == null) {
            return json("status", "FAILED");
        }
        if (billedCalls.add(callid)) {
            boolean iCalled = "1".equals(s(b, "from"));
            User caller = iCalled ? me : other;
            User callee = iCalled ? other : me;
            BigDecimal rate = amount(callee.get("call_rate"));
            BigDecimal cost = seconds.multiply(rate == null ? BigDecimal.ZERO : rate)
                    .divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_EVEN);
            if (cost.signum() > 0) {
                pay(caller, cost);
                callee.earned = callee.earned.add(cost);
                passbook(caller, cost, "Call to " + callee.get("profilename"), "Debit");
                passbook(callee, cost, "Call from " + caller.get("profilename"), "Credit");
            }
        }
        return json("status", "SUCCESS");
    }

    /** Takes a payment from the offered money first, then the added, then the earned. */
    private static void pay(User u, BigDecimal cost) {
        BigDecimal left = cost;
        BigDecimal take = left.min(u.offered.max(BigDecimal.ZERO));
        u.offered = u.offered.subtract(take);
        left = left.subtract(take);
        take = left.min(u.added.max(BigDecimal.ZERO));
        u.added = u.added.subtract(take);
        left = left.subtract(take);
        take = left.min(u.earned.max(BigDecimal.ZERO));
        u.earned = u.earned.subtract(take);
        left = left.subtract(take);
        u.added = u.added.subtract(left);
    }

    private static JSONObject profile(User u) {
        return json("user_id", u.id, "profilename", u.get("profilename"), "gender", u.get("gender"),
                "age_group", u.get("age_group"), "status", u.get("status"), "rating", String.valueOf(u.rating()),
                "call_rate", u.get("call_rate"), "profession", u.get("profession"), "chat_onoff", u.online() ? "1" : "0",
                "city", u.get("city"), "marital_status", u.get("marital_status"), "lang", u.get("lang"),
                "q_id", u.get("q_id"), "ques", question(u.get("q_id")), "switch", u.dnd, "person", u.get("person"),
                "wear", u.get("wear"));
    }

    static String question(String qid) {
        for (int i = 0; i < QUESTIONS.length; i++) {
            if (String.valueOf(i + 1).equals(qid)) {
                return QUESTIONS[i];
            }
        }
        return null;
    }

    static User byReferral(String code) {
        for (User u : users.values()) {
            if (u.referral.equals(code)) {
                return u;
            }
        }
        return null;
    }

    /** The default picture on this server, scheme-less like the app's. */
    private static String picture() {
        return System.getProperty("rudra.root.main").substring("https://".length()) + "media/profileImages/userprofile.png";
    }
}
