/*
 * Immutable wrapper around one string, shown as "token" in toString. Two wrappers are equal
 * exactly when their strings are equal, with null matching null.
 */
package com.google.firebase.internal;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class zzc {
    private String zza;
    public zzc(String str) {
        this.zza = str;
    }
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof zzc)) {
            return false;
        }
        zzc other = (zzc) obj;
        return Objects.equal(this.zza, other.zza);
    }
    @Override
    public final int hashCode() {
        // Agrees with equals because it hashes only the wrapped string. A null string hashes to
        // 31, from 31 * 1 + 0.
        return Arrays.hashCode(new Object[]{this.zza});
    }
    @Override
    public final String toString() {
        return Objects.toStringHelper(this).add("token", this.zza).toString();
    }
    public final String zza() {
        return this.zza;
    }
}
