/*
 * Asks the relay host over UDP about a call between two ids and returns its text reply. Each
 * call() binds its own socket, sends one datagram, waits for one reply, and closes the socket.
 */
package com.belveria.rudra;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

/**
 * A one-shot exchange: sends "buddyid,id" to the relay's port (ALL_URL.PORT_CALL_LANDING, 6900 by default) from local port 6900, waits up
 * to one second, and returns the reply text.
 */
public class UDPCallLanding implements Callable<String> {
    String id,buddyid;

    public UDPCallLanding(String id,String bid)
    {
        this.id=id;
        this.buddyid=bid;
    }
    @Override
    public String call() {
        Log.d("abc", "in run of thread");
        DatagramSocket udpSocket = null;
        String value = "";
        byte[] buf;
        try {
            // Binding a fixed local port means only one exchange can hold it at a time; a
            // concurrent bind fails here with SocketException.
            udpSocket = new DatagramSocket(6900);
        } catch (SocketException e) {
            Log.d("abc",e.toString());
        }
        Log.d("abc","udpsocket"+udpSocket);
        InetAddress serverAddr = null;
        try {
            serverAddr = InetAddress.getByName(ALL_URL.RELAY_HOST);
        } catch (UnknownHostException e) {
            Log.d("abc",e.toString());
        }
        Log.d("abc","server add"+serverAddr);
        // The order is buddyid then id; e.g. id "a1" and bid "b2" send "b2,a1".
        String str=buddyid+","+id;
        buf = str.getBytes();
        Log.d("abc","buf"+buf);
        DatagramPacket packet = new DatagramPacket(buf, buf.length, serverAddr, ALL_URL.PORT_CALL_LANDING);
        Log.d("abc","packet"+packet);
        try {
            udpSocket.send(packet);
        } catch (Exception e) {
            Log.d("abc",e.toString());
        }
        Log.d("abc","sent");
        // A reply longer than 1024 bytes is cut to the buffer size.
        byte[] bufr = new byte[1024];
        Log.d("abc","bufr"+bufr);
        DatagramPacket packetr = new DatagramPacket(bufr, bufr.length);
        Log.d("abc","packetr"+packetr);

        try
        {
            // Without the one-second timeout, receive would block the calling thread for as long
            // as no reply arrives.
            udpSocket.setSoTimeout(1000);
        }
        catch (SocketException e)
        {
            e.printStackTrace();
        }

        try
        {
            udpSocket.receive(packetr);
            Log.d("abc","recieved");
        }
        catch (Exception e)
        {
            Log.d("abc",e.toString());
        }

        // After a timeout, packetr still has its initial length of 1024 and the fresh buffer is
        // all zeros, so the result is 1024 NUL characters rather than an empty string.
        value = new String(bufr, 0, packetr.getLength());
        Log.d("abc","value"+value);
        // Closing releases local port 6900 so the next exchange can bind it.
        udpSocket.close();
        return value;
    }


}
