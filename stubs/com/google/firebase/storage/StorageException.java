// Stand-in for the Firebase Storage SDK's StorageException: the failure of a stand-in storage task.
package com.google.firebase.storage;

import com.google.firebase.b_2;

public class StorageException extends b_2 {
    StorageException(String message) {
        super(message);
    }
}
