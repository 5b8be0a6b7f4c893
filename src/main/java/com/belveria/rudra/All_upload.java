/*
 * A plain data holder for one chat-list entry: the last message, the peer id, the username, the
 * picture URL, and the time and date strings that All_chat_adapter shows. It has public fields, a
 * no-argument constructor and getter and setter pairs, with no logic.
 */
package com.belveria.rudra;

public class All_upload {
    public String message;

    public String id;
    public String username;
    public String userpicurl;
    public String time_t;
    /**
     * All_chat_adapter parses this with dd/MM/yyyy to choose between showing it and showing
     * time_t.
     */
    public String date_t;


    public All_upload() {
    }

    /**
     * The parameter order is message, id, username, picture URL, time, date; only the assignments
     * in the body are reordered.
     */
    public All_upload(String message, String id, String username, String userpicurl, String time_t,String date_t) {
        this.message = message;
        this.id = id;
        this.time_t = time_t;
        this.username = username;
        this.userpicurl = userpicurl;
        this.date_t=date_t;
    }

    public String getDate_t() {
        return date_t;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTime_t() {
        return time_t;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpicurl() {
        return userpicurl;
    }

    public void setDate_t(String date_t) {
        this.date_t = date_t;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime_t(String time_t) {
        this.time_t = time_t;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpicurl(String userpicurl) {
        this.userpicurl = userpicurl;
    }
}
