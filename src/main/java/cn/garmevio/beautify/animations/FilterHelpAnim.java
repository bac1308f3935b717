/*
 * Builds a scrolling help page of three 580-square black cards, each with an animation and a
 * caption bar across its bottom. A fixed top bar with a tappable title strip sits above them, and
 * an exit button comes at the end of the scroll content. The constructor builds every view through
 * initViews, which starts the first card's FilterAnim3 at once. The other two animations start
 * only when SetData runs, and SetData can also put a caller's Bitmap behind the scroll content.
 * The title strip, the exit button and a back press all end in the site's back call, and onClose
 * stops or recycles the three animations, nulls their fields and removes the view tree.
 */
package cn.garmevio.beautify.animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.beautify.BitmapUtils;
import cn.garmevio.beautify.site.FilterHelpSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.HashMap;

public class FilterHelpAnim extends IPage{

	/**
	 * Cast from the constructor's site with no type check, so a site of any other type throws
	 * ClassCastException during construction.
	 */
	protected FilterHelpSite pageSite;
	protected FrameLayout topBar;
	protected ScrollView scrollView;
	/**
	 * anim3 starts in initViews and anim1 and anim2 start in SetData. onClose nulls all three, so
	 * they are valid only between construction and close.
	 */
	protected FilterAnim1 anim1;
	protected FilterAnim2 anim2;
	protected FilterAnim3 anim3;
	protected LinearLayout labelLayout;
	protected ImageView exitButton;
	/**
	 * Caption size in dip. initViews sets it to 10 when the language flag reads false, before any
	 * caption copies it.
	 */
	protected int tipTextSize = 16;


	public FilterHelpAnim(Context context, BaseSite site) {
		super(context, site);
		pageSite = (FilterHelpSite) site;
		// Field initializers have already run at this point, so clickListener is non-null when
		// initViews attaches it to the title strip and the exit button.
		initViews();
	}

	@Override
	public void SetData(HashMap<String, Object> params) {
		if(params != null){
			Object img = params.get("img");
			if(img != null){
				Bitmap bitmap = (Bitmap) img;
				scrollView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
		anim1.start();
		anim2.start();
	}

	private void initViews(){
		if(!EventStatHelper.getBoolean(getContext(), (Object) "about_EnglishLanguage")) {
			tipTextSize = 10;
		}
		this.setBackgroundColor(0xff333333);

		// One decode produces topBarBg. That bitmap backs the top bar and all three caption bars,
		// each through its own BitmapDrawable. The source is recycled as soon as the background is
		// built.
		Bitmap moveBg = BitmapFactory.decodeResource(getResources(), R.drawable.filter_anim1_pic1);
		Bitmap topBarBg = BitmapUtils.makeBackground(moveBg, ScreenUtils.getRealPixel(580), ScreenUtils.getRealPixel(100), 0x99000000, 0xAA000000);
		if(moveBg != null)
			moveBg.recycle();

		topBar = new FrameLayout(getContext());
		topBar.setBackgroundDrawable(new BitmapDrawable(topBarBg));
		// Uses getRealPixelAlt rather than getRealPixel. With a translucent status bar the height
		// and the top padding grow by the same status bar height, so the content height stays the
		// same.
		int toptBarHeight = ScreenUtils.getRealPixelAlt(132);
		if(ScreenUtils.translucentStatusBar){
			toptBarHeight += ScreenUtils.statusBarHeight;
		}
		FrameLayout.LayoutParams topBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, toptBarHeight);
		topBarParams.gravity = Gravity.TOP;
		topBar.setLayoutParams(topBarParams);
		if(ScreenUtils.translucentStatusBar){
			topBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		addView(topBar);

		labelLayout = new LinearLayout(getContext());
		labelLayout.setOnClickListener(clickListener);
		labelLayout.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		labelLayoutParams.gravity = Gravity.CENTER;
		labelLayout.setLayoutParams(labelLayoutParams);
		topBar.addView(labelLayout);

		TextView tv0 = new TextView(getContext());
		tv0.setTextColor(0xffffffff);
		tv0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv0.setText(getResources().getString(R.string.Filters));
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.gravity = Gravity.CENTER_VERTICAL;
		tv0.setLayoutParams(tvParams);
		labelLayout.addView(tv0);

		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.beautify_filter_guide_icon);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParams.gravity = Gravity.CENTER_VERTICAL;
		imgParams.leftMargin = ScreenUtils.getRealPixel(6);
		imageView.setLayoutParams(imgParams);
		labelLayout.addView(imageView);

		scrollView = new ScrollView(getContext());
		scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams svParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
		svParams.gravity = Gravity.TOP;
		// Index 0 puts the scroll view before the top bar that was added earlier. The bar
		// therefore draws over it, and the cards scroll underneath the bar.
		addView(scrollView, 0);

		LinearLayout scrollLayout = new LinearLayout(getContext());
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		cardParams.gravity = Gravity.TOP;
		scrollLayout.setLayoutParams(cardParams);
		scrollView.addView(scrollLayout);

		FrameLayout clayout1 = new FrameLayout(getContext());
		clayout1.setBackgroundColor(0xff000000);
		LinearLayout.LayoutParams clayoutParams1 = new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(580),ScreenUtils.getRealPixel(580));
		clayoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
		// Only the first card carries the 140 offset and the status bar height, so it starts below
		// the top bar when the view is not yet scrolled.
		clayoutParams1.topMargin = ScreenUtils.getRealPixel(140);
		if(ScreenUtils.translucentStatusBar){
			clayoutParams1.topMargin += ScreenUtils.statusBarHeight;
		}
		clayout1.setLayoutParams(clayoutParams1);
		scrollLayout.addView(clayout1);

		anim3 = new FilterAnim3(getContext());

		// The 480-high animation at the top and the 100-high caption at the bottom exactly fill
		// the 580-high card. Gravity is set after setLayoutParams, but on the same params object,
		// so it still applies.
		FrameLayout.LayoutParams anim1Params = new FrameLayout.LayoutParams(ScreenUtils.getRealPixel(580),ScreenUtils.getRealPixel(480));
		anim3.setLayoutParams(anim1Params);
		anim1Params.gravity = Gravity.TOP;
		clayout1.addView(anim3);
		// This is the only animation started during construction, so the first card moves even if
		// SetData is never called.
		anim3.start();
		//温情提示1
		TextView tv2 = new TextView(getContext());
		// The caption is bottom-aligned in the card and uses the shared top bar bitmap as its
		// background.
		tv2.setPadding(ScreenUtils.getRealPixel(30),0,0,0);
		tv2.setGravity(Gravity.CENTER_VERTICAL);
		tv2.setBackgroundDrawable(new BitmapDrawable(topBarBg));
		tv2.setText(getResources().getString(R.string.fileter_help_anim_tips3));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tipTextSize);
		tv2.setTextColor(0xffffffff);
		FrameLayout.LayoutParams tv2Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.getRealPixel(100));
		tv2Params.gravity = Gravity.BOTTOM;
		tv2.setLayoutParams(tv2Params);
		clayout1.addView(tv2);

		FrameLayout clayout2 = new FrameLayout(getContext());
		clayout2.setBackgroundColor(0xff000000);
		LinearLayout.LayoutParams clayoutParams2 = new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(580),ScreenUtils.getRealPixel(580));
		clayoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
		// Later cards are spaced 50 scaled pixels apart. They need no status bar offset because
		// the first card already pushes the column down.
		clayoutParams2.topMargin = ScreenUtils.getRealPixel(50);
		clayout2.setLayoutParams(clayoutParams2);
		scrollLayout.addView(clayout2);

		anim1 = new FilterAnim1(getContext());
		// Fills the whole card. Gravity is set through the params object the view already holds.
		anim1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams anim2Params = (FrameLayout.LayoutParams) anim1.getLayoutParams();
		anim2Params.gravity = Gravity.TOP;
		clayout2.addView(anim1);
		//温情提示2
		TextView tv1 = new TextView(getContext());
		tv1.setPadding(ScreenUtils.getRealPixel(30),0,0,0);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		tv1.setBackgroundDrawable(new BitmapDrawable(topBarBg));
		tv1.setText(getResources().getString(R.string.doubleClickChange));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tipTextSize);
		tv1.setTextColor(0xffffffff);
		// anim1 spans the whole card, and this bar is added after it, so the bar draws over the
		// lowest 100 scaled pixels of the animation.
		FrameLayout.LayoutParams tv1Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.getRealPixel(100));
		tv1Params.gravity = Gravity.BOTTOM;
		tv1.setLayoutParams(tv1Params);
		clayout2.addView(tv1);



		FrameLayout clayout3 = new FrameLayout(getContext());
		clayout3.setBackgroundColor(0xff000000);
		LinearLayout.LayoutParams clayoutParams3 = new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(580),ScreenUtils.getRealPixel(580));
		clayoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
		clayoutParams3.topMargin = ScreenUtils.getRealPixel(50);
		clayout3.setLayoutParams(clayoutParams3);
		scrollLayout.addView(clayout3);

		anim2 = new FilterAnim2(getContext());
		anim2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		// As with anim1, the view fills the card and the caption added next covers its bottom
		// strip.
		FrameLayout.LayoutParams anim3Params = (FrameLayout.LayoutParams) anim2.getLayoutParams();
		anim3Params.gravity = Gravity.TOP;
		clayout3.addView(anim2);
		//温情提示3
		TextView tv3 = new TextView(getContext());
		tv3.setPadding(ScreenUtils.getRealPixel(30),0,0,0);
		tv3.setGravity(Gravity.CENTER_VERTICAL);
		tv3.setBackgroundDrawable(new BitmapDrawable(topBarBg));
		tv3.setText(getResources().getString(R.string.filterLearnTips));
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tipTextSize);
		tv3.setTextColor(0xffffffff);
		FrameLayout.LayoutParams tv3Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.getRealPixel(100));
		tv3Params.gravity = Gravity.BOTTOM;
		tv3.setLayoutParams(tv3Params);
		clayout3.addView(tv3);



		exitButton = new ImageView(getContext());
		exitButton.setImageResource(R.drawable.help_anim_exit_btn);
		// Uses LinearLayout params because the button is the last child of the scrolling column,
		// so it is reached only by scrolling to the end.
		LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		exitParams.gravity = Gravity.CENTER_HORIZONTAL;
		exitParams.topMargin = ScreenUtils.getRealPixel(50);
		exitParams.bottomMargin = ScreenUtils.getRealPixel(50);
		exitButton.setLayoutParams(exitParams);
		scrollLayout.addView(exitButton);
		exitButton.setOnClickListener(clickListener);
	}

	//监听点击事件
	protected View.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Goes through onBack rather than the site directly, so a subclass that overrides
			// onBack also handles taps on the title strip and the exit button.
			if(v == labelLayout || v == exitButton){
				onBack();
			}
		}
	};

	@Override
	public void onBack() {
		pageSite.back(getContext());
	}

	@Override
	public void onClose() {
		if(anim1 != null){
			anim1.stop();
			anim1 = null;
		}
		if(anim2 != null){
			anim2.stop();
			anim2 = null;
		}
		if(anim3 != null){
			anim3.recycle2();
			anim3 = null;
		}
		scrollView.setBackgroundColor(0xff0e0e0e);
		removeAllViews();
		clearFocus();
		super.onClose();
	}
}
