package cn.garmevio.draglistview;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The floating copy of a list item while it is dragged. Subclasses set shadowView and draw the
 * dragged item into it (updateShadow), size it (measureShadow), and may animate the drop.
 */
public class BaseDragShadowBuilder
{
	protected View shadowView;
	private float offsetX, offsetY;

	public BaseDragShadowBuilder(Context context)
	{
		shadowView = new View(context);
	}

	public View getShadowView()
	{
		return shadowView;
	}

	/**
	 * Draws the dragged view into the shadow.
	 */
	public void updateShadow(View view, View shadow)
	{
	}

	/**
	 * Sizes the shadow; by default to the dragged view's size.
	 */
	public void measureShadow(View view, View shadow)
	{
		int w = view.getWidth(), h = view.getHeight();
		shadow.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		shadow.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
	}

	/**
	 * Brings the shadow back to its resting look after a drop.
	 */
	public void resetShadow(View shadow)
	{
	}

	/**
	 * Moves the shadow onto the view it is dropped on, then tells the listener.
	 */
	protected void animateDrop(View view, View shadowView, AnimatorListenerAdapter listener)
	{
		float x = view.getX() + (view.getWidth() - shadowView.getWidth()) / 2f;
		float y = view.getY() + (view.getHeight() - shadowView.getHeight()) / 2f;
		shadowView.animate().x(x).y(y).setDuration(200).setListener(listener).start();
	}

	/**
	 * Shows the shadow over itemView, touched at (touchX, touchY) in the list's coordinates.
	 */
	void startDrag(View itemView, float touchX, float touchY)
	{
		updateShadow(itemView, shadowView);
		measureShadow(itemView, shadowView);
		shadowView.layout(0, 0, shadowView.getMeasuredWidth(), shadowView.getMeasuredHeight());
		offsetX = touchX - itemView.getX();
		offsetY = touchY - itemView.getY();
		shadowView.setVisibility(View.VISIBLE);
		setTouchPosition(touchX, touchY);
	}

	/**
	 * Follows the finger, keeping the point of the item it took hold of under it.
	 */
	void setTouchPosition(float touchX, float touchY)
	{
		shadowView.setX(touchX - offsetX);
		shadowView.setY(touchY - offsetY);
	}

	void endDrag(View target, final AnimatorListenerAdapter listener)
	{
		if(target == null)
		{
			finish();
			listener.onAnimationEnd(null);
			return;
		}
		animateDrop(target, shadowView, new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(android.animation.Animator animation)
			{
				shadowView.animate().setListener(null);
				finish();
				listener.onAnimationEnd(animation);
			}
		});
	}

	private void finish()
	{
		shadowView.setVisibility(View.GONE);
		resetShadow(shadowView);
	}
}
