/*
 * Manages a panel that slides down from the top of a parent FrameLayout, pushing a content
 * container down with it and fading in a dim layer over that content. The constructor adds to the
 * parent the container, which holds a content frame and a dim layer, and the panel, which starts
 * off-screen above. setPanelVisible moves the panel and the container together by the panel's
 * height while fading the dim layer. A tap on the dim layer only calls the close listener.
 */
package cn.garmevio.beautify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.ScreenUtils;

public class SlidingPanel
{
	private Context context;
	private FrameLayout parent;
	private FrameLayout container;
	private FrameLayout contentFrame;
	private FrameLayout dimView;
	private LinearLayout panel;
	private Bitmap background;
	/**
	 * Animation length in milliseconds, also set by the constructor.
	 */
	private int duration = 150;

	private OnCloseListener closeListener;

	/**
	 * Set when a show or hide starts, not when it ends, so isShown reports the target state during
	 * the animation.
	 */
	protected boolean shown = false;

	public SlidingPanel(FrameLayout parent, int duration)
	{
		this.parent = parent;
		this.context = parent.getContext();
		this.duration = duration;
		initViews();
	}

	public interface OnCloseListener
	{
		void onClose();
	}

	private void initViews()
	{
		container = new FrameLayout(context);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(flp);
		parent.addView(container);

		contentFrame = new FrameLayout(context);
		flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentFrame.setLayoutParams(flp);
		// Index 0 keeps the content beneath the dim layer added next.
		container.addView(contentFrame, 0);

		dimView = new FrameLayout(context);
		dimView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(closeListener != null)
				{
					closeListener.onClose();
				}
			}
		});
		dimView.setVisibility(View.GONE);
		dimView.setBackgroundColor(0x99000000);
		flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		dimView.setLayoutParams(flp);
		container.addView(dimView);

		panel = new LinearLayout(context);
		panel.setBackgroundColor(0xFF222222);
		if(ScreenUtils.isTranslucentStatus)
		{
			panel.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.TOP;
		// Starts a full screen height above the top so the panel is hidden before it is first
		// shown.
		flp.topMargin = -ScreenUtils.screenHeight;
		panel.setLayoutParams(flp);
		panel.setOrientation(LinearLayout.VERTICAL);
		// Added to the parent after the container, so it draws above it and is not covered by the
		// dim layer.
		parent.addView(panel);
	}

	public FrameLayout getContainer()
	{
		return container;
	}

	public void setDuration(int mills)
	{
		this.duration = mills;
	}

	public void setBackground(Bitmap bitmap)
	{
		// A null bitmap swaps the dim colour for an opaque grey; a non-null bitmap is applied on
		// the next show.
		if(bitmap == null)
		{
			dimView.setBackgroundColor(0xFF333333);
		}
		this.background = bitmap;
	}

	public void addContent(View v)
	{
		contentFrame.addView(v);
	}

	public void addContent(View v, int index)
	{
		contentFrame.addView(v, index);
	}

	public void setCloseListener(OnCloseListener listener)
	{
		closeListener = listener;
	}

	private AnimatorSet animatorSet;

	public void setPanelVisible(boolean show)
	{
		animatePanel(show, true, -1, -1);
	}

	public void addPanelView(View v)
	{
		panel.addView(v);
	}

	/**
	 * @param startY  panel和container的起点，-1为默认值
	 * @param endY    panel和container的终点，-1为默认值
	 */
	private void animatePanel(final boolean show, boolean animate, int startY, int endY)
	{
		// A request made while an animation runs is ignored, so a quick show followed by a hide
		// drops the hide.
		if(animatorSet != null && animatorSet.isRunning()) return;

		float alpha = 1;
		// Read from the current layout, so the panel must already be measured; a height of 0 gives
		// a slide distance of 0.
		int panelHeight = panel.getHeight();
		int fromY;
		int toY;

		if(show){
            shown = true;
			panel.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) panel.getLayoutParams();
			// Puts the panel's bottom edge at the parent's top; translating by its height, for
			// example 200, brings it fully into view while the container moves down the same 200.
			flp.topMargin = -panelHeight;
			panel.setLayoutParams(flp);

			if(background != null)
			{
				dimView.setBackgroundDrawable(new BitmapDrawable(background));
			}
			dimView.setAlpha(0);
			dimView.setVisibility(View.VISIBLE);
			fromY = 0;
			toY = panelHeight;
		}
		else
		{
			shown = false;
			dimView.setAlpha(1);
			fromY = panelHeight;
			toY = 0;
			alpha = 0;
		}

		if(startY == -1) startY = fromY;
		if(endY == -1) endY = toY;

		if(animate)
		{
			animatorSet = new AnimatorSet();
			ObjectAnimator oa1 = ObjectAnimator.ofFloat(panel, "translationY", startY, endY);
			ObjectAnimator oa2 = ObjectAnimator.ofFloat(container, "translationY", startY, endY);
			ObjectAnimator oa3 = ObjectAnimator.ofFloat(dimView, "alpha", dimView.getAlpha(), alpha);
			animatorSet.playTogether(oa1, oa2, oa3);
			animatorSet.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Views are hidden only after a hide finishes, so they stay visible while
					// sliding out.
					if(!show)
					{
						dimView.setVisibility(View.GONE);
						panel.setVisibility(View.GONE);
					}
				}
			});
			animatorSet.setDuration(duration);
			animatorSet.start();
		}
	}

	public boolean isShown()
	{
		return shown;
	}
}
