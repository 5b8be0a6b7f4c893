package com.google.firebase.internal.a;

import com.google.firebase.b_2;

/**
 * Adds nothing to the superclass and passes the string straight through.
 */
public class a_2 extends b_2 {
    public a_2(String str) {
        super(str);
    }
}
