/*
 * Builds a music-suit tile entirely in code: a cover frame holding the cover image, a star badge,
 * a dimming overlay, a centred mode icon with a change label, a spinning loading ring and a
 * download-progress ring, plus a scrolling name row below the frame. The adapter calls bindItem,
 * which loads the cover through Glide, sets the name and copies the item's state, mode, progress
 * and random flag into fields. onSelected and onUnselected then show or hide the child views from
 * those stored fields and the selected flag. Because the tile reads whatever bindItem stored last,
 * a recycled tile reflects its current item only after bindItem has run for it.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.previewedit.adapter.AbsBaseItem;
import com.elnenor.videologlibs.recyclerview.CircularProgressDrawableImpl;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import shared.res.drawable.DrawableIds;

/**
 * Every child is sized from the ItemSize given to the constructor: logoWidth and logoHeight for
 * the cover frame, iconSize for the mode icon, and textHeight for the name row.
 */
@SuppressLint("ViewConstructor")
public class MusicSuitNormalItem extends AbsBaseItem<ItemSize>
{
	AppCompatImageView cover;
	AppCompatImageView overlay;
	AppCompatImageView starIcon;
	AppCompatImageView progressIcon;
	AppCompatImageView loadingIcon;
	AppCompatImageView modeIcon;
	AppCompatTextView changeText;
	AppCompatTextView nameText;

	/**
	 * progressSelected draws a ring whose arc shows download progress, while progressLoading is
	 * the spinner started and stopped in onSelected when the mode is loading.
	 */
	private CircularProgressDrawableImpl progressSelected;
	private CircularProgressDrawableImpl progressLoading;
	/**
	 * Copied from the item in applyInfo; needsDownload reads it so an unselected tile shows the
	 * star only when the state is Need_download.
	 */
	Type.State state = Type.State.Normal;
	Type.MusicSuitMode mode = Type.MusicSuitMode.normal;
	/**
	 * Set on every bindItem; it picks the mode icon drawable and decides whether the change label
	 * appears when the tile is selected in normal mode.
	 */
	boolean random = false;
	/**
	 * Set by the selection callbacks; applyInfo reads it so that rebinding a selected tile with no
	 * progress keeps the mode icon and overlay visible.
	 */
	boolean selected = false;

	public MusicSuitNormalItem(@NonNull Context context, ItemSize object)
	{
		super(context, object);
		// Runs before the loading and progress icons are created, because those icons take the two
		// drawables built here as their images.
		initProgress();
		FrameLayout.LayoutParams params;
		FrameLayout frameLayout;

		// The frame is exactly the logo size; the name text is added to this tile rather than to
		// the frame, with a top margin of logoHeight, so it sits directly below the cover.
		params = new FrameLayout.LayoutParams(object.logoWidth, object.logoHeight);
		params.gravity = Gravity.START | Gravity.TOP;
		frameLayout = new FrameLayout(context);
		addView(frameLayout, params);


		cover = new AppCompatImageView(context);
		cover.setBackgroundColor(Color.parseColor("#33ffffff"));
		params = new FrameLayout.LayoutParams(object.logoWidth, object.logoHeight);
		params.gravity = Gravity.CENTER;
		frameLayout.addView(cover, params);

		starIcon = new AppCompatImageView(getContext());
		starIcon.setImageResource(DrawableIds.ic_recommend_star);
		params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.END | Gravity.TOP;
		params.topMargin = DensityUtils.toPx(3);
		params.rightMargin = DensityUtils.toPx(3);
		frameLayout.addView(starIcon, params);

		overlay = new AppCompatImageView(context);
		// 255 × 0.6 gives alpha 153, so the overlay darkens the cover to about 60 percent black.
		overlay.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, (int) (255 * 0.6f)));
		overlay.setVisibility(GONE);
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		frameLayout.addView(overlay, params);

		// Stacks the mode icon above the change label, and the pair is centred over the cover.
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		frameLayout.addView(linearLayout, params);

		modeIcon = new AppCompatImageView(context);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(object.iconSize, object.iconSize);
		linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(modeIcon, linearLayoutParams);

		changeText = new AppCompatTextView(context);
		changeText.setText("换一换");
		changeText.setTextColor(Color.parseColor("#99ffffff"));
		changeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		changeText.setGravity(Gravity.CENTER);
		changeText.setVisibility(GONE);
		linearLayoutParams = new LinearLayout.LayoutParams(object.logoWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(changeText, linearLayoutParams);

		// The loading and progress icons are added after the overlay, so the FrameLayout draws
		// them on top of the dimmed cover.
		loadingIcon = new AppCompatImageView(context);
		loadingIcon.setImageDrawable(progressLoading);
		loadingIcon.setVisibility(GONE);
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		frameLayout.addView(loadingIcon, params);

		progressIcon = new AppCompatImageView(context);
		progressIcon.setImageDrawable(progressSelected);
		progressIcon.setVisibility(GONE);
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		frameLayout.addView(progressIcon, params);

		nameText = new AppCompatTextView(context);
		nameText.setTextColor(Color.parseColor("#66ffffff"));
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		nameText.setGravity(Gravity.CENTER);
		nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		nameText.setSingleLine(true);
		// A limit of -1 repeats the marquee without end, and setSelected(true) is needed because a
		// TextView marquee scrolls only while the view is selected or focused.
		nameText.setMarqueeRepeatLimit(-1);
		nameText.setSelected(true);
		params = new FrameLayout.LayoutParams(object.logoWidth, object.textHeight);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params.topMargin = object.logoHeight;
		addView(nameText, params);
	}

	@Override
	public void setData(AbsAdapter.ItemInfo data, int pos)
	{

	}

	public void bindItem(AbsAdapter.ItemInfo info, int position, boolean random)
	{
		this.random = random;
		// Infos of any other type are ignored, leaving the views as they were set for the previous
		// item.
		if(info instanceof MusicSuitAdapter.ItemInfo)
		{
			MusicSuitAdapter.ItemInfo object = (MusicSuitAdapter.ItemInfo) info;
			// A String logo is loaded as a path or URL and an Integer logo as a resource id. Any
			// other type leaves the cover untouched, so a recycled tile keeps its old image. A
			// failed load shows a dark grey colour.
			if(object.m_logo instanceof String)
			{
				RequestOptions options = new RequestOptions()
						.priority(Priority.HIGH)
						.error(new ColorDrawable(Color.parseColor("#2B2B2B")))
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
				Glide.with(cover.getContext())
						.load((String) object.m_logo)
						.apply(options)
						.into(cover);
			}
			else if(object.m_logo instanceof Integer)
			{
				RequestOptions options = new RequestOptions()
						.priority(Priority.HIGH)
						.error(new ColorDrawable(Color.parseColor("#2B2B2B")))
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
				Glide.with(cover.getContext())
						.load((Integer) object.m_logo)
						.apply(options)
						.into(cover);
			}
			nameText.setText(!TextUtils.isEmpty(object.m_name) ? object.m_name : "");

			applyInfo(object);
		}
	}

	@Override
	public void onClicked()
	{

	}

	@Override
	public void onUnselected()
	{
		selected = false;
		// While a download ring is showing, the overlay stays on so the ring remains readable, and
		// the star is hidden. Otherwise the star shows only for items that need downloading.
		if(progressIcon.getVisibility() == VISIBLE)
		{
			overlay.setVisibility(VISIBLE);
			setStarVisible(false);
		}
		else
		{
			setStarVisible(needsDownload());
			overlay.setVisibility(GONE);
		}
		changeText.setVisibility(GONE);
		modeIcon.setVisibility(GONE);
		loadingIcon.setVisibility(GONE);
	}

	@Override
	public void onSelected()
	{
		selected = true;
		setStarVisible(false);
		progressIcon.setVisibility(GONE);

		// In loading mode the spinner is started only if it is not already running, so a repeated
		// selection does not restart it. Modes other than loading and normal change none of these
		// three views, but the overlay is still shown.
		if(mode == Type.MusicSuitMode.loading)
		{
			modeIcon.setVisibility(GONE);
			changeText.setVisibility(GONE);
			loadingIcon.setVisibility(VISIBLE);
			if(!progressLoading.isRunning())
			{
				progressLoading.start();
			}
		}
		else if(mode == Type.MusicSuitMode.normal)
		{
			updateModeIcon();
			modeIcon.setVisibility(VISIBLE);
			loadingIcon.setVisibility(GONE);
			changeText.setVisibility(random ? VISIBLE : GONE);
			// Leaving loading mode stops the spinner so it does not keep animating out of sight.
			if(progressLoading.isRunning())
			{
				progressLoading.stop();
			}
		}
		overlay.setVisibility(VISIBLE);
	}

	public boolean getSelected()
	{
		return selected;
	}

	private void applyInfo(MusicSuitAdapter.ItemInfo object)
	{
		state = object.getState();
		mode = object.getMode();
		int progress = object.getProgress();
		// Progress outside 1 to 100 counts as no download in progress. For example, 0 or 101 hides
		// the ring, while 45 sets the ring range to 0 to 0.45, hides the mode icon and change
		// label, and shows the ring over the overlay.
		if(progress <= 0 || progress > 100)
		{
			progressIcon.setVisibility(GONE);
			modeIcon.setVisibility(selected ? VISIBLE : GONE);
			overlay.setVisibility(selected ? VISIBLE : GONE);
		}

		else
		{
			// show download progress as a ring
			progressSelected.setProgressRange(0, progress * 1f / 100f);
			changeText.setVisibility(GONE);
			modeIcon.setVisibility(GONE);
			progressIcon.setVisibility(VISIBLE);
			overlay.setVisibility(VISIBLE);
		}
	}

	private void setStarVisible(boolean visible)
	{
		starIcon.setVisibility(visible ? VISIBLE : GONE);
	}

	private boolean needsDownload()
	{
		return state == Type.State.Need_download;
	}

	private void updateModeIcon()
	{
		if(random)
		{
			modeIcon.setImageResource(DrawableIds.ic_musicsuit_random);
		}
		else
		{
			modeIcon.setImageResource(DrawableIds.ic_filter_original_sel);
		}
	}


	/**
	 * Builds both rings with the same centre radius, stroke width and round caps. Only
	 * progressSelected draws a background track behind its arc.
	 */
	private void initProgress()
	{
		progressSelected = new CircularProgressDrawableImpl(getContext());
		progressSelected.setArrowEnabled(false);
		progressSelected.setCenterRadius(DensityUtils.toPx(35));
		progressSelected.setStrokeWidth(DimenUtil.dpToPx(getResources().getDisplayMetrics(), 3.0F));
		progressSelected.setStrokeCap(Paint.Cap.ROUND);
		progressSelected.setColors(new int[]
				{
						Color.WHITE
				});
		progressSelected.setStartAngle(-90);
		progressSelected.setOrientation(1);
		progressSelected.setShowBackground(true);

		progressSelected.setBackgroundStrokeCap(Paint.Cap.ROUND);
		progressSelected.setBackgroundStrokeWidth((float) DimenUtil.dpToPx(getResources().getDisplayMetrics(), 3.0F));
		// An alpha of 76 out of 255 is about 30 percent, giving a faint white track under the
		// white progress arc.
		progressSelected.setBackgroundColor(ColorUtils.setAlphaComponent(Color.WHITE, 76));


		progressLoading = new CircularProgressDrawableImpl(getContext());
		progressLoading.setArrowEnabled(false);
		progressLoading.setCenterRadius(DensityUtils.toPx(35));
		progressLoading.setStrokeWidth(DimenUtil.dpToPx(getResources().getDisplayMetrics(), 3.0F));
		progressLoading.setStrokeCap(Paint.Cap.ROUND);
		progressLoading.setOrientation(0);
		progressLoading.setColors(new int[]
				{
						Color.parseColor("#99ffffff")
				});
		progressLoading.setStartAngle(-90);
		progressLoading.setShowBackground(false);
	}
}
