/*
 * Exception type that only passes its message up to FirebaseException.
 */
package com.google.firebase.internal.a;

import com.google.firebase.FirebaseException;

public class a_2 extends FirebaseException {
    public a_2(String str) {
        super(str);
    }
}
