/*
 * Builds a full-screen preview page for one saved video draft entirely in code: a dark backdrop,
 * then a column with a back button, title, creation-date line, square cover with duration badge,
 * and delete and edit actions. The constructor only builds views, so SetData must then supply the
 * VideoBackupsInfo. SetData loads a frame of the first non-caption clip as the cover, fills in the
 * date and duration, and slides and fades the column in. Edit goes straight to the site, while
 * delete goes through a confirm dialog whose OK deletes through the site and then runs onBack. The
 * entry and exit animations and onBack share mUiEnabled, so back is ignored while either animation
 * runs, and site.onBack is called only when the exit animation ends.
 */
package cn.garmevio.video.videoAlbum;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LanguageUtils;
import cn.garmevio.tianutils.DisplayUtils;
import cn.garmevio.utils.ConfirmDialog;
import cn.garmevio.utils.RoundCornerTransformation;
import cn.garmevio.utils.TouchClickListener;
import cn.garmevio.video.VideoBackupsInfo;
import cn.garmevio.video.site.VideoDraftPageSite;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.page.VideoPage2;
import cn.garmevio.video.sequenceMosaics.TitleCaptionInfo;
import cn.garmevio.video.util.TimeFormatUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class VideoDraftPage extends VideoPage
{
	private LinearLayout listLayout;

	private ImageView backButton;

	private ImageView coverImage;

	private TextView durationText;

	private TextView createdText;

	private TextView deleteText;

	private TextView editText;

	/**
	 * Set only by SetData from its "video_backupsInfo" entry; the rest of SetData and
	 * getFormatTime read it without a null check, so the first SetData call needs that entry.
	 */
	private VideoBackupsInfo backupsInfo;

	private ImageView backgroundImage;

	private ConfirmDialog dialog;

	/**
	 * The same object passed to the superclass, cast once so the draft callbacks can be reached; a
	 * site of another type makes the constructor throw ClassCastException.
	 */
	private VideoDraftPageSite site;

	public VideoDraftPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (VideoDraftPageSite) site;
		// Field initializers such as clickListener run after super() and before this line, so the
		// touch listeners set inside initViews are not null.
		initViews();
	}

	private void initViews()
	{
		// Despite its name, this is the shared side margin for the title, date line, cover and
		// action row.
		int posY = DisplayUtils.scale(120);

		//背景图
		backgroundImage = new ImageView(getContext());
		// This color shows until SetData puts a bitmap into the view, and behind it if the bitmap
		// has transparency.
		backgroundImage.setBackgroundColor(0xf50d0d0d);
		// In these layout params, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
		FrameLayout.LayoutParams lparams2 = new FrameLayout.LayoutParams(-1, -1);
		addView(backgroundImage, lparams2);

		//内容布局
		listLayout = new LinearLayout(getContext());
		listLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams lparams1 = new FrameLayout.LayoutParams(-1, -1);
		// The backdrop is a separate sibling, so it can fade on its own while this column slides.
		addView(listLayout, lparams1);

		//返回按钮
		backButton = new ImageView(getContext());
		// One TouchClickListener serves the back, delete and edit views; its onClick tells them
		// apart by reference.
		backButton.setOnTouchListener(clickListener);
		backButton.setImageResource(R.drawable.framework_back_btn);
		LinearLayout.LayoutParams lparams3 = new LinearLayout.LayoutParams(-2, -2);
		listLayout.addView(backButton, lparams3);

		//草稿标题
		TextView title = new TextView(getContext());
		title.setText(R.string.video_album_draft_project);
		title.setTextColor(0xffffffff);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		LinearLayout.LayoutParams lparams4 = new LinearLayout.LayoutParams(-2, -2);
		lparams4.leftMargin = posY;
		lparams4.topMargin = DisplayUtils.scale(120);
		listLayout.addView(title, lparams4);

		// The text set here is a placeholder; SetData replaces it with getFormatTime().
		createdText = new TextView(getContext());
		createdText.setText(R.string.video_album_draft);
		createdText.setTextColor(0x99ffffff);
		createdText.setText("2018年10月1号创建");
		createdText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LinearLayout.LayoutParams lparams6 = new LinearLayout.LayoutParams(-2, -2);
		lparams6.leftMargin = posY;
		lparams6.topMargin = DisplayUtils.scale(45);
		listLayout.addView(createdText, lparams6);

		FrameLayout coverLayout = new FrameLayout(getContext());
		// Width and height are both screenWidth minus two side margins, so the cover is square:
		// with a 120 px margin on a 1080 px wide screen it is 840 by 840 px.
		LinearLayout.LayoutParams lparams9 = new LinearLayout.LayoutParams(DisplayUtils.screenWidth - posY * 2,DisplayUtils.screenWidth - (posY*2));
		lparams9.leftMargin = posY;
		lparams9.rightMargin = posY;
		lparams9.topMargin = DisplayUtils.scale(120);
		listLayout.addView(coverLayout, lparams9);

		//封面
		coverImage = new ImageView(getContext());
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		FrameLayout.LayoutParams lparams7 = new FrameLayout.LayoutParams(-1, -1);
		coverLayout.addView(coverImage, lparams7);


		durationText = new TextView(getContext());
		durationText.setTextColor(0xffffffff);
		// Placeholder until SetData writes the formatted total duration.
		durationText.setText("00:00");
		durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		durationText.setGravity(Gravity.CENTER);
		durationText.setCompoundDrawablePadding(DisplayUtils.scale(17));
		BitmapDrawable durationDrawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(),R.drawable.video_album_duration));
		// The relative variant puts the icon at the start edge, which is the left in left-to-right
		// layouts and the right in right-to-left ones.
		durationText.setCompoundDrawablesRelativeWithIntrinsicBounds(durationDrawable,null,null,null);
		// BOTTOM gravity plus these margins pin the badge to the cover's lower-left corner.
		FrameLayout.LayoutParams lparams8 = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM);
		lparams8.leftMargin = DisplayUtils.scale(35);
		lparams8.bottomMargin = DisplayUtils.scale(29);
		coverLayout.addView(durationText, lparams8);

		LinearLayout draftListLayout = new LinearLayout(getContext());
		draftListLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lparams12 = new LinearLayout.LayoutParams(-1,-2);
		lparams12.leftMargin = posY;
		lparams12.rightMargin = posY;
		// Weight 1 makes the action row take whatever height is left in the column, and CENTER
		// gravity centers the two actions inside it.
		lparams12.weight = 1;
		listLayout.addView(draftListLayout,lparams12);

		deleteText = new TextView(getContext());
		deleteText.setOnTouchListener(clickListener);
		deleteText.setTextColor(0x99ffffff);
		deleteText.setText(R.string.video_album_draft_delete);
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		deleteText.setGravity(Gravity.CENTER);
		deleteText.setCompoundDrawablePadding(DisplayUtils.scale(41));
		BitmapDrawable deleteDrawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(),R.drawable.video_album_delete_draft));
		// The icon goes in the top slot, so it sits above the label.
		deleteText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,deleteDrawable,null,null);
		LinearLayout.LayoutParams lparams10 = new LinearLayout.LayoutParams(-2, -2);
		draftListLayout.addView(deleteText, lparams10);

		editText = new TextView(getContext());
		editText.setOnTouchListener(clickListener);
		editText.setTextColor(0x99ffffff);
		editText.setText(R.string.video_album_draft_edit);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		editText.setGravity(Gravity.CENTER);
		editText.setCompoundDrawablePadding(DisplayUtils.scale(41));
		BitmapDrawable editDrawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(),R.drawable.video_album_edit_draft));
		editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,editDrawable,null,null);
		LinearLayout.LayoutParams lparams11 = new LinearLayout.LayoutParams(-2, -2);
		lparams11.leftMargin = DisplayUtils.scale(276);
		draftListLayout.addView(editText, lparams11);



		//对话框
		dialog = new ConfirmDialog((Activity) getContext(), R.style.waitDialog);
		dialog.setMessage(R.string.video_album_draft_title);
		dialog.setOkColor(0xfffd4641);
		dialog.setCancelText(R.string.Cancel);
		dialog.setOkText(cn.garmevio.bloglibs.R.string.ok);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				VideoDraftPage.this.dialog.dismiss();
			}
		});
		dialog.setCallback(new ConfirmDialog.Callback()
		{
			@Override
			public void onOk()
			{
				// Order matters: the dialog closes, the draft is deleted through the site, and
				// then onBack plays the exit animation, which leads to site.onBack.
				VideoDraftPage.this.dialog.dismiss();
				VideoDraftPage.this.site.onDeleteDraft(VideoDraftPage.this.getContext());
				VideoDraftPage.this.onBack();
			}

			@Override
			public void onCancel()
			{
				VideoDraftPage.this.dialog.dismiss();
			}
		});
	}

	/**
	 * Formats mCreateDate (epoch millis, in the default time zone) as a creation line.
	 * Calendar.MONTH counts from 0, so month + 1 gives 01 to 12 for the Chinese forms, while the
	 * English form passes the 0-based month to TimeFormatUtils.getMonthName. Day 5 prints as "05"
	 * through %02d. The traditional and simplified Chinese patterns differ only in the last
	 * character.
	 */
	private String getFormatTime()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(backupsInfo.mCreateDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String format;
		if (LanguageUtils.isChinese(getContext()))
		{
			if (LanguageUtils.isTraditionalChinese(getContext()))
			{
				format = String.format(Locale.getDefault(),"%04d年%02d月%02d日創建",year,month + 1,day);
			}
			else
			{
				format = String.format(Locale.getDefault(),"%04d年%02d月%02d日创建",year,month + 1,day);
			}
		}
		else
		{
			format = String.format(Locale.getDefault(),"Created on %s %02d, %04d", TimeFormatUtils.getMonthName(month),day,year);
		}
		return format;
	}

	/**
	 * Field initializer, so it exists before initViews attaches it.
	 */
	private TouchClickListener clickListener = new TouchClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == editText)
			{
				site.onEditDraft(getContext());
			}
			else if(v == deleteText)
			{
				// Delete only opens the confirm dialog; the actual deletion happens in its onOk.
				dialog.show();
			}
			else if(v == backButton)
			{
				onBack();
			}
		}
	};

	/**
	 * Reads two optional keys: "video_backupsInfo" replaces the draft, and "bk" is a Bitmap used
	 * as the backdrop. A missing key keeps the previous value, and a null map skips both.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if (params != null)
		{
			Object backups = params.get("video_backupsInfo");
			if(backups != null)
			{
				backupsInfo = (VideoBackupsInfo) backups;
			}

			Object back = params.get("bk");
			if(back != null)
			{
				backgroundImage.setImageBitmap((Bitmap) back);
			}

		}
		BitmapPool pool = Glide.get(getContext()).getBitmapPool();
		VideoBitmapDecoder videoBitmapDecoder = new VideoBitmapDecoder(0);
		// Glide decoder chain that turns a video file into one still bitmap, taking reusable
		// bitmaps from Glide's pool and preferring ARGB_8888.
		FileDescriptorBitmapDecoder descriptorBitmapDecoder = new FileDescriptorBitmapDecoder(videoBitmapDecoder, pool, DecodeFormat.PREFER_ARGB_8888);
		RoundCornerTransformation transformation = new RoundCornerTransformation(getContext());
		transformation.setRadius(DisplayUtils.scale(4));
		String path = "";
		// Title captions are skipped, so the cover comes from the first clip in mVideoInfos that
		// is not a TitleCaptionInfo.
		for (int i = 0; i < backupsInfo.mVideoInfos.size(); i++)
		{
			if(!(backupsInfo.mVideoInfos.get(i) instanceof TitleCaptionInfo))
			{
				path = backupsInfo.mVideoInfos.get(i).mClipPath;
				break;
			}
		}
		// Loads asynchronously into coverImage with rounded corners of radius scale(4).
		Glide.with(getContext()).load(path).asBitmap().videoDecoder(descriptorBitmapDecoder).transform(transformation).into(coverImage);
		//设置时间
		createdText.setText(getFormatTime());

		// The total duration comes from VideoPage2.calculateDuration over all clip infos and is
		// formatted by TimeFormatUtils.
		durationText.setText(TimeFormatUtils.formatDuration(VideoPage2.calculateDuration(backupsInfo.mVideoInfos,true)));

		AnimatorSet set = new AnimatorSet();
		// The column starts one screen height below its place and rises to 0, overshooting
		// slightly, while alpha goes from 0 to 1 over the same 460 ms.
		ObjectAnimator oa_showY = ObjectAnimator.ofFloat(listLayout, "translationY", DisplayUtils.screenHeight, 0);
		oa_showY.setInterpolator(new OvershootInterpolator(1.005f));
		oa_showY.setDuration(460);
		ObjectAnimator oa_alpha = ObjectAnimator.ofFloat(listLayout, "alpha", 0, 1);
		oa_alpha.setDuration(460);
		set.playTogether(oa_showY,oa_alpha);
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// Clearing mUiEnabled for the whole entry animation makes onBack return early
				// until it ends.
				mUiEnabled = false;
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				mUiEnabled = true;
			}
		});
		set.start();
		//渐显效果
		backgroundImage.setAlpha(0);
		backgroundImage.animate().alpha(1).setDuration(300).start();

	}

	@Override
	protected void initData()
	{

	}

	@Override
	public void onBack()
	{
		// Back presses during the entry or exit animation are dropped, which also stops the exit
		// animation from being started twice.
		if(!mUiEnabled)
		{
			return;
		}
		// Reverses the entry: the column drops by a screen height and fades out in 300 ms.
		// site.onBack is called only in onAnimationEnd, so the page stays until the animation
		// finishes.
		listLayout.animate().translationY(DisplayUtils.screenHeight).alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				mUiEnabled = false;
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				mUiEnabled = true;
				site.onBack(getContext());
			}
		}).start();

		backgroundImage.animate().alpha(0).setDuration(300).start();
	}
}
