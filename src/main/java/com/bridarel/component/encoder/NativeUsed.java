/*
 * Marker annotation with no elements, kept at runtime so reflection can read it, and allowed only
 * on types and methods.
 */
package com.bridarel.component.encoder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface NativeUsed {
}
