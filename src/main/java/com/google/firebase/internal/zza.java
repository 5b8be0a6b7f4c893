/*
 * Implements FirebaseApp.c_2 with a zza(int) callback that does nothing.
 */
package com.google.firebase.internal;

import com.google.firebase.FirebaseApp;

public final class zza implements FirebaseApp.c_2 {
    @Override
    public final void zza(int n) {
    }
}
