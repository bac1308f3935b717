/*
 * Builds a full-screen overlay holding a two-page swipeable reminder. Each page shows an image, a
 * title, a divider and body text, taken by position from parallel arrays. The constructor stores
 * the context and builds the whole view tree in initView. PageChangeListener keeps currentPage and
 * the dot indicator in step with the pager. onClick reads currentPage, so the OK button logs a
 * stat event and hides the overlay.
 */
package cn.garmevio.video.page;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.home.view.PageNumComponent;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;

public class ReminderPage extends FrameLayout implements View.OnClickListener {

	private ViewPager viewPager;
	private PageNumComponent pageNum;
	private Button okButton;
	/**
	 * currentPage is written only by onPageSelected and read only by onClick.
	 */
	private int currentPage = 0;
	private int firstPage = 0;
	/**
	 * With two images, firstPage and lastPage cover both pages, so OK hides the overlay from
	 * either page.
	 */
	private int lastPage = 1;
	/**
	 * imageIds, titles and texts are indexed by the same pager position, so they must keep equal
	 * lengths or instantiateItem throws.
	 */
	private int[] imageIds = {R.drawable.home_diaog_imag1, R.drawable.home_diaog_imag2};
	/**
	 * Field initializers run after the FrameLayout constructor returns, so getContext() is already
	 * usable here.
	 */
	private String[] titles = {getContext().getResources().getString(R.string.version_updata_title1),
			getContext().getResources().getString(R.string.version_updata_title2)};
	private String[] texts = {getContext().getResources().getString(R.string.version_updata_text1),
			getContext().getResources().getString(R.string.version_updata_text2)};

	public ReminderPage(Context context) {
		super(context);
		// context must be assigned before initView, because initView and the adapter build every
		// child from this field.
		this.context = context;
		initView();
	}

	private Context context;


	private void initView() {
		// Swallow clicks so they do not reach the views underneath
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		setBackgroundColor(Color.parseColor(""));

		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setBackgroundColor(Color.parseColor(""));
		// A centered 560 by 920 scaled box holds the pager, the button and the dots.
		LayoutParams layoutParams = new LayoutParams(ScreenUtils.scalePx(560), ScreenUtils.scalePx(920));
		layoutParams.gravity = Gravity.CENTER;
		addView(relativeLayout, layoutParams);
		viewPager = new ViewPager(context);
		// The id lets the button's BELOW rule find the pager inside the RelativeLayout.
		viewPager.setId(R.id.home_dialog_viewPager);
		viewPager.addOnPageChangeListener(new PageChangeListener());
		// The pager takes 710 of the box's 920 scaled height, leaving room for the button and dots
		// below it.
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scalePx(710)));
		viewPager.setAdapter(new ImagePagerAdapter(imageIds));
		relativeLayout.addView(viewPager);

		okButton = new Button(context);
		okButton.setText(getContext().getResources().getString(R.string.version_updata_okBtn));
		// The id is the anchor for the dot row's BELOW rule.
		okButton.setId(R.id.home_dialog_okBtn);
		okButton.setOnClickListener(this);
		okButton.setTextColor(Color.parseColor(""));
		okButton.setBackgroundColor(ThemeColors.mainColor);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.scalePx(235), ScreenUtils.scalePx(70));
		params.addRule(RelativeLayout.BELOW, R.id.home_dialog_viewPager);
		params.bottomMargin = ScreenUtils.scalePx(60);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeLayout.addView(okButton, params);

		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(context);
		layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams1.addRule(RelativeLayout.BELOW, R.id.home_dialog_okBtn);
		relativeLayout.addView(linearLayout, layoutParams1);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.topMargin = ScreenUtils.scalePx(30);
		layoutParams2.bottomMargin = ScreenUtils.scalePx(30);
		layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
		pageNum = new PageNumComponent(context);
		pageNum.normalRes = R.drawable.homepage_dot_out;
		pageNum.selectedRes = R.drawable.homepage_dot_over;
		// Dots are drawn for page 0 up front, because onPageSelected fires only when the page
		// changes.
		pageNum.updatePages(0, imageIds.length);
		linearLayout.addView(pageNum, layoutParams2);
	}

	@Override
	public void onClick(View view) {
		if (view == okButton) {
			if (currentPage == firstPage) {
				EventStatHelper.onEvent(getContext(), "home_camera_tip_1.7.7");
				setVisibility(GONE);
			}
			if (currentPage == lastPage) {
				EventStatHelper.onEvent(getContext(), "home_camera_tip_1.7.7");
				setVisibility(GONE);
			}
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The dots are redrawn with the pager's own position and the full image count.
			pageNum.updatePages(position, ReminderPage.this.imageIds.length);
			currentPage = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	class ImagePagerAdapter extends PagerAdapter {

		private int[] imageIds;

		public ImagePagerAdapter(int[] imageIds) {
			this.imageIds = imageIds;
		}

		@Override
		public int getCount() {
			return imageIds.length;
		}


		/**
		 * A fresh page tree is built on each call; its child ids only need to be unique within
		 * that page's RelativeLayout, where its BELOW rules resolve.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The image spans the page width at 320 scaled pixels tall, and the title, line and
			// text stack beneath it.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scalePx(320));
			RelativeLayout relativeLayout = new RelativeLayout(context);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(imageIds[position]);
			imageView.setId(R.id.home_dialog_image);
			relativeLayout.addView(imageView, layoutParams);

			TextView titleView = new TextView(context);
			titleView.getPaint().setFakeBoldText(true);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			titleView.setTextColor(Color.parseColor(""));
			titleView.setId(R.id.home_dialog_titleView);
			titleView.setText(titles[position]);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleParams.topMargin = ScreenUtils.scalePx(50);
			titleParams.bottomMargin = ScreenUtils.scalePx(30);
			titleParams.addRule(RelativeLayout.BELOW, R.id.home_dialog_image);
			relativeLayout.addView(titleView, titleParams);

			View redLine = new View(context);
			redLine.setId(R.id.home_dialog_line);
			redLine.setBackgroundColor(Color.parseColor(""));
			RelativeLayout.LayoutParams linParams = new RelativeLayout.LayoutParams(ScreenUtils.scalePx(90), ScreenUtils.scalePx(2));
			linParams.addRule(RelativeLayout.BELOW, R.id.home_dialog_titleView);
			linParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			relativeLayout.addView(redLine, linParams);

			TextView textView = new TextView(context);
			textView.setLineSpacing(1.5f, 1.5f);
			textView.setId(R.id.home_dialog_updateText);
			textView.setTextColor(Color.parseColor(""));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			textView.setText(texts[position]);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ScreenUtils.scalePx(400), RelativeLayout.LayoutParams.WRAP_CONTENT);
			textParams.topMargin = ScreenUtils.scalePx(40);
			textParams.bottomMargin = ScreenUtils.scalePx(60);
			textParams.addRule(RelativeLayout.BELOW, R.id.home_dialog_line);
			textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			relativeLayout.addView(textView, textParams);

			container.addView(relativeLayout);

			return relativeLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the RelativeLayout added in instantiateItem, so it can be cast and
			// removed directly.
			container.removeView((View)object);
		}
	}
}
