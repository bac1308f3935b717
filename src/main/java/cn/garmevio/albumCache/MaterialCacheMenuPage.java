/*
 * Builds a white menu page with a top bar (back icon and a centered text) above a scrollable
 * column of arrow rows, one per material category. All taps go through one shared listener, which
 * does nothing while clickEnabled is false. Music rows call the site's openMusicCache. Every other
 * category puts its ResType under the "type" key of a new map and passes it to the site's
 * openMaterialCache through openResultPage. When another page returns a result, the page shows the
 * status bar again.
 */
package cn.garmevio.albumCache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.garmevio.albumCache.site.MenuSite;
import cn.garmevio.albumCache.view.CacheArrowBtn;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.ResType;
import cn.garmevio.system.LanguageTextView;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.HashMap;

public class MaterialCacheMenuPage extends KeyHandlingPage
{
	/**
	 * The shared click listener checks this first; while it is false, every tap on the back icon
	 * and the category rows is ignored.
	 */
	private boolean clickEnabled = true;
	private Context context;
	private MenuSite site;
	private ImageView backButton;
	private LanguageTextView clearCacheText;
	private ScrollView scrollView;
	private LinearLayout contentLayout;
	private ProgressDialog progressDialog;
	private CacheArrowBtn musicButton;
	private CacheArrowBtn videoHeadButton;
	private CacheArrowBtn videoTailButton;
	private CacheArrowBtn filterButton;
	private CacheArrowBtn audioTextButton;
	private CacheArrowBtn imageWatermarkButton;
	private CacheArrowBtn lightEffectButton;

	/**
	 * The action is chosen by comparing the clicked view with the stored fields, so each button
	 * must be assigned to its field when it is created or its taps match no branch.
	 */
	private View.OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(clickEnabled)
			{
				if(v == backButton)
				{
					onBack();
				}
				else if(v == musicButton)
				{
					// Music uses its own site call and no ResType map, unlike every other
					// category.
					site.openMusicCache(getContext());
				}

				else if(v == filterButton)
				{
					openFilter();
				}
				else if(v == audioTextButton)
				{
					openAudioText();
				}
				else if(v == imageWatermarkButton)
				{
					openTextWatermark();
				}
				else if(v == lightEffectButton)
				{
					openLightEffect();
				}
				else if(v == videoHeadButton)
				{
					openVideoHead();
				}
				else if(v == videoTailButton)
				{
					openVideoTail();
				}
			}
		}
	};

	public MaterialCacheMenuPage(Context context, BaseSite site)
	{
		super(context, site);
		this.context = context;
		// The cast means this page must be built with a MenuSite; any other BaseSite throws
		// ClassCastException here.
		this.site = (MenuSite) site;
		initViews(context);
	}

	private View addTitleView(ViewGroup container, int strId, int text_color, int paint_color, int left_space, int right_space, int top_space)
	{
		LanguageTextView textView = new LanguageTextView(getContext());
		textView.setTextRes(strId);
		textView.setTextColor(text_color);
		// Padding is left 0, top right_space, right right_space, bottom top_space, and left_space
		// is the text size in dip: with the call in initViews this gives 13dip text, 56-unit top
		// and right padding and 16-unit bottom padding.
		textView.setPadding(0, right_space, right_space, top_space);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, left_space);
		textView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.leftMargin = ScreenUtils2.getRealPixel(32);
		container.addView(textView, params);
		return textView;
	}

	private CacheArrowBtn addArrowButtonRes(ViewGroup container, int strId, int height)
	{
		// Resolves the string resource at once, so the row keeps plain text and not a resource id.
		return addArrowButton(container, getResources().getString(strId), height);
	}

	/**
	 * Each row fills the width at the given height, is indented 32 units and uses the shared
	 * listener, so adding a row also needs a branch in that listener.
	 */
	private CacheArrowBtn addArrowButton(ViewGroup container, String text, int height)
	{
		CacheArrowBtn arrowBtn = new CacheArrowBtn(getContext());
		arrowBtn.setText(text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		arrowBtn.setPadding(ScreenUtils2.getRealPixel(32), 0, 0, 0);
		container.addView(arrowBtn, params);
		arrowBtn.setOnClickListener(clickListener);
		return arrowBtn;
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{

	}

	/**
	 * 初始化界面
	 */
	private void initViews(Context context)
	{
		// A clickable root consumes touches on empty areas, so they do not reach views behind this
		// page.
		setClickable(true);
		setBackgroundColor(Color.WHITE);

		// The bar's content area stays 80 units tall because addTopBar pads its top by the same
		// status bar height.
		int top_bar_height = ScreenUtils2.getRealPixel(80) + ScreenUtils2.statusBarHeight;
		addTopBar(context, top_bar_height);

		scrollView = new ScrollView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.topMargin = top_bar_height;
		// Index 0 puts the scroll view behind the top bar added earlier, and the top margin starts
		// the list just below the bar.
		addView(scrollView, 0, params);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		scrollView.addView(contentLayout, params);

		int top_space = ScreenUtils2.getRealPixel(56);
		int right_space = ScreenUtils2.getRealPixel(16);
		int btn_height = ScreenUtils2.getRealPixel(110);

		addTitleView(contentLayout, R.string.video_album_cache_material, 0xff999999, 0xff999999, 13, top_space, right_space);
		// Rows appear top to bottom in the order of these calls.
		musicButton = addArrowButtonRes(contentLayout, R.string.Music, btn_height);
		videoHeadButton = addArrowButtonRes(contentLayout, R.string.video_album_cache_video_title, btn_height);
		videoTailButton = addArrowButtonRes(contentLayout, R.string.video_album_cache_video_tail, btn_height);
		filterButton = addArrowButtonRes(contentLayout, R.string.filter, btn_height);
		audioTextButton = addArrowButtonRes(contentLayout, R.string.material_store_video_watermark, btn_height);
		imageWatermarkButton = addArrowButtonRes(contentLayout, R.string.material_store_image_watermark, btn_height);
		lightEffectButton = addArrowButtonRes(contentLayout, R.string.material_store_light_effect, btn_height);

		progressDialog = new ProgressDialog(context);
		// With cancel turned off, the back key cannot dismiss this dialog.
		progressDialog.setCancelable(false);
	}

	/**
	 * 顶部文字按钮区域
	 */
	private void addTopBar(Context context, int topBarHeight)
	{
		FrameLayout topBarLayout = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight);
		// The top padding keeps the back icon and title centered within the space below the status
		// bar.
		topBarLayout.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		addView(topBarLayout, params);
		backButton = new ImageView(context);
		backButton.setImageResource(R.drawable.app_navigation_bar_back_btn);
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		topBarLayout.addView(backButton, params);
		backButton.setOnClickListener(clickListener);

		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		clearCacheText = new LanguageTextView(context);
		clearCacheText.setTextColor(0xff333333);
		clearCacheText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		clearCacheText.setTextRes(R.string.clear_cache);
		clearCacheText.setOnClickListener(clickListener);
		topBarLayout.addView(clearCacheText, params);
	}


	private void openFilter()
	{
		// Each category helper builds a new single-entry map whose "type" value the cache page
		// reads in its SetData.
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", ResType.FILTER);
		openResultPage(params);
	}

	private void openLightEffect()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", ResType.LIGHT_EFFECT);
		openResultPage(params);
	}

	private void openTextWatermark()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", ResType.TEXT);
		openResultPage(params);
	}

	private void openVideoHead()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", ResType.VIDEO_HEAD);
		openResultPage(params);
	}

	private void openVideoTail()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", ResType.VIDEO_TAIL);
		openResultPage(params);
	}

	private void openAudioText()
	{
		HashMap<String, Object> args = new HashMap<>();
		args.put("type", ResType.AUDIO_TEXT);
		openResultPage(args);
	}

	private void openResultPage(HashMap<String, Object> args)
	{
		site.openMaterialCache(getContext(), args);
	}

	@Override
	public void onClose()
	{
	}

	@Override
	public void onBack()
	{
		// Uses the context saved in the constructor, not getContext().
		site.onBack(context);
	}

	@Override
	public void onPageResult(int siteID, HashMap<String, Object> params)
	{
		// The base class handles the result before this page's own checks.
		super.onPageResult(siteID, params);
		if(siteID == 73 && params != null)
		{
			Object bool = params.get("refresh");
			if(bool instanceof Boolean)
			{
				if((boolean) bool)
				{

				}
			}
		}
		// Runs for every returned result, whatever the site ID; the cast requires the page's
		// context to be an Activity.
		CommunityManager.getInstance().showStatusBar((Activity) getContext());
	}
}
