/*
 * Builds the video editor's bottom toolbar. It has a 1px top line, then a centered column holding
 * a horizontally scrolling row of icon buttons and, below it, an inflated save button. Every
 * button stores its BUTTON type code as its tag, and they all share one touch listener. That
 * listener maps the tag back to the enum, hides "new" badges and marks resources as seen for some
 * types, then forwards the click to Callback2. Clicks do nothing until setCallback supplies a
 * callback whose canHandleClick returns true.
 */
package cn.garmevio.video.videoFeature;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.garmevio.beautify.IconTextButton;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.AbstractResCache;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.MusicDao;
import cn.garmevio.resource.VideoTextDao;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.LongPressTouchDefaultB;

import java.util.ArrayList;

public class VideoBottomView extends FrameLayout
{
	private Context context;
	private LinearLayout saveBtn;
	private CheckBox publishCheckBox;
	private HorizontalScrollView scrollView;
	private IconTextButton filterBtn, filmBtn;
	private IconTextButton advanceBtn;

	/**
	 * Order here is the left-to-right order of the scrolling row; BACK, SAVE, SONY and the other
	 * codes not listed get no button in the row.
	 */
	private final BUTTON[] buttons = {
			BUTTON.ADVANCE,
			BUTTON.Filter,
			BUTTON.TEXT,
			BUTTON.CAPTION,
			BUTTON.MUSIC,
			BUTTON.VOICE_OVER
	};
	/**
	 * Rebuilt from buttons on each populateButtons call, so it always mirrors that array.
	 */
	private ArrayList<BUTTON> buttonList = new ArrayList<>();
	private LinearLayout buttonContainer;

	private Callback2 callback;

	/**
	 * Tags are compared by numeric code, so the save button's SAVE tag and the row buttons' tags
	 * all go through this one chain.
	 */
	private LongPressTouchDefaultB touchListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			// clicks are only handled when a callback is set and accepts them
			if (callback == null || !callback.canHandleClick())
			{
				return;
			}
			BUTTON button = null;
			Object tag = v.getTag();
			if (tag instanceof Integer)
			{
				int tagInt = (int)v.getTag();
				if (tagInt == BUTTON.Filter.getType())
				{
					button = BUTTON.Filter;
					if (v instanceof IconTextButton)
					{
						((IconTextButton) v).setBadgeVisible(false);
					}
					FilterResManager.getInstance().clearNewFlag(getContext());    //设置新资源已看过
					Statistics.trackEvent(getContext(), R.integer.滤镜);
				}
				else if (tagInt == BUTTON.TEXT.getType())
				{
					button = BUTTON.TEXT;
					if (v instanceof IconTextButton)
					{
						((IconTextButton) v).setBadgeVisible(false);
					}
					VideoTextDao.getInstance().clearNewFlag(getContext());    //设置新资源已看过
					Statistics.trackEvent(getContext(), R.integer.水印);
				}
				else if (tagInt == BUTTON.MUSIC.getType())
				{
					// Same key that populateButtons passes to bindStringKey for the music button,
					// so setting it here affects the badge the next time buttons are built.
					SettingsStorage.setFlag(VideoBottomView.this.getContext(), "music_download_new");
					button = BUTTON.MUSIC;
					if (v instanceof IconTextButton)
					{
						((IconTextButton) v).setBadgeVisible(false);
					}
					MusicDao.getInstance().clearNewFlag(getContext());    //设置音乐新资源已看过
					Statistics.trackEvent(getContext(), R.integer.音乐);
				}
				else if (tagInt == BUTTON.ADVANCE.getType())
				{
					button = BUTTON.ADVANCE;
				}
				else if (tagInt == BUTTON.BACK.getType())
				{
					button = BUTTON.BACK;
				}
				else if (tagInt == BUTTON.SAVE.getType())
				{
					button = BUTTON.SAVE;
				}
				else if (tagInt == BUTTON.PURCHASE_MEMBER.getType())
				{
					button = BUTTON.PURCHASE_MEMBER;
				}
				else if (tagInt == BUTTON.SONY.getType())
				{
					button = BUTTON.SONY;
				}
				else if (tagInt == BUTTON.VOICE_OVER.getType())
				{
					SettingsStorage.setFlag(getContext(), "FITST_OPEN_AUDIO_RECORD");
					if (v instanceof IconTextButton)
					{
						((IconTextButton) v).setBadgeVisible(false);
					}
					button = BUTTON.VOICE_OVER;
				}
				else if (tagInt == BUTTON.CAPTION.getType())
				{
					// Pairs with the bindStringKey call for CAPTION in populateButtons.
					SettingsStorage.setFlag(getContext(), "first_open_caption");
					if (v instanceof IconTextButton)
					{
						((IconTextButton) v).setBadgeVisible(false);
					}
					button = BUTTON.CAPTION;
				}
				// Stays null for a code matched by no branch, such as PUBLISH_TO_COMMUNITY (7);
				// such clicks are dropped.
				if (button != null)
				{
					VideoBottomView.this.callback.onButtonClick(button);
				}
			}

		}
	};

	public VideoBottomView(@NonNull Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews()
	{
		//上边线
		View topLineView = new View(context);
		topLineView.setBackgroundColor(0xff272727);
		this.addView(topLineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Leaves the first pixel row for the 1px top line added above, so content does not cover
		// it.
		contentLayoutParams.topMargin = 1;
		this.addView(contentLayout, contentLayoutParams);

		//功能区域
		scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		buttonContainer = new LinearLayout(context);
		// Minimum height keeps the row at scaleHeight(120) even when buttons measure shorter.
		buttonContainer.setMinimumHeight(ScreenUtils2.scaleHeight(120));
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams buttonContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		buttonContainer.setLayoutParams(buttonContainerParams);
		scrollView.addView(buttonContainer);
		LayoutParams scrollViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		scrollViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		scrollView.setLayoutParams(scrollViewLayoutParams);
		contentLayout.addView(scrollView);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the layout params are set explicitly on the next lines.
		saveBtn = (LinearLayout)inflater.inflate(R.layout.video_bottom_save_btn, null);
		saveBtn.setTag(BUTTON.SAVE.getType());
		LinearLayout.LayoutParams saveBtnLayoutParams = new LinearLayout.LayoutParams(ScreenUtils2.scaleWidth(450), ScreenUtils2.scaleWidth(162));
		saveBtnLayoutParams.topMargin = ScreenUtils2.scaleHeight(100);
		saveBtn.setLayoutParams(saveBtnLayoutParams);
		contentLayout.addView(saveBtn);
		saveBtn.setOnTouchListener(touchListener);

		// Argument is not read by populateButtons.
		populateButtons(false);

	}

	public void setPublishToCommunityBtnVisibility(int visibility)
	{
		if (publishCheckBox != null)
		{
			publishCheckBox.setVisibility(visibility);
		}
	}

	@Deprecated
	public void setCanSave(boolean isCanSave)
	{
	}

	public void setFilmBtnSelected(boolean isSelected)
	{
		if(filmBtn!=null)
			filmBtn.setSelected(isSelected);
	}


	public interface Callback2
	{
		boolean canHandleClick();
		void onButtonClick(BUTTON button);
	}

	/**
	 * Returns a rect over the first button slot, which is ADVANCE. Example: screenWidth 1100 gives
	 * width 200; with vPadding 10 and container height 120 the result is left 0, top 10, right
	 * 200, bottom 130. The null return is not reached after construction, because populateButtons
	 * always assigns advanceBtn.
	 */
	public RectF getFeatureRect(int vPadding)
	{
		if (advanceBtn != null)
		{
			int width = (int) (ScreenUtils2.screenWidth / 5.5f);
			RectF rectF = new RectF();
			rectF.top = vPadding;
			rectF.left = 0;
			rectF.right = 0 + width;
			rectF.bottom = rectF.top + buttonContainer.getHeight();
			return rectF;
		}
		return null;
	}

	/**
	 * Called once from initViews. It adds buttons without removing existing children, so calling
	 * it again would append a duplicate set to buttonContainer.
	 */
	private void populateButtons(boolean disa)
	{
		buttonList.clear();
		for(BUTTON button : buttons){
			buttonList.add(button);
		}

		IconTextButton button;
		// Each button is 1/5.5 of screen width. On a 1080px screen that is 196px, and six buttons
		// total 1176px, so the row scrolls.
		int width = (int) (ScreenUtils2.screenWidth / 5.5f);
		for(int i = 0; i < buttonList.size(); i++){
			BUTTON type = buttonList.get(i);
			int color = BitmapUtils.applyAlpha(0xffffffff, 0.6f);

			button = new IconTextButton(getContext(), getIconRes(type), getIconRes(type));
			// The caption button also gets a selected-state icon; it is kept as filmBtn so
			// setFilmBtnSelected can toggle it.
			if (type == BUTTON.CAPTION)
			{
				filmBtn = button;
				button.setIcons(getIconRes(type), R.drawable.video_film_selected);
				button.setNewLeftMargin(-ScreenUtils2.scaleHeight(14));
			}
			button.setTextColors(color, color);
			button.setTextSize(10);
			button.setTextMargin(23);
			button.setText(getResources().getString(getLabelRes(type)));

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
			button.setLayoutParams(lp);
			button.setTag(type.getType());
			button.setOnTouchListener(touchListener);
			buttonContainer.addView(button);

			// Badges for MUSIC and CAPTION come from settings keys at build time. The filter badge
			// is set later in onAttachedToWindow.
			if (type == BUTTON.MUSIC)
			{
				bindStringKey("music_download_new", button);
			}
			else if (type == BUTTON.CAPTION)
			{
				bindStringKey("first_open_caption", button);
			}
			if (type == BUTTON.ADVANCE)
			{
				advanceBtn = button;
			}
			else if (type == BUTTON.Filter)
			{
				filterBtn = button;
			}
		}
	}

	/**
	 * Shows the badge when the cache's updated field is true.
	 */
	private <T extends AbstractResCache> void bindResource(T resourceCache, IconTextButton view)
	{
		view.setBadgeVisible(resourceCache.updated);
	}

	/**
	 * Badge is shown when SettingsStorage.isAbsent reports the key, and hidden once the click
	 * handler has called setFlag on it.
	 */
	private void bindStringKey(String key, IconTextButton view)
	{
		view.setBadgeVisible(SettingsStorage.isAbsent(getContext(), key));
	}

	/**
	 * Unmatched types (BACK, SAVE, PUBLISH_TO_COMMUNITY, PURCHASE_MEMBER) fall back to the caption
	 * label.
	 */
	private int getLabelRes(BUTTON button)
	{
		int res = R.string.videoCaption;
		switch (button)
		{
			case ADVANCE:
				res = R.string.videoAdvance;
				break;
			case Filter:
				res = R.string.filter;
				break;
			case CAPTION:
				res = R.string.videoCaption;
				break;
			case TEXT:
				res = R.string.videoText;
				break;
			case MUSIC:
				res = R.string.videoMusic;
				break;
			case SONY:
				res = R.string.videoSony;
				break;
			case VOICE_OVER:
				res = R.string.videoRecord;
				break;
		}
		return res;
	}

	/**
	 * SONY and the other unmatched types keep the default icon.
	 */
	private int getIconRes(BUTTON button)
	{
		int res = R.drawable.video_21_9_icon;
		switch (button)
		{
			case ADVANCE:
				res = R.drawable.video_advance_icon;
				break;
			case Filter:
				res = R.drawable.video_filter_icon;
				break;
			case CAPTION:
				res = R.drawable.video_film_icon;
				break;
			case TEXT:
				res = R.drawable.video_text_icon;
				break;
			case MUSIC:
				res = R.drawable.video_music_icon;
				break;
			case VOICE_OVER:
				res = R.drawable.video_record_icon;
				break;
		}

		return res;
	}

	public enum BUTTON
	{
		/**
		 * Codes are used as view tags and matched in the touch listener, so each must stay unique.
		 */
		ADVANCE(0), Filter(1), TEXT(2), VOICE_OVER(3), MUSIC(4), BACK(5), SAVE(6), PUBLISH_TO_COMMUNITY(7), PURCHASE_MEMBER(
				8), SONY(9), CAPTION(10);
		private int mType;
		BUTTON(int t)
		{
			mType = t;
		}
		public int getType()
		{
			return mType;
		}
	}

	/**
	 * Re-reads FilterResManager on each attach, so the filter badge reflects the current updated
	 * flag rather than its state at construction.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if(filterBtn != null)
			bindResource(FilterResManager.getInstance(), filterBtn);
	}

	public void setCallback(Callback2 callback)
	{
		this.callback = callback;
	}

	/**
	 * Top of the scroll row relative to its parent column, not to this view.
	 */
	public int getFeatureTopY()
	{
		return scrollView.getTop();
	}

}
