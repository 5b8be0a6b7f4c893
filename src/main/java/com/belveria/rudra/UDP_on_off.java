package com.belveria.rudra;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The online heartbeat: sends "user_id,status" once as a single UDP datagram to the relay's
 * on/off port. No reply is read.
 */
public class UDP_on_off implements Runnable {
    String id;
    int status;

    public UDP_on_off(String id, int status) {
        this.id = id;
        this.status = status;
    }

    @Override
    public void run() {
        try {
            InetAddress serverAddr = InetAddress.getByName(ALL_URL.RELAY_HOST);
            byte[] buf = (id + "," + status).getBytes();
            DatagramPacket packet = new DatagramPacket(buf, buf.length, serverAddr, ALL_URL.PORT_ON_OFF);
            DatagramSocket udpSocket = new DatagramSocket();
            udpSocket.send(packet);
            udpSocket.close();
            Log.d("onoff", "on_off sent " + id + "," + status);
        } catch (IOException e) {
            Log.e("onoff", "on_off send error:", e);
        }
    }
}
