package com.velrivex.ctrls.viewpager.cardviewpager;

/**
 * Marker for view type codes passed to Builder.setViewType.
 */
public @interface PageTransformerConfig$ViewType {

}
