/*
 * Builds a fixed set of child views once, in the constructor, and afterwards only fills, shows and
 * hides them. Every button starts hidden, so a page shows only what it sets up. The right image
 * and the right text share one slot, and showing either hides the other. One shared click listener
 * maps the clicked child to LEFT or RIGHT for the current menu listener, and reset returns the bar
 * to empty for the next page.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Top bar of the video pages: a left image button (item 0, back), a title in the middle and a
 * right button (item 1, confirm) that is an image or a text.
 */
public class ActionBar extends FrameLayout
{
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/** Told the index of the clicked item: 0 left, 1 right. */
	public interface ActionBarMenuListener
	{
		/**
		 * Forwards to onMenuItemClick, so an implementation may override either name; if it
		 * overrides neither, clicks do nothing.
		 */
		default void onItemClick(int index)
		{
			onMenuItemClick(index);
		}

		default void onMenuItemClick(int index)
		{
		}
	}

	/**
	 * Adds nothing to ActionBarMenuListener; this and OnMenuItemClickListener are accepted
	 * wherever the base type is.
	 */
	public interface ActionBarItemListener extends ActionBarMenuListener
	{
	}

	public interface OnMenuItemClickListener extends ActionBarMenuListener
	{
	}

	protected ImageView leftBtn;
	protected ImageView rightBtn;
	protected TextView rightText;
	protected TextView titleView;
	protected ActionBarMenuListener menuListener;

	public ActionBar(Context context)
	{
		super(context);
		leftBtn = new ImageView(context);
		// Buttons span the bar's full height, so the whole height is the touch target, with the
		// icon centred and unscaled.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		leftBtn.setLayoutParams(lp);
		leftBtn.setScaleType(ImageView.ScaleType.CENTER);
		leftBtn.setVisibility(GONE);
		leftBtn.setOnClickListener(clickListener);
		addView(leftBtn);

		titleView = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title is centred over the whole bar, not between the buttons, so a long title can
		// run under them.
		lp.gravity = Gravity.CENTER;
		titleView.setLayoutParams(lp);
		titleView.setTextColor(Color.WHITE);
		addView(titleView);

		rightBtn = new ImageView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		rightBtn.setLayoutParams(lp);
		rightBtn.setScaleType(ImageView.ScaleType.CENTER);
		rightBtn.setVisibility(GONE);
		rightBtn.setOnClickListener(clickListener);
		addView(rightBtn);

		rightText = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		rightText.setLayoutParams(lp);
		rightText.setGravity(Gravity.CENTER);
		rightText.setVisibility(GONE);
		rightText.setOnClickListener(clickListener);
		addView(rightText);
	}

	/**
	 * Java runs field initialisers before the constructor body, so this listener already exists
	 * when the constructor gives it to the buttons. It reads menuListener at click time, so a
	 * listener set later still takes effect; with none set, clicks are ignored.
	 */
	protected OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(menuListener == null)
			{
				return;
			}
			if(v == leftBtn)
			{
				menuListener.onItemClick(LEFT);
			}
			else if(v == rightBtn || v == rightText)
			{
				menuListener.onItemClick(RIGHT);
			}
		}
	};

	public void setOnActionbarMenuItemClick(ActionBarMenuListener listener)
	{
		menuListener = listener;
	}

	public void setActionbarTitleClickListener(OnClickListener listener)
	{
		titleView.setOnClickListener(listener);
	}

	public void setUpLeftImageBtn(int res)
	{
		leftBtn.setImageResource(res);
		leftBtn.setVisibility(VISIBLE);
	}

	public void setUpRightImageBtn(int res)
	{
		rightBtn.setImageResource(res);
		rightBtn.setVisibility(VISIBLE);
		rightText.setVisibility(GONE);
	}

	public void setLeftImageBtnVisibility(int visibility)
	{
		leftBtn.setVisibility(visibility);
	}

	public void setRightImageBtnVisibility(int visibility)
	{
		rightBtn.setVisibility(visibility);
	}

	public View getRightImageBtn()
	{
		return rightBtn;
	}

	public TextView getActionBarTitleView()
	{
		return titleView;
	}

	/** A text in place of the right image button; width in px. */
	public void setRightText(String text, int color, int sizeDp, int width)
	{
		rightText.setText(text);
		rightText.setTextColor(color);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
		LayoutParams lp = (LayoutParams)rightText.getLayoutParams();
		// The cast holds because the constructor gave rightText FrameLayout params.
		lp.width = width;
		rightText.setLayoutParams(lp);
		rightText.setVisibility(VISIBLE);
		rightBtn.setVisibility(GONE);
	}

	public void setUpActionbarTitle(String title)
	{
		titleView.setText(title);
		titleView.setVisibility(VISIBLE);
	}

	public void setUpActionbarTitle(String title, int color, float sizeDp)
	{
		setUpActionbarTitle(title);
		titleView.setTextColor(color);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
	}

	public void setUpTitle(String title, int color, float sizeDp)
	{
		setUpActionbarTitle(title, color, sizeDp);
	}

	public void setTitle(String title, int color, float sizeDp)
	{
		setUpActionbarTitle(title, color, sizeDp);
	}

	public void setTitleText(String title, int color, float sizeDp)
	{
		setUpActionbarTitle(title, color, sizeDp);
	}

	/** Back to an empty bar: no listener, no buttons, no title. */
	public void reset()
	{
		resetItems();
		resetViews();
	}

	/** Drops the item and title listeners. */
	public void resetItems()
	{
		menuListener = null;
		// Passing null does not make the view unclickable again, so clickable is cleared
		// explicitly; otherwise the empty title would keep taking taps.
		titleView.setOnClickListener(null);
		titleView.setClickable(false);
	}

	/** Hides the buttons and clears the title. */
	public void resetViews()
	{
		leftBtn.setVisibility(GONE);
		rightBtn.setVisibility(GONE);
		rightText.setVisibility(GONE);
		// Only text and visibility are reset; image resources, the title's colour and size, and
		// the right text's width stay until the next setup call overwrites them.
		titleView.setText("");
	}

	/** Shown again, unrotated and opaque, after a page hid or turned it. */
	public void resetState()
	{
		// Touches only the bar's own transform and visibility, not its children or listeners.
		setVisibility(VISIBLE);
		setAlpha(1f);
		setRotation(0f);
		setTranslationY(0f);
	}

	public void clear()
	{
		reset();
	}
}
