// Stand-in for a firebase-common type that com.google.firebase.internal.zzb names as a return type.
package com.google.firebase;

public class d {
}
