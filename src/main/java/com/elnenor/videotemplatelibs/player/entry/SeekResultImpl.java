/*
 * Same shape as the play result but for seeks: setters fill in the frame, finished flag and error
 * code, and the getters serve the SeekResult interface. Only finished and errorCode are volatile,
 * so writes to them are seen across threads; frame is a plain field.
 */
package com.elnenor.videotemplatelibs.player.entry;

import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.SeekResult;

public class SeekResultImpl implements SeekResult {

    private Frame frame;
    volatile private boolean finished;
    volatile private int errorCode;

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public int getError() {
        return errorCode;
    }
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public Frame getFrame() {
        return frame;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
