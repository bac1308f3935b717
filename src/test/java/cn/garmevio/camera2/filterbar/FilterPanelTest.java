/*
 * Builds a FilterPanel from two drag-list items: a locked one with uri 3, and one with uri 5 that
 * carries a FilterRes. It then selects uri 5 and captures the four values the listener receives.
 */
package cn.garmevio.camera2.filterbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.ui.filter.FilterAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterPanelTest {
    @Test
    public void selectingAMasterUriReportsItsFilterAndPlace() {
        // Item order sets the reported index. The locked entry sits at position 0, so the uri 5
        // item is expected at index 1 even though the entry before it is locked.
        ArrayList<DragListItemInfo> items = new ArrayList<>();
        DragListItemInfo locked = new DragListItemInfo();
        locked.uri = 3;
        locked.isLocked = true;
        items.add(locked);
        DragListItemInfo item = new DragListItemInfo();
        item.uri = 5;
        FilterRes res = new FilterRes();
        res.m_name = "warm";
        item.data = res;
        items.add(item);
        FilterPanel panel = new FilterPanel(RuntimeEnvironment.getApplication(), items, new ArrayList<FilterAdapter.ItemInfo>());
        // The callback's arguments go into this array because a local captured by the anonymous
        // class must be effectively final; only its slots change.
        final Object[] got = new Object[4];
        panel.setOnFilterListener(new FilterPanel.OnFilterListener() {
            @Override
            public void onFilterAlphaChanged(float alpha) {
            }

            @Override
            public void onFilterSelected(FilterRes filter, int uri, int groupIndex, int index) {
                got[0] = filter;
                got[1] = uri;
                got[2] = groupIndex;
                got[3] = index;
            }

            @Override
            public void onFilterEdit(boolean master) {
            }

            @Override
            public void setPopupPage(boolean popupShowing) {
            }
        });
        // The asserts read got right after this call, so the selection must reach the listener
        // synchronously. They expect the same FilterRes instance, uri 5, group index -1 and
        // position 1.
        panel.selectUri(5);
        assertSame(res, got[0]);
        assertEquals(5, got[1]);
        assertEquals(-1, got[2]);
        assertEquals(1, got[3]);
    }
}
