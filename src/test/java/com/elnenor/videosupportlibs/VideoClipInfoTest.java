package com.elnenor.videosupportlibs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A clip's selection, as the cut views set it, stays inside the clip. */
public class VideoClipInfoTest {

    @Test
    public void aSelectionStartPastTheClipEndStaysInsideTheClip() {
        VideoClipInfo info = new BaseVideoInfo();
        info.initDuration(10000);
        info.setClipTime(-1, 5000);
        info.setSelectTime(-1, 5000);

        info.setSelectTime(7000, -1);

        assertEquals(5000, info.getSelectStartTime());
        assertEquals(5000, info.getSelectEndTime());
    }
}
