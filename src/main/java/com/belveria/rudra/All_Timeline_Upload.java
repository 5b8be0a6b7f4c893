/*
 * Plain data holder for one timeline upload, keeping its uri, like count, upload date, upload time
 * and update_like value, all as strings, with a getter and setter for each.
 */
package com.belveria.rudra;

public class All_Timeline_Upload {
    /**
     * Every value is stored as a String, including the like count, so any arithmetic on it needs
     * the caller to parse it first.
     */
    String uri,like_count,date_up,time_up,update_like;

    /**
     * The empty constructor leaves all five fields null until the setters fill them.
     */
    public All_Timeline_Upload(){}

    public All_Timeline_Upload(String uri, String like_count, String date_up, String time_up, String update_like) {
        this.uri = uri;
        this.like_count = like_count;
        this.date_up = date_up;
        this.time_up = time_up;
        this.update_like = update_like;
    }

    public String getDate_up() {
        return date_up;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getTime_up() {
        return time_up;
    }

    public String getUpdate_like() {
        return update_like;
    }

    public String getUri() {
        return uri;
    }

    public void setDate_up(String date_up) {
        this.date_up = date_up;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setTime_up(String time_up) {
        this.time_up = time_up;
    }

    public void setUpdate_like(String update_like) {
        this.update_like = update_like;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
