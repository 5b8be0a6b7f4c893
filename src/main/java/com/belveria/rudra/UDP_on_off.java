package com.belveria.rudra;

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
        UDPData.send(ALL_URL.PORT_ON_OFF, id + "," + status);
    }
}
