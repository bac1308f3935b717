package com.velrivex.ctrls.viewpager.cardviewpager;

import android.view.View;

/**
 * Lets a page expose an overlay view whose alpha CardPageTransformer sets.
 */
public interface Maskable {
    View getMask();
}
