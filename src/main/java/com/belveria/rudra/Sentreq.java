/*
 * Plain data holder for a sent request tied to a game, with the acceptor, status, date and time
 * kept as strings in public fields that also have getters and setters.
 */
package com.belveria.rudra;

public class Sentreq {

    public String game_id;
    public String name;
    public String profile_pic;
    public String status;
    public String date;
    public String time;
    public String acceptor;

    /**
     * Leaves every field null for callers that fill it in through the setters.
     */
    public Sentreq(){}
    /**
     * Arguments come in the order name, picture, status, game id, date, time, acceptor; status
     * comes before game id here, unlike the other request holder, so callers must match this list.
     */
    public Sentreq(String name, String profile_pic, String status, String game_id,String date, String time, String acceptor){
        this.name = name;
        this.game_id = game_id;
        this.profile_pic = profile_pic;
        this.status  = status;
        this.date = date;
        this.time = time;
        this.acceptor = acceptor;
    }

    public String getAcceptor() { return acceptor; }

    public void setAcceptor(String acceptor) { this.acceptor=acceptor; }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
