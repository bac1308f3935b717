package com.elnenor.beautymusiclibs.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Waveform state of a music row: 0, 2 and 4 leave it hidden, the others show it as the open row;
 * -1 where no state was saved.
 */
@IntDef({-1, 0, 1, 2, 3, 4})
@Retention(RetentionPolicy.SOURCE)
public @interface MusicAnnotation$WaveShowState {
}
