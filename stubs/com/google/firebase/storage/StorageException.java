// Stand-in for the Firebase Storage SDK's StorageException: the failure of a stand-in storage task.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    StorageException(String message) {
        super(message);
    }
}
