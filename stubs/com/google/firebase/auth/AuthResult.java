// Stand-in for the Firebase Auth SDK's AuthResult (the code uses it as a type only).
package com.google.firebase.auth;

public interface AuthResult {
}
