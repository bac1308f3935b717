package com.elnenor.videotemplatelibs.template.edit.gesture;

/**
 * Helpers of the template editor's gestures and the files it writes.
 */
public final class GestureUtils {

    private GestureUtils() {
    }

    /** A unique name (no extension) for a file the editor writes, e.g. a rendered text. */
    public static String createFileName() {
        return NameGenerator.generate();
    }
}
