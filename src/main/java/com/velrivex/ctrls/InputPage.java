/*
 * Shows a centred white panel over a translucent dark backdrop, holding a title, a scrolling
 * column of text-entry rows and a bottom bar with up to two buttons. The view tree is built once
 * at construction, and the rows are rebuilt from parallel per-row lists each time setItems is
 * called. Each row is an Item whose EditText carries an optional hint, input type, length cap, and
 * grey text painted into bitmaps: a tip on the left and a unit on the right. Button clicks go
 * through one shared listener to the caller's negative or positive callbacks, and a back press
 * notifies the cancel listener first.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;

import java.util.ArrayList;

public class InputPage extends BasePage {
	private OnCancelListener mOnCancelListener;

	private TextView mTitle;
	private RelativeLayout mBottomBar;
	private TextView mBtn1;
	private TextView mBtn2;
	private View mBtnLine;
	private LinearLayout mContent;
	private ScrollView mScrollView;

	private ArrayList<String> mItems = new ArrayList<String>();
	private ArrayList<String> mTips = new ArrayList<String>();
	private ArrayList<String> mHints = new ArrayList<String>();
	private ArrayList<String> mUnits = new ArrayList<String>();
	private ArrayList<Integer> mInputTypes = new ArrayList<Integer>();
	private ArrayList<Integer> mMaxLens = new ArrayList<Integer>();

	private OnClickListener mNegativeClickListener;
	private OnClickListener mPositiveClickListener;

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mBtn1) {
				if (mNegativeClickListener != null) {
					mNegativeClickListener.onClick(InputPage.this);
				}
			} else if (v == mBtn2) {
				if (mPositiveClickListener != null) {
					mPositiveClickListener.onClick(InputPage.this);
				}
			}
		}
	};

	private OnClickListener mOnItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	public InputPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public InputPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public InputPage(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(Context context) {
		// Panel width is 80% of the screen width; for example, a 1080 px wide screen gives a panel
		// 864 px wide.
		int w = (int) (Utils.getScreenW() * 0.8);

		// The page itself becomes the semi-transparent black backdrop, and the panel is centred
		// inside it.
		setBackgroundColor(0x60000000);
		RelativeLayout.LayoutParams layout_params;
		LinearLayout.LayoutParams params;

		layout_params = new RelativeLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
		layout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout root = new LinearLayout(context);
		addView(root, layout_params);
		root.setOrientation(LinearLayout.VERTICAL);

		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(0xffffffff);
		drawable.setCornerRadius(Utils.getRealPixel2(12));
		root.setBackgroundDrawable(drawable);

		{
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(130));

			RelativeLayout banner = new RelativeLayout(context);
			root.addView(banner, params);

			{
				layout_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layout_params.addRule(RelativeLayout.CENTER_IN_PARENT);

				mTitle = new TextView(context);
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
				mTitle.setTextColor(0xff000000);
				banner.addView(mTitle, layout_params);
			}
		}

		{
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			mScrollView = new ScrollView(context);
			root.addView(mScrollView, params);
			mScrollView.setVerticalFadingEdgeEnabled(false);
		}

		{
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(100));
			params.topMargin = Utils.getRealPixel2(50);

			mBottomBar = new RelativeLayout(context);
			root.addView(mBottomBar, params);
			mBottomBar.setMinimumHeight(Utils.getRealPixel2(15));
			// The bar stays hidden until a button gets a non-empty title through setNegativeButton
			// or setPositiveButton.
			mBottomBar.setVisibility(View.GONE);

			{
				layout_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				layout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
				layout_params.leftMargin = Utils.getRealPixel2(15);
				layout_params.rightMargin = Utils.getRealPixel2(15);

				LinearLayout tmp = new LinearLayout(context);
				mBottomBar.addView(tmp, layout_params);

				// Both button selectors share the same normal/pressed drawables
				ColorDrawable primary = new ColorDrawable(0xffffffff);
				ColorDrawable secondary = new ColorDrawable(0xfff5f5f5);

				{
					// Each button gets its own selector instance so that it tracks its own pressed
					// state.
					StateListDrawable d = Utils.newSelector(context, primary, secondary);

					params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					params.weight = 1;
					
					mBtn1 = new TextView(context);
					// Both buttons have weight 1 in the same horizontal row, so they split the bar
					// width evenly, with mBtn1 on the left.
					tmp.addView(mBtn1, params);
					mBtn1.setGravity(Gravity.CENTER);
					mBtn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
					mBtn1.setTextColor(0xff000000);
					mBtn1.setBackgroundDrawable(d);
					mBtn1.setText(getContext().getString(R.string.ensure));
					mBtn1.setOnClickListener(mOnClickListener);
					// The button is hidden until its setter is given a non-empty title.
					mBtn1.setVisibility(View.GONE);
				}

				{
					StateListDrawable d = Utils.newSelector(context, primary, secondary);

					params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					params.weight = 1;
					
					mBtn2 = new TextView(context);
					tmp.addView(mBtn2, params);
					mBtn2.setGravity(Gravity.CENTER);
					mBtn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
					mBtn2.setTextColor(0xff000000);
					mBtn2.setBackgroundDrawable(d);
					mBtn2.setText(context.getString(R.string.cancel));
					mBtn2.setOnClickListener(mOnClickListener);
					mBtn2.setVisibility(View.GONE);
				}
			}

			{
				// A one-pixel divider spans the top of the bar, since RelativeLayout places an
				// unruled child at the top-left.
				layout_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
				
				View line = new View(context);
				line.setBackgroundColor(0xffe6e6e6);
				mBottomBar.addView(line, layout_params);
			}

			{
				// A one-pixel vertical separator is centred between the two equal-width buttons
				// and only makes sense when both are shown.
				layout_params = new RelativeLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
				layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
				mBtnLine = new View(context);
				mBtnLine.setBackgroundColor(0xffe6e6e6);
				mBottomBar.addView(mBtnLine, layout_params);
			}
		}

		mContent = new LinearLayout(context);
		// mContent is the scroll view's only child, and updateItems replaces all of its children.
		mScrollView.addView(mContent);
		mContent.setOrientation(LinearLayout.VERTICAL);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * Stores the listener even when the title is empty. An empty or null title does not hide
	 * mBtn1; it only collapses the bar when mBtn2 is not visible either.
	 */
	public void setNegativeButton(String title, OnClickListener l) {
		mNegativeClickListener = l;

		if (title != null && title.length() > 0) {
			mBottomBar.setVisibility(View.VISIBLE);
			mBtn1.setVisibility(View.VISIBLE);
			mBtn1.setText(title);
			// The separator copies the other button's visibility, so it appears only once both
			// buttons are shown. If mBtn2 is still GONE, the separator stays GONE.
			mBtnLine.setVisibility(mBtn2.getVisibility());
		} else {
			if (mBtn2.getVisibility() != View.VISIBLE) {
				mBottomBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Mirror of setNegativeButton for mBtn2: the listener is always stored, and the bar collapses
	 * only when neither button is visible.
	 */
	public void setPositiveButton(String title, OnClickListener l) {
		mPositiveClickListener = l;

		if (title != null && title.length() > 0) {
			mBottomBar.setVisibility(View.VISIBLE);
			mBtn2.setVisibility(View.VISIBLE);
			mBtn2.setText(title);
			// The separator copies mBtn1's visibility, so it appears only once both buttons are
			// shown.
			mBtnLine.setVisibility(mBtn1.getVisibility());
		} else {
			if (mBtn1.getVisibility() != View.VISIBLE) {
				mBottomBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * items must be non-null because it is iterated directly. Every other array may be null,
	 * meaning none. Row i takes element i of each list, so an array shorter than items applies
	 * only to the first rows. For example, items of length 3 with hints of length 1 gives only row
	 * 0 a hint.
	 */
	public void setItems(String[] items, String[] hints, String[] units, int[] inputTypes, int[] maxLens, String[] tips) {
		mItems.clear();
		for (String item : items) {
			mItems.add(item);
		}

		mHints.clear();
		if (hints != null) {
			for (String item : hints) {
				mHints.add(item);
			}
		}

		mUnits.clear();
		if (units != null) {
			for (String item : units) {
				mUnits.add(item);
			}
		}

		mInputTypes.clear();
		if (inputTypes != null) {
			for (int item : inputTypes) {
				mInputTypes.add(item);
			}
		}

		mMaxLens.clear();
		if (maxLens != null) {
			for (int item : maxLens) {
				mMaxLens.add(item);
			}
		}

		mTips.clear();
		if (tips != null) {
			for (String item : tips) {
				mTips.add(item);
			}
		}

		updateItems();
	}

	public void setItems(String[] items, String[] hints, String[] units, int[] inputTypes) {
		setItems(items, hints, units, inputTypes, null, null);
	}

	public void setItems(String[] items, String[] hints, String[] units) {
		setItems(items, hints, units, null, null, null);
	}

	/**
	 * Rows sit in the same order as the items array. An index at or past the row count is silently
	 * ignored.
	 */
	public void setItemText(int index, String text) {
		if (index < mContent.getChildCount()) {
			Item item = (Item) mContent.getChildAt(index);
			item.setText(text);
		}
	}

	/**
	 * Returns the row's current edited text, or null when the index is past the last row.
	 */
	public String getItemText(int index) {
		if (index < mContent.getChildCount()) {
			Item item = (Item) mContent.getChildAt(index);
			return item.getText();
		}

		return null;
	}

	public void setOnCancelListener(OnCancelListener l) {
		mOnCancelListener = l;
	}

	/**
	 * Every row is discarded and recreated, so any text the user typed is lost each time setItems
	 * runs.
	 */
	private void updateItems() {
		mContent.removeAllViews();

		for (int i = 0; i < mItems.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(80));
			params.leftMargin = Utils.getRealPixel2(20);
			params.rightMargin = Utils.getRealPixel2(20);
			params.topMargin = Utils.getRealPixel2(10);
			params.bottomMargin = Utils.getRealPixel2(10);

			Item item = new Item(getContext());
			item.setText(mItems.get(i));
			// The view id equals the row's position in the list.
			item.setId(i);
			item.setOnClickListener(mOnItemClickListener);

			// Each optional attribute is applied only when its list reaches this index, so missing
			// entries keep the EditText defaults.
			if (i < mHints.size()) {
				item.setHint(mHints.get(i));
			}

			if (i < mUnits.size()) {
				item.setUnit(mUnits.get(i));
			}

			if (i < mInputTypes.size()) {
				item.setInputType(mInputTypes.get(i));
			}

			if (i < mMaxLens.size()) {
				item.setMaxLength(mMaxLens.get(i));
			}

			if (i < mTips.size()) {
				item.setTips(mTips.get(i));
			}

			mContent.addView(item, params);
		}

		// More than five items: cap the scroll area height
		if (mItems.size() > 5) {
			// Each row is 80 scaled units tall plus 10 above and 10 below, so five rows take 500
			// units and fit under the 520-unit cap; a sixth row makes the list scroll.
			ViewGroup.LayoutParams params = mScrollView.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = Utils.getRealPixel2(520);
			mScrollView.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams params = mScrollView.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			mScrollView.setLayoutParams(params);
		}
	}

	@Override
	public boolean onBack() {
		// The cancel listener runs before BasePage's own back handling, whose result is returned
		// unchanged.
		if (mOnCancelListener != null) {
			mOnCancelListener.onCancel(this);
		}

		return super.onBack();
	}

	public interface OnCancelListener {
		void onCancel(View v);
	}

	/**
	 * One input row: an EditText filling the row, with tip text drawn as its left compound
	 * drawable and unit text as its right one.
	 */
	private class Item extends RelativeLayout {
		private EditText mText;
		private Drawable mLeft;
		private Drawable mRight;

		public Item(Context context, AttributeSet attrs) {
			super(context, attrs);
			initialize(context);
		}

		public Item(Context context) {
			super(context);
			initialize(context);
		}

		private void initialize(Context context) {
			RelativeLayout.LayoutParams layout_params;

			{
				// A blank 30×30 scaled bitmap, transparent because it is freshly allocated, acts
				// as a placeholder left drawable that indents the text until setTips replaces it.
				Bitmap bitmap = Bitmap.createBitmap(Utils.getRealPixel2(30), Utils.getRealPixel2(30), Bitmap.Config.ARGB_8888);
				mLeft = new BitmapDrawable(bitmap);
				((BitmapDrawable) mLeft).setTargetDensity((int) Utils.sDensityDpi);
			}

			{
				layout_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				layout_params.addRule(RelativeLayout.CENTER_VERTICAL);
				layout_params.leftMargin = Utils.getRealPixel2(30);

				mText = new EditText(context);
				mText.setTextColor(0xff000000);
				mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				addView(mText, layout_params);

				mText.setCompoundDrawablesWithIntrinsicBounds(mLeft, null, null, null);

				Bitmap d1 = BitmapFactory.decodeResource(getResources(), R.drawable.framework_inputbg_gray);
				Bitmap d2 = BitmapFactory.decodeResource(getResources(), R.drawable.framework_inputbg_light);
				// The nine-patch chunks come from the decoded resources, and the empty Rect gives
				// the background zero padding.
				Drawable primary = new NinePatchDrawable(d1, d1.getNinePatchChunk(), new Rect(), null);
				Drawable secondary = new NinePatchDrawable(d2, d2.getNinePatchChunk(), new Rect(), null);
				StateListDrawable d = Utils.newSelector(context, primary, null, secondary, null);
				mText.setBackgroundDrawable(d);
			}

			// Makes the row take clicks itself, so they reach the listener set in updateItems.
			setClickable(true);
		}

		public String getText() {
			return mText.getText().toString();
		}

		public void setText(String text) {
			mText.setText(text);
		}

		public void setMaxLength(int len) {
			// setFilters replaces any filters already present with a single cap of len characters.
			mText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(len) });
		}

		public void setHint(String hint) {
			mText.setHint(hint);
		}

		public void setInputType(int inputType) {
			mText.setInputType(inputType);
		}

		/**
		 * tips must be non-null because its length is read directly. The text is painted into a
		 * bitmap that becomes the new left drawable. The current right drawable is reapplied, so
		 * setTips and setUnit may run in either order without losing each other's text.
		 */
		public void setTips(String tips) {
			Paint p = new Paint();
			p.setColor(0xffaaaaaa);
			p.setAntiAlias(true);
			p.setTextSize(Utils.getRealPixel2(30));

			Rect rect = new Rect();
			p.getTextBounds(tips, 0, tips.length(), rect);

			Paint.FontMetrics metrics = p.getFontMetrics();

			// The width is the text width plus 60 scaled units: 30 of padding before the text and
			// 30 after it. For example, text measuring 120 with a unit scale of 1 gives a width of
			// 180. The height spans the font from its top to its bottom metric.
			Bitmap bitmap = Bitmap.createBitmap(rect.width() + Utils.getRealPixel2(60), (int) (metrics.bottom - metrics.top), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Drawing the baseline at -metrics.top puts the tallest glyph tops at the bitmap's top
			// edge.
			canvas.drawText(tips, Utils.getRealPixel2(30), -metrics.top, p);

			Drawable left = new BitmapDrawable(bitmap);
			((BitmapDrawable) left).setTargetDensity(canvas);

			mLeft = left;
			mText.setCompoundDrawablesWithIntrinsicBounds(mLeft, null, mRight, null);
		}

		/**
		 * Builds the right drawable the same way as setTips and reapplies the current left
		 * drawable. unit must be non-null.
		 */
		public void setUnit(String unit) {
			Paint p = new Paint();
			p.setColor(0xffaaaaaa);
			p.setAntiAlias(true);
			p.setTextSize(Utils.getRealPixel2(30));

			Rect rect = new Rect();
			p.getTextBounds(unit, 0, unit.length(), rect);

			Paint.FontMetrics metrics = p.getFontMetrics();

			// The text starts at x = 0, so the 30 extra scaled units are a gap after the unit
			// text.
			Bitmap bitmap = Bitmap.createBitmap(rect.width() + Utils.getRealPixel2(30), (int) (metrics.bottom - metrics.top), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawText(unit, 0, -metrics.top, p);

			Drawable right = new BitmapDrawable(bitmap);
			((BitmapDrawable) right).setTargetDensity(canvas);

			mRight = right;
			mText.setCompoundDrawablesWithIntrinsicBounds(mLeft, null, mRight, null);
		}
	}
}
