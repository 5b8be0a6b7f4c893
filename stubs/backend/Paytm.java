// Stand-in for the app's servers: the Paytm checksum server (paytm/mygenchecksum/, paytm/response/) and the wallet top-up.
package backend;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static backend.Backend.amount;
import static backend.Backend.json;
import static backend.Backend.s;

final class Paytm {
    // Server-side checksum key of this stand-in (test value).
    private static final String KEY = "backend-paytm-test-key";
    private static final String[] FIELDS = {"REQUEST_TYPE", "MID", "ORDER_ID", "CUST_ID", "INDUSTRY_TYPE_ID",
            "CHANNEL_ID", "TXN_AMOUNT", "WEBSITE", "CALLBACK_URL"};

    private static final class Order {
        final Map<String, String> fields = new TreeMap<>();
        boolean paid, credited;
    }

    private static final Map<String, Order> orders = new HashMap<>();

    private Paytm() {
    }

    static JSONObject call(String path, JSONObject b) throws Exception {
        switch (path) {
            case "mygenchecksum": {
                String id = s(b, "ORDER_ID");
                if (id == null || (orders.containsKey(id) && orders.get(id).paid)) {
                    return json("message", "invalid order");
                }
                Order o = new Order();
                for (String k : FIELDS) {
                    o.fields.put(k, s(b, k) == null ? "" : s(b, k));
                }
                orders.put(id, o);
                return json("ORDER_ID", id, "checksum", checksum(o));
            }
            case "response": {
                Order o = orders.get(s(b, "ORDERID"));
                BigDecimal sent = amount(String.valueOf(s(b, "TXNAMOUNT")));
                BigDecimal ordered = o == null ? null : amount(o.fields.get("TXN_AMOUNT"));
                boolean verified = o != null && sent != null && ordered != null && sent.compareTo(ordered) == 0
                        && o.fields.get("MID").equals(s(b, "MID")) && checksum(o).equals(s(b, "CHECKSUMHASH"));
                if (verified && "TXN_SUCCESS".equals(s(b, "STATUS"))) {
                    o.paid = true;
                }
                return json("verified", verified ? "1" : "0");
            }
            default:
                return null;
        }
    }

    /** HMAC-SHA256 (base64) of the order's fields, values joined by '|' in key order. */
    private static String checksum(Order o) throws Exception {
        return Backend.hmac(KEY, String.join("|", o.fields.values()));
    }

    /**
     * createacc/addtowallet/: credits a paid order once, to the user who placed it; repeating it
     * answers "ok" again without crediting.
     */
    static JSONObject addToWallet(User u, String amountText, String orderId) {
        Order o = orderId == null ? null : orders.get(orderId);
        BigDecimal a = amountText == null ? null : amount(amountText);
        if (u == null || o == null || !o.paid || !u.id.equals(o.fields.get("CUST_ID"))) {
            return json("status", "order not paid");
        }
        BigDecimal ordered = amount(o.fields.get("TXN_AMOUNT"));
        if (a == null || a.compareTo(ordered) != 0) {
            return json("status", "amount does not match the order");
        }
        if (!o.credited) {
            o.credited = true;
            u.added = u.added.add(ordered);
            Backend.passbook(u, ordered, "Added from Paytm", "Credit");
        }
        return json("status", "ok");
    }
}
