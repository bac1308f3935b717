package com.velrivex.common.someinterface;

/**
 * The soft keyboard appearing (with its height in pixels) or going away.
 */
public interface OnKeyboardVisibleListener {
    void onKeyboardShow(int keyboardHeight);

    void onKeyboardHide();
}
