package com.velrivex.common.photopickerv2;

/** Whether a media item is selected and, if so, its 1-based place in the selection. */
public class SelectionInfo {
    public boolean selected;
    public int position;
}
