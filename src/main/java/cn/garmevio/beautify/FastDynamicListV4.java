/*
 * A horizontal list whose items can each show a "head" region, and which sends presses, releases
 * and clicks to a ControlCallback when SetData gives one, falling back to the superclass handlers
 * otherwise. On touch-up over the item that was pressed, handleActionUp first runs hitTest. A hit
 * inside the head rectangle, shifted by the item's slot, reports a head click and skips the
 * ordinary item click. The head region is live only for ItemData items whose payload is a
 * non-empty String or a positive Integer. Items can be restyled or unlocked by uri, which redraws
 * the list.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garmevio.tsv.BitmapLoader;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSVCore;
import cn.garmevio.tsv.FastItemList;

public class FastDynamicListV4 extends FastDynamicListV2
{
	public boolean touchActive = false;
	protected int maxAlpha = 100;
	protected Path clipPath = new Path();

	/**
	 * Head rectangle, given relative to the first item's slot; hitTest shifts it right by the slot
	 * width times the index, and ignores it while hitWidth or hitHeight is 0.
	 */
	public int hitX;
	public int hitY;
	public int hitWidth;
	public int hitHeight;

	public FastDynamicListV4(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void drawItem(Canvas c, int index, FastHSVCore.Item item)
	{
		// the background, the item's thumbnail and its state, as the lists below draw them
		super.drawItem(c, index, item);
	}

	protected boolean hitTest(int index, float x, float y) {
		// Each slot is paddingLeft + itemWidth + paddingRight wide, so with 10 + 80 + 10 the item
		// at index 2 starts 200 px in.
		float offset = (paddingLeft + itemWidth + paddingRight) * index;

		//类型一 Integer 类型二 String
		Object payload = items.get(pressedIndex) instanceof ItemData ? ((ItemData) items.get(pressedIndex)).payload : null;
		// isShow is true only for a non-empty String or a positive Integer payload; the payload is
		// read from the item at pressedIndex, and an item that isn't ItemData gives null and never
		// hits.
		boolean isShow = false;
		if (payload instanceof String && ((String) payload).length() > 0)
			isShow = true;
		if (payload instanceof Integer && (int) payload > 0)
			isShow = true;

		if (hitWidth != 0 && hitHeight != 0 && isShow == true) {
			// Bounds are exclusive: with hitX 5, hitWidth 20 and offset 200, x must lie strictly
			// between 205 and 225.
			if (x > hitX + offset && x < offset + hitX + hitWidth && y > hitY && y < hitY + hitHeight)
				return true;
		}


		return false;
	}

	@Override
	protected void handleActionUp(MotionEvent me) {
		me.getPointerCount();
		// A pressed item is reported as released whether or not the tap ends on it.
		if(pressedIndex >= 0) {
			onItemReleased(pressedIndex);
			if(tracking) {
				int index = indexAt((int) me.getX());
				// A click counts only when the finger lifts over the same item it pressed.
				if (pressedIndex == index) {
					if (hitTest(pressedIndex, me.getX(), me.getY())) {
						// A head hit goes to OnHeadClick, or else to listener cast as
						// OnItemClickListener, and returns early so onItemClicked is not also
						// called; with neither set, the tap is still consumed.
						if (m_cb != null)
							m_cb.OnHeadClick(this, (FastItemList.ItemInfo) items.get(pressedIndex), pressedIndex);
						else if (listener != null)
							((OnItemClickListener) listener).onItemClick(this, (FastItemList.Item) items.get(pressedIndex), pressedIndex);
						tracking = false;
						pressedIndex = -1;
						return;
					}
					onItemClicked(pressedIndex);
				}
				tracking = false;
			}
			pressedIndex = -1;
		}
	}

	/** A resource item that may be locked until the user unlocks it. */
	public static class ItemInfo extends FastDynamicListV2.ItemInfo
	{
		public boolean m_isLock;
	}

	public interface ControlCallback
	{
		void OnItemUp(FastItemList list, FastItemList.ItemInfo info, int index);

		void OnItemDown(FastItemList list, FastItemList.ItemInfo info, int index);

		void OnItemClick(FastItemList list, FastItemList.ItemInfo info, int index);

		void OnHeadClick(FastItemList list, FastItemList.ItemInfo info, int index);
	}

	protected ControlCallback m_cb;

	/** Shows the items; taps go to cb (a tap on an item's head to OnHeadClick). */
	public void SetData(java.util.ArrayList<? extends ItemInfo> infos, ControlCallback cb)
	{
		// Replaces the whole list; a null infos leaves it empty.
		m_cb = cb;
		items.clear();
		if(infos != null)
		{
			items.addAll(infos);
		}
		// each item's value is its index, by which the renderer loads its thumbnail
		for(int i = 0; i < items.size(); i++)
		{
			items.get(i).value = i;
		}
		// A new loader is built on every call, with thumbnails sized to the smaller item side,
		// e.g. 120 for 120 by 160 items.
		renderer = new BitmapLoader(getContext(), items, Math.min(itemWidth, itemHeight));
		requestLayout();
		invalidate();
	}

	public void SetItemStyleByUri(int uri, FastDynamicListV2.ItemInfo.Style style)
	{
		FastItemList.ItemInfo info = GetItemInfoByUri(uri);
		// When no item has this uri, or it isn't a FastDynamicListV2.ItemInfo, nothing changes and
		// nothing is redrawn.
		if(info instanceof FastDynamicListV2.ItemInfo)
		{
			((FastDynamicListV2.ItemInfo)info).style = style;
			invalidate();
		}
	}

	public void Unlock(int uri)
	{
		FastItemList.ItemInfo info = GetItemInfoByUri(uri);
		// Only this class's ItemInfo carries the lock flag; other items are left as they are.
		if(info instanceof ItemInfo)
		{
			((ItemInfo)info).m_isLock = false;
			invalidate();
		}
	}

	@Override
	protected void onItemClicked(int index)
	{
		// A set callback replaces the superclass handling rather than adding to it; press and
		// release below follow the same rule.
		if(m_cb != null)
		{
			m_cb.OnItemClick(this, (FastItemList.ItemInfo)items.get(index), index);
		}
		else
		{
			super.onItemClicked(index);
		}
	}

	@Override
	protected void onItemPressed(int index)
	{
		if(m_cb != null)
		{
			m_cb.OnItemDown(this, (FastItemList.ItemInfo)items.get(index), index);
		}
		else
		{
			super.onItemPressed(index);
		}
	}

	@Override
	protected void onItemReleased(int index)
	{
		if(m_cb != null)
		{
			m_cb.OnItemUp(this, (FastItemList.ItemInfo)items.get(index), index);
		}
		else
		{
			super.onItemReleased(index);
		}
	}

	public static class ItemData extends ItemInfo
	{
		public int kind = 0;
		/**
		 * Decides whether hitTest accepts the head region: a non-empty String or a positive
		 * Integer enables it.
		 */
		public Object payload;

		public ItemData()
		{
			super();
		}
	}

	public interface OnItemClickListener extends FastItemList.ItemListener
	{
		public void onItemClick(FastItemList list, FastItemList.Item item, int pos);
	}
}
