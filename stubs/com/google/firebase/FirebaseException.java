// Stand-in for firebase-common's FirebaseException.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String detailMessage) {
        // No empty-message check, unlike Firebase's, which throws.
        super(detailMessage);
    }
}
