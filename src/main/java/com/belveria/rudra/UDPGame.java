/*
 * Sends one game message to the relay's game port and waits for one reply through
 * UDPData.exchange. The socket and the resolved relay address are made on the first getMyinstance
 * and kept for the process. Each getMyinstance call overwrites the six static fields, so call()
 * always sends the values from the latest getMyinstance.
 */
package com.belveria.rudra;

import android.util.Log;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

/**
 * A process-wide singleton like UDPChat: one socket on an ephemeral local port, reused by every
 * call. It sends "game_id,flag,q_id,ans,challenger,acceptor" to the relay's game port and returns
 * the reply "2,status,opt1,opt2,q_id,q_no".
 */
public class UDPGame implements Callable<String> {
    static DatagramSocket udpSocket;
    static String game_id, flag, q_id, ans, challenger, acceptor;
    public static UDPGame myinstance;
    static InetAddress serverAddr;

    private UDPGame() {
    }

    public static UDPGame getMyinstance(String g_id, String fl, String qid, String answer, String chal, String acc) throws SocketException {
        if (myinstance == null) {
            // Created only on the first call. Once myinstance is set this block is skipped, so a
            // failed host lookup is not tried again and serverAddr keeps the value it had.
            udpSocket = new DatagramSocket();
            myinstance = new UDPGame();
            try {
                serverAddr = InetAddress.getByName(ALL_URL.RELAY_HOST);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        game_id = g_id;
        flag = fl;
        q_id = qid;
        ans = answer;
        challenger = chal;
        acceptor = acc;
        return myinstance;
    }

    @Override
    public String call() {
        // For fields "7", "1", "3", "A", "10", "12" the payload is "7,1,3,A,10,12"; a field still
        // null is sent as the text "null".
        String str = game_id + "," + flag + "," + q_id + "," + ans + "," + challenger + "," + acceptor;
        Log.d("game_game", "udp send " + str);
        return UDPData.exchange(udpSocket, serverAddr, ALL_URL.PORT_GAME, str);
    }
}
