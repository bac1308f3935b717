package com.velrivex.ctrls.wrapheightgallery;

/**
 * Image pixel size; WrapHeightViewPager clamps both fields in place.
 */
public class ImageSize {
	public int width;
	public int height;
}
