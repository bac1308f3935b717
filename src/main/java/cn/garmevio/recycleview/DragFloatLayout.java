/*
 * Shows a floating bitmap copy of the item being dragged in a DragRecycleView and keeps it over
 * that item until the drag ends. onDragStart draws the item into an ImageView centred in this
 * layout, hides the real item, and starts a task that reposts itself every 10 ms to copy the
 * item's on-screen centre and scale onto the image. onDragEnd stops that task and hides the image.
 * It shows the item again only when canDropItem and canDropAtPosition, supplied by subclasses, do
 * not both accept the drop. draggedView is the shared flag: the follow task keeps running only
 * while it is non-null.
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

import cn.garmevio.tianutils.ScreenUtils2;

public abstract class DragFloatLayout extends FrameLayout implements DragRecycleView.DragCallBack
{
	protected Handler handler;
	protected DragRecycleView recycleView;
	protected View draggedView;
	protected ImageView dragImage;
	protected int halfWidth, halfHeight;

	public DragFloatLayout(@NonNull Context context)
	{
		this(context, null);
	}

	public DragFloatLayout(Context context, DragRecycleView recycleView)
	{
		super(context);

		initImage();
		this.recycleView = recycleView;
		if(recycleView != null)
			recycleView.setDragCallBack(this);
	}

	protected void initImage()
	{
		handler = new Handler();
		// Half the screen size is the origin of the follow maths. With CENTER gravity the image's
		// untranslated centre is taken to be the screen centre, so the translation is the item's
		// centre minus these halves.
		halfWidth = ScreenUtils2.screenWidth / 2;
		halfHeight = ScreenUtils2.screenHeight / 2;
		dragImage = new ImageView(getContext());
		// Stays hidden until a drag starts.
		dragImage.setVisibility(INVISIBLE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(dragImage, params);
	}

	protected Runnable followTask = new Runnable()
	{
		@Override
		public void run()
		{
			// onDragEnd clears draggedView, so a run that is already queued stops the loop here
			// even if removeCallbacks missed it.
			if(draggedView != null)
			{
				followView(draggedView);
				handler.postDelayed(followTask, 10);
			}
		}
	};

	protected void followView(View view)
	{
		if(view != null)
		{
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// Centre equals the screen position plus half the scaled size, with 0.5 added before
			// truncation. Example: x 100, width 200, scale 1 gives 100 + 200.5 / 2 = 200.25, so
			// 200; with halfWidth 540 the translation is -340.
			float tmpX = location[0] + (view.getWidth() * view.getScaleX() + 0.5f) / 2;
			float tmpY = location[1] + (view.getHeight() * view.getScaleY() + 0.5f) / 2;
			int x = (int) tmpX;
			int y = (int) tmpY;
			dragImage.setTranslationX(x - halfWidth);
			dragImage.setTranslationY(y - halfHeight);
			dragImage.setScaleX(view.getScaleX());
			dragImage.setScaleY(view.getScaleY());
		}
	}

	@Override
	public void onDragStart(View view, AbsDragAdapter.ItemInfo info, int x, int y)
	{
		draggedView = view;
		// Bitmap.createBitmap throws if the view has zero width or height, so the view must
		// already be laid out.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		view.draw(canvas);
		dragImage.setImageBitmap(bmp);

		followView(view);
		dragImage.setVisibility(VISIBLE);
		// The real item is hidden so only the floating copy is seen moving.
		view.setVisibility(INVISIBLE);

		handler.post(followTask);
	}

	/**
	 * 是否可以在目标位置放置item
	 *
	 * @param x 当前目标位置x轴
	 * @param y 当前目标位置y轴
	 * @return 是否可以放置在目标位置
	 */
	public abstract boolean canDropAtPosition(int x, int y);

	/**
	 * 是否可以放置指定的item
	 *
	 * @param item 正在拖拽的item
	 * @return 是否可以放置指定的item
	 */
	public abstract boolean canDropItem(AbsDragAdapter.ItemInfo item);

	@Override
	public boolean canDropAt(AbsDragAdapter.ItemInfo item, int x, int y)
	{
		// Short-circuits, so canDropAtPosition is not asked when the item itself is refused.
		return canDropItem(item) && canDropAtPosition(x, y);
	}

	@Override
	public void onDragEnd(View v, AbsDragAdapter.ItemInfo item, int x, int y)
	{
		handler.removeCallbacks(followTask);
		// An accepted drop leaves the original item invisible.
		if(!canDropAt(item, x, y))
		{
			v.setVisibility(VISIBLE);
		}
		dragImage.setVisibility(GONE);
		draggedView = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(h >= ScreenUtils2.screenHeight)
		{
			int width = ScreenUtils2.screenWidth;
		}
	}

	/**
	 * 设置拖拽的视图
	 *
	 * @param recycleView 需要指定视图
	 */
	public void setDragRecycleView(DragRecycleView recycleView)
	{
		// DragRecycleView keeps one callback, so this replaces any callback set on it before.
		this.recycleView = recycleView;
		if(recycleView != null)
			recycleView.setDragCallBack(this);
	}

	@Override
	public void onDragMove(View v, AbsDragAdapter.ItemInfo item, int x, int y)
	{

	}
}
