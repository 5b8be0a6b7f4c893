package com.belveria.rudra;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

/**
 * A process-wide singleton like UDPChat: one socket on an ephemeral local port, reused by every
 * call. It sends "game_id,user_id,flag" to the relay's game port and returns the reply:
 * "2,q_id,opt1,opt2,game_id" once the game is ready, other short text while it is not.
 */
public class UDPGameReq implements Callable<String> {
    static DatagramSocket udpSocket;
    static String game_id, user_id, flag;
    public static UDPGameReq myinstance;
    static InetAddress serverAddr;

    private UDPGameReq() {
    }

    public static UDPGameReq getMyinstance(String g_id, String u_id, String fl) throws SocketException {
        if (myinstance == null) {
            udpSocket = new DatagramSocket();
            myinstance = new UDPGameReq();
            try {
                serverAddr = InetAddress.getByName(ALL_URL.RELAY_HOST);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        game_id = g_id;
        user_id = u_id;
        flag = fl;
        return myinstance;
    }

    @Override
    public String call() {
        String str = game_id + "," + user_id + "," + flag;
        Log.d("game", "udp send " + str);
        byte[] buf = str.getBytes();
        DatagramPacket packet = new DatagramPacket(buf, buf.length, serverAddr, ALL_URL.PORT_GAME);
        try {
            udpSocket.send(packet);
        } catch (Exception e) {
            Log.d("game", "error" + e.toString());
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
            Log.d("game", e.toString());
        }
        // Without a reply packetr keeps its full length, so a timeout gives 1024 NUL characters:
        // GameWaiting then hands off to MyGame, and MyGame reads 200 characters or more as give up.
        String value = new String(bufr, 0, packetr.getLength());
        Log.d("game", "udp value " + value);
        return value;
    }
}
