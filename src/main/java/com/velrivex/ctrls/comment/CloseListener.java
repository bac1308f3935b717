/*
 * Callback that OpusCommentFragment invokes from onDestroyView when one is set.
 */
package com.velrivex.ctrls.comment;

public interface CloseListener {
    void onClose();
}
