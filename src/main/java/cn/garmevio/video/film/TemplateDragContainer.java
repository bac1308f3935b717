/*
 * Holds the template RecyclerView at the bottom of a frame, together with a centered delete area
 * built in code, and reacts to the drag callbacks of DragRecycleViewContainer. attachRecyclerView
 * builds the delete area before adding the list, so deleteArea, deleteIcon and deleteText exist
 * before any drag callback uses them. While a drag runs, the background is dimmed. onDragMove
 * switches the delete area to its "over" look when the drag point is inside it and back to "out"
 * when the point leaves; 400 ms after the drag ends it is reset to "out". setUIEnable(false) makes
 * the whole container ignore touches.
 */
package cn.garmevio.video.film;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.DragRecycleView;
import cn.garmevio.recycleview.DragRecycleViewContainer;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;

public class TemplateDragContainer extends DragRecycleViewContainer
{
	public TemplateDragContainer(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	protected void initRecycleView()
	{
		// The delete area is inserted at child index 0, so the list added afterwards draws over
		// it, and it starts GONE.
		deleteArea = new LinearLayout(getContext());
		deleteArea.setGravity(Gravity.CENTER);
		deleteArea.setOrientation(LinearLayout.VERTICAL);
		deleteArea.setVisibility(View.GONE);
		deleteArea.setBackgroundResource(R.drawable.framework_hide_bg_out);
		FrameLayout.LayoutParams deleteLp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		deleteLp.gravity = Gravity.CENTER;
		deleteArea.setLayoutParams(deleteLp);
		addView(deleteArea, 0);

		deleteIcon = new ImageView(getContext());
		deleteIcon.setImageResource(R.drawable.framework_delete_icon_out);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		deleteIcon.setLayoutParams(iconLp);
		deleteArea.addView(deleteIcon);

		deleteText = new TextView(getContext());
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		deleteText.setTextColor(Color.WHITE);
		deleteText.setText(R.string.Delete);
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textLp.topMargin = ScreenUtils2.toPx(20);
		deleteText.setLayoutParams(textLp);
		deleteArea.addView(deleteText);
	}

	@Override
	public void onDragStart(View view, AbsDragAdapter.ItemInfo info, int g_x, int g_y)
	{
		super.onDragStart(view, info, g_x, g_y);
		setBackgroundColor(dragOverColor);
		// canDropItem returns false in this class, so the delete area is not animated in from
		// here.
		if(canDropItem(info))
		{
			BitmapUtils2.animateVisibility(deleteArea, true, 400);
		}
	}

	@Override
	protected void attachRecyclerView(RecyclerView recycleView)
	{
		initRecycleView();

		((SimpleItemAnimator) recycleView.getItemAnimator()).setSupportsChangeAnimations(false);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		// The list is pinned to the bottom-left and kept ScreenUtils2.toPx(148) above the
		// container's bottom edge.
		lp.bottomMargin = ScreenUtils2.toPx(148);
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		addView(recycleView, lp);
	}

	@Override
	public boolean canDropAtPosition(int g_x, int g_y)
	{
		// The delete area's bounds are in this container's coordinates, so g_x and g_y must be
		// too. Rect.contains treats the right and bottom edges as outside.
		hitRect.set(deleteArea.getLeft(), deleteArea.getTop(), deleteArea.getRight(), deleteArea.getBottom());
		if(hitRect.contains(g_x, g_y))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean canDropItem(AbsDragAdapter.ItemInfo info)
	{
		return false;
	}

	@Override
	public void onDragEnd(View view, AbsDragAdapter.ItemInfo info, int g_x, int g_y)
	{
		super.onDragEnd(view, info, g_x, g_y);

		setBackgroundColor(dragOutColor);

		if(canDropItem(info))
		{
			BitmapUtils2.animateVisibility(deleteArea, false, 400);
		}
		// Puts back the "out" look 400 ms later, the same time as the visibility animation, in
		// case the drag ended over the area.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				deleteArea.setBackgroundResource(R.drawable.framework_hide_bg_out);
				deleteIcon.setImageResource(R.drawable.framework_delete_icon_out);
				deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			}
		}, 400);
	}

	@Override
	public void onDragMove(View view, AbsDragAdapter.ItemInfo info, int g_x, int g_y)
	{
		boolean origin = dragOver;

		if(canDropAtPosition(g_x, g_y))
		{
			dragOver = true;
		}
		else
		{
			dragOver = false;
		}

		// True only when the hover state changed since the last move, so the resources are swapped
		// once on entering or leaving rather than on every move.
		if(origin == !dragOver)
		{
			if(dragOver)
			{
				deleteArea.setBackgroundResource(R.drawable.framework_hide_bg_over);
				deleteIcon.setImageResource(R.drawable.framework_delete_icon_over);
				deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			}
			else
			{
				deleteArea.setBackgroundResource(R.drawable.framework_hide_bg_out);
				deleteIcon.setImageResource(R.drawable.framework_delete_icon_out);
				deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Returning false stops the event reaching any child, so no scrolling or drag can start
		// while the UI is disabled.
		if(!uiEnable)
		{
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	public DragRecycleView getRecyclerView()
	{
		return recycleView;
	}

	public void setUIEnable(boolean uiEnable)
	{
		this.uiEnable = uiEnable;
	}

	/**
	 * Read on every touch dispatch; touches pass through by default.
	 */
	private boolean uiEnable = true;

	/**
	 * Semi-transparent black shown behind the list while a drag is in progress; dragOutColor
	 * restores full transparency afterwards.
	 */
	private int dragOverColor = 0xB2000000;
	private int dragOutColor = 0x00000000;

	/**
	 * Whether the last drag point was inside the delete area; onDragMove compares it with the new
	 * result to detect a change.
	 */
	protected boolean dragOver = false;
	protected LinearLayout deleteArea;
	protected ImageView deleteIcon;
	protected TextView deleteText;

	private Rect hitRect = new Rect();
}
