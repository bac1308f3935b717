/*
 * Mutable pair of a checked flag and a position, starting at false and zero.
 */
package com.elnenor.socialitylib.photopicker;

public class LocationInfo
{
    public boolean isCheck = false;
    public int position = 0;
}
