/*
 * Plain pair of integer width and height values.
 */
package com.elnenor.socialitylib.model;

public class RectWH {
    public int width;
    public int height;
}
