package com.belveria.rudra;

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
        UDPData.send(ALL_URL.PORT_DND, id + "," + flag);
    }
}
