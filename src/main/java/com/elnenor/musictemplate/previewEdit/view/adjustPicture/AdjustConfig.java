package com.elnenor.musictemplate.previewEdit.view.adjustPicture;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Values the adjust panel hands its callback.
 */
public class AdjustConfig {
    /**
     * Phase of an adjust animation: 0 start, 1 in progress, 2 end.
     */
    @IntDef({AnimState.START, AnimState.PROGRESS, AnimState.END})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimState {
        int START = 0;
        int PROGRESS = 1;
        int END = 2;
    }
}
