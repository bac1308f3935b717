/*
 * Integer codes for pick states; PhotoPickerItemView compares its mPickState against them.
 */
package com.elnenor.socialitylib.photopicker;

public class MediaPickState
{
    public static int PICK_MAX = 0x03;
    public static int PICK_NONE = 0x01;
    public static int PICK_IMAGE = 0x00;
    public static int PICK_VIDEO = 0x02;
}
