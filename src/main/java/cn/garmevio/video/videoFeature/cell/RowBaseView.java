/*
 * Lays out a settings-style row: subclasses supply a left and a right view, which are centred
 * vertically at each side with a scaled 45 margin. A thin divider runs along the bottom and stays
 * hidden until setDividerLineVisibility shows it.
 */
package cn.garmevio.video.videoFeature.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

public abstract class RowBaseView extends FrameLayout
{
	protected Context context;
	protected View dividerLine;

	public RowBaseView(@NonNull Context context)
	{
		super(context);
		// Set before initLayout runs the create methods, so subclasses can read it inside them.
		this.context = context;
		initLayout();
	}

	private void initLayout()
	{
		View leftView = createLeftView();
		View rightView = createRightView();

		if (leftView != null)
		{
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.leftMargin = ScreenUtils.scaleSize(45);
			leftView.setLayoutParams(lp);
			addView(leftView);
		}

		if (rightView != null)
		{
			LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			lp2.rightMargin = ScreenUtils.scaleSize(45);
			rightView.setLayoutParams(lp2);
			addView(rightView);
		}

		dividerLine = new View(getContext());
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(2), Gravity.BOTTOM);
		dividerLine.setLayoutParams(lp3);
		dividerLine.setBackgroundColor(0x1affffff);
		addView(dividerLine);
		dividerLine.setVisibility(GONE);
	}

	/**
	 * Called from the base constructor, before the subclass's field initializers run, so a field a
	 * subclass assigns here keeps its value only if it is declared without an initializer. A null
	 * return leaves that side empty.
	 */
	protected abstract View createLeftView();

	protected abstract View createRightView();

	public void setDividerLineVisibility(int visibility)
	{
		dividerLine.setVisibility(visibility);
	}
}
