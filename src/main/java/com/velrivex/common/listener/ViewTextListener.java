/*
 * Callback that passes a view with a string, through a primary and a secondary method.
 */
package com.velrivex.common.listener;

import android.view.View;

public interface ViewTextListener {
    void onPrimary(View view, String s);
    void onSecondary(View view, String s);
}
