/*
 * Carries one frame's render description: the current, next and background frame infos, the
 * foreground list, and the filter and transition settings. pts and the end flag are exposed
 * through the Frame interface.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

import com.elnenor.videotemplatelibs.player.port.Frame;

import java.io.Serializable;
import java.util.List;

// data for renderer
public class RenderData implements Frame, Serializable {
    private static final long serialVersionUID = 8642674901121172537L;

    public FrameInfo current;

    public FrameInfo next;

    public FrameInfo bg;

    public int pts;
    public boolean end; //是否结束
    public int error;
    public List<FrameInfo> fgs;
    public int filterId;
    public float transitionProgress;

    public int transitionId;
    public Object transitionExtraData;

    public boolean drawTransition() {
        // A transition is drawn only for a positive id with a next frame whose data is present.
        return transitionId > 0 && next != null && next.data != null;
    }

    @Override
    public int getError() {
        return error;
    }

    @Override
    public int getTimestamp() {
        return pts;
    }

    @Override
    public boolean isEnd() {
        return end;
    }

    @Override
    public void setEnd(boolean b) {
        this.end = b;
    }

    @Override
    public void setTimestamp(int timestamp) {
        this.pts = timestamp;
    }
}
