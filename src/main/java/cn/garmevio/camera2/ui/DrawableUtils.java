/*
 * Builders for simple backgrounds: a bitmap drawable from a resource, filled anti-aliased
 * rectangles with any chosen corners rounded, and a two-state color selector for pressed and
 * normal looks. createRoundRect rounds all four corners through createPartialRoundRect.
 */
package cn.garmevio.camera2.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.annotation.ColorInt;

public class DrawableUtils
{
	public static Drawable createBitmapDrawable(Context context, int resId)
	{
		return new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), resId));
	}

	public static ShapeDrawable createRoundRect(@ColorInt int color, float radius)
	{
		return createPartialRoundRect(color, radius, true, true, true, true);
	}

	/**
	 * 创建圆角矩形，可以指定部分角为圆角，其他角为直角
	 * @param color  背景颜色色值
	 * @param radius 角边的弧度
	 * @param topLeft 指定左上角变为圆角
	 * @param topRight 指定右上角变为圆角
	 * @param bottomRight 指定右下角变为圆角
	 * @param bottomLeft 指定左下角变为圆角
	 * @return 返回对应的背景Drawable
	 */
	public static ShapeDrawable createPartialRoundRect(@ColorInt int color, float radius,
													   boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft)
	{
		// RoundRectShape reads eight values as x/y radius pairs, clockwise from the top left, so
		// each corner sets two entries; corners left at 0 stay square.
		float[] radi = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

		if (topLeft)
		{
			radi[0] = radius;
			radi[1] = radius;
		}
		if (topRight)
		{
			radi[2] = radius;
			radi[3] = radius;
		}
		if (bottomRight)
		{
			radi[4] = radius;
			radi[5] = radius;
		}
		if (bottomLeft)
		{
			radi[6] = radius;
			radi[7] = radius;
		}
		// Null inset and inner radii give a solid shape with no hole.
		RoundRectShape rr = new RoundRectShape(radi, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(color);
		drawable.getPaint().setAntiAlias(true);
		drawable.getPaint().setDither(true);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		return drawable;
	}

	public static StateListDrawable createStateDrawable(@ColorInt int normalColor, @ColorInt int pressedColor)
	{
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first state that matches, so pressed is added before enabled;
		// a disabled view matches neither and shows no color.
		states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
		states.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(normalColor));
		return states;
	}
}
