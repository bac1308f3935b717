/*
 * Checks, under Robolectric, the order in which ItemListV5 reports one tap to its listener. A
 * single item is added with its width and height set by hand, and a down then an up at the same
 * point inside it must give pressed, released and selected, in that order.
 */
package cn.garmevio.tianutils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemListV5Test {

    @Test
    public void tappingAnItemReportsItsPressThenItsReleaseThenItsSelection() {
        ItemListV5 list = new ItemListV5(RuntimeEnvironment.getApplication(), null);
        // With 100 by 100 items, the touch at (50, 50) lands in the middle of the only item, at
        // position 0.
        list.itemWidth = 100;
        list.itemHeight = 100;
        list.items.add(new ItemListV5.ListItem());
        // Every callback appends to this one builder, so the final string records the calls in the
        // order they arrived.
        final StringBuilder events = new StringBuilder();
        list.listener = new ItemListV5.ItemListener() {
            public void onItemSelected(ItemListV5 l, ItemListV5.ListItem item, int position) { events.append("selected "); }
            public void onItemPressed(ItemListV5 l, ItemListV5.ListItem item, int position) { events.append("pressed "); }
            public void onItemReleased(ItemListV5 l, ItemListV5.ListItem item, int position) { events.append("released "); }
        };

        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The up comes 10 ms after the down at the same point, with no move in between, so the
        // list can only see a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));

        assertEquals("pressed released selected ", events.toString());
    }
}
