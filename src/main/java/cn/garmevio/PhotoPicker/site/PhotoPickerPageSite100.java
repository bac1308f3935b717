package cn.garmevio.PhotoPicker.site;

/**
 * The photo picker of an external call (the 101 beautify pages go back to it). Adds nothing, so it
 * behaves exactly like PhotoPickerPageSite.
 */
public class PhotoPickerPageSite100 extends PhotoPickerPageSite
{
}
