/*
 * Builds one recommend cell of the filter list under Robolectric and gives it an item info holding
 * a single name and logo. It then checks that the name shows up as visible text somewhere in the
 * cell's view tree.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.res.ids.DrawableIds;

/**
 * The vlog camera's filter list cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterListTest {
    @Test
    public void aRecommendCellShowsItsName() {
        FilterRecommend cell = new FilterRecommend(RuntimeEnvironment.getApplication(), new FilterConfig());
        FilterAdapter.RecommendItemInfo info = new FilterAdapter.RecommendItemInfo();
        info.m_names = new String[]{"warm"};
        info.m_logos = new Object[]{DrawableIds.ic_filter_close};
        info.m_bkColor = 0xff336699;
        cell.setItemInfo(info, 0);
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText collects every view under the cell whose text contains "warm",
        // ignoring case. Exactly one match means the name is shown once, neither missing nor
        // duplicated.
        cell.findViewsWithText(shown, "warm", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}
