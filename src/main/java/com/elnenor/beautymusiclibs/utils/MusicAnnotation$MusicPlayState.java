package com.elnenor.beautymusiclibs.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Play state of a music row: 0 idle, 1 loading, 2 playing, 3 paused; -1 where no state was saved.
 */
@IntDef({-1, 0, 1, 2, 3})
@Retention(RetentionPolicy.SOURCE)
public @interface MusicAnnotation$MusicPlayState {
}
