package com.velrivex.common.listener;

import android.view.View;

/**
 * A link in a text was tapped: the view that holds it and the link's text.
 */
public interface LinkClickListener {
    void onLinkClick(View view, String link);

    /** A link was long-pressed. */
    default void onLinkLongClick(View view, String link) {
    }
}
