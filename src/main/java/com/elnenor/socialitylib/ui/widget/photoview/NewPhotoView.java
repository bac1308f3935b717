/*
 * Loads one viewer item by its runtime type. A Bitmap goes straight to the scale view. A GIF URL
 * is played by Glide in photoView. A remote still is downloaded on a worker thread and passed to
 * the scale view by file path. A local path is previewed and then handed to the scale view. Every
 * route ends in setSucceedState or setFailState, which swap the spinner for an error line and set
 * the flag that gates saving. A long press opens a bottom sheet that writes the image under the
 * SD-card save directory via SaveImageService on a background thread.
 */
package com.elnenor.socialitylib.ui.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.photoview.AbsPhotoPage;

import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.ui.widget.BottomPopuWindow;
import com.velrivex.ctrls.photoview.scaleview.ImageSource;
import com.velrivex.ctrls.photoview.scaleview.SubsamplingScaleImageView;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * One page of the viewer. photoView from the base class shows GIFs, thumbnails and the quick
 * preview; mScaleView shows the full still image and hides photoView once it has loaded.
 */
public class NewPhotoView extends AbsPhotoPage
{
	private SubsamplingScaleImageView mScaleView;

	private LinearLayout mProgressBarContainer;
	private ProgressBar mProgressBar;
	private TextView mProgressTitle;
	/**
	 * Still true when the constructor runs, so long-press saving starts out enabled until
	 * setCanSaveImage changes it.
	 */
	private boolean mCanSaveImage = true;

	/**
	 * The Bitmap or original URL of the current item; setFailState picks its message from it and
	 * saveImage uses it as the source and to build the file name.
	 */
	private Object mData;
	/**
	 * Set only by setSucceedState and cleared by setFailState; saveImage refuses to save until it
	 * is true.
	 */
	private boolean mIsDecodeSucceed;


	public NewPhotoView(@NonNull Context context)
	{
		super(context);

		// photoView starts with zoom off; setSucceedState turns it on after a successful load.
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photoView.setZoomable(false);
		photoView.setIsResetMatrix(false);

		mScaleView = new SubsamplingScaleImageView(getContext());
		mScaleView.setDoubleTapZoomDuration(250);
		mScaleView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START); // 5 is no scale type of the served library (1-4): START (4) fills the width from the top
		mScaleView.setMaxScale(5.0F);
		FrameLayout.LayoutParams scaleViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mScaleView, scaleViewParams);

		//进度条
		FrameLayout.LayoutParams progressBarContainerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		mProgressBarContainer = new LinearLayout(context);
		mProgressBarContainer.setOrientation(LinearLayout.VERTICAL);
		this.addView(mProgressBarContainer, progressBarContainerParams);

		LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarParams.gravity = Gravity.CENTER;
		mProgressBar = new ProgressBar(context);
		if (mProgressBar.getIndeterminateDrawable() != null)
		{
			// Tints the spinner white when the theme supplies an indeterminate drawable.
			mProgressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
		}
		mProgressBar.setVisibility(GONE);
		mProgressBarContainer.addView(mProgressBar, progressBarParams);


		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		mProgressTitle = new TextView(context);
		mProgressTitle.setVisibility(GONE);
		mProgressTitle.setTextColor(0xFFFF0052);
		mProgressTitle.setTextSize(12.0f);
		mProgressBarContainer.addView(mProgressTitle, titleParams);

		if (mCanSaveImage)
		{
			photoView.setOnLongClickListener(mOnLongClickListener);
			mScaleView.setOnLongClickListener(mOnLongClickListener);
		}

	}

	/**
	 * Forwarded to both child views so a tap on either reaches the same listener as the page
	 * itself.
	 */
	@Override
	public void setOnClickListener(@Nullable OnClickListener l)
	{
		super.setOnClickListener(l);
		photoView.setOnClickListener(l);
		mScaleView.setOnClickListener(l);
	}

	private View.OnLongClickListener mOnLongClickListener =new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			saveImage();
			// Returns true so the long press is consumed and no click follows.
			return true;
		}
	};

	/**
	 * Set by onClose; once true, saveImage no longer opens the save sheet.
	 */
	boolean isFinish = false;
	@Override
	public void onClose()
	{
		isFinish = true;
		// Clearing the GIF listener means a GIF requested after closing reports neither success
		// nor failure.
		mGifRequestListener = null;
	}

	SubsamplingScaleImageView.DefaultOnImageEventListener mOnImageEventListener = new SubsamplingScaleImageView.DefaultOnImageEventListener()
	{
		@Override
		public void onImageLoaded()
		{
			super.onImageLoaded();
			// With the full image decoded, the preview in photoView is hidden and its drawable
			// dropped, so only the scale view shows.
			photoView.setVisibility(GONE);
			photoView.setImageDrawable(null);
			setSucceedState();
		}

		@Override
		public void onImageLoadError(Exception e)
		{
			super.onImageLoadError(e);
			setFailState();
		}
	};

	/**
	 * Both callbacks return false so Glide still puts the resource or error into photoView as
	 * usual.
	 */
	private RequestListener mGifRequestListener = new RequestListener()
	{
		@Override
		public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target target, boolean isFirstResource)
		{
			if (e != null)
				e.printStackTrace();
			setFailState();
			return false;
		}

		@Override
		public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource isFromMemoryCache, boolean isFirstResource)
		{
			setSucceedState();
			return false;
		}
	};

	/**
	 * Example: {"t","o"} uses t as thumbnail and o as original; {"o"} uses o only. An empty array
	 * or an unknown type sets nothing, so mData and the spinner stay as they were.
	 */
	@Override
	public void setData(Object data)
	{
		String thumbnailUrl = null;
		String originUrl = null;
		if (data instanceof Bitmap)
		{
			mData = data;
			mScaleView.setOnImageEventListener(mOnImageEventListener);
			mScaleView.setImage(ImageSource.bitmap((Bitmap) data));
		}
		else
		{
			if (data instanceof String[])
			{
				if (((String[]) data).length == 1)
				{
					originUrl = ((String[]) data)[0];
				}
				else if (((String[]) data).length > 1)
				{
					thumbnailUrl = ((String[]) data)[0];
					originUrl = ((String[]) data)[1];
				}
			}
			if (data instanceof String)
			{
				originUrl = (String) data;
			}
			// mData and the spinner are set only once an original URL is known; a Bitmap never
			// shows the spinner.
			if (originUrl != null)
			{
				mData = originUrl;
				mProgressBar.setVisibility(VISIBLE);
				// A GIF is played by Glide in photoView with the scale view hidden. SOURCE
				// caching keeps the original bytes on disk.
				if (Utils.isGif(originUrl))
				{
					mScaleView.setVisibility(GONE);
					RequestBuilder<GifDrawable> builder = Glide.with(getContext()).asGif().load(originUrl).
							diskCacheStrategy(DiskCacheStrategy.DATA);
					if (thumbnailUrl != null)
					{
						builder.thumbnail(Glide.with(getContext()).asGif().load(thumbnailUrl).
								diskCacheStrategy(DiskCacheStrategy.DATA));
					}
					builder.listener(mGifRequestListener).into(photoView);
				}
				else
				{
					// Only http and https URLs are downloaded; anything else is treated as a local
					// file path.
					if (isUrl(originUrl))
					{
						final String finalThumbnailUrl = thumbnailUrl;
						final String finalUrl = originUrl;
						// downloadOnly(...).get() blocks, so remote stills are fetched on a worker
						// thread and every view change is posted back to the UI thread. The
						// thumbnail is fetched and shown first, then the original file goes to the
						// scale view by path. A thumbnail that fails is skipped; an exception
						// from the original's download ends in setFailState.
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									// The thumbnail has its own try, so its failure does not stop
									// the original from loading.
									if (finalThumbnailUrl != null)
									{
										try
										{
											final File thumbnailFile = Glide.with(getContext()).load(finalThumbnailUrl).
													downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
											post(new Runnable()
											{
												@Override
												public void run()
												{
													// Views are touched only inside post, on the UI
													// thread.
													if (thumbnailFile != null)
													{
														if (photoView != null)
														{
															Glide.with(getContext()).load(thumbnailFile).into(photoView);
														}
													}
												}
											});
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
									// Downloads the full-size original to Glide's cache and blocks
									// this worker thread until the file is ready or the request
									// throws.
									final File orignialPath = Glide.with(getContext()).load(finalUrl).
											downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
									post(new Runnable()
									{
										@Override
										public void run()
										{
											if (orignialPath != null)
											{
												if (mScaleView != null)
												{
													mScaleView.setOnImageEventListener(mOnImageEventListener);
													mScaleView.setImage(ImageSource.uri(orignialPath.getPath()));
												}
												else
												{
													setFailState();
												}
											}
											else
											{
												setFailState();
											}
										}
									});
								}
								catch (final Exception e)
								{
									post(new Runnable()
									{
										@Override
										public void run()
										{
											setFailState();
										}
									});

								}
							}
						}).start();
					}
					else
					{
						final String finalUrl = originUrl;
						// For a local path, Glide shows a 10%-size preview in photoView. Whether
						// that succeeds or fails, the full file then goes to the scale view, which
						// reports its own outcome through mOnImageEventListener.
						Glide.with(getContext()).load(originUrl).thumbnail(0.1f).listener(new RequestListener()
						{
							@Override
							public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target target, boolean isFirstResource)
							{
								mScaleView.setOnImageEventListener(mOnImageEventListener);
								mScaleView.setImage(ImageSource.uri(finalUrl));
								return false;
							}

							@Override
							public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource isFromMemoryCache, boolean isFirstResource)
							{
								mScaleView.setOnImageEventListener(mOnImageEventListener);
								mScaleView.setImage(ImageSource.uri(finalUrl));
								return false;
							}
						}).into(photoView);
					}
				}
			}
		}
	}

	private boolean isUrl(String originUrl)
	{
		return originUrl.startsWith("http://") || originUrl.startsWith("https://");
	}

	@Override
	public void update(Object o)
	{

	}



	/**
	 * Also enables zooming on photoView, which matters for GIFs because the scale view stays
	 * hidden for them.
	 */
	protected void setSucceedState()
	{
		mIsDecodeSucceed = true;
		mProgressBar.setVisibility(GONE);
		mProgressTitle.setVisibility(GONE);
		photoView.setZoomable(true);
	}

	/**
	 * The message depends on mData: a remote URL string, any other string (a local path), or a
	 * non-string such as a Bitmap or null.
	 */
	protected void setFailState()
	{
		mIsDecodeSucceed = false;
		mProgressBar.setVisibility(GONE);
		mProgressTitle.setVisibility(VISIBLE);
		if (mData instanceof String)
		{
			if (isUrl((String) mData))
			{
				mProgressTitle.setText("当前网络不给力，请稍后再试");
			}
			else
			{
				mProgressTitle.setText("图片已删除！");
			}
		}
		else
		{
			mProgressTitle.setText("图片加载失败！");
		}
	}

	private void saveImage()
	{
		// All three must hold: something is loaded, it decoded successfully, and the page has not
		// been closed.
		if (mData != null && IsDecodeSucceed() && !isFinish)
		{
			final BottomPopuWindow dialog = new BottomPopuWindow(getContext());
			dialog.addCustomBtn("保存到手机", false, new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					final String finalDir = getFileName(mData);
					File file = new File(finalDir);
					// getFileName always returns a name ending in .jpg or .gif, so in practice
					// this test comes down to whether the file already exists.
					if (file.exists() && (finalDir.toLowerCase().lastIndexOf(".jpg") != -1 ||
							finalDir.toLowerCase().lastIndexOf(".jpeg") != -1 ||
							finalDir.toLowerCase().lastIndexOf(".png") != -1 ||
							finalDir.toLowerCase().lastIndexOf(".gif") != -1))
					{
						Toast.makeText(getContext(), "图片已存在" + finalDir, Toast.LENGTH_SHORT).show();
					}
					else
					{
						// SaveImageService runs on its own thread; both callbacks post their
						// toasts so they show on the UI thread.
						SaveImageService saveImageService = new SaveImageService(getContext(), mData, finalDir, new SaveImageService.ImageDownLoadCallBack()
						{
							@Override
							public void onSaveSuccess()
							{
								post(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(getContext(), "已保存到" + finalDir, Toast.LENGTH_SHORT).show();

									}
								});

							}

							@Override
							public void onSaveFailed()
							{
								post(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									}
								});
							}
						});
						new Thread(saveImageService).start();
					}
				}
			});
			dialog.show(this);
		}
	}

	/**
	 * Creates the save directory if needed. A string source is named from its URL, ending in .gif
	 * when Utils.isGif matches and .jpg otherwise; a Bitmap gets a fresh name from
	 * Utils.createFileName plus .jpg.
	 */
	private String getFileName(Object data)
	{
		String dirPath = Utils.getSdcardPath() + Constant.PATH_WEBIMGSAVE;
		File dir = new File(dirPath);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		String fileName;
		if (data instanceof String)
		{
			String url = (String) data;
			if (Utils.isGif(url))
			{
				fileName = dirPath + "/" + Utils.createFileNameByUrl(url) + ".gif";
			}
			else
			{
				fileName = dirPath + "/" + Utils.createFileNameByUrl(url) + ".jpg";
			}
		}
		else
		{
			fileName = dirPath + "/" + Utils.createFileName() + ".jpg";
		}
		return fileName;
	}



	@Override
	public void onPageUnSelected()
	{
		super.onPageUnSelected();
		if(mScaleView != null)
		{
			// Animates the scale view back to its minimum scale around its current centre, so a
			// page is unzoomed when the user returns to it.
			SubsamplingScaleImageView.AnimationBuilder builder = mScaleView.animateScaleAndCenter(mScaleView.getMinScale(), mScaleView.getCenter()
			);
			if (builder != null)
			{
				builder.start();
			}
		}
	}


	public boolean IsDecodeSucceed()
	{
		return mIsDecodeSucceed;
	}

	/**
	 * Adds or removes the long-press handler on both child views, since either one can be showing.
	 */
	public void setCanSaveImage(boolean canSaveImg)
	{
		this.mCanSaveImage = canSaveImg;
		if(mCanSaveImage)
		{
			photoView.setOnLongClickListener(mOnLongClickListener);
			mScaleView.setOnLongClickListener(mOnLongClickListener);
		}
		else
		{
			photoView.setOnLongClickListener(null);
			mScaleView.setOnLongClickListener(null);
		}
	}
}
