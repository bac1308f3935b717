/*
 * Controls a popup that can be dismissed and can consume forwarded activity results.
 */
package com.velrivex.common.publish;

import android.content.Intent;

public interface PopupController {

    void dismiss();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
