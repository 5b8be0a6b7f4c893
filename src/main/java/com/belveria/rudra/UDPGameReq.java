package com.belveria.rudra;

import android.util.Log;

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
        return UDPData.exchange(udpSocket, serverAddr, ALL_URL.PORT_GAME, str);
    }
}
