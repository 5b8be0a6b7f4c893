package com.belveria.rudra;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends "user_id,flag" once as a single UDP datagram to the relay's DND port ("1" = available,
 * "0" = DND). No reply is read.
 */
public class UDPDND implements Runnable {
    String id, flag;

    public UDPDND(String id, String flag) {
        this.id = id;
        this.flag = flag;
    }

    @Override
    public void run() {
        try {
            InetAddress serverAddr = InetAddress.getByName(ALL_URL.RELAY_HOST);
            byte[] buf = (id + "," + flag).getBytes();
            DatagramPacket packet = new DatagramPacket(buf, buf.length, serverAddr, ALL_URL.PORT_DND);
            DatagramSocket udpSocket = new DatagramSocket();
            udpSocket.send(packet);
            udpSocket.close();
            Log.d("abcd", "dnd sent " + id + "," + flag);
        } catch (IOException e) {
            Log.e("abcd", "DND send error:", e);
        }
    }
}
