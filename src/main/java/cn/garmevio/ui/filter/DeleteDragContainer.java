/*
 * Shows a drag overlay for the filter list: the list sits along the bottom, and a centered delete
 * panel appears while a deletable item is dragged. attachRecyclerView builds the hidden panel
 * first and then adds the list above it. During a drag, onDragStart darkens the background and
 * fades the panel in, and onDragMove switches the panel's look as the drag point enters or leaves
 * it. onDragEnd clears the background, fades the panel out and restores its normal look once the
 * fade has finished. The hovered flag carries the hit-test result from one move event to the next.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.DragRecycleViewContainer;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;

public class DeleteDragContainer extends DragRecycleViewContainer {

	/**
	 * When false, dispatchTouchEvent drops every touch before it reaches this container or its
	 * children; toggled only through setUIEnable.
	 */
	private boolean uiEnabled = true;

	/**
	 * Container background during a drag and after it; the idle color has zero alpha, so the
	 * container turns fully transparent when a drag ends.
	 */
	private int dragBgColor = 0xB2000000;
	private int idleBgColor = 0x00000000;

	/**
	 * Result of the previous hit test; onDragMove compares it with the new result so drawables and
	 * text size are swapped only when the state flips.
	 */
	protected boolean hovered = false;

	/**
	 * Reused on every hit test instead of allocating a rectangle per move event.
	 */
	private Rect deleteRect = new Rect();
	protected LinearLayout deleteLayout;
	protected ImageView deleteIcon;
	protected TextView deleteText;

	public DeleteDragContainer(@NonNull Context context, AbsDragAdapter adapter) {
		super(context, adapter);
	}

	/**
	 * Builds the delete panel, hidden at first: an icon above a 14dip white label, 20 real pixels
	 * apart, centered in the container. Adding it at index 0 draws it beneath the list, so this
	 * has to run before the list is added.
	 */
	protected void initRecycleView() {
		deleteLayout = new LinearLayout(getContext());
		deleteLayout.setGravity(Gravity.CENTER);
		deleteLayout.setOrientation(LinearLayout.VERTICAL);
		deleteLayout.setVisibility(GONE);
		deleteLayout.setBackgroundResource(R.drawable.framework_hide_bg_out);
		FrameLayout.LayoutParams deleteLayoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		deleteLayoutLp.gravity = Gravity.CENTER;
		deleteLayout.setLayoutParams(deleteLayoutLp);
		addView(deleteLayout, 0);

		deleteIcon = new ImageView(getContext());
		deleteIcon.setImageResource(R.drawable.framework_delete_icon_out);
		LinearLayout.LayoutParams deleteIconLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		deleteIcon.setLayoutParams(deleteIconLp);
		deleteLayout.addView(deleteIcon);

		deleteText = new TextView(getContext());
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		deleteText.setTextColor(Color.WHITE);
		deleteText.setText(R.string.Delete);
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textLp.topMargin = ScreenUtils2.getRealPixel(20);
		deleteText.setLayoutParams(textLp);
		deleteLayout.addView(deleteText);
	}

	@Override
	public void onDragStart(View v, AbsDragAdapter.ItemInfo info, int x, int y) {
		super.onDragStart(v, info, x, y);
		setBackgroundColor(dragBgColor);
		// Items rejected by canDropItem still darken the background but never show the panel, and
		// onDragEnd applies the same check before fading it out.
		if (canDropItem(info)) {
			BitmapUtils2.setVisibleAnimated(deleteLayout, true, 400);
		}
	}

	@Override
	protected void attachRecyclerView(RecyclerView rv) {
		initRecycleView();
		// Change animations are turned off on the list's item animator; the cast requires that
		// animator to be a SimpleItemAnimator.
		SimpleItemAnimator itemAnimator = ((SimpleItemAnimator) rv.getItemAnimator());
		itemAnimator.setSupportsChangeAnimations(false);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The list spans the full width, anchored bottom-left and lifted 100 real pixels off the
		// bottom edge.
		lp.bottomMargin = ScreenUtils2.getRealPixel(100);
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		addView(rv, lp);
	}

	@Override
	public boolean canDropAtPosition(int x, int y) {
		// The panel bounds come from getLeft, getTop, getRight and getBottom, which are relative
		// to this container, so x and y must be in this container's coordinates too.
		deleteRect.set(deleteLayout.getLeft(), deleteLayout.getTop(), deleteLayout.getRight(), deleteLayout.getBottom());
		if (deleteRect.contains(x, y)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canDropItem(AbsDragAdapter.ItemInfo item) {
		// only theme items whose type is not 1 can be deleted
		return item instanceof FilterAdapter.ItemInfo
				&& ((FilterAdapter.ItemInfo) item).m_ex instanceof ThemeRes
				&& ((ThemeRes) ((FilterAdapter.ItemInfo) item).m_ex).m_type != 1;
	}

	@Override
	public void onDragEnd(View v, AbsDragAdapter.ItemInfo info, int x, int y) {
		super.onDragEnd(v, info, x, y);
		setBackgroundColor(idleBgColor);
		if (canDropItem(info)) {
			BitmapUtils2.setVisibleAnimated(deleteLayout, false, 400);
		}
		// The normal drawables and 14dip size come back after the same 400 ms as the fade-out, so
		// the panel fades away still showing its hovered look.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				deleteLayout.setBackgroundResource(R.drawable.framework_hide_bg_out);
				deleteIcon.setImageResource(R.drawable.framework_delete_icon_out);
				deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			}
		}, 400);
	}

	@Override
	public void onDragMove(View v, AbsDragAdapter.ItemInfo info, int x, int y) {
		boolean lastOver = hovered;
		if (canDropAtPosition(x, y)) {
			hovered = true;
		} else {
			hovered = false;
		}
		if (lastOver != hovered) {
			// Hovered uses the "over" drawables and a 16dip label; otherwise the "out" drawables
			// and 14dip, matching the look set in initRecycleView.
			if (hovered) {
				deleteLayout.setBackgroundResource(R.drawable.framework_hide_bg_over);
				deleteIcon.setImageResource(R.drawable.framework_delete_icon_over);
				deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			} else {
				deleteLayout.setBackgroundResource(R.drawable.framework_hide_bg_out);
				deleteIcon.setImageResource(R.drawable.framework_delete_icon_out);
				deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false marks the event as unconsumed, so the parent may handle it and nothing
		// inside this container, the list included, receives it.
		if (!uiEnabled) {
			return false;
		}

		return super.dispatchTouchEvent(ev);
	}

	public RecyclerView getRecyclerView() {
		return recycleView;
	}

	public void setUIEnable(boolean enabled) {
		uiEnabled = enabled;
	}
}
