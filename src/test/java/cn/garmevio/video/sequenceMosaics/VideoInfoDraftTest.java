/*
 * Checks VideoInfo's draft round trip and its clip window: a sped-up, reversed clip is written by
 * encodeDraft, read back by decodeDraft and compared field by field, and the window decides each
 * ProcessMode's time and path and whether a transition survives.
 */
package cn.garmevio.video.sequenceMosaics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.garmevio.video.draft.bean.DraftVideoInfo;

import com.elnenor.videosupportlibs.ProcessMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoInfoDraftTest {

    /**
     * Builds a 5000 ms clip at speed 2, reversed and trimmed to 1000–4000 ms, with its own clip
     * path, a filter, a brightness and a blend transition.
     */
    private static VideoInfo clip() {
        VideoInfo info = new VideoInfo();
        info.initPath("/sdcard/a.mp4");
        // Set after initPath, so mParentPath keeps the first path, as the decoded draft shows.
        info.mPath = "/sdcard/a_x2_reverse.mp4";
        info.mCurSpeed = 2f;
        info.mIsReverse = true;
        info.initDuration(5000);
        info.setClipTime(1000, 4000);
        info.mClipPath = "/sdcard/a_clip.mp4";
        info.mFilterUri = 23;
        info.mFilterAlpha = 6;
        info.mBrightness.m_value = 0.2f;
        info.mTransitionDataInfo = new TransitionDataInfo(4099);
        return info;
    }

    @Test
    public void aSpedUpReversedCutClipComesBackFromItsDraft() {
        VideoInfo saved = clip();
        DraftVideoInfo draft = (DraftVideoInfo) saved.encodeDraft(1080);

        // the draft keeps the selection in the original video, mirrored for the reverse
        assertEquals(10000, draft.getDuration());
        // Traced: speed 2 turns 1000–4000 into 2000–8000 of the 10000 ms original, and mirroring
        // gives 10000−8000 and 10000−2000, the same 2000–8000.
        assertEquals(2000, draft.getSelectStartTime());
        assertEquals(8000, draft.getSelectEndTime());

        VideoInfo read = new VideoInfo();
        read.decodeDraft(draft, 1080, 1920);
        // Read back, the times are in the sped-up clip again: 5000 ms long, with the window at
        // 1000–4000.
        assertEquals(5000, read.mDuration);
        assertEquals(1000, read.getClipStartTime());
        assertEquals(4000, read.getClipEndTime());
        assertEquals(3000, read.getClipTime());
        assertEquals(2f, read.mCurSpeed, 0f);
        assertTrue(read.mIsReverse);
        assertEquals("/sdcard/a.mp4", read.mParentPath);
        assertEquals("/sdcard/a_clip.mp4", read.mClipPath);
        assertEquals(23, read.mFilterUri);
        assertEquals(6, read.mFilterAlpha);
        assertEquals(0.2f, read.mBrightness.m_value, 1e-4f);
        assertEquals(4099, read.mTransitionDataInfo.mID);
    }

    @Test
    public void theTrimPageShowsTheWholeVideoUntilAWindowIsSet() {
        VideoInfo info = clip();
        // The 1000–4000 window is shorter than the 5000 ms clip, so the clip counts as clipped;
        // CLIP mode gets the whole clip and mPath, SPLIT gets the window and mClipPath.
        assertTrue(info.isHasClipped());
        assertEquals(5000, info.getVideoTime(ProcessMode.CLIP));
        assertEquals(3000, info.getVideoTime(ProcessMode.SPLIT));
        assertEquals(info.mPath, info.getVideoPath(ProcessMode.CLIP));
        assertEquals(info.mClipPath, info.getVideoPath(ProcessMode.SPLIT));

        // A base time of 500 shortens what CLIP shows to 5000 − 500 = 4500 ms.
        info.setClipShowTime(500, -1);
        assertEquals(500, info.getBaseTime());
        assertEquals(4500, info.getVideoTime(ProcessMode.CLIP));

        // A window that covers the whole 5000 ms counts as not clipped.
        info.setClipTime(0, 5000);
        assertFalse(info.isHasClipped());
    }

    @Test
    public void aClipTooShortForItsBlendTransitionLosesIt() {
        VideoInfo info = clip();
        // Given 900 ms, the clip's blend transition does not fit, so its id is reset to 0.
        info.correctTransitionSpeed(900);
        assertEquals(0, info.mTransitionDataInfo.mID);
    }
}
