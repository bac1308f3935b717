package com.velrivex.ctrls.viewpager.cardviewpager;

/**
 * Marker for animation type codes passed to Builder.addAnimationTypes.
 */
public @interface PageTransformerConfig$AnimationType {

}
