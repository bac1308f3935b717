/*
 * Builds one list item through MyDragItemAdapter.onCreateViewHolder inside a fresh activity. It
 * checks the back colour the item carries, the size of its progress view, and that its item info
 * can be cleared.
 */
package cn.garmevio.draglistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The filter list's items as MyDragItemAdapter makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyDragItemAdapterTest
{
	private static MyListItem newItem(int backColor)
	{
		// Each call builds its own activity, so the two tests share no adapter or view.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyDragItemAdapter adapter = new MyDragItemAdapter(activity, true);
		adapter.setBackColor(backColor);
		// The back colour is set before the view holder is created, so the new item view is
		// expected to carry it. The view type is 0 and the parent is an empty FrameLayout.
		return (MyListItem) adapter.onCreateViewHolder(new FrameLayout(activity), 0).itemView;
	}

	@Test
	public void aBackColorColoursTheItemAndLeavesItsRingAtTheContentSize()
	{
		MyListItem item = newItem(0xff223344);
		// The cast expects the background to be a plain ColorDrawable holding exactly the colour
		// that was set.
		assertEquals(0xff223344, ((ColorDrawable) item.getBackground()).getColor());
		ViewGroup.LayoutParams ring = item.progressView.getLayoutParams();
		assertEquals(item.itemWidth, ring.width);
		assertEquals(item.itemHeight, ring.height);
	}

	@Test
	public void anItemIsClearedWithNull()
	{
		MyListItem item = newItem(0);
		item.setItemInfo(null);
		assertNull(item.getItemInfo());
	}
}
