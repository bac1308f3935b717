/*
 * Builds a one-screen help page: a top bar with a tappable title strip, a column holding a
 * BightAnim above one tip caption, and an exit button pinned to the bottom of the page. The
 * constructor stores the site and builds the whole view tree through initViews, so every child
 * exists before SetData or any callback runs. SetData can replace the plain grey page background
 * with a caller-supplied Bitmap. The title strip, the exit button and a back press all go to the
 * site's back call, and onClose releases the animation and clears the page background.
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
import android.widget.TextView;

import cn.garmevio.beautify.BitmapUtils;
import cn.garmevio.beautify.site.BightHelpSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.HashMap;

public class BightHelpAnimPage extends IPage{

    /**
     * Assigned only when the constructor gets a non-null site; onBack and the click listener call
     * it with no check, so the page has to be built with a BightHelpSite.
     */
    private BightHelpSite pageSite;
	private FrameLayout topBar;
	private ImageView exitButton;
	private LinearLayout labelLayout;
	private BightAnim bightAnim;
	/**
	 * Caption size in dip. initViews may lower it to 10 before the caption is built, and the
	 * caption copies the value then, so later changes do not reach it.
	 */
	private int tipTextSize = 16;

	public BightHelpAnimPage(Context context, BaseSite site) {
		super(context, site);
		if(site != null){
			pageSite = (BightHelpSite) site;
		}
		// Runs after super returns, and Java runs field initializers before this line, so
		// clickListener is already assigned when initViews attaches it.
		initViews();
	}

	@Override
	public void SetData(HashMap<String, Object> params) {
		if(params != null){
			Object img = params.get("img");
			if(img != null){
				Bitmap bitmap = (Bitmap) img;
				this.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

	public void initViews(){
		// The caption stays at 16 dip only when this flag reads true; otherwise it uses 10 dip.
		if(!EventStatHelper.getBoolean(getContext(), (Object) "about_EnglishLanguage")) {
			tipTextSize = 10;
		}
		this.setBackgroundColor(0xff333333);

		topBar = new FrameLayout(getContext());
		Bitmap moveBg = BitmapFactory.decodeResource(getResources(), R.drawable.light_move_bg);
		Bitmap topBarBg = BitmapUtils.makeBackground(moveBg, ScreenUtils.getRealPixel(580), ScreenUtils.getRealPixel(100), 0x99000000, 0xAA000000);
		// The same resource is decoded again below because this decode is recycled here, and a
		// recycled Bitmap cannot be drawn from.
		if(moveBg != null)
			moveBg.recycle();
		moveBg = BitmapFactory.decodeResource(getResources(), R.drawable.light_move_bg);
		// Kept for the tip caption under the animation. It is built from the same source as the
		// top bar but with lighter colours.
		Bitmap bg = BitmapUtils.makeBackground(moveBg, ScreenUtils.getRealPixel(580), ScreenUtils.getRealPixel(100),0xcc383838, 0x1e383838);
		if(moveBg != null)
			moveBg.recycle();
		topBar.setBackgroundDrawable(new BitmapDrawable(topBarBg));
		// With a translucent status bar both the height and the top padding grow by the status bar
		// height, so the title keeps its space. For example, a scaled 120 plus a 60 status bar
		// gives 180 in total, with 120 left below the padding.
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
		labelLayout.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		labelLayoutParams.gravity = Gravity.CENTER;
		labelLayout.setLayoutParams(labelLayoutParams);
		labelLayout.setOnClickListener(clickListener);
		topBar.addView(labelLayout);

		TextView tv0 = new TextView(getContext());
		tv0.setTextColor(0xffffffff);
		tv0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv0.setText(getResources().getString(R.string.Curve));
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

		LinearLayout scrollView = new LinearLayout(getContext());
		FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollView.setOrientation(LinearLayout.VERTICAL);
		scrollView.setLayoutParams(scrollParams);
		// This is set after setLayoutParams, but scrollParams is the object the view already
		// holds, so the gravity and margin still apply at layout.
		scrollParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Moves the column below the top bar, with the status bar height added when the bar is
		// translucent.
		scrollParams.topMargin = ScreenUtils.getRealPixel(140);
		if(ScreenUtils.translucentStatusBar){
			scrollParams.topMargin += ScreenUtils.statusBarHeight;
		}
		this.addView(scrollView);

		bightAnim = new BightAnim(getContext());
		// Sized 580 by 480 scaled pixels. Stacked above the 100-high caption, it makes the column
		// 580 by 580.
		LinearLayout.LayoutParams lightLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(580),ScreenUtils.getRealPixel(480));
		bightAnim.setLayoutParams(lightLayoutParams);
		scrollView.addView(bightAnim);

		TextView tv1 = new TextView(getContext());
		tv1.setPadding(ScreenUtils.getRealPixel(30),0,0,0);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		tv1.setBackgroundDrawable(new BitmapDrawable(bg));
		tv1.setText(getResources().getString(R.string.tipscontrolPoint));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tipTextSize);
		tv1.setTextColor(0xffffffff);
		LinearLayout.LayoutParams dec1Params = new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(580),ScreenUtils.getRealPixel(100));
		tv1.setLayoutParams(dec1Params);
		scrollView.addView(tv1);


		exitButton = new ImageView(getContext());
		exitButton.setImageResource(R.drawable.help_anim_exit_btn);
		FrameLayout.LayoutParams exitParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		exitParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Pinned to the bottom of the page rather than placed in the column, so its position does
		// not depend on the column height.
		exitParams.bottomMargin = ScreenUtils.getRealPixel(50);
		exitButton.setLayoutParams(exitParams);
		addView(exitButton);
		exitButton.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the title strip and the exit button use this listener, and either one goes
			// straight to the site's back call.
			if(v == labelLayout || v == exitButton){
				pageSite.back(getContext());
			}
		}
	};

	@Override
	public void onBack() {
		pageSite.back(getContext());
	}

	@Override
	public void onClose() {
		if(bightAnim != null) {
			bightAnim.release();
		}
		this.setBackgroundDrawable(null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
