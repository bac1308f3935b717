package com.velrivex.ctrls.viewpager.cardviewpager;

/**
 * Marker for orientation values; it declares no members at all.
 */
public @interface PageTransformerConfig$Orientation {
}
