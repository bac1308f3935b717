/*
 * Draws a bordered button as two nested rounded rectangles. The FrameLayout's own background
 * carries the border colours, and the inner TextView's background carries the inside colours.
 * Padding equal to the line width leaves a ring of the outer background visible. setRadius
 * rebuilds both layers from the current colour fields, while setInsideColor rebuilds only the
 * inner one.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrivex.utils.CommonUtils;

//带描边的Button，可设置圆角，描边宽度，内部颜色
public class LineEdgingButton extends FrameLayout{
	/**
	 * Stays 0, giving square corners, until setRadius is called. Both layers use this same radius.
	 */
	private float radius;
	private int lineWidth;
	private int borderColor;
	private int borderPressedColor;
	private int insideColor;
	private int insidePressedColor;
	
	private TextView textView;
	
	public LineEdgingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}
	
	private GradientDrawable createRoundDrawable(int color, float radius) {
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(radius);
		gd.setColor(color);
		
		return gd;
	}

	private void initViews(Context context) {
		LayoutParams lp;
		
		lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		addView(textView, lp);
	}

	public CharSequence getText(){
		return textView.getText();
	}

	public void setInsideColor(int color){
		// The normal and pressed drawables use the same colour, so the inner area shows no press
		// feedback. The current radius is used; a later setRadius call rebuilds the layer with
		// this colour.
		insideColor=insidePressedColor=color;
		textView.setBackgroundDrawable(CommonUtils.createStateDrawableFromDrawables(
						getContext(), createRoundDrawable(color, radius), 
						createRoundDrawable(color, radius)));
	}

	/**
	 * Padding on all four sides shrinks the TextView, so a lineWidth of 2 leaves a 2px border
	 * ring. It has no effect on the colours or the corners.
	 */
	public void setLineWitdth(int lineWidth){
		this.lineWidth=lineWidth;
		this.setPadding(lineWidth, lineWidth, lineWidth, lineWidth);
	}

	/**
	 * Rebuilds both backgrounds, so it should be called after the colours are set if they are to
	 * take the new radius.
	 */
	public void setRadius(float radius){
		this.radius=radius;
		setBackgroundDrawable(CommonUtils.createStateDrawableFromDrawables(
						getContext(), createRoundDrawable(borderColor, this.radius), 
						createRoundDrawable(borderPressedColor, this.radius)));
		textView.setBackgroundDrawable(CommonUtils.createStateDrawableFromDrawables(
						getContext(), createRoundDrawable(insideColor, this.radius), 
						createRoundDrawable(insidePressedColor, this.radius)));
	}

	public void setText(String text) {
		textView.setText(text);
		textView.invalidate();
	}
	
	public void setTextGravity(int gravity){
		textView.setGravity(gravity);
		textView.invalidate();
	}
	
	/**
	 * Sets the vertical padding to 0 along with the horizontal padding.
	 */
	public void setTextLeftRightPadding(int px){
		textView.setPadding(px, 0, px, 0);
	}
	
	/**
	 * The size is read as dp, not sp, so it does not follow the user's font scale.
	 */
	public void setTextSize(float textSize){
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
	}

}
