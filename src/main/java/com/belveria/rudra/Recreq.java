/*
 * Plain data holder for a received request tied to a game, with the challenger, status, date and
 * time kept as strings in public fields that also have getters and setters.
 */
package com.belveria.rudra;

public class Recreq {

    public String game_id;
    public String name;
    public String profile_pic;
    public String challenger;
    public String status;
    public String date;
    public String time;


    /**
     * Leaves every field null for callers that fill it in through the setters.
     */
    public Recreq(){}
    /**
     * Arguments come in the order name, picture, game id, challenger, status, date, time, which
     * differs from the field order, so callers must match this list.
     */
    public Recreq(String name, String profile_pic, String game_id, String challenger, String status, String date, String time){
        this.name = name;
        this.game_id = game_id;
        this.profile_pic = profile_pic;
        this.challenger  = challenger;
        this.status  = status;
        this.date = date;
        this.time = time;

    }
    public String getChallenger() {
        return challenger;
    }

    public void setChallenger(String challenger) {
        this.challenger = challenger;
    }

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
