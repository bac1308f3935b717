/*
 * An ImageView that shows one image normally and another while pressed, using a StateListDrawable
 * built from a pair of resource ids or a pair of bitmaps. It dims to pressedAlpha while a touch is
 * down. The state field records which kind of pair was applied last, and setSwitchState and
 * setChecked use it to swap the two images so the button acts as a toggle. onMeasure stores the
 * size that onDraw uses as the pivot for the rotation set by setRotate.
 */
package cn.garmevio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.config.res.PathUtils;

public class PressedButton extends ImageView
{

	/**
	 * -1 means no resource; a drawable is built only when both ids are set.
	 */
	private int normalResId  = -1;
	private int pressedResId = -1;

	private Bitmap normalBitmap  = null;
	private Bitmap pressedBitmap = null;

	private StateListDrawable	stateDrawable;
	/**
	 * 0 until a pair is applied, 1 after resource ids, 2 after bitmaps. setSwitchState does
	 * nothing while it is 0.
	 */
	private int					state;
	/**
	 * True after setSwitchState(false) on bitmaps, while the fields hold the pair in swapped
	 * order.
	 */
	private boolean				swapped;

	private int pressedAlpha = 255;
	private int width;
	private int height;
	private boolean initialized;
	private int rotation;

	public PressedButton(Context context) {
		this(context, null);
	}

	public PressedButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * For example, 300 becomes 255 and -20 becomes 0, the range setAlpha(int) accepts.
	 */
	private int clampAlpha(int alpha)
	{
		if(alpha < 0)
		{
			alpha = 0;
		}
		else if(alpha > 255)
		{
			alpha = 255;
		}
		return alpha;
	}

	public PressedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_INSIDE);
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, PathUtils.PressedButton, defStyle, 0);
			normalResId = a.getResourceId(PathUtils.PressedButton_normalImg, -1);
			pressedResId = a.getResourceId(PathUtils.PressedButton_pressedImg, -1);
			pressedAlpha = a.getInteger(PathUtils.PressedButton_pressedAlpha, 255);
			a.recycle();
			// Without attributes nothing is applied and state stays 0. With attributes but a
			// missing id, state becomes 1 although no drawable is set.
			applyResources(normalResId, pressedResId, pressedAlpha);
		}
	}

	private void applyResources(int normalId, int pressedId, int alpha)
	{
		// The first complete pair of ids is kept as the originals. Later calls, including the
		// swapped pair from setSwitchState, change only the drawable, so swapping always starts
		// from the original order.
		if(!initialized && normalId != -1 && pressedId != -1)
		{
			normalResId = normalId;
			pressedResId = pressedId;
			pressedAlpha = clampAlpha(alpha);
			initialized = true;
		}
		state = 1;
		applyResourceDrawable(normalId, pressedId);
	}

	private void applyResourceDrawable(int normalId, int pressedId)
	{
		Resources resources = getContext().getResources();
		if(normalId != -1 && pressedId != -1)
		{
			stateDrawable = new StateListDrawable();
			// The pressed entry goes first because StateListDrawable uses the first matching
			// entry, and a pressed button also matches state_enabled.
			stateDrawable.addState(new int[]{android.R.attr.state_pressed}, resources.getDrawable(pressedId));
			stateDrawable.addState(new int[]{android.R.attr.state_enabled}, resources.getDrawable(normalId));
			if(stateDrawable == null && normalId != -1)
			{
				setImageResource(normalId);
			}
			else
			{
				setImageDrawable(stateDrawable);
			}
		}
	}

	private void applyBitmapDrawable(Bitmap normal, Bitmap pressed)
	{
		if(normal != null && pressed != null)
		{
			Resources resources = getContext().getResources();
			stateDrawable = new StateListDrawable();
			stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(resources, pressed));
			stateDrawable.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(resources, normal));
			if(stateDrawable == null && normal != null)
			{
				setImageBitmap(normal);
			}
			else
			{
				setImageDrawable(stateDrawable);
			}
		}
	}

	public void setResources(int normal, int pressed)
	{
		applyResources(normal, pressed, pressedAlpha);
	}

	public void setBitmaps(Bitmap normal, Bitmap pressed)
	{
		setBitmaps(normal, pressed, pressedAlpha);
	}

	public void setBitmaps(Bitmap normal, Bitmap pressed, int alpha)
	{
		// The button owns its bitmaps: previous ones are recycled before usable new ones are
		// stored, so callers must not keep using bitmaps they handed over earlier.
		boolean usable = normal != null && !normal.isRecycled() && pressed != null && !pressed.isRecycled();
		if(usable && normalBitmap != null && !normalBitmap.isRecycled())
		{
			normalBitmap.recycle();
			normalBitmap = null;
		}
		if(usable && pressedBitmap != null && !pressedBitmap.isRecycled()) {
			pressedBitmap.recycle();
			pressedBitmap = null;
		}
		// The fields take the new values even when these are unusable. The drawable, alpha and
		// state then stay as they were.
		normalBitmap = normal;
		pressedBitmap = pressed;
		if(normalBitmap != null && !normalBitmap.isRecycled()
				&& pressedBitmap != null && !pressedBitmap.isRecycled())
		{
			pressedAlpha = clampAlpha(alpha);
			state = 2;
			applyBitmapDrawable(normalBitmap, pressedBitmap);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The pivot is the stored centre. Integer division means a width of 101 gives a pivot x of
		// 50.
		canvas.rotate(rotation, width / 2, height / 2);
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();

		if(width == 0)
			width = getWidth();
		if(height == 0)
			height = getHeight();


	}

	private boolean uiEnabled = true;
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!uiEnabled)
			return super.onTouchEvent(event);

		// Other actions, such as ACTION_MOVE, keep the alpha set on ACTION_DOWN.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setAlpha(pressedAlpha);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setAlpha(255);
		}

		return super.onTouchEvent(event);
	}

	//CheckBox风格
	private OnCheckedChangeListener listener;//选择监听器

	/**
	 * A checked button shows the swapped pair, since isNormal is the negation of isChecked. The
	 * listener is told on every call, even when the value has not changed.
	 */
	public void setChecked(boolean isChecked) {
		setSwitchState(!isChecked);
		if(listener != null)
			listener.onCheckedChanged(this, isChecked);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l)
	{
		listener = l;
	}

	public interface OnCheckedChangeListener
	{
		void onCheckedChanged(View button, boolean isChecked);
	}

	//set Rotate Type Button
	public void setRotate(int degree)
	{
		rotation = degree;
		invalidate();
	}

	//SwitchButton风格
	//设置状态，参数表示是否是normal图
	public void setSwitchState(boolean isNormal)
	{
		// normalResId and pressedResId keep the first complete pair. With originals A and B, false
		// shows B normally and A pressed, and true restores A and B.
		if(state == 1)
		{
			int normalId;
			int pressedId;
			if(isNormal)
			{
				normalId = normalResId;
				pressedId = pressedResId;
			}
			else
			{
				normalId = pressedResId;
				pressedId = normalResId;
			}
			setResources(normalId, pressedId);
		}
		else if(state == 2)
		{
			Bitmap normal = normalBitmap;
			Bitmap pressed = pressedBitmap;
			// Either branch yields normal B and pressed A for originals A and B. Unswapped fields
			// hold A,B and are reversed; swapped fields already hold B,A and are kept.
			if(!swapped)
			{
				normal = pressedBitmap;
				pressed = normalBitmap;
			}
			// Clearing the fields first stops setBitmaps from recycling the same bitmaps it is
			// being handed back.
			normalBitmap = null;
			pressedBitmap = null;
			if(isNormal)
			{
				swapped = false;
				setBitmaps(pressed, normal);
			}
			else
			{
				swapped = true;
				setBitmaps(normal, pressed);
			}
		}
	}

	/**
	 * Only turns the press dimming on or off; touches still reach ImageView either way.
	 */
	public void setUIEnable(boolean enable)
	{
		uiEnabled = enable;
	}
}
