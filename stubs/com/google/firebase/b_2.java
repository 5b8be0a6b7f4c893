// Stand-in for firebase-common's FirebaseException (named b_2 where the library fragments use it).
package com.google.firebase;

public class b_2 extends Exception {
    public b_2(String detailMessage) {
        super(detailMessage);
    }
}
