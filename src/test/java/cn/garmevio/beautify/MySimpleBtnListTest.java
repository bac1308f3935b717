/*
 * Puts two ListItemView rows, labelled a and b, into a MySimpleBtnList and checks two paths.
 * First, a row's click reaches onItemClickWithEdit with the item, its index and edit mode off.
 * Second, after enterEditMode, selectByTag gives the matching row the selected title colour and
 * hides its icon, while the other row keeps the normal colour.
 */
package cn.garmevio.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.garmevio.tsv100.SimpleBtnList100;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MySimpleBtnListTest {
    /**
     * Builds a row whose label and text are the same string, with grey as the normal and amber as
     * the selected title colour. initViews runs last, after every field it reads has been set.
     */
    private ListItemView item(Context ctx, String label) {
        ListItemView v = new ListItemView(ctx);
        v.label = label;
        v.text = label;
        v.textColorNormal = 0xff999999;
        v.textColorSelected = 0xffffc433;
        v.initViews();
        return v;
    }

    @Test
    public void rowClickReportsIndexAndSelectByTagHighlightsTheMatchingItem() {
        Context ctx = RuntimeEnvironment.getApplication();
        MySimpleBtnList list = new MySimpleBtnList(ctx);
        ArrayList<SimpleBtnList100.Item> items = new ArrayList<>();
        items.add(item(ctx, "a"));
        items.add(item(ctx, "b"));
        // Holds the three callback arguments so they can be checked after the click.
        final Object[] got = new Object[3];
        list.setItems(items, new MySimpleBtnList.OnItemActionListener() {
            @Override
            public void onItemClick(SimpleBtnList100.Item item, int index) {
            }

            @Override
            public void onItemClickWithEdit(SimpleBtnList100.Item item, int index, boolean editMode) {
                got[0] = item;
                got[1] = index;
                got[2] = editMode;
            }

            @Override
            public void onEditModeChanged(boolean editMode) {
            }
        });
        // Clicking the second row in normal mode must report index 1 with editMode false.
        items.get(1).performClick();
        assertSame(items.get(1), got[0]);
        assertEquals(1, got[1]);
        assertEquals(false, got[2]);

        list.enterEditMode();
        // In edit mode an unselected row's icon is visible.
        assertEquals(View.VISIBLE, ((ListItemView) items.get(0)).iconView.getVisibility());
        list.selectByTag("b");
        ListItemView b = (ListItemView) items.get(1);
        assertEquals(0xffffc433, b.titleView.getCurrentTextColor());
        assertEquals(0xff999999, ((ListItemView) items.get(0)).titleView.getCurrentTextColor());
        assertEquals(View.GONE, b.iconView.getVisibility());
    }
}
