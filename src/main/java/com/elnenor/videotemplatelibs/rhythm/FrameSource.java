/*
 * Returns the render slots to draw at a given time in microseconds.
 */
package com.elnenor.videotemplatelibs.rhythm;

import app.gl.render.Slot;

import java.util.ArrayList;

public interface FrameSource {
    ArrayList<Slot> getFrames(long timeUS);
}
