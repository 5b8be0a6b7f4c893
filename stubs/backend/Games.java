// Stand-in for the app's servers: the game server (games/... over HTTPS) and the relay's game exchanges.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.byToken;
import static backend.Backend.json;
import static backend.Backend.s;
import static backend.Backend.users;

/**
 * A game: the challenger and the acceptor answer the same 10 two-option questions, each in his
 * own time. A question is settled when both have answered it: "match" when they chose the same
 * option (one point for the game), else "mismatch". The game ends when the 10th is settled.
 */
final class Games {
    /** The question bank: q_id (position from 1), option 1, option 2. */
    private static final String[][] BANK = {
            {"Tea", "Coffee"}, {"Mountains", "Beach"}, {"Morning", "Night"}, {"Books", "Movies"},
            {"Cats", "Dogs"}, {"Sweet", "Spicy"}, {"Call", "Text"}, {"City", "Village"},
            {"Summer", "Winter"}, {"Cricket", "Football"}, {"Rain", "Sunshine"}, {"Pizza", "Biryani"},
            {"Music", "Silence"}, {"Stay in", "Go out"}, {"Train", "Flight"}};
    private static final int QUESTIONS = 10;
    private static final String PENDING = "0", ACCEPTED = "1", REJECTED = "2", OVER = "3";

    private static final class Game {
        String id, state = PENDING, date, time;
        final User[] players = new User[2];                    // [0] challenger, [1] acceptor
        final int[] q = new int[QUESTIONS];                    // positions in BANK
        final String[][] answers = new String[QUESTIONS][2];   // per question, per player
        final boolean[] ready = new boolean[2];
        int points;
    }

    private static final Map<String, Game> games = new LinkedHashMap<>();

    private Games() {
    }

    static JSONObject call(String path, JSONObject b) throws Exception {
        switch (path) {
            case "game_request": {
                User me = byToken(b, "player1");
                User other = users.get(s(b, "player2"));
                if (me == null || other == null || other == me) {
                    return json("status", "Player not found");
                }
                for (Game g : games.values()) {
                    if (g.players[0] == me && g.players[1] == other && (g.state.equals(PENDING) || g.state.equals(ACCEPTED))) {
                        return json("status", "Game request already sent");
                    }
                }
                Game g = new Game();
                g.id = String.valueOf(games.size() + 1);
                g.players[0] = me;
                g.players[1] = other;
                List<Integer> order = new ArrayList<>();
                for (int i = 0; i < BANK.length; i++) {
                    order.add(i);
                }
                Collections.shuffle(order, Backend.random);
                for (int i = 0; i < QUESTIONS; i++) {
                    g.q[i] = order.get(i);
                }
                Date now = new Date();
                g.date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(now);
                g.time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(now);
                games.put(g.id, g);
                Backend.push(other, "title", "Game", "message", me.get("profilename") + " challenged you to a game");
                return json("status", "Game request sent");
            }
            case "game_response": {
                User me = byToken(b, "player1");
                Game g = games.get(s(b, "game_id"));
                if (me == null || g == null || g.players[1] != me || !g.players[0].id.equals(s(b, "player2"))
                        || !(g.state.equals(PENDING) || g.state.equals(ACCEPTED))) {
                    return json("status", "No such game request");
                }
                g.state = "accept".equals(s(b, "msg")) ? ACCEPTED : REJECTED;
                return json("status", g.state.equals(ACCEPTED) ? "accepted" : "rejected");
            }
            case "game_landing": {
                User me = byToken(b, "user");
                if (me == null) {
                    return json("message", "invalid token");
                }
                JSONArray sent = new JSONArray();
                JSONArray receive = new JSONArray();
                int points = 0;
                for (Game g : games.values()) {
                    if (g.players[0] == me || g.players[1] == me) {
                        points += g.points;
                    }
                    if (!(g.state.equals(PENDING) || g.state.equals(ACCEPTED))) {
                        continue;
                    }
                    if (g.players[0] == me) {
                        sent.put(json("name", g.players[1].get("profilename"), "status", g.state, "game_id", g.id,
                                "player", g.players[1].id, "date", g.date, "time", g.time));
                    } else if (g.players[1] == me) {
                        receive.put(json("name", g.players[0].get("profilename"), "game_id", g.id,
                                "player", g.players[0].id, "date", g.date, "time", g.time));
                    }
                }
                return json("sent", sent, "receive", receive, "points", String.valueOf(points));
            }
            case "game_over": {
                Game g = games.get(s(b, "game_id"));
                if (g == null) {
                    return json("message", "unknown game");
                }
                return json("points", String.valueOf(g.points));
            }
            default:
                return null;
        }
    }

    /**
     * The relay's game port. "game_id,user_id,flag" (UDPGameReq; flag "1" challenger, "0"
     * acceptor) marks that player ready; once both players of an accepted game are ready it
     * answers "2,q_id,opt1,opt2,game_id" with the player's current question, before that "1",
     * and "0" for an unknown game or player. "game_id,flag,q_id,ans,challenger,acceptor"
     * (UDPGame) answers a question, see answer().
     */
    static String udp(String msg) {
        String[] p = msg.split(",", -1);
        Game g = games.get(p[0]);
        if (p.length == 3) {
            int role = "1".equals(p[2]) ? 0 : 1;
            if (g == null || !g.state.equals(ACCEPTED) || !g.players[role].id.equals(p[1])) {
                return "0";
            }
            g.ready[role] = true;
            if (!g.ready[0] || !g.ready[1]) {
                return "1";
            }
            int i = 0;
            while (i < QUESTIONS - 1 && g.answers[i][role] != null) {
                i++;
            }
            String[] o = BANK[g.q[i]];
            return "2," + (g.q[i] + 1) + "," + o[0] + "," + o[1] + "," + g.id;
        }
        if (p.length == 6) {
            int role = "0".equals(p[1]) ? 1 : 0;
            if (g == null || !(g.state.equals(ACCEPTED) || g.state.equals(OVER))
                    || !g.players[0].id.equals(p[4]) || !g.players[1].id.equals(p[5])) {
                return "1";
            }
            return answer(g, role, p[2], p[3]);
        }
        return "0";
    }

    /**
     * Records an answer and replies "2,status,opt1,opt2,q_id,q_no". While the other
     * player has not answered, status is "waiting" and the question stays (its own q_no; the
     * answer may be changed by answering again). When this answer settles the question, status
     * is "match" or "mismatch", the rest names the next question with q_no one higher ("11"
     * after the 10th), and the other player gets the same as a "Play Game" push. Answering a
     * settled question again gives its result again.
     */
    private static String answer(Game g, int role, String qid, String ans) {
        int i = 0;
        while (i < QUESTIONS && !String.valueOf(g.q[i] + 1).equals(qid)) {
            i++;
        }
        if (i == QUESTIONS || !(BANK[g.q[i]][0].equals(ans) || BANK[g.q[i]][1].equals(ans))) {
            return "1";
        }
        String[] a = g.answers[i];
        if (a[1 - role] == null) {
            a[role] = ans;
            return reply(g, "waiting", i, i + 1);
        }
        String status;
        if (a[role] == null) {
            a[role] = ans;
            status = a[0].equals(a[1]) ? "match" : "mismatch";
            if (status.equals("match")) {
                g.points++;
            }
            if (i == QUESTIONS - 1) {
                g.state = OVER;
            }
            int next = Math.min(i + 1, QUESTIONS - 1);
            String[] o = BANK[g.q[next]];
            Backend.push(g.players[1 - role], "title", "Play Game", "message", "Your opponent answered",
                    "count", "2", "status", status, "option1", o[0], "option2", o[1],
                    "q_id", String.valueOf(g.q[next] + 1), "q_no", String.valueOf(i + 2));
        } else {
            status = a[0].equals(a[1]) ? "match" : "mismatch";
        }
        return reply(g, status, Math.min(i + 1, QUESTIONS - 1), i + 2);
    }

    private static String reply(Game g, String status, int question, int qNo) {
        String[] o = BANK[g.q[question]];
        return "2," + status + "," + o[0] + "," + o[1] + "," + (g.q[question] + 1) + "," + qNo;
    }
}
