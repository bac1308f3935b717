/*
 * Builds and drives one card of a draggable list: a thumbnail with a bottom info panel (title,
 * subtitle, arrow), a head image, lock and recommend badges, and a progress ring around the card.
 * The public size, colour and padding fields must be set before createViews, which creates every
 * child view that the setters and bind methods later use. setItemInfo attaches the data and sizes
 * the info panel. bindDefault or bindHighlighted then shows the unselected or selected look, and
 * each calls animateSlide, where the editing flag picks the full or compact panel layout.
 */
package cn.garmevio.draglistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

public class MyListItem extends FrameLayout
{
	public int itemWidth;
	public int itemHeight;
	public int headWidth;
	public int headHeight;
	/**
	 * Width of the ring: the progress view is this much larger than the card on every side.
	 */
	public int ringPadding;
	/**
	 * Gap above contentLayout; headView has no top margin, so it starts at the item's top while
	 * the card begins this much lower.
	 */
	public int topOffset;

	protected FrameLayout contentLayout;
	protected ProgressMask progressView;
	protected ImageView thumbView;
	protected ImageView headView;
	protected ImageView lockView;
	protected ImageView recommendView;
	protected DragListItemInfo itemInfo;
	protected LinearLayout infoLayout;
	protected TextView titleView;
	protected TextView subtitleView;
	protected ImageView arrowView;
	public int lockMargin;

	public int textColor;
	public int selectedTextColor;
	public int titleTextSize;
	public int subtitleTextSize;
	public int infoHeight;
	public int paddingTop;
	public int paddingBottom;
	public int paddingLeft;
	public int paddingRight;
	public int arrowMargin;

	/**
	 * Chooses the full or compact info panel and whether titles show; read by animateSlide and the
	 * bind methods.
	 */
	protected boolean editing;

	/**
	 * Draws progress as a coloured border. A thick black stroke traces the perimeter clockwise
	 * from the top-left corner, then a rounded rectangle drawn with SRC_IN colours only the pixels
	 * the stroke covered.
	 */
	public class ProgressMask extends View
	{
		private Paint paint = new Paint();
		private Path path = new Path();

		private int radius = ScreenUtils2.scaleSize(10);
		public ProgressMask(Context context)
		{
			super(context);

			// The software layer lets the SRC_IN rectangle composite against the stroke just drawn
			// in this view.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

			// Progress of 0 or below draws nothing.
			if(progress > 0)
			{
				// radius is zero while the path is built, so the one quadTo that uses it collapses
				// to a point.
				radius = 0;

				paint.reset();
				paint.setAntiAlias(true);
				paint.setColor(0xff000000);
				// The stroke is three ring widths wide and centred on the view's edge, so about
				// half of it falls outside the view and is clipped.
				paint.setStrokeWidth(ringPadding *3);
				paint.setDither(true);
				paint.setStrokeCap(Paint.Cap.ROUND);

				path.reset();
				int w = this.getWidth();
				int h = this.getHeight();
				// Length of border to cover, multiplied before dividing in integer maths. With w
				// 100 and h 50 the perimeter is 300, so progress 60 gives 180.
				int temp = (2*w + 2*h)*progress/100;
				// Each later branch adds one more edge in the order top, right, bottom, left.
				if(temp <= w)
				{
					path.moveTo(0, 0);
					path.quadTo(0, 0, 0, 0);
					path.lineTo(0 + temp, 0);
				}
				else if(temp > w && temp <= w+h)
				{
					path.moveTo(0, 0);
					path.quadTo(0, 0, 0, 0);
					path.lineTo(0 + w, 0);
					path.quadTo(0 + w, 0, 0 + w, 0 + radius);
					path.lineTo(0 + w, 0 + temp - w);

				}
				else if(temp > w+h && temp <= 2*w+h)
				{
					path.moveTo(0, 0);
					path.quadTo(0, 0, 0, 0);
					path.lineTo(0 + w, 0);
					path.quadTo(0 + w, 0, 0 + w, 0);
					path.lineTo(0 + w, 0 + h);
					path.quadTo(0 + w, 0 + h, 0 + w, 0 + h);
					// The bottom edge runs leftward: for temp 180 with w 100 and h 50 it stops at
					// x = 100 - 30 = 70.
					path.lineTo(0 + w - (temp - w - h), 0 + h);

				}
				else
				{
					// The remainder is drawn up the left edge from the bottom-left corner.
					temp = temp - w - h - w;
					path.moveTo(0, 0);
					path.quadTo(0, 0, 0, 0);
					path.lineTo(0 + w, 0);
					path.quadTo(0 + w, 0, 0 + w, 0);
					path.lineTo(0 + w, 0 + h);
					path.quadTo(0 + w, 0 + h, 0 + w, 0 + h);
					path.lineTo(0, 0 + h);
					path.quadTo(0, 0 + h, 0, 0 + h);
					path.lineTo(0, 0 + h - (temp));
				}

				canvas.drawPath(path, paint);

				radius = ScreenUtils2.scaleSize(10);
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				// SRC_IN makes the theme colour land only where the stroke is, and the rounded
				// rectangle trims the ring's corners.
				paint.setXfermode(xfermode);
				paint.setColor(ThemeColors.primaryColor);
				RectF x = new RectF(0,0, w,h);
				canvas.drawRoundRect(x, radius, radius, paint);

			}

		}

		/**
		 * Percent of the perimeter to cover; setProgress repaints at once.
		 */
		private int progress;
		public void setProgress(int progress)
		{
			this.progress = progress;

			invalidate();
		}
	}
	/**
	 * Used by ProgressMask.onDraw for its masking pass.
	 */
	private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	public MyListItem(Context context)
	{
		super(context);
	}

	public MyListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DragListItemInfo getItemInfo()
	{
		return itemInfo;
	}

	/**
	 * progressView exists only after createViews.
	 */
	public void setProgress2(int progress)
	{
		progressView.setProgress(progress);
	}

	/**
	 * A null bitmap hides the head view.
	 */
	public void setHeadBitmap(Bitmap bitmap)
	{
		headView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
		headView.setImageBitmap(bitmap);
	}

	/**
	 * Copies the card height into the info and picks the panel height from the subtitle: 90 scaled
	 * units with a subtitle, 54 without. A null info is stored and skips this; itemHeight must
	 * already be set.
	 */
	public void setItemInfo(DragListItemInfo info)
	{
		itemInfo = info;

		if(itemInfo != null){
			itemInfo.itemHeight = itemHeight;
			if(itemInfo.subtitle != null && itemInfo.subtitle.length() > 0)
			{
				itemInfo.infoHeight = ScreenUtils2.scaleHeight(90);
			}
			else
			{
				itemInfo.infoHeight = ScreenUtils2.scaleHeight(54);
			}
		}
	}
	public void setLockVisible(boolean visible)
	{
		lockView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRecommendVisible(boolean voible)
	{
		recommendView.setVisibility(voible?View.VISIBLE:View.GONE);
	}

	/**
	 * Places and slides the info panel. show means selected; animate runs a 100 ms vertical
	 * translate, and otherwise the final state is applied at once.
	 */
	protected void animateSlide(final boolean show, boolean animate)
	{
		infoLayout.clearAnimation();
		infoLayout.setVisibility(View.VISIBLE);

		// An unanimated hide outside editing simply removes the panel.
		if(!editing && !animate && !show){
			infoLayout.setVisibility(android.view.View.GONE);
		}

		// Read as show || (!editing && animate): the panel spans the whole card, aligned to the
		// bottom. Otherwise, in editing it shrinks to itemInfo.infoHeight at the bottom. itemInfo
		// must be non-null here, as the bind methods ensure.
		if(show || !editing && animate)
		{
			infoLayout.setGravity(Gravity.BOTTOM);
			FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
			fl_lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			infoLayout.setLayoutParams(fl_lp);
		}
		else if(editing)
		{
			infoLayout.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(itemWidth, itemInfo.infoHeight);
			fl_lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			infoLayout.setLayoutParams(fl_lp);
		}

		if(animate)
		{
			float startOffsetY;
			float endOffsetY;
			if(show)
			{
				if(editing)
				{
					// Slides up from itemHeight - infoHeight: with 300 and 90 it starts at 210.
					startOffsetY = -itemInfo.infoHeight + itemInfo.itemHeight;
				}
				else
				{
					startOffsetY = itemHeight;
				}
				endOffsetY = 0;
			}
			else
			{
				if(editing)
				{
					// An editing hide drops in from one panel height above.
					startOffsetY = -itemInfo.infoHeight;
					endOffsetY = 0;
				}
				else
				{
					startOffsetY = 0;
					// A non-editing hide slides down out of the card; the listener then sets it
					// gone.
					endOffsetY = itemHeight;
				}
			}

			AnimationSet set = new AnimationSet(true);
			Animation slideAnim = new TranslateAnimation(0, 0, startOffsetY, endOffsetY);
			slideAnim.setDuration(100);
			set.addAnimation(slideAnim);
			infoLayout.startAnimation(set);
			set.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Clears the animation at the end and hides the panel only for a non-editing
					// hide, matching the unanimated case.
					infoLayout.clearAnimation();
					if(!editing && !show)
					{
						infoLayout.setVisibility(View.GONE);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}
			});


		}
	}

	/**
	 * Creates and adds every child from the size, padding and colour fields, so those must be set
	 * first; each call adds another set of children.
	 */
	public void createViews()
	{
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		// 准备进度
		progressView = new ProgressMask(getContext());

		// The ring view is ringPadding larger on each side and raised by the same amount, so it
		// frames the card: a 200 by 300 card with ringPadding 4 gives 208 by 308 at topOffset - 4.
		FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(itemWidth + 2*ringPadding, itemHeight + 2*ringPadding);
		fl_lp.gravity = Gravity.CENTER_HORIZONTAL;
		fl_lp.topMargin = this.topOffset - ringPadding;
		progressView.setLayoutParams(fl_lp);
		addView(progressView);

		//准备内容布局
		contentLayout = new FrameLayout(getContext());
		fl_lp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
		fl_lp.gravity = Gravity.CENTER_HORIZONTAL;
		fl_lp.topMargin = this.topOffset;
		contentLayout.setLayoutParams(fl_lp);
		// Added after the ring, so the card draws over the ring's interior.
		addView(contentLayout);

		//主图
		thumbView = new ImageView(getContext());
		fl_lp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
		fl_lp.gravity = Gravity.BOTTOM;
		thumbView.setLayoutParams(fl_lp);
		contentLayout.addView(thumbView);

		//推荐图
		recommendView = new ImageView(getContext());
		recommendView.setVisibility(View.GONE);
		recommendView.setImageResource(R.drawable.photofactory_item_recomment);
		fl_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl_lp.gravity = Gravity.TOP;
		fl_lp.leftMargin = ScreenUtils2.scaleSize(10);

		recommendView.setLayoutParams(fl_lp);
		contentLayout.addView(recommendView);

		//info布局
		infoLayout = new LinearLayout(getContext());
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setGravity(Gravity.CENTER);
		// Starts at infoHeight; animateSlide later resizes the panel to itemHeight or
		// itemInfo.infoHeight.
		fl_lp = new FrameLayout.LayoutParams(itemWidth, infoHeight);
		fl_lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
		infoLayout.setLayoutParams(fl_lp);
		contentLayout.addView(infoLayout);

		//准备标题
		titleView = new TextView(getContext());
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
		titleView.setTextColor(textColor);
		ViewGroup.LayoutParams fc_lp = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		((LinearLayout.LayoutParams)fc_lp).gravity = Gravity.CENTER;
		titleView.setLayoutParams(fc_lp);
		infoLayout.addView(titleView);

		//准备副标题
		subtitleView = new TextView(getContext());
		subtitleView.setGravity(Gravity.CENTER);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subtitleTextSize);
		subtitleView.setTextColor(textColor);
		fc_lp = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		((LinearLayout.LayoutParams)fc_lp).gravity = Gravity.CENTER;
		subtitleView.setLayoutParams(fc_lp);
		infoLayout.addView(subtitleView);

		//箭头
		arrowView = new ImageView(getContext());
		arrowView.setImageResource(R.drawable.framework_item_over_icon);
		// The next lines set bottomMargin to arrowMargin and topMargin to twice that, so
		// arrowMargin 5 gives 10 above and 5 below.
		fc_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		((LinearLayout.LayoutParams)fc_lp).gravity = Gravity.CENTER_HORIZONTAL;
		((LinearLayout.LayoutParams) fc_lp).topMargin = (((LinearLayout.LayoutParams) fc_lp).bottomMargin = arrowMargin) * 2;
		arrowView.setLayoutParams(fc_lp);
		infoLayout.addView(arrowView);

		//头像
		headView = new ImageView(getContext());
		fl_lp = new FrameLayout.LayoutParams(headWidth, headHeight);
		fl_lp.gravity = Gravity.CENTER_HORIZONTAL;
		headView.setLayoutParams(fl_lp);
		// Head and lock are added last, so they draw above the card and the ring.
		addView(headView);

		//锁
		lockView = new ImageView(getContext());
		lockView.setVisibility(View.GONE);
		lockView.setImageResource(R.drawable.photofactory_item_lock);
		fl_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl_lp.gravity = Gravity.TOP | Gravity.RIGHT;
		// The lock sits lockMargin inside the card's top-right corner, shifted down by topOffset
		// to match the card.
		fl_lp.topMargin = this.topOffset +lockMargin;
		fl_lp.rightMargin = lockMargin;
		lockView.setLayoutParams(fl_lp);
		addView(lockView);

	}

	/**
	 * Unselected look: text in textColor, head and arrow hidden, panel slid out. Outside editing
	 * both titles are hidden; in editing the subtitle shows only when non-empty.
	 */
	public void bindDefault(Bitmap backBitmap)
	{
		if(itemInfo != null)
		{
			if(!editing)
			{
				titleView.setVisibility(View.GONE);
				subtitleView.setVisibility(View.GONE);
			}
			else
			{
				if(itemInfo.subtitle != null && itemInfo.subtitle.length() > 0)
				{
					subtitleView.setVisibility(View.VISIBLE);
				}
				else
				{
					subtitleView.setVisibility(View.GONE);
				}
				titleView.setVisibility(View.VISIBLE);
			}
			titleView.setText(itemInfo.title);
			subtitleView.setText(itemInfo.subtitle);
			headView.setVisibility(View.GONE);
			if(backBitmap != null)
			{
				// Image background for the panel; without one the panel is fully transparent.
				infoLayout.setBackgroundDrawable(new BitmapDrawable(backBitmap));
			}
			else
			{
				infoLayout.setBackgroundColor(0x00000000);
			}
			arrowView.setVisibility(View.GONE);

			titleView.setTextColor(textColor);
			subtitleView.setTextColor(textColor);
			animateSlide(false, itemInfo.needAnimation);
			// Consumed after one use, so rebinding the same info does not replay the slide.
			itemInfo.needAnimation = false;
		}
	}

	/**
	 * Selected look: text in selectedTextColor, head shown, panel slid in. The subtitle is always
	 * hidden here; title and arrow show only while editing.
	 */
	public void bindHighlighted(Bitmap backBitmap)
	{
		if(itemInfo != null)
		{
			if(!editing)
			{
				arrowView.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				subtitleView.setVisibility(View.GONE);
			}
			else
			{
				arrowView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
			}
			titleView.setText(itemInfo.title);
			subtitleView.setText(itemInfo.subtitle);
			subtitleView.setVisibility(View.GONE);
			if(backBitmap != null)
			{
				infoLayout.setBackgroundDrawable(new BitmapDrawable(backBitmap));
			}
			else
			{
				infoLayout.setBackgroundColor(0x00000000);
			}
			headView.setVisibility(View.VISIBLE);


			titleView.setTextColor(selectedTextColor);
			subtitleView.setTextColor(selectedTextColor);
			animateSlide(true, itemInfo.needAnimation);
			itemInfo.needAnimation = false;
		}
	}

	/**
	 * Applies from the next bind call; views already shown are not changed.
	 */
	public void setEditing(boolean b)
	{
		editing = b;
	}

	public ImageView getHeadView()
	{
		return headView;
	}

	public android.widget.ImageView getThumbView()
	{
		return thumbView;
	}


	public void setBk(Drawable drawable)
	{
		// Drawn behind the thumbnail and the info panel.
		contentLayout.setBackground(drawable);
	}
}
