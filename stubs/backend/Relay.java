// Stand-in for the app's servers: the UDP relay, one socket per port setting.
package backend;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;
import java.util.function.Function;

import static backend.Backend.users;

/**
 * Payloads and replies are text in the platform default charset, as the app sends them. A null
 * answer sends no reply.
 */
final class Relay {
    private Relay() {
    }

    static void start(Map<String, String> p) throws Exception {
        // "<user id>" -> "1" when that user sent a heartbeat in the last 12 s, else "0".
        p.put("rudra.port.chat", udp(m -> {
            User u = users.get(m.trim());
            return u != null && u.online() ? "1" : "0";
        }));
        // "<buddy_id>,<my id>" -> callee rate digit, caller wallet total (float), ',', callee stars.
        p.put("rudra.port.calllanding", udp(m -> {
            String[] a = m.split(",");
            User callee = users.get(a[0]);
            User caller = a.length > 1 ? users.get(a[1]) : null;
            if (callee == null || caller == null) {
                return "0";
            }
            java.math.BigDecimal rate = Backend.amount(callee.get("call_rate"));
            int digit = rate == null ? 0 : Math.max(0, Math.min(9, rate.intValue()));
            return digit + String.valueOf(caller.total().floatValue()) + "," + Math.round(callee.rating());
        }));
        // "<buddy_id>" -> the incoming-call wake-up push to that user's device; no reply.
        p.put("rudra.port.wake", udp(m -> {
            Backend.push(users.get(m.trim()), "message", "only");
            return null;
        }));
        // "<id>" -> "<call rate>,<DND flag>,<online>,<rating>,<status>,<id>"; commas in the status
        // become spaces so that the reply keeps its six fields.
        p.put("rudra.port.data", udp(m -> {
            User u = users.get(m.trim());
            if (u == null) {
                return "0";
            }
            return u.get("call_rate") + "," + u.dnd + "," + (u.online() ? "1" : "0") + "," + u.rating() + ","
                    + u.get("status").replace(',', ' ') + "," + u.id;
        }));
        // "<id>,<flag>": "1" available, "0" on DND; no reply.
        p.put("rudra.port.dnd", udp(m -> {
            String[] a = m.trim().split(",");
            User u = users.get(a[0]);
            if (u != null && a.length > 1 && (a[1].equals("0") || a[1].equals("1"))) {
                u.dnd = a[1];
            }
            return null;
        }));
        // "<id>,<status>": status 1 is the online heartbeat, anything else goes offline; no reply.
        p.put("rudra.port.onoff", udp(m -> {
            String[] a = m.trim().split(",");
            User u = users.get(a[0]);
            if (u != null) {
                u.lastBeat = a.length > 1 && a[1].equals("1") ? System.currentTimeMillis() : 0;
            }
            return null;
        }));
        p.put("rudra.port.game", udp(m -> Games.udp(m.trim())));
    }

    private static String udp(final Function<String, String> answer) throws Exception {
        final DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            byte[] buf = new byte[1024];
            while (true) {
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    String reply;
                    synchronized (Backend.LOCK) {
                        reply = answer.apply(new String(in.getData(), 0, in.getLength()));
                    }
                    if (reply != null) {
                        byte[] out = reply.getBytes();
                        socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                    }
                } catch (Exception e) {
                    System.err.println("backend relay: " + e);
                }
            }
        }, "backend-relay-" + socket.getLocalPort());
        t.setDaemon(true);
        t.start();
        return String.valueOf(socket.getLocalPort());
    }
}
