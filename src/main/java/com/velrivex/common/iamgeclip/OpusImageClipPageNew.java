/*
 * Shows a list of up to nine images and lets the user crop them one at a time in an OpusClipView
 * before continuing. The title bar holds a thumbnail bar, a back button and a continue button, and
 * the bottom bar holds a button that resets the crop. imageInfos has one EditImageInfo per picked
 * image, plus a trailing type-2 "add" placeholder whenever there are fewer than nine; currentIndex
 * and currentPath track the entry on screen. Switching thumbnails and pressing continue each run
 * on a worker thread that saves the changed crop to a file, then post UI updates through handler.
 * The host must call setImages first and pass picker results to onPageActivityResult.
 */
package com.velrivex.common.iamgeclip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import cn.garmevio.utils.BitmapLoader;

import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.share.ShareData;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.ToastDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpusImageClipPageNew extends RelativeLayout
{
	/**
	 * Receives the whole imageInfos list, placeholder included, but only when every real entry has
	 * a clipImagePath.
	 */
	public interface OnClipFinishListener
	{
		public void onFinish(List<EditImageInfo> images);
	}

	public interface OnClipCompleteListener
	{
	}

	private int matchWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int wrapSize = ViewGroup.LayoutParams.WRAP_CONTENT;
	private ContinueView nextBtn;
	private ImageView backBtn;
	ImageSelectBar selectBar;
	private ImageView recoveryBtn;
	private RelativeLayout bottomBar;
	private RadioGroup modeGroup;
	private CheckBox checkBox;
	private RelativeLayout loadingLayout;
	private RelativeLayout.LayoutParams loadingParams;
	private ArcProgressBar arcProgress;
	private PopupWindow popup;

	public OpusClipView clipView;
	/**
	 * Real images come first, in picker order; the type-2 placeholder, if present, is always the
	 * last entry.
	 */
	List<EditImageInfo> imageInfos = new ArrayList<>();

	/**
	 * Index of the entry the clip view shows; crops saved from the clip view are written to this
	 * entry.
	 */
	int currentIndex = 0;
	OnClipFinishListener clipFinishListener;
	/**
	 * Path of the shown image, compared on thumbnail clicks to skip reloading the same image.
	 */
	String currentPath;
	private BottomDialog dialog;
	private ProgressDialog progressDialog;
	/**
	 * True while the continue worker runs; handleBack ignores the back press during that time.
	 */
	private boolean clipping = false;
	private boolean askOnExit = false;
	View titleBar;
	// trailing "add image" placeholder item (type 2)
	EditImageInfo addInfo;
	RelativeLayout progressLayout;
	ProgressBar progressBar;
	/**
	 * Set while a thumbnail switch is loading, so a second click cannot start a second load.
	 */
	boolean loadingImage = false;
	private boolean forceClip = false;
	boolean recoveryEnabled = false;
	/**
	 * Set by the continue worker on any exception and read, then cleared, by its UI-thread
	 * callback.
	 */
	private boolean clipFailed = false;

	public OpusImageClipPageNew(Context context)
	{
		super(context);
		init(context);
	}

	public OpusImageClipPageNew(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	/**
	 * Passes the non-empty imgPath of every entry as the preselected list, along with the maximum
	 * count. Request code 1 is the code onPageActivityResult accepts.
	 */
	private void openPicker(int maxNum)
	{
		int count = imageInfos.size();
		List<String> selected = new ArrayList<>();
		for(int i = 0; i < count; i++)
		{
			if(TextUtils.isEmpty(imageInfos.get(i).imgPath))
			{
				continue;
			}
			selected.add(imageInfos.get(i).imgPath);
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("choose_max_key", maxNum);
		params.put("is_back_icon_close", false);
		params.put("selected_list", selected);
		ActivityLoader.startActivityFrom((Object)getContext(), "1280021111", params, 1);
	}

	/**
	 * Created when the view is built, so messages and posts run on the UI thread. For message 3
	 * with three images plus the placeholder, arg1 runs 0 to 3 against a total of size()-1 = 3.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			if(msg.what == 1)
			{
				modeGroup.setVisibility(GONE);
				clipView.setMode(0);
			}
			else if(msg.what == 2)
			{
				checkBox.setVisibility(VISIBLE);
			}
			else if(msg.what == 3)
			{
				arcProgress.setProgressRatio(msg.arg1, imageInfos.size() - 1);
			}
		}
	};

	/**
	 * Called after initViews, because every listener here uses views that initViews creates.
	 */
	private void bindListeners(final Context context)
	{
		clipView.setOnStateChangedListener(new OpusClipView.OnStateChangedListener()
		{
			@Override
			public void onScaleChanged(float scale)
			{
				// Any zoom other than 1 means the crop differs from the default, so the reset
				// button is lit.
				setRecoveryBtnState(scale != 1);
			}
		});

		recoveryBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clipView.reset();
				setRecoveryBtnState(false);
			}
		});

		selectBar.setOnItemLongClickListener(new ImageSelectBar.ItemLongClickListener()
		{
			@Override
			public void onItemLongClick(View view, final int position)
			{
				// Long presses on positions above 9, or on the placeholder, open no delete dialog.
				if(position > 9 || (imageInfos.size() > position && imageInfos.get
						(position).type == 2))
				{
					return;
				}
				dialog = new BottomDialog(getContext());
				dialog.addTitle("确定要删除当前照片");

				dialog.addItem("删除", true, new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						if(imageInfos != null)
						{
							if(imageInfos.get(position).type == 2)
							{
								return;
							}
							imageInfos.remove(position);
							// After a removal, the last entry may be a real image, which happens
							// when the list held nine images and no placeholder. Re-appending the
							// placeholder lets the user add another; for example, nine images
							// become eight plus the add item.
							if(imageInfos.get(imageInfos.size() - 1).type != 2)
							{
								imageInfos.add(addInfo);
							}
							selectBar.setData(imageInfos);
							// The removed entry may be the one on screen, so the view falls back
							// to entry 0.
							showFirstImage();
						}

					}
				});
				dialog.show(OpusImageClipPageNew.this);
			}
		});


		nextBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A list of size 1 holds a single entry, such as the placeholder alone, so there
				// is nothing to continue with.
				if(imageInfos.size() <= 1)
				{
					ToastDialogs.showToastAt(getContext(), "至少需要一张图片", 0, 0);
					return;
				}
				// drop images whose files no longer exist
				for(int i = 0; i < imageInfos.size(); i++)
				{
					if(imageInfos.get(i).type != 2 && !new File(imageInfos.get(i).imgPath).exists())
					{
						imageInfos.remove(i);
						if(i < currentIndex)
						{
							currentIndex--;
						}
						i--;
					}
				}
				if(imageInfos.size() <= 1)
				{
					selectBar.setData(imageInfos);
					clipView.setImageBitmap(null);
					ToastDialogs.showToastAt(getContext(), "至少需要一张图片", 0, 0);
					return;
				}
				// The button stays disabled until the UI-thread callback below turns it back on.
				nextBtn.setClickable(false);
				clipping = true;
				showLoading(context);
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// Only the crop on screen can hold unsaved edits; other entries saved
							// theirs when the user switched away.
							if(clipView.isClipChanged() || forceClip)
							{
								forceClip = false;
								Bitmap clipBitmap = clipView.getScaledBitmap(2048);
								imageInfos.get(currentIndex).clipImagePath = CommonUtils.saveBitmapAsImage(clipBitmap);
								imageInfos.get(currentIndex).clipParams = clipView.getClipParams();
							}
							// Sends one progress message per entry before that entry is processed.
							for(int i = 0; i < imageInfos.size(); i++)
							{
								Message msg = new Message();
								msg.what = 3;
								msg.arg1 = i;
								handler.sendMessage(msg);
								// Real entries that lack a size or a clip file are filled in here.
								// With no clip file, the image is loaded within 2500x2500, saved
								// as its clip copy, and measured from the loaded bitmap. If
								// loading fails, the original path and its measured size are used
								// instead. With a clip file but no rect, the clip file is
								// measured.
								if((imageInfos.get(i).rect == null || TextUtils.isEmpty(imageInfos.get(i)
										.clipImagePath)) && imageInfos.get(i).type != 2)
								{
									if(TextUtils.isEmpty(imageInfos.get(i).clipImagePath))
									{
										Bitmap bitmap = BitmapLoader.loadBitmap(getContext(),
												imageInfos.get(i).imgPath, 2500, 2500);
										if(bitmap != null)
										{
											imageInfos.get(i).clipImagePath = CommonUtils
													.saveBitmapAsImage(bitmap);
											imageInfos.get(i).rect = new ImageRect();
											imageInfos.get(i).rect.width = bitmap.getWidth();
											imageInfos.get(i).rect.height = bitmap.getHeight();
											bitmap.recycle();
										}
										else
										{
											imageInfos.get(i).clipImagePath = imageInfos.get(i)
													.imgPath;
											imageInfos.get(i).rect = ShareCardRenderer
													.getImageSize(imageInfos.get(i).imgPath);
										}
									}
									else
									{
										imageInfos.get(i).rect = ShareCardRenderer
												.getImageSize(imageInfos.get(i).clipImagePath);
									}
								}
							}
						}
						catch(Exception e)
						{
							// Any exception skips the remaining entries; the callback then shows
							// the first image instead of finishing.
							clipFailed = true;
							e.printStackTrace();
						}
						// Runs back on the UI thread to end the clipping state. Dismissing the
						// popup also triggers its listener, which restores the window alpha.
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								nextBtn.setClickable(true);
								clipping = false;
								popup.dismiss();
								if(clipFailed)
								{
									clipFailed = false;
									showFirstImage();
									return;
								}
								// If any real entry still has no clip file, the listener is not
								// called and the user stays on this page.
								for(int i = 0; i < imageInfos.size(); i++)
								{
									if(imageInfos.get(i).type != 2 && TextUtils.isEmpty
											(imageInfos.get(i).clipImagePath))
									{
										return;
									}
								}
								if(clipFinishListener != null)
								{
									clipFinishListener.onFinish(imageInfos);
								}
							}
						});
					}
				}).start();
			}
		});

		backBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleBack();
			}
		});
		selectBar.setOnItemClickListener(new ImageSelectBar.ItemClickListener()
		{
			@Override
			public void onItemClick(View view, final int position)
			{
				// The load starts only for a different image and when no other load is running.
				// currentPath is updated below whether or not a load starts.
				if(!currentPath.equals(imageInfos.get(position).imgPath) && !loadingImage)
				{
					selectBar.setCanClick(false);
					loadingImage = true;
					progressLayout.setVisibility(VISIBLE);
					progressBar.setVisibility(VISIBLE);
					recoveryEnabled = false;
					setRecoveryBtnState(false);
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// save the clip of the image being left before switching
								if(clipView.isClipChanged())
								{
									// currentIndex still names the image being left, because it is
									// reassigned only in the UI-thread callback below.
									imageInfos.get(currentIndex).clipParams = clipView
											.getClipParams();
									Bitmap clipBitmap = clipView.getScaledBitmap(2048);
									imageInfos.get(currentIndex).clipImagePath = CommonUtils
											.saveBitmapAsImage(clipBitmap);
								}
								// Decoded on the worker thread, bounded to 2500x2500, so the UI
								// thread only swaps the bitmap in.
								final Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), imageInfos
										.get(position).imgPath, 2500, 2500);
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										progressLayout.setVisibility(GONE);
										progressBar.setVisibility(GONE);
										loadingImage = false;
										selectBar.setCanClick(true);
										currentIndex = position;
										// The old bitmap is released before the new one is set, so
										// two full images are not held at once.
										clipView.recycle();
										clipView.setImageBitmap(bitmap);
										// Restores a crop saved earlier for this entry; otherwise
										// the clip view keeps its default for the new bitmap.
										if(imageInfos.get(position).clipParams != null)
										{
											clipView.setClipParams(imageInfos.get(position)
													.clipParams);
										}
									}
								});
							}
							catch(Exception e)
							{
								e.printStackTrace();
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										progressLayout.setVisibility(GONE);
										progressBar.setVisibility(GONE);
										loadingImage = false;
										selectBar.setCanClick(true);
									}
								});
							}
						}
					}).start();
				}
				currentPath = imageInfos.get(position).imgPath;
			}

			@Override
			public void onAddClick(View view)
			{
				// Opens the picker with a maximum of nine images; the result arrives in
				// onPageActivityResult.
				openPicker(9);
			}
		});
	}

	/**
	 * Builds, from top to bottom: a title bar of 96 scaled units, then a vertical column with the
	 * clip view taking the remaining height and a bottom bar of 160 scaled units. It also adds a
	 * hidden loading overlay, a square the size of the screen's short side placed 100 scaled units
	 * below the title bar.
	 */
	private void initViews(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("请稍后...");
		//标题
		titleBar = inflater.inflate(LayoutRes.edit_image_title_bar, null);
		titleBar.setId(ViewIds.opusimageclippage_new_titlebar_id);
		LayoutParams layoutParams = new LayoutParams(matchWidth, CommonUtils
				.scaleByDensity(96));
		addView(titleBar, layoutParams);
		selectBar = (ImageSelectBar)titleBar.findViewById(ViewIds.select_bar_image_title_bar);
		selectBar.setBorder(CommonUtils.scaleByDensity(4));

		backBtn = (ImageView)titleBar.findViewById(ViewIds.iv_back_image_title_bar);
		nextBtn = (ContinueView)titleBar.findViewById(ViewIds.btn_next_image_title_bar);
		nextBtn.setImage(DrawableIds.publish_continue_btn);
		nextBtn.setText("继续");
		nextBtn.setTextStyle(Color.WHITE, 15);
		nextBtn.setOnTouchListener(CommonUtils.createDimTouchListener());
		backBtn.setOnTouchListener(CommonUtils.createDimTouchListener());

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LayoutParams(matchWidth, matchWidth);
		layoutParams.addRule(RelativeLayout.BELOW, titleBar.getId());
		addView(contentLayout, layoutParams);

		LinearLayout.LayoutParams linearParams;
		linearParams = new LinearLayout.LayoutParams(matchWidth, 0);
		linearParams.weight = 1;
		// The clip area is sized from the screen's short side and a height of 975 scaled units.
		clipView = new OpusClipView(context, CommonUtils.getScreenShortSide(), CommonUtils
				.scaleByDensity(975));
		clipView.setId(ViewIds.opusimageclippage_opusclip_id);
		clipView.setOnTouchListener(touchListener);
		clipView.setMode(1);
		contentLayout.addView(clipView, linearParams);

		bottomBar = new RelativeLayout(context);
		bottomBar.setBackgroundColor(0xfffafafa);
		linearParams = new LinearLayout.LayoutParams(matchWidth, CommonUtils.scaleByDensity
				(160));
		contentLayout.addView(bottomBar, linearParams);

		LayoutParams params;

		recoveryBtn = new ImageView(context);
		recoveryBtn.setBackgroundResource(DrawableIds.publish_opus_clip_btn_hover);
		params = new LayoutParams(wrapSize, wrapSize);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottomBar.addView(recoveryBtn, params);

		progressLayout = new RelativeLayout(context);
		params = new LayoutParams(CommonUtils.getScreenShortSide(), CommonUtils
				.getScreenShortSide());
		params.addRule(BELOW, titleBar.getId());
		params.topMargin = CommonUtils.scaleByDensity(100);
		// 0xffffff has a zero alpha byte, so the overlay background is fully transparent and only
		// the spinner shows.
		progressLayout.setBackgroundColor(0xffffff);
		progressLayout.setVisibility(GONE);
		addView(progressLayout, params);
		progressBar = new ProgressBar(context);
		params = new LayoutParams(wrapSize, wrapSize);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setVisibility(GONE);
		progressLayout.addView(progressBar, params);

		applyTheme();
	}

	private void init(final Context context)
	{
		setBackgroundColor(0xfff0f0f0);
		initViews(context);
		bindListeners(context);
	}

	/**
	 * Builds a new full-window popup on each call and reassigns arcProgress, so message 3 updates
	 * the ring in the popup shown most recently. The window is dimmed to 0.7 alpha while the popup
	 * is up.
	 */
	private void showLoading(Context context)
	{
		RelativeLayout layout = new RelativeLayout(context);
		loadingLayout = new RelativeLayout(context);
		loadingLayout.setBackgroundResource(DrawableIds.loading_white_bgk);
		loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingParams.addRule(CENTER_IN_PARENT);
		layout.addView(loadingLayout, loadingParams);
		arcProgress = new ArcProgressBar(context);
		arcProgress.setArcBackgroudColor(0x18000000);
		arcProgress.setStrokeWidth(CommonUtils.scaleByDensity(3));
		arcProgress.setArcColor(0xff809fd8);
		// A configured primary color, when non-zero, replaces the default ring color.
		if(CommonUtils.getPrimaryColor() != 0)
		{
			arcProgress.setArcColor(CommonUtils.getPrimaryColor());
		}
		arcProgress.setRadius(CommonUtils.scaleByDensity(40));
		loadingParams = new LayoutParams(CommonUtils.scaleByScreenWidth(126), CommonUtils
				.scaleByScreenWidth(126));
		loadingParams.addRule(CENTER_IN_PARENT);
		loadingLayout.addView(arcProgress, loadingParams);
		popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
				.MATCH_PARENT);
		popup.setContentView(layout);
		popup.setFocusable(false);
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(this, Gravity.CENTER, 0, 0);
		CommonUtils.setWindowAlpha(0.7f, context);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// The alpha is restored 30 ms after the dismiss, through the handler.
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						CommonUtils.setWindowAlpha(1.0f, getContext());
					}
				}, 30);
			}
		});
	}

	private void applyTheme()
	{
		nextBtn.getImageView().setImageResource(DrawableIds.publish_continue_btn);
		CommonUtils.applyDefaultTint(getContext(), backBtn);

		// Without a highlight color, the title bar keeps its layout background and the default
		// tint.
		if(!CommonUtils.hasHighlightColor())
		{
			return;
		}
		titleBar.setBackgroundColor(CommonUtils.getHighlightColor());
		CommonUtils.applyConfigTint(getContext(), backBtn);
	}

	/**
	 * Stops parent views from taking the gesture over the clip view. Returning false still lets
	 * the clip view handle the event itself.
	 */
	private OnTouchListener touchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}
	};

	private void finishActivity()
	{
		((Activity)getContext()).finish();
	}

	private void confirmDiscard()
	{
		dialog = new BottomDialog(getContext());
		dialog.addTitle("是否放弃图片编辑");
		dialog.addItem("放弃", true, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				finishActivity();
			}
		});

		dialog.setCancelText("保留");
		dialog.show(OpusImageClipPageNew.this);
	}


	/**
	 * Swaps the button background only when the state changes; recoveryEnabled holds the current
	 * state.
	 */
	final void setRecoveryBtnState(boolean enabled)
	{
		if(recoveryEnabled == enabled)
		{
			return;
		}
		recoveryEnabled = enabled;
		if(enabled)
		{
			recoveryBtn.setBackgroundResource(DrawableIds.publish_opus_clip_bottombtn_img_selector);
		}
		else
		{
			recoveryBtn.setBackgroundResource(DrawableIds.publish_opus_clip_btn_hover);
		}
	}

	public void setActivityInfo(ActivityInfo info)
	{

	}

	public void setExtraInfo(ShareData.ShareExtraInfo shareExtraInfo)
	{

	}

	public void setOnClipCompleteListener(OnClipCompleteListener listener)
	{

	}

	public void setOnClipFinishListener(OnClipFinishListener listener)
	{
		this.clipFinishListener = listener;
	}

	/**
	 * With no paths, the host activity is closed at once. Otherwise each path becomes a type-1
	 * entry, and the placeholder is added only below nine: three paths give four entries, nine
	 * give nine. The first image is loaded on the calling thread.
	 */
	public void setImages(List<String> paths, boolean askOnExit)
	{
		if(paths == null || paths.size() <= 0)
		{
			finishActivity();
			return;
		}
		this.askOnExit = askOnExit;
		for(int i = 0; i < paths.size(); i++)
		{
			EditImageInfo imageInfo = new EditImageInfo();
			imageInfo.imgPath = paths.get(i);
			imageInfo.type = 1;
			imageInfos.add(imageInfo);
		}
		addInfo = new EditImageInfo();
		addInfo.type = 2;
		addInfo.imgPath = "aaa";
		if(paths.size() < 9)
		{
			imageInfos.add(addInfo);
		}
		currentPath = paths.get(0);
		selectBar.setData(imageInfos);
		selectBar.setItemSelect(0);
		clipView.setImageBitmap(BitmapLoader.loadBitmap(getContext(), currentPath, 2500, 2500));
	}

	/**
	 * Always returns true, so the host treats the back press as handled. During clipping it does
	 * nothing. Otherwise it shows a discard dialog; when askOnExit is set, choosing discard also
	 * recycles the clip view before closing.
	 */
	public boolean handleBack()
	{
		if(clipping)
		{
			return true;
		}
		if(askOnExit)
		{
			dialog = new BottomDialog(getContext());
			dialog.addTitle("是否放弃图片编辑");
			dialog.addItem("放弃", true, new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					clipView.recycle();
					finishActivity();
				}
			});
			dialog.setCancelText("保留");
			dialog.show(OpusImageClipPageNew.this);
		}
		else
		{
			confirmDiscard();
		}
		return true;
	}

	/**
	 * Accepts only request code 1 with RESULT_OK and data. Returns false when the result has no
	 * paths or its first file is missing or empty, and true in every other case.
	 */
	public boolean onPageActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 1 && resultCode == Activity.RESULT_OK && data != null)
		{
			try
			{
				String[] path = data.getStringArrayExtra("path");
				if(path == null || path.length == 0)
				{
					ToastDialogs.showToastAt(getContext(), "选图异常", 0, 0);
					return false;
				}
				File file = new File(path[0]);
				if(!file.exists() || file.length() == 0)
				{
					ToastDialogs.showToastAt(getContext(), "无法加载此图", 0, 0);
					return false;
				}
				// The picker was given the current selection, so its result replaces the whole
				// list instead of being appended to it.
				imageInfos.clear();
				for(int i = 0; i < path.length; i++)
				{
					EditImageInfo imageInfo = new EditImageInfo();
					imageInfo.imgPath = path[i];
					imageInfo.type = 1;
					imageInfos.add(imageInfo);
				}
				// The same addInfo instance is reused as the placeholder. Like setImages, it is
				// added only when there are fewer than nine images.
				if(imageInfos.size() < 9)
				{
					imageInfos.add(addInfo);
				}
				selectBar.setData(imageInfos);
				selectBar.setItemSelect(0);
				currentIndex = 0;
				currentPath = path[0];

				clipView.setImageBitmap(BitmapLoader.loadBitmap(getContext(), currentPath, 2500, 2500));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return true;
	}

	// currentPath is set before the bar selects image 0, so its click listener starts no load.
	private void showFirstImage()
	{
		// The bitmap on screen is released before the first image is decoded on the calling
		// thread.
		clipView.recycle();
		currentIndex = 0;
		currentPath = imageInfos.get(0).imgPath;
		selectBar.setItemSelect(0);
		clipView.setImageBitmap(BitmapLoader.loadBitmap(getContext(), currentPath, 2500, 2500));
	}

	/**
	 * Dismisses any open bottom dialog and releases the clip view's bitmap; each step is skipped
	 * when its object is null.
	 */
	public void resetClip()
	{
		if(dialog != null)
		{
			dialog.dismiss();
		}
		if(clipView != null)
		{
			clipView.recycle();
		}
	}

	public void dismissDialog()
	{
		if(dialog != null)
		{
			dialog.dismiss();
		}
	}

	/**
	 * Re-applies the saved crop of the current entry, if the index is in range and a crop was
	 * saved.
	 */
	public void restoreClipParams()
	{
		if(imageInfos != null && imageInfos.size() > currentIndex && imageInfos.get(currentIndex)
				.clipParams != null)
		{
			clipView.setClipParams(imageInfos.get(currentIndex).clipParams);
		}
	}
}
