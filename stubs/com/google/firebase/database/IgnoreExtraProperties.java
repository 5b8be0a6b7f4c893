// Stand-in for the Firebase Realtime Database SDK's @IgnoreExtraProperties. The stand-in's mapper
// skips stored properties a class lacks in any case.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
