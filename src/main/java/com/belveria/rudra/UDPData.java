package com.belveria.rudra;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

/**
 * A process-wide singleton like UDPChat: one socket on an ephemeral local port, reused by every
 * call. It sends the queried user id to the relay's data port and returns the status CSV
 * "call rate,DND flag,online flag,rating,status,id".
 */
public class UDPData implements Callable<String> {
    static DatagramSocket udpSocket;
    static String id1;
    public static UDPData myinstance;
    static InetAddress serverAddr;

    private UDPData(String idd) {
        id1 = idd;
    }

    public static UDPData getMyinstance(String idd) throws SocketException {
        if (myinstance == null) {
            udpSocket = new DatagramSocket();
            myinstance = new UDPData(idd);
            try {
                serverAddr = InetAddress.getByName(ALL_URL.RELAY_HOST);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        id1 = idd;
        return myinstance;
    }

    @Override
    public String call() {
        Log.d("udp", "id " + id1);
        return exchange(udpSocket, serverAddr, ALL_URL.PORT_DATA, id1);
    }

    /**
     * One request and its reply on a relay port, as UDPChat does: a 1 s wait and a 1024-byte
     * buffer. Without a reply packetr keeps its full length, so a timeout gives 1024 NUL
     * characters, which each caller reads as no data: here one field and not shorter than 1000;
     * for UDPGameReq 200 characters or more, on which MyGame gives up; for UDPGame a first field
     * that is not "2", so Game leaves the question as it is.
     */
    static String exchange(DatagramSocket udpSocket, InetAddress serverAddr, int port, String payload) {
        byte[] buf = payload.getBytes();
        DatagramPacket packet = new DatagramPacket(buf, buf.length, serverAddr, port);
        try {
            udpSocket.send(packet);
        } catch (Exception e) {
            Log.d("udp", "error" + e.toString());
        }
        byte[] bufr = new byte[1024];
        DatagramPacket packetr = new DatagramPacket(bufr, bufr.length);
        try {
            udpSocket.setSoTimeout(1000);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        try {
            udpSocket.receive(packetr);
        } catch (Exception e) {
            Log.d("udp", e.toString());
        }
        String value = new String(bufr, 0, packetr.getLength());
        Log.d("udp", "value " + value);
        return value;
    }

    /** Sends one datagram to a relay port from a fresh socket and reads no reply (UDPDND, UDP_on_off). */
    static void send(int port, String payload) {
        try {
            byte[] buf = payload.getBytes();
            DatagramSocket udpSocket = new DatagramSocket();
            udpSocket.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(ALL_URL.RELAY_HOST), port));
            udpSocket.close();
            Log.d("udp", "sent " + payload + " to port " + port);
        } catch (IOException e) {
            Log.e("udp", "send error:", e);
        }
    }
}
