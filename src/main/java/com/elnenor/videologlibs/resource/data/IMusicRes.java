package com.elnenor.videologlibs.resource.data;

/**
 * Marker type for music resources; it declares nothing beyond IData.
 */
public interface IMusicRes extends IData {

}
