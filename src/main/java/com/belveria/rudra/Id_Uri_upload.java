/*
 * Holds a buddy id and a URI string as a pair, with an empty constructor plus a getter and setter
 * for each field.
 */
package com.belveria.rudra;

public class Id_Uri_upload {
    String buddy_id;
    String buddy_uri;

    public Id_Uri_upload() {
    }

    public Id_Uri_upload(String buddy_id, String buddy_uri) {
        this.buddy_id = buddy_id;
        this.buddy_uri = buddy_uri;
    }

    public String getBuddy_id() {
        return buddy_id;
    }

    public String getBuddy_uri() {
        return buddy_uri;
    }

    public void setBuddy_id(String buddy_id) {
        this.buddy_id = buddy_id;
    }

    public void setBuddy_uri(String buddy_uri) {
        this.buddy_uri = buddy_uri;
    }
}
