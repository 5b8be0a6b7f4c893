// Stand-in for the app's servers: the notification server (firebase/register_device_id/, firebase_auth_token/, incoming_chat/).
package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static backend.Backend.json;
import static backend.Backend.s;
import static backend.Backend.users;

final class Notify {
    // Key that signs the Firebase custom tokens of this stand-in (test value).
    private static final String KEY = "backend-firebase-test-key";

    private Notify() {
    }

    static JSONObject call(String path, JSONObject b) throws Exception {
        switch (path) {
            case "register_device_id": {
                User u = users.get(s(b, "id"));
                String token = s(b, "token");
                if (u == null || token == null) {
                    return json("status", "unknown user");
                }
                // A device token belongs to the last user who registered it.
                for (User other : users.values()) {
                    if (token.equals(other.device)) {
                        other.device = null;
                    }
                }
                u.device = token;
                return json("status", "registered");
            }
            case "firebase_auth_token": {
                User u = users.get(s(b, "user_id"));
                if (u == null) {
                    return json("message", "unknown user");
                }
                return json("new_firebase_token", customToken(u.id));
            }
            case "incoming_chat": {
                User from = users.get(s(b, "U_ID"));
                User to = users.get(s(b, "buddy_id"));
                if (from == null || to == null) {
                    return json("status", "unknown user");
                }
                if (to.blocked.contains(from.id)) {
                    return json("status", "blocked");
                }
                if (to.device == null) {
                    return json("status", "no device");
                }
                Backend.push(to, "title", s(b, "Chat_Name"), "message", s(b, "buddy_msg"), "U_ID", from.id,
                        "Chat_Name", s(b, "Chat_Name"), "USER_PIC", s(b, "USER_PIC"));
                return json("status", "sent");
            }
            default:
                return null;
        }
    }

    /** header.payload.signature, each base64url without padding; the payload carries "uid". */
    private static String customToken(String uid) throws Exception {
        // Real Firebase custom tokens are RS256 JWTs signed with a service account's private key
        // and carry iss, sub, aud, iat and exp claims; this stub signs with HS256 under a fixed
        // key and sets only uid and iat, so Firebase itself would not accept the token.
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        String head = e.encodeToString(json("alg", "HS256", "typ", "JWT").toString().getBytes(StandardCharsets.UTF_8));
        String body = e.encodeToString(json("uid", uid, "iat", System.currentTimeMillis() / 1000)
                .toString().getBytes(StandardCharsets.UTF_8));
        byte[] sig = Base64.getDecoder().decode(Backend.hmac(KEY, head + "." + body));
        return head + "." + body + "." + e.encodeToString(sig);
    }
}
