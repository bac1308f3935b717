package com.elnenor.videotemplatelibs.rhythm.provider.data;

/**
 * Where a fragment stands in a music template: a normal scene, or the template's entrance or tail
 * clip.
 */
public enum FrameLocation {
    NORMAL,
    ENTRANCE,
    TAIL
}
