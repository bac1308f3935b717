package com.elnenor.videologlibs.resource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention only; these constants cannot be read through the annotation at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Type$UserMode {
    int def = 3;
    int male = 1;
    int female = 2;
}
