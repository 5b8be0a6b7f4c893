package com.belveria.rudra;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * This is a process-wide singleton. The socket, buffer and packet are static, bound once to local
 * port 7994, and reused by every call.
 */
public class UDPChat implements Callable<String> {
    static DatagramSocket udpSocket;
    static String id1;
    static byte[] bufr;
    static DatagramPacket packetr;
    public  static UDPChat myinstance;
    static InetAddress serverAddr;

    private UDPChat(String idd) {
        id1 = idd;

    }

    /**
     * Only the first call that binds the socket creates it and resolves the relay address. Every
     * call replaces id1, which all holders of the instance then send.
     */
    public static UDPChat getMyinstance(String idd) throws SocketException {
        if (myinstance == null) {
            bufr = new byte[1024];
            udpSocket = new DatagramSocket(7994);
            packetr = new DatagramPacket(bufr, bufr.length);

            try {
                serverAddr = InetAddress.getByName(ALL_URL.RELAY_HOST);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            myinstance = new UDPChat(idd.toString());

        }
        id1 = idd;
            return myinstance;
        }



    @Override
    public String call()
    {
        Log.d("chat","in run of thread");

        Log.d("chat","id "+id1);
        byte[] buf = id1.getBytes();
        String value="";
        // The payload is just the current id1, sent to the relay's chat port (ALL_URL.PORT_CHAT, 7994 by default).
        DatagramPacket packet = new DatagramPacket(buf, buf.length, serverAddr, ALL_URL.PORT_CHAT);

        try {
            udpSocket.send(packet);
        } catch (Exception e) {
            Log.d("chat","error"+e.toString());
        }
        try
        {
            udpSocket.setSoTimeout(1000);
        }
        catch (SocketException e)
        {
            e.printStackTrace();
        }
        try {
            // On a timeout or receive error the buffer is zeroed to its full length, so the decode
            // below gives 1024 NUL characters (no answer) instead of the previous reply.
            udpSocket.receive(packetr);
        } catch (Exception ignored)
        {
            Arrays.fill(bufr, (byte) 0);
            packetr.setLength(bufr.length);
        }
        value = new String(bufr, 0, packetr.getLength());
        Log.d("chat","value "+value);
        Log.d("chat","value length"+value.length());
        return value;
    }



}
