package com.velrivex.common.listener;

/**
 * The soft keyboard came up (with its height in pixels) or went away.
 */
public interface OnKeyboardListener {
    void onKeyboardShown(int keyboardHeight);

    void onKeyboardHidden();
}
