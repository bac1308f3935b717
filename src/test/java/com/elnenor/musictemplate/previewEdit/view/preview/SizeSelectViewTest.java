/*
 * Drives the ratio picker by tapping one of its five child buttons and by calling selectRatio,
 * then checks what it reports. Each pick reaches the test through the callback that newView
 * installs, as an {index, ratio} pair in picks. The view's own selectedIndex is checked against
 * that pick.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SizeSelectViewTest {
    /**
     * Each entry is {index, ratio} from one callback. JUnit builds a new test instance for each
     * test, so the list starts empty every time.
     */
    private final List<Object[]> picks = new ArrayList<>();

    private SizeSelectView newView() {
        SizeSelectView view = new SizeSelectView(RuntimeEnvironment.getApplication());
        view.setSizeSelectViewCallback((index, ratio) -> picks.add(new Object[]{index, ratio}));
        return view;
    }

    @Test
    public void tappingTheSixteenByNineButtonPicksThatRatio() {
        SizeSelectView view = newView();
        assertEquals(5, view.getChildCount());
        view.getChildAt(SizeSelectView.Size.size_16_9).performClick();
        assertEquals(1, picks.size());
        // The callback gets the button's index, 3, and the shared PictureRatio constant itself,
        // the same instance, not an equal copy.
        assertEquals(3, picks.get(0)[0]);
        assertSame(PictureRatio.RATIO_WH_16_9, picks.get(0)[1]);
        assertEquals(3, view.selectedIndex);
    }

    @Test
    public void selectRatioIgnoresARatioTheViewDoesNotOffer() {
        SizeSelectView view = newView();
        view.selectRatio(PictureRatio.RATIO_WH_4_3);
        // 4:3 is not one of the offered ratios, so no callback fires and selectedIndex keeps its
        // starting value of 1.
        assertTrue(picks.isEmpty());
        assertEquals(1, view.selectedIndex);
        view.selectRatio(PictureRatio.RATIO_WH_9_16);
        assertEquals(4, picks.get(0)[0]);
        assertEquals(4, view.selectedIndex);
    }
}
