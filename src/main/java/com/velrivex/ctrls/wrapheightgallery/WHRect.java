/*
 * Holds a picture's width and height as two public, mutable ints that default to zero.
 */
package com.velrivex.ctrls.wrapheightgallery;

/**
 * Picture Size Infomation
 */
public class WHRect {
    public int width;
    public int height;

    public WHRect() {}

    public WHRect(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
