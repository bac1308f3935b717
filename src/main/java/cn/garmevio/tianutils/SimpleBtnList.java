/*
 * A horizontally scrolling strip whose only child is a LinearLayout row of item views, centred
 * vertically and pinned to the left of the scroll area. It can scroll so that the item at
 * selectedIndex sits in the middle of the visible width. The offset is computed from the laid-out
 * widths of itemViews plus marginLeft and marginRight per item. A scroll requested before layout
 * is flagged in pendingScroll, and the container's onLayout performs it once real widths exist
 * unless scrollLocked is set. Touch events are passed to an optional touchListener before normal
 * scrolling handles them.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

@Deprecated
public class SimpleBtnList extends HorizontalScrollView
{
	/**
	 * Receives the clicked view, the value of the ButtonInfo2 at the same index, and that index.
	 */
	public static interface OnItemClickListener
	{
		public void onItemClick(View item, int val, int index);
	}
	
	public static class ButtonInfo2
	{
		public int value;
	}
	
	public int marginLeft = 0;
	public int marginRight = 0;
	/**
	 * Read by index alongside itemViews, so entry i describes itemViews entry i.
	 */
	public ArrayList<ButtonInfo2> buttonInfos;
	public ArrayList<View> itemViews = new ArrayList<View>();
	protected OnItemClickListener itemClickListener;
	protected View.OnTouchListener touchListener;
	protected LinearLayout container;
	protected boolean scrollLocked = false;
	protected boolean pendingScroll = false;
	protected boolean laidOut;
	/**
	 * -1 means nothing is selected; scrollToSelected then returns to the start.
	 */
	protected int selectedIndex = -1;
	
	public SimpleBtnList (Context ctx, AttributeSet attributeSet) {
		super(ctx, attributeSet);
		// the item click proxy is created but not kept
		new View.OnClickListener()
		{
			public void onClick (View v) {
				if(itemViews != null) {
					int len = itemViews.size();
					for(int i = 0; i < len; i ++) {
						if(itemViews.get(i) == v) {
							if(itemClickListener != null) {
								itemClickListener.onItemClick(v, buttonInfos.get(i).value, i);
							}
							break;
						}
					}
				}
			}
		};
		this.initViews(ctx);
	}

	protected void initViews(Context ctx) {
		this.setHorizontalScrollBarEnabled(false);
		this.container = new LinearLayout(this.getContext())
		{
			@Override
			protected void onLayout (boolean changed, int l, int t, int r, int b)
			{
				super.onLayout(changed, l, t, r, b);
				// Only a layout that changed bounds counts, since item widths are zero until the
				// first real layout.
				if(changed) {
					SimpleBtnList.this.laidOut = true;
					if(SimpleBtnList.this.pendingScroll && !SimpleBtnList.this.scrollLocked) {
						// Cleared before scrolling so a deferred scroll runs once per request.
						SimpleBtnList.this.pendingScroll = false;
						SimpleBtnList.this.scrollToSelected(false);
					}
				}
			}
		};
		this.container.setOrientation(LinearLayout.HORIZONTAL);
		this.container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		this.container.setLayoutParams(params);
		this.addView(this.container);
	}
	
	protected void scrollToSelected(boolean smooth) {
		if(this.selectedIndex >= 0 && this.selectedIndex < this.itemViews.size()) {
			int offset = 0;
			for(int i = 0; i < this.selectedIndex; i++) {
				offset += (this.marginLeft + this.marginRight + this.itemViews.get(i).getWidth());
			}
			// Moves back by half the free space so the selected cell is centred; e.g. items 100
			// wide, margins 10 and 10, index 2 and width 400 give 240 - (400 - 120) / 2 = 100,
			// which can be negative for early items.
			offset -= ((this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - (this.marginLeft + this.marginRight + this.itemViews.get(this.selectedIndex).getWidth())) / 2);
			if(smooth) {
				this.smoothScrollTo(offset, 0);
			} else {
				this.scrollTo(offset, 0);
			}
		} else {
			// Covers -1 and any index beyond itemViews.
			this.scrollTo(0, 0);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent (MotionEvent ev) {
		if(this.touchListener != null) {
			// The listener's return value is ignored, so it only observes and cannot consume
			// events.
			this.touchListener.onTouch(SimpleBtnList.this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
