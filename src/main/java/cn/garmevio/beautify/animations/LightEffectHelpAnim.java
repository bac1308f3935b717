/*
 * Builds a scrolling help page of three 580-square cards, holding a LightMoveAnim, a
 * LightScaleAnim and a LightRotateAnim, each with a caption bar across its bottom. A fixed top bar
 * with a tappable title strip sits above them, and an exit button comes at the end of the scroll
 * content. Each caption gets its own background built from a different drawable, while the top bar
 * uses a darker background built from the move drawable. initViews builds everything from the
 * constructor, and SetData only sets an optional Bitmap behind the scroll content. The title
 * strip, the exit button and a back press all go to the site's back call, and onClose stops the
 * three animations and clears the view tree.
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
import cn.garmevio.beautify.site.LightEffectHelpSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.HashMap;

public class LightEffectHelpAnim extends IPage{

	/**
	 * Cast from the constructor's site with no type check, so a site of any other type throws
	 * ClassCastException during construction.
	 */
	protected LightEffectHelpSite pageSite;
	protected FrameLayout topBar;
	protected ScrollView scrollView;
	/**
	 * None of the three is started in this class. onClose stops each one and nulls its field.
	 */
	protected LightMoveAnim moveAnim;
	protected LightScaleAnim scaleAnim;
	protected LightRotateAnim rotateAnim;
	protected LinearLayout labelLayout;
	protected ImageView exitButton;
	/**
	 * Caption size in dip. initViews sets it to 10 when the language flag reads false, before the
	 * three captions copy it.
	 */
	protected int tipTextSize = 16;


	public LightEffectHelpAnim(Context context, BaseSite site) {
		super(context, site);
		pageSite = (LightEffectHelpSite) site;
		// Field initializers have already run, so clickListener is assigned before initViews
		// attaches it.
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
	}

	private void initViews(){
		if(!EventStatHelper.getBoolean(getContext(), (Object) "about_EnglishLanguage")) {
			tipTextSize = 10;
		}
		this.setBackgroundColor(0xff333333);

		// Each caption background is built from its own drawable with the same 580 by 100 size and
		// the same pair of colours. Each source Bitmap is recycled right after its background is
		// made.
		Bitmap moveBg = BitmapFactory.decodeResource(getResources(), R.drawable.light_move_bg);
		Bitmap moveTopbarBg = BitmapUtils.makeBackground(moveBg, ScreenUtils.getRealPixel(580), ScreenUtils.getRealPixel(100), 0xcc383838, 0x1e383838);
		if(moveBg != null)
			moveBg.recycle();

		Bitmap scaleBg = BitmapFactory.decodeResource(getResources(), R.drawable.light_scale_bg);
		Bitmap scaleTobarBg = BitmapUtils.makeBackground(scaleBg, ScreenUtils.getRealPixel(580), ScreenUtils.getRealPixel(100), 0xcc383838, 0x1e383838);
		if(scaleBg != null)
			scaleBg.recycle();

		Bitmap rotateBg = BitmapFactory.decodeResource(getResources(), R.drawable.light_rotate_bg);
		Bitmap rotateTopbarBg = BitmapUtils.makeBackground(rotateBg, ScreenUtils.getRealPixel(580), ScreenUtils.getRealPixel(100), 0xcc383838, 0x1e383838);
		if(rotateBg != null)
			rotateBg.recycle();

		// The move drawable is decoded a second time because the first decode was already
		// recycled. This pass uses darker colours for the top bar.
		Bitmap topBarBg = BitmapFactory.decodeResource(getResources(), R.drawable.light_move_bg);
		Bitmap topBarTipBg = BitmapUtils.makeBackground(topBarBg, ScreenUtils.getRealPixel(580), ScreenUtils.getRealPixel(100), 0x99000000, 0xAA000000);
		if(topBarBg != null)
			topBarBg.recycle();

		topBar = new FrameLayout(getContext());
		topBar.setBackgroundDrawable(new BitmapDrawable(topBarTipBg));
		// With a translucent status bar the height and the top padding both grow by the status bar
		// height. For example, a scaled 120 plus a 60 status bar gives 180 in total, with 120 left
		// for the title.
		int toptBarHeight = ScreenUtils.getRealPixel(80);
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
		tv0.setText(getResources().getString(R.string.Light));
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
		// Index 0 puts the scroll view before the top bar, so the bar draws over the cards as they
		// scroll beneath it.
		addView(scrollView, 0);

		LinearLayout scrollLayout = new LinearLayout(getContext());
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		cardParams.gravity = Gravity.TOP;
		scrollLayout.setLayoutParams(cardParams);
		scrollView.addView(scrollLayout);

		FrameLayout clayout1 = new FrameLayout(getContext());
		LinearLayout.LayoutParams clayoutParams1 = new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(580),ScreenUtils.getRealPixel(580));
		clayoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
		// Only the first card takes the 140 offset and the status bar height, so it clears the top
		// bar when the view is not yet scrolled.
		clayoutParams1.topMargin = ScreenUtils.getRealPixel(140);
		if(ScreenUtils.translucentStatusBar){
			clayoutParams1.topMargin += ScreenUtils.statusBarHeight;
		}
		clayout1.setLayoutParams(clayoutParams1);
		scrollLayout.addView(clayout1);

		moveAnim = new LightMoveAnim(getContext(), null);
		// Fills the whole card. The caption added next draws over its lowest 100 scaled pixels.
		moveAnim.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams anim2Params = (FrameLayout.LayoutParams) moveAnim.getLayoutParams();
		anim2Params.gravity = Gravity.TOP;
		clayout1.addView(moveAnim);

		TextView tv1 = new TextView(getContext());
		tv1.setPadding(ScreenUtils.getRealPixel(30),0,0,0);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		// Uses the background built from the move drawable.
		tv1.setBackgroundDrawable(new BitmapDrawable(moveTopbarBg));
		tv1.setText(getResources().getString(R.string.lightTips));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tipTextSize);
		tv1.setTextColor(0xffffffff);
		FrameLayout.LayoutParams tv1Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.getRealPixel(100));
		tv1Params.gravity = Gravity.BOTTOM;
		tv1.setLayoutParams(tv1Params);
		clayout1.addView(tv1);

		FrameLayout clayout2 = new FrameLayout(getContext());
		LinearLayout.LayoutParams clayoutParams2 = new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(580),ScreenUtils.getRealPixel(580));
		clayoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
		// The second and third cards follow 50 scaled pixels apart, with no status bar offset of
		// their own.
		clayoutParams2.topMargin = ScreenUtils.getRealPixel(50);
		clayout2.setLayoutParams(clayoutParams2);
		scrollLayout.addView(clayout2);

		scaleAnim = new LightScaleAnim(getContext(), null);
		scaleAnim.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams anim3Params = (FrameLayout.LayoutParams) scaleAnim.getLayoutParams();
		anim3Params.gravity = Gravity.TOP;
		clayout2.addView(scaleAnim);

		TextView tv2 = new TextView(getContext());
		tv2.setPadding(ScreenUtils.getRealPixel(30),0,0,0);
		tv2.setGravity(Gravity.CENTER_VERTICAL);
		// Uses the background built from the scale drawable.
		tv2.setBackgroundDrawable(new BitmapDrawable(scaleTobarBg));
		tv2.setText(getResources().getString(R.string.lightTips2));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tipTextSize);
		tv2.setTextColor(0xffffffff);
		FrameLayout.LayoutParams tv2Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.getRealPixel(100));
		tv2Params.gravity = Gravity.BOTTOM;
		tv2.setLayoutParams(tv2Params);
		clayout2.addView(tv2);



		FrameLayout clayout3 = new FrameLayout(getContext());
		LinearLayout.LayoutParams clayoutParams3 = new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(580),ScreenUtils.getRealPixel(580));
		clayoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
		clayoutParams3.topMargin = ScreenUtils.getRealPixel(50);
		clayout3.setLayoutParams(clayoutParams3);
		scrollLayout.addView(clayout3);

		rotateAnim = new LightRotateAnim(getContext(), null);
		rotateAnim.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams anim4Params = (FrameLayout.LayoutParams) rotateAnim.getLayoutParams();
		// Unlike the other two animations, this one is bottom-aligned in its card.
		anim4Params.gravity = Gravity.BOTTOM;
		clayout3.addView(rotateAnim);

		TextView tv3 = new TextView(getContext());
		tv3.setPadding(ScreenUtils.getRealPixel(30),0,0,0);
		tv3.setGravity(Gravity.CENTER_VERTICAL);
		// Uses the background built from the rotate drawable.
		tv3.setBackgroundDrawable(new BitmapDrawable(rotateTopbarBg));
		tv3.setText(getResources().getString(R.string.lightTips1));
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tipTextSize);
		tv3.setTextColor(0xffffffff);
		FrameLayout.LayoutParams tv3Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.getRealPixel(100));
		tv3Params.gravity = Gravity.BOTTOM;
		tv3.setLayoutParams(tv3Params);
		clayout3.addView(tv3);




		exitButton = new ImageView(getContext());
		exitButton.setImageResource(R.drawable.help_anim_exit_btn);
		// Uses LinearLayout params because the button is the last child of the scrolling column,
		// so it scrolls with the cards.
		LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		exitParams.gravity = Gravity.CENTER_HORIZONTAL;
		exitParams.topMargin = ScreenUtils.getRealPixel(50);
		exitParams.bottomMargin = ScreenUtils.getRealPixel(50);
		exitButton.setLayoutParams(exitParams);
		scrollLayout.addView(exitButton);
		exitButton.setOnClickListener(clickListener);
	}

	protected View.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Goes through onBack, so an override of onBack also handles taps on the title strip
			// and the exit button.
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
		if(moveAnim != null){
			moveAnim.stop();
			moveAnim = null;
		}
		if(scaleAnim != null){
			scaleAnim.stopAnimation();
			scaleAnim = null;
		}
		if(rotateAnim != null){
			rotateAnim.stopAnimation();
			rotateAnim = null;
		}
		scrollView.setBackgroundDrawable(null);
		removeAllViews();
		clearFocus();
		super.onClose();
	}
}
