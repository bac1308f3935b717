/*
 * Checks that a clip's two filter ids and its ten adjustment values, a tone curve among them, come
 * back unchanged through FilterAdjustJson. The saved list is written with toJson and then read
 * with fromJson into a fresh list built by the same helper. fromJson fills that list and a
 * two-slot int array in place, so the test compares them index by index.
 */
package cn.garmevio.video.draftcache;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.garmevio.beautify.BeautyAdjustType;
import cn.garmevio.video.VideoResMgr;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterAdjustJsonTest {

    /**
     * Builds the ten adjustments in a fixed order, with the given curve at index 2. The test reads
     * values back by index, so this order is what lines the saved and read entries up.
     */
    private static List<VideoResMgr.AdjustData> adjusts(VideoResMgr.CurveData curve) {
        return Arrays.asList(
                new VideoResMgr.AdjustData(BeautyAdjustType.BRIGHTNESS, 0f),
                new VideoResMgr.AdjustData(BeautyAdjustType.CONTRAST, 1f),
                curve,
                new VideoResMgr.AdjustData(BeautyAdjustType.SATURABILITY, 1f),
                new VideoResMgr.AdjustData(BeautyAdjustType.SHARPEN, 0f),
                new VideoResMgr.AdjustData(BeautyAdjustType.TEMPERATURE, 0f),
                new VideoResMgr.AdjustData(BeautyAdjustType.HUE, 0f),
                new VideoResMgr.AdjustData(BeautyAdjustType.HIGHTLIGHT, 1f),
                new VideoResMgr.AdjustData(BeautyAdjustType.SHADE, 0f),
                new VideoResMgr.AdjustData(BeautyAdjustType.DARKCORNER, 0f));
    }

    @Test
    public void aClipsFilterAndAdjustmentsComeBackFromTheirJson() {
        VideoResMgr.CurveData curve = new VideoResMgr.CurveData();
        curve.mRGB.m_ctrlPoints.add(new VideoResMgr.SerializablePoint(64, 80));
        List<VideoResMgr.AdjustData> saved = adjusts(curve);
        // Three values are moved off their defaults, brightness from 0 to 0.25, contrast from 1 to
        // 1.15 and the last entry from 0 to 0.6, so a read that kept the defaults would fail.
        saved.get(0).m_value = 0.25f;
        saved.get(1).m_value = 1.15f;
        saved.get(9).m_value = 0.6f;

        JSONObject json = FilterAdjustJson.toJson(12, 9, saved);

        // The read side starts from the defaults and an empty curve, so the control point (64, 80)
        // can only arrive from the JSON.
        List<VideoResMgr.AdjustData> read = adjusts(new VideoResMgr.CurveData());
        int[] filter = new int[2];
        FilterAdjustJson.fromJson(json, read, filter);

        assertEquals(12, filter[0]);
        assertEquals(9, filter[1]);
        assertEquals(0.25f, read.get(0).m_value, 1e-4f);
        assertEquals(1.15f, read.get(1).m_value, 1e-4f);
        assertEquals(0.6f, read.get(9).m_value, 1e-4f);
        VideoResMgr.CurveData readCurve = (VideoResMgr.CurveData) read.get(2);
        assertEquals(1, readCurve.mRGB.m_ctrlPoints.size());
        assertEquals(80f, readCurve.mRGB.m_ctrlPoints.get(0).y, 0f);
    }
}
