/*
 * Keeps one process-wide zzb in an AtomicReference, created by the first zza(Context) call. The
 * other methods return null, an empty set, or nothing at all.
 */
package com.google.firebase.internal;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.d;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class zzb {

    private static final AtomicReference<zzb>
            zza = new AtomicReference<>();

    private zzb(Context context) {

    }

    public static d zza(String id) {
        return null;
    }

    public static zzb zza() {
        return zza.get();
    }

    public static zzb zza(Context context) {
        // compareAndSet installs the new instance only when none is held, so later calls drop
        // theirs and return the first one. Before any such call, zza() returns null.
        zza.compareAndSet(null, new zzb(context));
        return zza.get();
    }

    public static void zza(FirebaseApp firebaseApp) { }

    public static Set<String> zzb() {
        return Collections.emptySet();
    }

}
