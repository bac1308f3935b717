/*
 * Lets the user crop a set of picked images one at a time, then prepares every image for the next
 * step; a bottom sheet offers tag categories. The whole view tree is built in code by initData on
 * the rootLayout that getLayout creates. setImages fills imageInfos with one type 1 entry per
 * picked image plus, when there are fewer than 9, a trailing add-button entry of type 2. Switching
 * images goes through the item click listener and its background tasks, which read and write
 * clipView, currentIndex, currentImagePath and isLoadingImage directly. Tags arrive through the
 * TagView callbacks from TagPresenter, with six built-in tags as a fallback.
 */
package com.velrivex.common.imagetag;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res2.DrawableIds;
import app.res2.StringRes2;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapLoader;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.Tag;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.iamgeclip.ImageSelectBar;
import com.velrivex.common.iamgeclip.OpusClipView;
import com.velrivex.common.imagetag.presenter.TagPresenter;
import com.velrivex.common.imagetag.presenter.TagView;
import com.velrivex.common.imagetag.widget.CornerRadiusDrawable;
import com.velrivex.common.imagetag.widget.TagBottomSheet;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.ToastDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EditImageActivity extends BaseActivity implements TagView {
	private PopupWindow loadingPopup;
	private RelativeLayout loadingBg;
	private ArcProgressBar arcProgress;
	private RelativeLayout.LayoutParams loadingParams;
	private Context context;
	private ProgressDialog progressDialog;
	
	private FrameLayout rootLayout;
	private FrameLayout contentLayout;
	OpusClipView clipView;
	private FrameLayout bottomBar;
	private ImageView backButton;
	ImageSelectBar imageSelectBar;
	private ContinueView nextButton;
	RelativeLayout loadingLayout;
	ProgressBar progressBar;
	
	private TextView tipView;
	private TagBottomSheet tagSheet;
	private BottomDialog dialog;
	private TextView addTagHintText;
	private TextView addTagButton;

	private TagPresenter presenter;

	/**
	 * True while the next-button worker runs; onBackPressed returns without showing a dialog while
	 * it is set.
	 */
	private boolean isClipping = false;
	boolean isLoadingImage = false;
	/**
	 * When true, the worker re-saves the current crop even if clipView reports no change; the
	 * worker resets it once used.
	 */
	private boolean needReclip = false;
	
	/**
	 * Index in imageInfos of the image shown in clipView; the apply task sets it after a switch
	 * and a deletion resets it to 0.
	 */
	int currentIndex = 0;
	/**
	 * Path last tapped or loaded; the click listener compares against it to skip reloading the
	 * same image.
	 */
	String currentImagePath;
	
	/**
	 * Set by the worker thread on any exception and read, then cleared, in the main-thread
	 * callback that follows.
	 */
	private boolean clipError = false;
	
	/**
	 * Entries of type 1 are picked images; the type 2 entry is the add-button placeholder, kept as
	 * the last element.
	 */
	List<EditImageInfo> imageInfos = new ArrayList<>();
	/**
	 * One shared placeholder instance, created in setImages and re-added whenever the list loses
	 * its trailing add entry.
	 */
	EditImageInfo addButtonInfo;
	private boolean allowDiscard = false;
	/**
	 * Stops parent views from intercepting the gesture so that drags reach the clip view;
	 * returning false still lets the view handle the event itself.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };
	private List<Tag> tags = new ArrayList<>();

	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the activity's
	 * main thread, so posted runnables can touch views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					// Progress runs over size minus 1. With 3 images plus the add entry (size 4),
					// arg1 goes 0 to 3, giving ratios 0/3 up to 3/3.
					arcProgress.setProgressRatio(msg.arg1, imageInfos.size() - 1);
					break;
			}
		}
	};

	@Override
	public void initData() {
		rootLayout.setBackgroundColor(0xffffffff);
		context = this;
		// Initialised before any of the ScreenUtils2.scaleSize calls below.
		ScreenUtils2.init(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(context.getString(StringRes2.please_wait));

		clipView = new OpusClipView(context, CommonUtils.getScreenShortSide(),
				CommonUtils.scaleByDensity(975));
		clipView.setOnTouchListener(touchListener);
		clipView.setMode(1);
		FrameLayout.LayoutParams clipViewParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		clipView.setLayoutParams(clipViewParams);
		// rootLayout is a FrameLayout, so later children draw on top: clipView, then
		// contentLayout, tipView, loadingLayout, and the tag sheet on top.
		rootLayout.addView(clipView);

		contentLayout = new FrameLayout(context);
		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		rootLayout.addView(contentLayout);

		bottomBar = new FrameLayout(context);
		// Gravity.TOP places this bar holding the back button, thumbnails and next button at the
		// top of contentLayout.
		FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(96),
				Gravity.TOP);
		bottomBar.setLayoutParams(barParams);
		contentLayout.addView(bottomBar);

		backButton = new ImageView(context);
		FrameLayout.LayoutParams backBtnParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		backButton.setLayoutParams(backBtnParams);
		backButton.setImageResource(DrawableIds.framework_back_normal_b);
		bottomBar.addView(backButton);


		imageSelectBar = new ImageSelectBar(context);
		imageSelectBar.setBorder(ScreenUtils2.scaleSize(5));
		imageSelectBar.setSelectColor(0xffffc433);
		FrameLayout.LayoutParams selectBarParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
		// The side margins keep the thumbnail strip clear of the back button on the left and the
		// next button on the right.
		selectBarParams.leftMargin = ScreenUtils2.scaleSize(86);
		selectBarParams.rightMargin = ScreenUtils2.scaleSizeByWidth(133);
		imageSelectBar.setLayoutParams(selectBarParams);
		bottomBar.addView(imageSelectBar);

		nextButton = new ContinueView(context);
		nextButton.setPadding(ScreenUtils2.scaleSize(20), 0, ScreenUtils2.scaleSize(20), 0);
		FrameLayout.LayoutParams nextParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		nextParams.rightMargin = ScreenUtils2.scaleSize(20);

		nextButton.setLayoutParams(nextParams);
		nextButton.setText(context.getString(StringRes2.nextStep));
		nextButton.setTextStyle(0xffffffff, 12);
		nextButton.setImage(DrawableIds.publish_continue_btn);
		backButton.setOnTouchListener(CommonUtils.createDimTouchListener());
		nextButton.getImageView().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
		bottomBar.addView(nextButton);

		tipView = new TextView(context);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tipView.setTextColor(0xff333333);
		tipView.setText(context.getString(StringRes2.clickImageAddTag));
		tipView.setPadding(ScreenUtils2.scaleSize(30), ScreenUtils2.scaleSize(20), ScreenUtils2.scaleSize(30),
				ScreenUtils2.scaleSize(20));
		tipView.setBackground(new CornerRadiusDrawable(0xffffffff, ScreenUtils2.scaleSize(26)));
		FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		tipView.setLayoutParams(tipParams);
		rootLayout.addView(tipView);

		// Column anchored at the bottom that holds the hint text, a 1 px divider and the add-tag
		// button.
		LinearLayout tagSheetButton = new LinearLayout(context);
		tagSheetButton.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(tagSheetButton);
		FrameLayout.LayoutParams tagSheetParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		tagSheetButton.setLayoutParams(tagSheetParams);

		addTagHintText = new TextView(context);
		addTagHintText.setGravity(Gravity.CENTER);
		addTagHintText.setTextColor(0x99333333);
		addTagHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		addTagHintText.setText(context.getString(StringRes2.add_tag_hint));
		LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(86));
		addTagHintText.setLayoutParams(hintParams);

		tagSheetButton.addView(addTagHintText);

		View line = new View(context);
		line.setBackgroundColor(0x1A333333);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(1));
		line.setLayoutParams(lineParams);

		tagSheetButton.addView(line);

		addTagButton = new TextView(context);
		addTagButton.setGravity(Gravity.CENTER);
		addTagButton.setText(context.getString(StringRes2.add_tag));
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils2.scaleSize(108));
		btnParams.gravity = Gravity.CENTER_HORIZONTAL;
		addTagButton.setLayoutParams(btnParams);
		addTagButton.setCompoundDrawablesWithIntrinsicBounds(
				context.getResources().getDrawable(DrawableIds.add_tag_btn_grey), null, null,
				null);
		addTagButton.setCompoundDrawablePadding(ScreenUtils2.scaleSize(8));
		tagSheetButton.addView(addTagButton);

		// Transparent square, screen short side wide, made visible by the click listener while an
		// image switch is loading.
		loadingLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(
				CommonUtils.getScreenShortSide(), CommonUtils.getScreenShortSide());
		loadingLayoutParams.topMargin = CommonUtils.scaleByDensity(196);
		loadingLayout.setBackgroundColor(0x00ffffff);
		loadingLayout.setVisibility(View.GONE);
		rootLayout.addView(loadingLayout, loadingLayoutParams);


		this.progressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setVisibility(View.GONE);
		loadingLayout.addView(progressBar, progressParams);

		// Full-screen sheet, kept invisible until setTagSheetVisible shows it.
		tagSheet = new TagBottomSheet(context, ScreenUtils2.scaleSize(670));
		FrameLayout.LayoutParams sheetParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tagSheet.setLayoutParams(sheetParams);
		rootLayout.addView(tagSheet);
		// 初始状态隐藏
		tagSheet.setVisibility(View.INVISIBLE);
		tagSheet.setBottomSheetListener(new TagBottomSheet.OnTagClickListener() {

			@Override
			public void onTagClick(int position) {
				Tag tag = tags.get(position);
				HashMap<String, Object> map = new HashMap<>();
				map.put("tagType", tag);
				// Uses request code 1, the same code onActivityResult treats as a picker result.
				ActivityLoader.startActivityFrom(context, "1280000250", map, 1);
			}
		});

		CommonUtils.applyConfigTint(this, backButton);
		// Called last because presenter callbacks write into tagSheet, which must already exist.
		initPresenter();
	}
	
	/**
	 * Builds a new bottom dialog on each call, with a title, a confirm item that finishes the
	 * activity, and rightText as the cancel label.
	 */
	private void showDiscardDialog(String title, String leftText, String rightText, View.OnClickListener leftListener) {
		dialog = new BottomDialog(this);
		dialog.addTitle(title);
		dialog.addItem(leftText, true, (v) -> {
			finish();
		});
		dialog.setCancelText(rightText);
		dialog.show(rootLayout);
	}
	
	/**
	 * Shows a full-screen popup (-1 is MATCH_PARENT) holding an arc progress ring and dims the
	 * window to 0.7 alpha; the ring is advanced by handler message 3.
	 */
	private void showLoadingPopup(Context context) {
		RelativeLayout container = new RelativeLayout(context);
		loadingBg = new RelativeLayout(context);
		loadingBg.setBackgroundResource(DrawableIds.loading_white_bgk);
		loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(loadingBg, loadingParams);
		
		arcProgress = new ArcProgressBar(context);
		arcProgress.setArcBackgroudColor(0x18000000);
		arcProgress.setStrokeWidth(CommonUtils.scaleByDensity(3));
		arcProgress.setArcColor(0xff809fd8);
		if (CommonUtils.getPrimaryColor() != 0) {
			arcProgress.setArcColor(CommonUtils.getPrimaryColor());
		}
		arcProgress.setRadius(CommonUtils.scaleByDensity(40));
		loadingParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByScreenWidth(126),
				CommonUtils.scaleByScreenWidth(126));
		loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingBg.addView(arcProgress, loadingParams);
		
		loadingPopup = new PopupWindow(-1, -1);
		loadingPopup.setContentView(container);
		loadingPopup.setFocusable(false);
		loadingPopup.setOutsideTouchable(false);
		loadingPopup.setBackgroundDrawable(new BitmapDrawable());
		
		loadingPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
		CommonUtils.setWindowAlpha((float) 0.7, context);
		loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full alpha 30 ms after dismissal, through the main-thread handler.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						CommonUtils.setWindowAlpha((float) 1, context);
					}
				}, 30);
			}
		});
	}
	
	@Override
	public void initViews() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While the add entry is present, a size of 1 means no real image remains.
				if (imageInfos.size() <= 1) {
					ToastDialogs.showToastAt(EditImageActivity.this, "至少需要一张图片", 0, 0);
					return;
				}
				
				for (int i = 0; i < imageInfos.size(); i++) {
					if (imageInfos.get(i).type != 2) {
						File file = new File(imageInfos.get(i).imgPath);
						if (!file.exists()) {
							// Removes entries whose file no longer exists, and i-- makes the next
							// pass check the element that shifted into slot i. For example, if
							// slots 0 and 1 are both missing: slot 0 is removed, i goes to -1 and
							// back to 0, and the old slot 1 is checked there.
							imageInfos.remove(i);
							i--;
						}
					}
				}
				
				// Checked again after pruning, because the removals can leave only the add entry.
				if (imageInfos.size() <= 1) {
					imageSelectBar.setData(imageInfos);
					clipView.setImageBitmap(null);
					ToastDialogs.showToastAt(EditImageActivity.this, "至少需要一张图片", 0, 0);
					return;
				}

				// The button stays disabled and isClipping stays set until the worker posts back;
				// this blocks repeated taps and back presses.
				nextButton.setClickable(false);
				isClipping = true;
				showLoadingPopup(context);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Saves the crop of the image currently shown before the other entries
							// are processed.
							if (clipView.isClipChanged() || needReclip) {
								needReclip = false;
								Bitmap bitmap = clipView.getScaledBitmap(2048);
								
								imageInfos.get(currentIndex).clipImagePath = CommonUtils.saveBitmapAsImage(bitmap);
								imageInfos.get(currentIndex).clipParams = clipView.getClipParams();
							}
							for (int i = 0; i < imageInfos.size(); i++) {
								// A progress message is sent before each entry, the add entry
								// included, so the ring fills as the loop advances.
								Message message = new Message();
								message.what = 3;
								message.arg1 = i;
								handler.sendMessage(message);
								// Only real images that lack a rect or a clip path are processed.
								// With no clip path, the original is decoded at 2500 px bounds and
								// saved, and its decoded size becomes the rect; if the decode
								// returns null, the original path and its measured size are used.
								// With a clip path but no rect, the rect is measured from the
								// saved file.
								if ((imageInfos.get(i).rect == null || TextUtils.isEmpty(
										imageInfos.get(i).clipImagePath))
										&& imageInfos.get(i).type != 2) {
									// 处理未裁剪的图片
									if (TextUtils.isEmpty(imageInfos.get(i).clipImagePath)) {
										Bitmap bitmap = BitmapLoader.loadBitmap(EditImageActivity.this, imageInfos.get(i).imgPath, 2500, 2500);
										if (bitmap != null) {
											imageInfos.get(i).clipImagePath = CommonUtils.saveBitmapAsImage(bitmap);
											imageInfos.get(i).rect = new ImageRect();
											imageInfos.get(i).rect.width = bitmap.getWidth();
											imageInfos.get(i).rect.height = bitmap.getHeight();
											// Only the dimensions are kept after saving, so the
											// bitmap is released at once.
											bitmap.recycle();
										} else {
											// fallback：使用原图路径和原始尺寸
											imageInfos.get(i).clipImagePath = imageInfos.get(i).imgPath;
											imageInfos.get(i).rect = ShareCardRenderer.getImageSize(imageInfos.get(i).imgPath);
										}
									} else {
										imageInfos.get(i).rect = ShareCardRenderer.getImageSize(imageInfos.get(i).clipImagePath);
									}
								}
							}

						
						} catch (Exception e) {
							// An exception ends the loop, so any entries after the failing one
							// keep their earlier state.
							clipError = true;
							e.printStackTrace();
						}
						

						// Runs on the main thread whether or not the worker succeeded, so the
						// button, the flag and the popup are always restored.
						handler.post(new Runnable() {
							@Override
							public void run() {
								nextButton.setClickable(true);
								isClipping = false;
								loadingPopup.dismiss();
								// After an error, the clip view is reset to show the first image.
								if (clipError) {
									clipError = false;
									clipView.recycle();
									clipView.setImageBitmap(BitmapLoader.loadBitmap(
											EditImageActivity.this,
											imageInfos.get(0).imgPath, 2500, 2500));
									return;
								}
								int size = imageInfos.size();
								for (int i = 0; i < size; i++) {
									if (imageInfos.get(i).type != 2
											&& TextUtils.isEmpty(
											imageInfos.get(i).clipImagePath)) {
										return;
									}
								}
								
							}
						});
					}
				}).start();
			}
		});
		
		imageSelectBar.setOnItemLongClickListener(new ImageSelectBar.ItemLongClickListener() {
			@Override
			public void onItemLongClick(View view, int position) {
				
				// Long presses beyond position 9 and on the add entry are ignored.
				if (position > 9) return;
				if (imageInfos.size() > position) {
					if (imageInfos.get(position).type == 2) return;
				}
				dialog = new BottomDialog(EditImageActivity.this);
				dialog.addTitle("确定要删除当前照片");
				dialog.addItem("删除", true, (v) -> {
					dialog.dismiss();
					if (imageInfos != null) {
						if (imageInfos.get(position).type != 2) {
							imageInfos.remove(position);
							// Keeps the add entry last: if the list was full at 9 images with no
							// add entry, deleting one leaves 8, so the entry is appended to make
							// 9.
							if (imageInfos.get(imageInfos.size() - 1).type != 2) {
								imageInfos.add(addButtonInfo);
							}
							imageSelectBar.setData(imageInfos);
							clipView.recycle();
							// After a deletion, the selection, the index and the clip view all
							// return to the first entry.
							currentIndex = 0;
							currentImagePath = imageInfos.get(0).imgPath;
							imageSelectBar.setItemSelect(0);
							clipView.setImageBitmap(BitmapLoader.loadBitmap(EditImageActivity.this,
									currentImagePath, 2500, 2500));
						}
					}
				});
				dialog.show(rootLayout);
			}
		});
		
		// The listener reads and writes this activity's package-visible fields directly.
		imageSelectBar.setOnItemClickListener(new EditImageActivity$ItemClickListener(this));
		
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTagSheetVisible(View.VISIBLE);
			}
		});
		
		addTagButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTagSheetVisible(View.VISIBLE);
			}
		});
	}
	
	/**
	 * VISIBLE shows the sheet; any other value calls hide and leaves the visibility change to the
	 * sheet.
	 */
	private void setTagSheetVisible(int visible) {
		if (visible == View.VISIBLE) {
			tagSheet.setVisibility(View.VISIBLE);
			tagSheet.show();
		} else {
			tagSheet.hide();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK && data != null) {
				try {
					String[] pathArray;
					pathArray = data.getStringArrayExtra("path");
					if (pathArray == null || pathArray.length == 0) {
						ToastDialogs.showToastAt(this, "选图异常", 0, 0);
					}
					File file = new File(pathArray[0]);
					if (!file.exists() || file.length() == 0) {
						ToastDialogs.showToastAt(this, "无法加载此图", 0, 0);
					}
					// The list is rebuilt from the returned paths as new type 1 entries, so the
					// clip paths, rects and clip params of the earlier entries are dropped.
					imageInfos.clear();
					for (int i = 0; i < pathArray.length; i++) {
						EditImageInfo info = new EditImageInfo();
						info.imgPath = pathArray[i];
						info.type = 1;
						imageInfos.add(info);
					}
					// As in setImages, the add entry is appended only while fewer than 9 images
					// are present.
					if (imageInfos.size() < 9) {
						imageInfos.add(addButtonInfo);
					}
					imageSelectBar.setData(imageInfos);
					imageSelectBar.setItemSelect(0);
					currentImagePath = pathArray[0];
					clipView.setImageBitmap(BitmapLoader.loadBitmap(EditImageActivity.this,
							currentImagePath, 2500, 2500));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if (tagSheet.getVisibility() == View.VISIBLE) {
			setTagSheetVisible(View.GONE);
		} else {
			if (isClipping) return;
			if (tagSheet!=null){
				tagSheet.clearListener();
			}
			showDiscardDialog("是否放弃图片编辑", "放弃", "保留",
					allowDiscard ? (v) -> {
						dialog.dismiss();
						clipView.recycle();
						finish();
					} : (v) -> {
						dialog.dismiss();
					});
		}
	}
	
	/**
	 * Null or empty input finishes the activity. For example, 3 paths give 4 entries ending with
	 * the add entry, while 9 paths give 9 entries with no add entry. addButtonInfo is created
	 * here, and the delete and picker paths later reuse it.
	 */
	public void setImages(List<String> pathArray, boolean allowDiscard) {
		if (pathArray == null || pathArray.size() <= 0) {
			finish();
		} else {
			this.allowDiscard = allowDiscard;
			for (int i = 0; i < pathArray.size(); i++) {
				EditImageInfo info = new EditImageInfo();
				info.imgPath = pathArray.get(i);
				info.type = 1;
				imageInfos.add(info);
			}
			addButtonInfo = new EditImageInfo();
			addButtonInfo.type = 2;
			addButtonInfo.imgPath = "aaa";
			if (pathArray.size() < 9) {
				imageInfos.add(addButtonInfo);
			}
			
			currentImagePath = pathArray.get(0);
			imageSelectBar.setData(imageInfos);
			imageSelectBar.setItemSelect(0);

			// The first image is decoded synchronously on the calling thread, bounded to 2500 px.
			clipView.setImageBitmap(BitmapLoader.loadBitmap(EditImageActivity.this, currentImagePath, 2500, 2500));
		}
	}

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		
		String[] pathArray = intent.getStringArrayExtra("image_list");
		String topic = intent.getStringExtra("TOPIC");
		ActivityInfo activityInfo = (ActivityInfo) intent.getSerializableExtra("ACTIVITY");
		// Images from the "image_list" extra are loaded with allowDiscard set to false.
		setImages(Arrays.asList(pathArray), false);
	}
	
	@Override
	public Object getLayout() {
		rootLayout = new FrameLayout(this);
		return rootLayout;
	}
	
	/**
	 * Passes every picked image path in the list as the preselected set. The result comes back in
	 * onActivityResult under request code 1.
	 */
	void openImagePicker(int maxCount) {
		ArrayList<String> selectedList = new ArrayList<>();
		int size = imageInfos.size();
		for (int i = 0; i < size; i++) {
			if (imageInfos.get(i).type != 2 && !TextUtils.isEmpty(imageInfos.get(i).imgPath)) {
				selectedList.add(imageInfos.get(i).imgPath);
			}
		}
		HashMap<String, Object> map = new HashMap<>();
		map.put("choose_max_key", maxCount);
		map.put("is_back_icon_close", false);
		map.put("selected_list", selectedList);
		ActivityLoader.startActivityFrom(getContext(), "1280021111", map, 1);
		
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the popup if it is showing, releases the clip view's bitmap and disposes the
		// presenter; each step first checks its object for null.
		super.onDestroy();
		if (loadingPopup != null && loadingPopup.isShowing()) {
			loadingPopup.dismiss();
		}
		if (clipView != null) {
			clipView.recycle();
		}
		if (presenter != null) {
			presenter.dispose();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (loadingPopup != null && loadingPopup.isShowing()) {
			loadingPopup.dismiss();
		}
	}

	// TagView 接口实现
	@Override
	public void showLoading() {
		tags.clear();
		List<Tag> defaultTags = createDefaultTags();
		tags.addAll(defaultTags);
		tagSheet.setData(tags);
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public void showMessage(String message) {
	}

	@Override
	public void showTags(List<Tag> tags) {
		this.tags.clear();
		if (tags != null) {
			this.tags.addAll(tags);
		}
		if(this.tags.size()<=0){
			this.tags.addAll(createDefaultTags());
		}
		tagSheet.setData(this.tags);
	}


	private void initPresenter() {
		// The view is attached before loadTags, so callbacks made during loading have a target.
		presenter = new TagPresenter(context);
		presenter.setLoadingView(this);
		presenter.loadTags();
	}

	private List<Tag> createDefaultTags() {
		// Returns six tags in a fixed order (topic, location, person, price, weather, brand); the
		// names are resolved through context, which initData sets.
		List<Tag> list = new ArrayList<>();
		Tag tag = new Tag();
		tag.name = context.getString(StringRes2.tag_topic);
		tag.mResId = DrawableIds.tag_topic;
		list.add(tag);
		tag = new Tag();
		tag.name = context.getString(StringRes2.tag_location);
		tag.mResId = DrawableIds.tag_location;
		list.add(tag);
		tag = new Tag();
		tag.name = context.getString(StringRes2.tag_person);
		tag.mResId = DrawableIds.tag_person;
		list.add(tag);
		tag = new Tag();
		tag.name = context.getString(StringRes2.tag_price);
		tag.mResId = DrawableIds.tag_price;
		list.add(tag);
		tag = new Tag();
		tag.name = context.getString(StringRes2.tag_weather);
		tag.mResId = DrawableIds.tag_weather;
		list.add(tag);
		tag = new Tag();
		tag.name = context.getString(StringRes2.tag_brand);
		tag.mResId = DrawableIds.tag_brand;
		list.add(tag);
		return list;
	}

}
