// Stand-in for the app's servers: one account of the backend replacement.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class User {
    String id;                 // given when the sign-up OTP is verified
    String mobile, password, code, referral, device;
    boolean verified;
    int logins;
    String dnd = "1";          // "1" available, "0" on DND
    long lastBeat;             // time of the last online heartbeat, 0 = offline
    /** Profile fields, named as in the profile/buddy/ reply. */
    final Map<String, String> f = new HashMap<>();
    final Set<String> blocked = new LinkedHashSet<>();
    final Map<String, Integer> ratings = new HashMap<>();    // rater id -> stars 1..5
    BigDecimal earned = BigDecimal.ZERO, offered = BigDecimal.ZERO, added = BigDecimal.ZERO;
    /** Rows {amount, status, date, time, type}, oldest first. */
    final List<String[]> passbook = new ArrayList<>();

    String get(String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    BigDecimal total() {
        return earned.add(offered).add(added);
    }

    /** Average of the saved ratings, one decimal; 0 when nobody rated. */
    float rating() {
        if (ratings.isEmpty()) {
            return 0f;
        }
        int sum = 0;
        for (int s : ratings.values()) {
            sum += s;
        }
        return Math.round(sum * 10f / ratings.size()) / 10f;
    }

    boolean online() {
        return System.currentTimeMillis() - lastBeat < 12000;
    }
}
