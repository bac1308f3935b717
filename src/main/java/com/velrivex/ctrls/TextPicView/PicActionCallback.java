/*
 * Declares three callbacks: dismiss, primary action and secondary action.
 */
package com.velrivex.ctrls.TextPicView;

public interface PicActionCallback {
    void onDismiss();

    void onPrimary();

    void onSecondary();
}
