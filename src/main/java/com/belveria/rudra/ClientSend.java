package com.belveria.rudra;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Sends the id once as a single UDP datagram. Name lookup and send are network work, so run this
 * off the main thread.
 */
public class ClientSend implements Runnable{
    String id;

    public ClientSend(String id){
        this.id = id;
    }

    @Override
    public void run() {
        DatagramSocket clientSocket = null;
        try {
                Log.e("cow", "in run of thread");
                // Binds local port 6788 as well as targeting the wake port (ALL_URL.PORT_WAKE, 6788 by default). If that port is
                // busy, the SocketException is logged and nothing is sent.
                clientSocket = new DatagramSocket(6788);
                InetAddress IPAddress = InetAddress.getByName(ALL_URL.WAKE_HOST);
                // getBytes() uses the platform default charset.
                byte[] sendData = id.getBytes();
                DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, ALL_URL.PORT_WAKE);
                clientSocket.send(sendPacket);
                Log.e("cow", "last line run of thread");
        } catch (SocketException s) {
            Log.e("cow", "Socket Error:", s);
        } catch (IOException e) {
            Log.e("cow", "IO Error:", e);
        } finally {
            if (clientSocket != null) {
                clientSocket.close();
            }
        }
    }
}
