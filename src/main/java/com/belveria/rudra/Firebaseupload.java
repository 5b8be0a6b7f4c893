/*
 * Plain chat-message record with public string fields. It is the element type of
 * Firebase_Adapter's list and the class that Firebase Realtime Database records are mapped to.
 */
package com.belveria.rudra;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Unknown keys in stored records are ignored instead of making the mapping to this class fail.
 */
@IgnoreExtraProperties
public class Firebaseupload {
    public String textMessage;
    public String username;
    public String imageurl;
    public String videourl;
    /**
     * Firebase_Adapter treats "0" as not yet seen and any other value as seen.
     */
    public String seen;
    public String time_t;
    public String date_t;

    /**
     * The empty constructor lets Firebase create an instance before filling its fields.
     */
    public Firebaseupload(){

    }

    /**
     * The argument order differs from the field order: image is second and username third, and
     * time comes before date.
     */
    public Firebaseupload(String textMessage, String image, String username, String video, String seen,  String time,  String date) {
        this.textMessage = textMessage;
        this.username = username;
        this.imageurl = image;
        this.videourl = video;
        this.seen = seen;
        this.date_t = date;
        this.time_t = time;
    }

    public String getDate_t() {
        return date_t;
    }

    public String getSeen() {
        return seen;
    }

    public String getTime_t() {
        return time_t;
    }

    public String getimageurl(){
        return imageurl;
    }

    public String gettextMessage(){
        return textMessage;
    }

    public String getusername(){
        return username;
    }

    public String getvideourl(){
        return videourl;
    }

    public void setDate_t(String date_t) {
        this.date_t = date_t;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public void setTime_t(String time_t) {
        this.time_t = time_t;
    }

    public void setimageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void settextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public void setusername(String username) {
        this.username = username;
    }

    public void setvideourl(String videourl) {
        this.videourl = videourl;
    }
}
