/*
 * Compound upload-status view. It inflates a layout that holds a horizontal progress bar, three
 * thumbnail slots, content, state and photo-count texts, and retry and cancel buttons whose clicks
 * go to an UploadClickListener. Callers drive it with updateProgress, showError, showSending and
 * hideProgress. setProgressImage starts a background ProgressImageLoader that fills firstBitmap,
 * secondBitmap, thirdBitmap and the matching loaded flags. The loader then posts an ImageApplier
 * through handler, which moves those bitmaps into the image views on the thread that built this
 * view.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.ctrls.HorizontalProgressBar;
import com.velrivex.utils.CommonUtils;

public class CircleProgressBar extends RelativeLayout
{
	private View rootView;
	private HorizontalProgressBar progressBar;
	private RelativeLayout progressLayout;

	ImageView firstImage;
	ImageView thirdImage;
	ImageView secondImage;
	private TextView contentText;
	private ImageView reReleaseButton;
	private ImageView cancelButton;
	private TextView stateText;
	private TextView photoNumText; //照片数量
	private UploadClickListener uploadListener;

	/**
	 * Created while the view is constructed, so it is bound to the looper of the constructing
	 * thread. ProgressImageLoader posts its results back through it.
	 */
	Handler handler = new Handler();

	private View.OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Both buttons share this one listener, so the source view decides which callback
			// fires. With no listener set, clicks do nothing.
			if (view == reReleaseButton)
			{
				if (uploadListener != null)
				{
					uploadListener.onRetry();
				}
			}
			else if (view == cancelButton)
			{
				if (uploadListener != null)
				{
					uploadListener.onCancel();
				}
			}
		}
	};

	/**
	 * Hand-off slots: ProgressImageLoader writes them on its worker thread, and ImageApplier reads
	 * them on the handler's thread and then sets them back to null.
	 */
	Bitmap firstBitmap = null;
	Bitmap secondBitmap = null;
	Bitmap thirdBitmap = null;
	/**
	 * All three flags start true. ProgressImageLoader sets a flag false when that slot's load
	 * returns null and true when it succeeds. Any false flag makes ImageApplier show a toast and
	 * hide every thumbnail.
	 */
	boolean secondLoaded = true;
	boolean thirdLoaded = true;
	boolean firstLoaded = true;

	public CircleProgressBar(Context context)
	{
		this(context,null);
	}

	public CircleProgressBar(Context context,AttributeSet attrs)
	{
		this(context,attrs,0);
	}

	public CircleProgressBar(Context context,AttributeSet attrs,int defStyleAttr)
	{
		super(context,attrs,defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context)
	{
		// Returning true consumes touches that reach this view, so they don't fall through to
		// views beneath it. Children such as the two buttons still receive their own touches
		// first.
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v,MotionEvent event)
			{
				return true;
			}
		});

		// The layout is inflated with a null parent and then added, so layout attributes on the
		// XML root are not applied.
		rootView = LayoutInflater.from(context).inflate(LayoutRes.upload_progress_bar, null);
		addView(rootView);

		progressBar = (HorizontalProgressBar) rootView.findViewById(ViewIds.upload_progressbar);
		progressBar.setVisibility(GONE);

		// The arc color defaults to the app color resource. A non-zero value from
		// CommonUtils.getPrimaryColor replaces it, and zero counts as unset.
		progressBar.setArcColor(context.getResources().getColor(ColorRes.app_main_color));
		if (CommonUtils.getPrimaryColor()!=0){
			progressBar.setArcColor(CommonUtils.getPrimaryColor());
		}

		progressLayout = (RelativeLayout) rootView.findViewById(ViewIds.progress_layout);
		progressLayout.setVisibility(GONE);

		firstImage = (ImageView) rootView.findViewById(ViewIds.progress_imageview);
		thirdImage = (ImageView) rootView.findViewById(ViewIds.progress_imageview01);
		secondImage = (ImageView) rootView.findViewById(ViewIds.progress_imageview02);
		contentText = (TextView) rootView.findViewById(ViewIds.progress_content);

		reReleaseButton = (ImageView) rootView.findViewById(ViewIds.progress_re_release);
		CommonUtils.applyDefaultTint(context, reReleaseButton);


		reReleaseButton.setOnClickListener(clickListener);
		reReleaseButton.setVisibility(GONE);

		cancelButton = (ImageView) rootView.findViewById(ViewIds.progress_cancel);
		cancelButton.setOnClickListener(clickListener);

		stateText = (TextView) rootView.findViewById(ViewIds.progress_state);
		photoNumText = (TextView) rootView.findViewById(ViewIds.progress_photo_num);
	}

	/**
	 * Text longer than 24 characters is cut to its first 24 plus "...", so a 30-character string
	 * becomes 27 characters. Null or empty text leaves the content view as it was.
	 */
	private void setContentStr(String content)
	{
		String str = content;
		if (!TextUtils.isEmpty(str) && str.length() > 24)
		{
			str = str.substring(0,24) + "...";
		}
		if (!TextUtils.isEmpty(str))
		{
			contentText.setText(str);
			contentText.setVisibility(VISIBLE);
		}
	}

	public void showSending()
	{
		stateText.setText("正在发送");
		stateText.setTextColor(Color.BLACK);
		reReleaseButton.setVisibility(GONE);
	}

	/**
	 * progress is a percentage; dividing by 100 gives the 0..1 fraction the bar takes, so 45
	 * becomes 0.45. Each call also resets the state text to black "sending" and hides retry, which
	 * undoes a previous showError.
	 */
	public void updateProgress(int progress,String content,int photoAllCount,int photoNum)
	{
		progressBar.setVisibility(VISIBLE);
		progressLayout.setVisibility(VISIBLE);
		progressBar.setProgress(((float) progress) / 100);

		if (!TextUtils.isEmpty(content))
		{
			contentText.setText(content);
			contentText.setVisibility(VISIBLE);
		}
		else
		{
			contentText.setText("");
			contentText.setVisibility(GONE);
		}

		stateText.setText("正在发送");
		stateText.setTextColor(Color.BLACK);
		reReleaseButton.setVisibility(GONE);

		// The count is shown as photoNum/photoAllCount, for example 2/5. A total of zero or less
		// makes the text INVISIBLE, so it still keeps its space in the layout.
		if (photoAllCount>0){
			photoNumText.setText((photoNum)+"/"+photoAllCount);
			photoNumText.setVisibility(VISIBLE);
		}else {
			photoNumText.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Shows retry and sets the state text to a fixed error color. The progress bar stays as it is
	 * until hideProgress is called.
	 */
	public void showError(String stateStr)
	{
		reReleaseButton.setVisibility(VISIBLE);
		stateText.setText(stateStr);
		stateText.setTextColor(0xffff6666);
	}

	public void hideProgress()
	{
		progressBar.setVisibility(GONE);
		progressLayout.setVisibility(GONE);
	}

	/**
	 * Clears the bitmaps and restores the grey placeholder background on all three slots, then
	 * removes the slots from layout with GONE.
	 */
	public void hideImages()
	{
		firstImage.setImageBitmap(null);
		thirdImage.setImageBitmap(null);
		secondImage.setImageBitmap(null);
		firstImage.setBackgroundColor(0xffEDEDED);
		secondImage.setBackgroundColor(0xffEDEDED);
		thirdImage.setBackgroundColor(0xffEDEDED);

		firstImage.setVisibility(GONE);
		thirdImage.setVisibility(GONE);
		secondImage.setVisibility(GONE);
	}

	/**
	 * Same reset as hideImages, but leaves all three slots visible so ImageApplier can hide the
	 * unused ones afterwards.
	 */
	public void showImages()
	{
		firstImage.setImageBitmap(null);
		thirdImage.setImageBitmap(null);
		secondImage.setImageBitmap(null);
		firstImage.setBackgroundColor(0xffEDEDED);
		secondImage.setBackgroundColor(0xffEDEDED);
		thirdImage.setBackgroundColor(0xffEDEDED);

		firstImage.setVisibility(VISIBLE);
		thirdImage.setVisibility(VISIBLE);
		secondImage.setVisibility(VISIBLE);
	}

	/**
	 * Each call starts a new thread to load the images. A null or empty array clears and hides all
	 * three slots at once instead.
	 */
	public void setProgressImage(String[] imageUrls)
	{
		if (imageUrls != null && imageUrls.length > 0)
		{
			Thread thread = new Thread(new ProgressImageLoader(this, imageUrls));
			thread.start();
		}
		else
		{
			firstImage.setImageBitmap(null);
			thirdImage.setImageBitmap(null);
			secondImage.setImageBitmap(null);
			firstImage.setVisibility(GONE);
			thirdImage.setVisibility(GONE);
			secondImage.setVisibility(GONE);
		}
	}

	public interface UploadClickListener
	{
		public void onRetry();

		public void onCancel();
	}

	/**
	 * Shows 0/total before any photo has been sent. It uses the same zero-or-less rule as
	 * updateProgress.
	 */
	public void setShowPhotoNum(int photoAllCount){
		if (photoAllCount>0){
			photoNumText.setText("0/"+photoAllCount);
			photoNumText.setVisibility(VISIBLE);
		}else {
			photoNumText.setVisibility(INVISIBLE);
		}
	}

	//************************************************* setter *******************************************************

	public void setUploadDataClickListenr(UploadClickListener listener)
	{
		this.uploadListener = listener;
	}
}
