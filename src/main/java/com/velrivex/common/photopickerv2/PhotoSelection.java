/*
 * Whether an item is selected and its one-based selection number, 0 when unselected.
 */
package com.velrivex.common.photopickerv2;

public class PhotoSelection {

    public boolean selected = false;
    public int index = 0;

}
