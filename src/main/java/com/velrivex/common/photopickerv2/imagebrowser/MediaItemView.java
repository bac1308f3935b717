/*
 * Shows one media item on a browser page. Still images load into a subsampling zoom view, GIFs
 * load through Glide into the inherited photoView, and videos get a single frame plus a centered
 * video icon. setData chooses the path for each item and shows a spinner. The Glide and
 * subsampling listeners both end in onImageReady or showLoadError, which switch between the
 * spinner and the error text in a centered column. Once a subsampled image loads, photoView is
 * hidden and cleared so only the zoom view is left. Click listeners are copied onto both child
 * views.
 */
package com.velrivex.common.photopickerv2.imagebrowser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.DrawableIds;
import app.res2.StringRes2;

import cn.garmevio.albumlibs.model.Media;
import cn.garmevio.photoview.PhotoContainer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velrivex.common.photopickerv2.VideoFrameLoader;
import com.velrivex.ctrls.photoview.scaleview.ImageSource;
import com.velrivex.ctrls.photoview.scaleview.SubsamplingScaleImageView;
import com.velrivex.utils.CommonUtils;

public class MediaItemView extends PhotoContainer
{
	private SubsamplingScaleImageView scaleImageView;
	private ImageView videoIcon;
	private LinearLayout loadingLayout;
	private ProgressBar progressBar;
	private TextView errorText;
	
	/**
	 * Adds children over the inherited photoView in this order: the full-size zoom view, the video
	 * icon, then the loading column, so each later child draws on top. photoView stays
	 * non-zoomable until onImageReady runs.
	 */
	public MediaItemView(@NonNull Context context)
	{
		super(context);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photoView.setZoomable(false);
		photoView.setIsResetMatrix(false);
		
		scaleImageView = new SubsamplingScaleImageView(getContext());
		scaleImageView.setDoubleTapZoomDuration(250);
		scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START); // 5 is no scale type of the served library (1-4): START (4) fills the width from the top
		scaleImageView.setMaxScale(5.0f);
		scaleImageView.setOrientation(-1);
		addView(scaleImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		videoIcon = new ImageView(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		videoIcon.setImageResource(DrawableIds.image_browser_video_icon);
		videoIcon.setVisibility(INVISIBLE);
		addView(videoIcon, layoutParams);
		
		loadingLayout = new LinearLayout(context);
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(loadingLayout, params1);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		progressBar = new ProgressBar(context);
		// The indeterminate drawable can be null, so it is tinted white only when present.
		if(progressBar.getIndeterminateDrawable() != null)
		{
			progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		}
		progressBar.setVisibility(GONE);
		loadingLayout.addView(progressBar, params);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		errorText = new TextView(context);
		errorText.setVisibility(GONE);
		errorText.setTextColor(0xFFFF0052);
		errorText.setTextSize(12);
		loadingLayout.addView(errorText, params);
	}
	
	/**
	 * Besides the base reset, animates the zoom view back to its minimum scale around its current
	 * center. animateScaleAndCenter can return null, so start is guarded.
	 */
	@Override
	public void resetScale()
	{
		super.resetScale();
		if(scaleImageView != null)
		{
			SubsamplingScaleImageView.AnimationBuilder animationBuilder = scaleImageView.animateScaleAndCenter(scaleImageView.getMinScale(), scaleImageView.getCenter());
			if(animationBuilder != null)
			{
				animationBuilder.start();
			}
		}
	}
	
	/**
	 * Both callbacks return false, so Glide still puts the GIF into photoView or runs its own
	 * failure handling after these calls.
	 */
	private RequestListener glideListener = new RequestListener<GifDrawable>()
	{
		@Override
		public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource)
		{
			onImageReady();
			return false;
		}
		
		@Override
		public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource)
		{
			if(e != null)
			{
				e.printStackTrace();
			}
			showLoadError();
			return false;
		}
	};
	
	/**
	 * Hides the spinner and shows the load-failure string in the loading column.
	 */
	protected void showLoadError()
	{
		progressBar.setVisibility(GONE);
		errorText.setVisibility(VISIBLE);
		errorText.setText(getResources().getString(StringRes2.photopicker_photo_load_fail));
	}
	
	/**
	 * Clears the spinner and error text, then lets photoView zoom now that content is present.
	 */
	protected void onImageReady()
	{
		progressBar.setVisibility(GONE);
		errorText.setVisibility(GONE);
		photoView.setZoomable(true);
	}
	
	/**
	 * Used only for non-GIF images. A successful load hides and empties photoView so it no longer
	 * sits in the stack with the zoom view.
	 */
	SubsamplingScaleImageView.OnImageEventListener imageEventListener = new SubsamplingScaleImageView.DefaultOnImageEventListener()
	{
		@Override
		public void onImageLoaded()
		{
			super.onImageLoaded();
			photoView.setVisibility(View.GONE);
			photoView.setImageDrawable(null);
			onImageReady();
		}
		
		@Override
		public void onImageLoadError(Exception e)
		{
			super.onImageLoadError(e);
			showLoadError();
		}
	};
	
	/**
	 * Drops only the Glide listener; the subsampling listener stays set.
	 */
	@Override
	public void onClose()
	{
		glideListener = null;
	}
	
	public void setCanSaveImage(boolean can)
	{
	}
	
	@Override
	public void setData(Object data)
	{
		// data must be a Media; any other type throws ClassCastException here.
		Media media = (Media) data;
		if(media.isImage())
		{
			progressBar.setVisibility(VISIBLE);
			String path = media.path;
			videoIcon.setVisibility(View.INVISIBLE);
			// GIFs are shown through Glide, other images through the subsampling view
			if(CommonUtils.isGifPath(path))
			{
				// Hides the zoom view so the GIF drawn into photoView can be seen.
				scaleImageView.setVisibility(View.GONE);
				Glide.with(getContext()).asGif().load(path).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).listener(glideListener).into(photoView);
			}
			else
			{
				// The listener is set before setImage so that the load and error events of this
				// image reach it.
				scaleImageView.setOnImageEventListener(imageEventListener);
				scaleImageView.setImage(ImageSource.fromPath(path));
			}
		}
		else
		{
			// Videos never show the spinner, and the zoom view's visibility is left as it was; the
			// frame is drawn straight into photoView.
			videoIcon.setVisibility(VISIBLE);
			VideoFrameLoader.getInstance(getContext()).display(media.path, 2048, photoView);
		}
	}
	
	/**
	 * Sets the same listener on photoView and the zoom view, so a tap on either child reaches l.
	 */
	@Override
	public void setOnClickListener(@Nullable OnClickListener l)
	{
		super.setOnClickListener(l);
		photoView.setOnClickListener(l);
		scaleImageView.setOnClickListener(l);
	}
}
