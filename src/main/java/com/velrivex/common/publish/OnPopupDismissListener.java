/*
 * Callback that a publish popup calls after its window is dismissed.
 */
package com.velrivex.common.publish;

public interface OnPopupDismissListener {
    void onDismiss();
}
