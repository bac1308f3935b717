/*
 * Shows a floating snapshot of an item while a DragRecycleView drags it, registering itself as
 * that view's DragCallBack. When a drag starts, the item is drawn into a bitmap, the original is
 * hidden, and a loop on the handler moves the snapshot to the item's on-screen center every 10 ms.
 * When the drag ends, the loop stops, the snapshot hides, and the original comes back unless
 * subclasses decide it should be deleted through canDrag and isInDeleteArea.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

public abstract class DragRecycleViewContainer2 extends FrameLayout implements DragRecycleView.DragCallBack
{
	protected DragRecycleView recycleView;
	protected ImageView dragImage;
	protected View dragView;

	/**
	 * The screen center is treated as the snapshot's untranslated position, because the snapshot
	 * is centered in this container.
	 */
	protected int centerX;
	protected int centerY;

	/**
	 * A no-argument Handler binds to the creating thread's Looper, so the refresh loop runs on
	 * that thread.
	 */
	protected Handler handler;

	public DragRecycleViewContainer2(@NonNull Context context)
	{
		this(context, null);
	}

	public DragRecycleViewContainer2(Context context, DragRecycleView recycleView)
	{
		super(context);
		// init runs before the recycle view is stored, so it must not depend on recycleView.
		init();
		this.recycleView = recycleView;
		if(this.recycleView != null)
		{
			this.recycleView.setDragCallBack(this);
		}
	}

	protected void init()
	{
		handler = new Handler();

		centerX = ScreenUtils.screenWidth / 2;
		centerY = ScreenUtils.screenHeight / 2;
		dragImage = new ImageView(getContext());
		dragImage.setVisibility(INVISIBLE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(dragImage, params);
	}

	public abstract boolean canDrag(AbsDragAdapter.ItemInfo info);

	public abstract boolean isInDeleteArea(int w, int h);

	/**
	 * An item is deleted only if it can be dragged and is dropped inside the delete area.
	 */
	public boolean shouldDelete(AbsDragAdapter.ItemInfo info, int w, int h)
	{
		return canDrag(info) && isInDeleteArea(w, h);
	}

	@Override
	public boolean canDropAt(AbsDragAdapter.ItemInfo info, int x, int y)
	{
		// A drop is accepted exactly when it would delete the item.
		return shouldDelete(info, x, y);
	}

	protected void updateDragImage(View view)
	{
		if(view != null)
		{
			int[] xy = new int[2];
			view.getLocationOnScreen(xy);
			// The 0.5 rounds the scaled size: an 80 by 60 view at scale 1.5 at screen position
			// (100, 200) gives w 120.5 and h 90.5, a center of (160, 245), and on a 1080-wide
			// screen a translationX of 160 - 540 = -380.
			float w = view.getWidth() * view.getScaleX() + .5f;
			float h = view.getHeight() * view.getScaleY() + .5f;
			int x = (int) (xy[0] + w / 2f);
			int y = (int) (xy[1] + h / 2f);

			dragImage.setTranslationX(x - centerX);
			dragImage.setTranslationY(y - centerY);
			// The bitmap is drawn at the view's unscaled size, so the view's scale is copied to
			// match it.
			dragImage.setScaleX(view.getScaleX());
			dragImage.setScaleY(view.getScaleY());
		}
	}

	protected Runnable refreshRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The loop ends itself once onDragEnd clears dragView, even if one run is already
			// queued.
			if(dragView != null)
			{
				updateDragImage(dragView);
				handler.postDelayed(refreshRunnable, 10);
			}
		}
	};

	@Override
	public void onDragStart(View v, AbsDragAdapter.ItemInfo info, int w, int h)
	{
		dragView = v;
		// The bitmap uses the view's unscaled width and height; a view with zero width or height
		// cannot be captured this way.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		dragImage.setImageBitmap(bitmap);
		updateDragImage(v);
		dragImage.setVisibility(VISIBLE);
		// The original is hidden so only the moving snapshot is seen.
		v.setVisibility(INVISIBLE);
		handler.post(refreshRunnable);
	}

	@Override
	public void onDragEnd(View v, AbsDragAdapter.ItemInfo info, int w, int h)
	{
		handler.removeCallbacks(refreshRunnable);
		// The delete check is repeated with the end coordinates; a deleted item's view is left
		// invisible.
		if(!shouldDelete(info, w, h))
		{
			v.setVisibility(VISIBLE);
		}
		dragImage.setVisibility(GONE);
		dragView = null;
	}

	@Override
	public void onDragMove(View v, AbsDragAdapter.ItemInfo info, int w, int h)
	{

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(h >= ScreenUtils.screenHeight)
		{
			int screenWidth = ScreenUtils.screenWidth;
		}
	}

	/**
	 * Lets the recycle view be supplied later, for the constructor that takes none.
	 */
	public void setDragRecycleView(DragRecycleView recycleView){
		this.recycleView = recycleView;
		if(this.recycleView != null)
		{
			this.recycleView.setDragCallBack(this);
		}
	}
}
