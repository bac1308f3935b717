/*
 * Callback for dialog outcomes, with confirm, cancel and dismissal each reported separately.
 */
package com.velrivex.common.listener;

public interface DialogActionListener {
    void onConfirm();
    void onCancel();
    void onDismiss();
}
