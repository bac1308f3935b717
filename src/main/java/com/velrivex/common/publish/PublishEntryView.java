/*
 * Full-screen publish entry panel: it inflates a layout of buttons, animates them into place, and
 * routes each click to an action chosen by CircleSdk.environment and publishType. An action may
 * dispatch a CommunityAction through CommunityManager, ask for the camera permission and launch a
 * capture intent, open another app after a package version check, or hand off to ClickListener.
 * Capture and picker screens are started for a result (codes 30, 31, 32) from the fragment if one
 * was set, else from the hosting Activity. The host must forward results to onPageActivityResult,
 * which turns them into file paths for OnResultListener. photoPath and videoPath carry state from
 * starting a capture to reading its result.
 */
package com.velrivex.common.publish;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.permission.PermissionHelper;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.StoragePaths;

import java.io.File;
import java.util.List;

/**
 * When no fragment is set, the Context given to the constructor must be an Activity, because every
 * startActivityForResult call here casts getContext() to Activity.
 */
public class PublishEntryView extends RelativeLayout {
	RelativeLayout rootView;
	RelativeLayout.LayoutParams rootLayoutParams;
	Context context;
	LayoutInflater layoutInflater;
	/**
	 * Set to true only by updatePublishViews for environment 1 with publishType 1; openInterphoto
	 * reads it to choose between a two-item menu and going straight to photo capture.
	 */
	boolean hasPublishMenu = false;//判别是否有单图和视频构图

	LinearLayout cancelBtn;
	RelativeLayout backgroundView;
	CloseListener closeListener;
	ClickListener clickListener;
	RelativeLayout baseContainer;
	LinearLayout cameraBtn;
	LinearLayout photosBtn;
	LinearLayout beautyBtn;
	LinearLayout janeBtn;
	LinearLayout interphotoBtn;
	LinearLayout dynamicBigItem;
	OnResultListener resultListener;
	ImageView photoIcon;
	ImageView cameraIcon;
	TextView photoName;
	TextView cameraName;

	/**
	 * Nothing shown here changes this flag, so its value at construction decides both the tip text
	 * and icon in initViews and whether janeBtn clicks do anything.
	 */
	boolean janeEnabled = false;//简拼是否对外开放,默认不开放

	TextView beautyName;
	TextView beautyTips;
	ImageView beautyShadow;

	ImageView beautyImageBtn;

	TextView janeTips;
	ImageView janeImageBtn;

	/**
	 * Time of the last ACTION_DOWN that isFastClick let through; rejected touches do not update
	 * it.
	 */
	long lastClickTime;

	/**
	 * One listener is shared by every button, and it picks the branch by comparing the clicked
	 * view's identity with the stored fields.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Both the cancel button and a tap on the backdrop only notify the close listener; the
			// panel itself is not hidden here.
			if (view == cancelBtn || view == backgroundView) {
				//关闭
				notifyClose();
			} else if (view == videoGuide) {
				//关闭动态视频宣传图
				videoGuide.setVisibility(View.INVISIBLE);
			} else if (view == interphotoBtn) {
				openInterphoto();
			} else if (view == janeBtn) {
				if (!janeEnabled) {
					return;
				}
				openJane();
			} else if (view == beautyBtn || view == dynamicBigItem) {
				//打开美人相机
				if (CircleSdk.environment == 1) {
					openBeautyCamera();
				} else {
					openVideo(getContext());
				}


			} else if (view == photosBtn) {             // 打开图片选择页
				// The picker opens directly only for environment 4 with publishType 1; in every
				// other case the click goes to clickListener, and it is dropped if no listener was
				// set.
				if (CircleSdk.environment == 4) {
					if (publishType == 1) {
						openAlbum(getContext());
					} else {
						if (clickListener != null) {
							clickListener.onButtonClick();
						}
					}
				} else {
					if (clickListener != null) {
						clickListener.onButtonClick();
					}
				}
			} else if (view == cameraBtn) {
				// For example, environment 2 with publishType 1 dispatches OPEN_FUNCTION with type
				// "all", while environment 2 with publishType 3 asks for the camera permission and
				// then calls takePhoto.
				switch (CircleSdk.environment) {
					case 1:
						requestCameraPermission(ACTION_MODE_TAKE_PHOTO);
						break;
					case 2:
					case 5:
						if (publishType == 1) {
							openFunction(getContext());
						} else {
							requestCameraPermission(ACTION_MODE_TAKE_PHOTO);
						}
						break;
					case 4:
						if (publishType == 1) {
							openVideoAlbum(getContext());
						} else {
							openFunction(getContext());
						}
						break;
					default:
						openFunction(getContext());
						break;
				}
			}
		}

	};

	/**
	 * Values 1, 2 and 3 are handled by updatePublishViews and the click routing; it starts at 1
	 * until setPublishType changes it.
	 */
	int publishType = 1;


	/**
	 * Only the reference is held; hide drops it and clears the background drawable.
	 */
	Bitmap bgBitmap = null;
	private Fragment fragment;

	/**
	 * Views are inflated and the entry animation is scheduled right away, so the panel shows its
	 * default layout until setPublishType configures it.
	 */
	public PublishEntryView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * Passed into the permission callback so that one request path can end in any of four capture
	 * flows.
	 */
	private static final int ACTION_MODE_TAKE_PHOTO = 1;
	private static final int ACTION_MODE_CREATE_PHOTO = 2;
	private static final int ACTION_MODE_CREATE_PHOTO_INTERPHOTO = 3;
	private static final int ACTION_MODE_CREATE_VIDEO_INTERPHOTO = 4;

	/**
	 * Only onGranted acts; on denial nothing happens and the panel stays open. Any actionMode
	 * other than 1, 2 or 3 falls through to video recording.
	 */
	private void requestCameraPermission(final int actionMode) {
		PermissionHelper.requestPermissions(getContext(), new String[]{Manifest.permission.CAMERA},
				new PermissionHelper.PermissionCallback() {

					@Override
					public void onGranted(int requestCode, @NonNull List<String> permissions) {
						if (actionMode == ACTION_MODE_TAKE_PHOTO) {
							takePhoto();
						} else if (actionMode == ACTION_MODE_CREATE_PHOTO) {
							openBeautyCameraActivity();
						} else if (actionMode == ACTION_MODE_CREATE_PHOTO_INTERPHOTO) {
							openInterphotoCamera();
						} else {
							recordInterphotoVideo();
						}
					}

					@Override
					public void onDenied(int requestCode, @NonNull List<String> permissions) {

					}

				});
	}

	/**
	 * The close listener is notified before the event is dispatched. Type is "image" only when
	 * publishType is 3, otherwise "all". The payload's first element is the fragment if one was
	 * set, else the given context.
	 */
	private void openFunction(Context context) {
		notifyClose();
		String type = publishType == 3 ? "image" : "all";
		com.velrivex.common.CommunityImpl.CommunityAction action = new com.velrivex.common.CommunityImpl.CommunityAction("OPEN_FUNCTION",
				new Object[]{fragment != null ? fragment : context, type});
		com.velrivex.common.CommunityImpl.CommunityManager.getInstance().dispatchEvent(action);
		// Called after dispatch, so a listener receives close() and then onItemSelected() for the
		// same click.
		if (closeListener != null) {
			closeListener.onItemSelected();
		}
	}

	/**
	 * Same sequence as openFunction, but it always asks for the "video" mode, whatever publishType
	 * is.
	 */
	private void openVideo(Context context) {
		notifyClose();
		com.velrivex.common.CommunityImpl.CommunityAction action = new com.velrivex.common.CommunityImpl.CommunityAction("OPEN_FUNCTION",
				new Object[]{fragment != null ? fragment : context, "video"});
		com.velrivex.common.CommunityImpl.CommunityManager.getInstance().dispatchEvent(action);
		if (closeListener != null) {
			closeListener.onItemSelected();
		}
	}

	/**
	 * Dispatches the picker action with "album"; it is reached only from photosBtn in environment
	 * 4 with publishType 1.
	 */
	private void openAlbum(Context context) {
		notifyClose();
		com.velrivex.common.CommunityImpl.CommunityAction action = new com.velrivex.common.CommunityImpl.CommunityAction("OPEN_PHOTO_PICKER",
				new Object[]{fragment != null ? fragment : context, "album"});
		com.velrivex.common.CommunityImpl.CommunityManager.getInstance().dispatchEvent(action);
		if (closeListener != null) {
			closeListener.onItemSelected();
		}
	}

	/**
	 * Same as openAlbum but with the "videoAlbum" mode; it is reached from cameraBtn in
	 * environment 4 with publishType 1.
	 */
	private void openVideoAlbum(Context context) {
		notifyClose();
		com.velrivex.common.CommunityImpl.CommunityAction action = new com.velrivex.common.CommunityImpl.CommunityAction("OPEN_PHOTO_PICKER",
				new Object[]{fragment != null ? fragment : context, "videoAlbum"});
		com.velrivex.common.CommunityImpl.CommunityManager.getInstance().dispatchEvent(action);
		if (closeListener != null) {
			closeListener.onItemSelected();
		}
	}

	public void setActivityInfo(ActivityInfo info) {
	}

	/**
	 * Each call re-runs updatePublishViews on the current views. Branches set only some
	 * properties, so changes from an earlier type are not undone.
	 */
	public void setPublishType(int type) {
		publishType = type;
		updatePublishViews();
	}

	public void setOnCloseListener(CloseListener listener) {
		closeListener = listener;
	}

	public void setOnClickBtnListener(ClickListener listener) {
		clickListener = listener;
	}

	/**
	 * A null or recycled bitmap falls back to a plain color: white, overwritten with black in
	 * environment 4. The BitmapDrawable(Bitmap) constructor used below is deprecated, hence the
	 * suppression.
	 */
	@SuppressWarnings("deprecation")
	public void setGaoSiBgk(Bitmap bitmap) {
		bgBitmap = bitmap;
		if (bgBitmap == null || bgBitmap.isRecycled()) {
			backgroundView.setBackgroundColor(0xFFFFFFFF);
			if (CircleSdk.environment == 4) {
				backgroundView.setBackgroundColor(0xFF000000);
			}
		} else {
			backgroundView.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
		}
	}

	public void setOnResultListener(OnResultListener listener) {
		resultListener = listener;
	}

	@SuppressWarnings("deprecation")
	public void hide() {
		videoGuide.setVisibility(View.INVISIBLE);
		baseContainer.setVisibility(View.GONE);
		if (backgroundView != null) {
			backgroundView.setBackgroundDrawable(null);
		}
		if (bgBitmap != null) {
			bgBitmap = null;
		}
		if (closeListener != null) {
			closeListener.close();
		}
	}

	/**
	 * The layout is inflated with no parent, so its size comes from rootLayoutParams (match parent
	 * both ways). Each button is pushed 40 units down and the item container is hidden, so that
	 * startEntryAnimation can slide them up into view.
	 */
	private void initViews() {
		layoutInflater = LayoutInflater.from(context);
		rootView = (RelativeLayout) layoutInflater.inflate(LayoutRes.publish_entry_layout, null);
		rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(rootView, rootLayoutParams);
		cancelBtn = (LinearLayout) rootView.findViewById(ViewIds.cancelbtn);
		cancelBtn.setOnClickListener(onClickListener);
		backgroundView = (RelativeLayout) rootView.findViewById(ViewIds.aniBGK);
		backgroundView.setOnClickListener(onClickListener);

		videoGuide = (ImageView) rootView.findViewById(ViewIds.videoGuide);
		videoGuide.setOnClickListener(onClickListener);

		baseItemContainer = (LinearLayout) rootView.findViewById(ViewIds.base_item_container);

		baseItemContainer.setVisibility(View.INVISIBLE);

		dynamicSmallItemContainer = (LinearLayout) rootView.findViewById(ViewIds.dynamic_small_item_container);
		dynamicSmallItemContainer.setVisibility(View.INVISIBLE);

		dynamicBigItemContainer = (LinearLayout) rootView.findViewById(ViewIds.dynamic_big_item_container);
		dynamicBigItemContainer.setVisibility(View.INVISIBLE);

		dynamicBigItemName = (TextView) rootView.findViewById(ViewIds.dynamic_big_item_name);
		dynamicBigItemImage = (ImageView) rootView.findViewById(ViewIds.dynamic_big_item_image);

		beautyName = (TextView) rootView.findViewById(ViewIds.beauty_name);
		beautyTips = (TextView) rootView.findViewById(ViewIds.beauty_tips);
		beautyShadow = (ImageView) rootView.findViewById(ViewIds.beautyshadow);
		beautyImageBtn = (ImageView) rootView.findViewById(ViewIds.beautyImageBtn);


		janeTips = (TextView) rootView.findViewById(ViewIds.janeTips);
		janeImageBtn = (ImageView) rootView.findViewById(ViewIds.janeImageBtn);
		// With janeEnabled false by default, the "pending" tip and the closed icon are shown, and
		// the click handler ignores the button.
		if (janeEnabled) {
			janeTips.setText("文艺拼图");
			janeImageBtn.setBackgroundResource(DrawableIds.publish_entry_jane_selector);
		} else {
			janeTips.setText("待开放");
			janeImageBtn.setBackgroundResource(DrawableIds.jane_close_icon);
		}

		baseContainer = (RelativeLayout) rootView.findViewById(ViewIds.basecontainer);

		cameraBtn = (LinearLayout) rootView.findViewById(ViewIds.cameraBtn);

		// This starting offset is the first value of the translationY animation in
		// startEntryAnimation.
		cameraBtn.setTranslationY(CommonUtils.scaleByDensity(40));
		cameraBtn.setOnClickListener(onClickListener);
		cameraIcon = (ImageView) rootView.findViewById(ViewIds.camera_icon);
		cameraName = (TextView) rootView.findViewById(ViewIds.camera_name);

		photosBtn = (LinearLayout) rootView.findViewById(ViewIds.photosBtn);
		photosBtn.setTranslationY(CommonUtils.scaleByDensity(40));
		photosBtn.setOnClickListener(onClickListener);
		photoIcon = (ImageView) rootView.findViewById(ViewIds.photo_icon);
		photoName = (TextView) rootView.findViewById(ViewIds.photo_name);

		beautyBtn = (LinearLayout) rootView.findViewById(ViewIds.beautyBtn);
		beautyBtn.setTranslationY(CommonUtils.scaleByDensity(40));
		beautyBtn.setOnClickListener(onClickListener);

		janeBtn = (LinearLayout) rootView.findViewById(ViewIds.janeBtn);
		janeBtn.setTranslationY(CommonUtils.scaleByDensity(40));
		janeBtn.setOnClickListener(onClickListener);

		interphotoBtn = (LinearLayout) rootView.findViewById(ViewIds.interphotoBtn);
		interphotoBtn.setTranslationY(CommonUtils.scaleByDensity(40));
		interphotoBtn.setOnClickListener(onClickListener);

		dynamicBigItem = (LinearLayout) rootView.findViewById(ViewIds.dynamic_big_item);
		dynamicBigItem.setOnClickListener(onClickListener);
		dynamicBigItem.setTranslationY(CommonUtils.scaleByDensity(40));

		titleBar = (LinearLayout) rootView.findViewById(ViewIds.title_bar);
		line = rootView.findViewById(ViewIds.line);

		// Fades the cancel button in over 100 ms while the buttons wait for their own animation.
		ObjectAnimator ani = ObjectAnimator.ofFloat(cancelBtn, "Alpha", 0f, 1f);
		ani.setDuration(100);
		ani.start();

		// The slide-in is posted with a 10 ms delay instead of being started inline, so it runs
		// from the message queue after the constructor returns.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				startEntryAnimation();
			}
		}, 10);
	}

	LinearLayout dynamicSmallItemContainer;
	LinearLayout dynamicBigItemContainer;
	TextView dynamicBigItemName;
	ImageView dynamicBigItemImage;
	ImageView videoGuide;
	View line;
	LinearLayout titleBar;
	LinearLayout baseItemContainer;


	/**
	 * Returns true for a touch within 500 ms of the last accepted one, measured from that accepted
	 * touch, not from the rejected ones. For example, accepted at 1000 ms, a touch at 1300 ms
	 * gives 300 and is rejected; a touch at 1600 ms gives 600, is accepted, and becomes the new
	 * reference. A negative gap (clock moved back) is accepted.
	 */
	public boolean isFastClick() {
		long now = System.currentTimeMillis();
		long duration = now - lastClickTime;
		if (duration >= 0 && duration <= 500) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * Adjusts visibility, labels, icons and colors for the current environment and publishType.
	 * Environments 2, 3 and the first environment 4 branch also rebuild the close button. For
	 * example, environment 4 with publishType 1 relabels the two buttons with the photo and video
	 * names and icons.
	 */
	private void updatePublishViews() {
		int environment = CircleSdk.environment;
		if (environment == 1) {
			switch (publishType) {
				case 1:
					dynamicSmallItemContainer.setVisibility(View.VISIBLE);
					// Passing true leaves the inflated margins in place, so only the false cases
					// recenter the items.
					resetBaseItemLayout(true);
					hasPublishMenu = true;
					break;
				case 2:
					dynamicSmallItemContainer.setVisibility(View.INVISIBLE);
					resetBaseItemLayout(false);
					break;
				case 3:
					dynamicSmallItemContainer.setVisibility(View.INVISIBLE);
					dynamicBigItemContainer.setVisibility(View.VISIBLE);
					resetBaseItemLayout(true);
					break;
				default:
					break;
			}
		} else if (environment == 3) {
			switch (publishType) {
				case 1:
					cameraName.setText("拍摄");
					dynamicBigItemContainer.setVisibility(View.INVISIBLE);
					resetBaseItemLayout(false);
					break;
				case 2:
				case 3:
					dynamicBigItemContainer.setVisibility(View.INVISIBLE);
					resetBaseItemLayout(false);
					break;
				default:
					break;
			}
			addCloseButton();
		} else if (environment == 2) {
			dynamicBigItemContainer.setVisibility(View.INVISIBLE);
			resetBaseItemLayout(false);
			switch (publishType) {
				case 1:
					cameraName.setText(CommonUtils.getFormattedString(getContext(), StringRes2.publish_entry_jane_name));
					cameraIcon.setImageResource(DrawableIds.publish_entry_jane_puzzle_selector);
					break;
				case 3:
					cameraName.setText(CommonUtils.getFormattedString(getContext(), StringRes2.publish_entry_page_camera_text));
					cameraIcon.setImageResource(DrawableIds.publish_entry_camera_selector);
					break;
			}
			addCloseButton();
		} else if (environment == 5) {
			if (CommonUtils.hasHighlightColor()) {
				photoName.setTextColor(CommonUtils.getLinkColor());
				cameraName.setTextColor(CommonUtils.getLinkColor());
			}
			dynamicBigItemContainer.setVisibility(View.INVISIBLE);
			resetBaseItemLayout(false);
			if (publishType == 1) {
				cameraName.setText(CommonUtils.getFormattedString(getContext(), StringRes2.publish_entry_pmix_name));
				cameraIcon.setImageResource(DrawableIds.publish_entry_complex_icon);
			}
		} else if (environment == 4) {
			if (CommonUtils.hasHighlightColor()) {
				photoName.setTextColor(CommonUtils.getHighlightColor());
				cameraName.setTextColor(CommonUtils.getHighlightColor());
			}
			dynamicBigItemContainer.setVisibility(View.INVISIBLE);
			resetBaseItemLayout(false);
			switch (publishType) {
				case 1:
					photoName.setText("照片");
					cameraName.setText("视频");
					photoIcon.setImageResource(DrawableIds.interphoto_photo_icon);
					cameraIcon.setImageResource(DrawableIds.interphoto_video_icon);
					break;
				case 3:
					cameraName.setText(CommonUtils.getFormattedString(getContext(), StringRes2.publish_entry_page_camera_text));
					break;
			}
			addCloseButton();
		} else if (environment == 4) {
			dynamicBigItemContainer.setVisibility(View.INVISIBLE);
			resetBaseItemLayout(false);
			if (publishType == 1) {
				cameraName.setText("拍摄");
			}
			addCloseButton();
		} else if (environment == 8) {
			dynamicBigItemContainer.setVisibility(View.INVISIBLE);
			resetBaseItemLayout(false);
		}

	}

	/**
	 * Does something only when animated is false. It then removes the container's top margin and
	 * every child's top margin and centers the children.
	 */
	private void resetBaseItemLayout(boolean animated) {
		if (!animated) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) baseItemContainer.getLayoutParams();
			params.topMargin = 0;
			baseItemContainer.setGravity(Gravity.CENTER);
			for (int i = 0; i < baseItemContainer.getChildCount(); i++) {
				LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) baseItemContainer.getChildAt(i).getLayoutParams();
				childParams.topMargin = 0;
			}
		}
	}

	private void startCameraCapture(String packageName, String activityName) {
		photoPath = StoragePaths.cacheDir + "/" + System.currentTimeMillis() + ".jpg";
		File dir = new File(StoragePaths.cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File cache = new File(photoPath);
		if (cache.exists()) {
			CommonUtils.deleteImageFile(getContext(), cache);
		}
		Uri uri = Uri.fromFile(cache);
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(context, CommonUtils.getProviderAuthority(getContext()), cache);
		}
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra("orientation", 0);
		i.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		//打开自定义相机
		ComponentName cn = new ComponentName(packageName, activityName);
		i.setComponent(cn);
		if (fragment != null) {
			fragment.startActivityForResult(i, 30);
		} else {
			((Activity) getContext()).startActivityForResult(i, 30);
		}
	}

	/**
	 * Only a starting value; takePhoto and startCameraCapture replace it before any capture, and a
	 * code-32 image result overwrites it.
	 */
	private String photoPath = StoragePaths.cacheDir + "/avatartemp.jpg";
	/**
	 * The timestamp is taken once, when the view is built, so every recording reuses this one
	 * path; recordVideo deletes an old file there first.
	 */
	private String videoPath = StoragePaths.cacheDir + "/" + System.currentTimeMillis() + ".mp4";

	/**
	 * Same as startCameraCapture but without a component, so the system picks the camera app that
	 * handles ACTION_IMAGE_CAPTURE.
	 */
	private void takePhoto() {
		photoPath = StoragePaths.cacheDir + "/" + System.currentTimeMillis() + ".jpg";
		File dir = new File(StoragePaths.cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File cache = new File(photoPath);
		if (cache.exists()) {
			CommonUtils.deleteImageFile(getContext(), cache);
		}
		Uri uri = Uri.fromFile(cache);
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(context, CommonUtils.getProviderAuthority(getContext()), cache);
		}
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra("orientation", 0);
		i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		if (fragment != null) {
			fragment.startActivityForResult(i, 30);
		} else {
			((Activity) getContext()).startActivityForResult(i, 30);
		}
	}

	/**
	 * Records into the fixed videoPath. MediaStore reads EXTRA_VIDEO_QUALITY 1 as high quality,
	 * and reads EXTRA_DURATION_LIMIT in seconds, so 2 * 1000 allows up to 2000 seconds.
	 */
	private void recordVideo(String packageName, String activityName) {
		File dir = new File(StoragePaths.cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File cache = new File(videoPath);
		if (cache.exists()) cache.delete();

		Uri uri = Uri.fromFile(cache);
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(context, CommonUtils.getProviderAuthority(getContext()), cache);
		}

		Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 2 * 1000);

		//打开自定义相机
		ComponentName cn = new ComponentName(packageName, activityName);
		i.setComponent(cn);
		if (fragment != null) {
			fragment.startActivityForResult(i, 31);
		} else {
			((Activity) getContext()).startActivityForResult(i, 31);
		}
	}

	/**
	 * Does nothing with the data unless a listener is set and the result is RESULT_OK. Every path
	 * calls notifyClose and returns false.
	 */
	public boolean onPageActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultListener != null && resultCode == Activity.RESULT_OK) {
			if (requestCode == 1001 || requestCode == 1002 || requestCode == 1003) {
				int type = data.getIntExtra("PUT_PUBLISH_TYPE", 1);
				String[] list = data.getStringArrayExtra("PUT_PATH");
				String extra = data.getStringExtra("PUT_PUBLISH_EXTRA");
				resultListener.onResult(list, type, extra, true);
			} else if (requestCode == 33) {
				// IS_VIDEO true maps to type 2, otherwise 1. The last argument is true only for an
				// image in environment 4.
				int type = data.getBooleanExtra("IS_VIDEO", false) ? 2 : 1;
				String[] list = data.getStringArrayExtra("path");
				resultListener.onResult(list, type, null, CircleSdk.environment == 4 && type == 1);
			} else if (requestCode == 30) {//原生拍照
				// A missing file means the camera saved nothing, for example after a cancel, so
				// the panel just closes without a result.
				if (!new File(photoPath).exists()) {
					notifyClose();
					return false;
				}
				try {
					CommonUtils.scanMediaFile(getContext(), photoPath);
					resultListener.onResult(new String[]{photoPath}, 1, null, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 31) {//录视频
				if (new File(videoPath).exists()) {
					resultListener.onResult(new String[]{videoPath}, 2, null, false);
				}
			} else if (requestCode == 32 && data != null) {
				String type = data.getStringExtra("type");
				String path = data.getStringExtra("path");
				if ("image".equals(type)) {
					photoPath = path;
					CommonUtils.scanMediaFile(getContext(), photoPath);
					resultListener.onResult(new String[]{photoPath}, 1, null, false);
				} else {
					videoPath = path;
					resultListener.onResult(new String[]{path}, 2, null, false);
				}
			}
		}
		notifyClose();
		return false;
	}

	/**
	 * Clears cancelBtn first, so repeated setPublishType calls leave a single close icon and not a
	 * stack of them. Height and bottom margin go through CommonUtils.scaleByDensity.
	 */
	private void addCloseButton() {
		cancelBtn.removeAllViews();
		cancelBtn.setVisibility(VISIBLE);
		RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();
		btnParams.height = CommonUtils.scaleByDensity(100);
		btnParams.bottomMargin = CommonUtils.scaleByDensity(14);
		ImageView backImg = new ImageView(getContext());
		backImg.setImageResource(DrawableIds.publish_entry_close_icon);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cancelBtn.addView(backImg, imgParams);
	}

	/**
	 * Used for the installed-package lookup, the explicit capture component, and the market link.
	 */
	String beautyCameraPackage = "my.beautyCamera";
	String beautyCameraActivity = "my.beautyCamera.PocoCamera";

	/**
	 * Installed with versionCode above 160: ask for the permission and capture through that app.
	 * Installed but older (for example exactly 160): show a toast and still open the market page.
	 * Not installed: open the market page.
	 */
	private void openBeautyCamera() {
		PackageInfo info = CommonUtils.getPackageInfoOrNull(getContext(), beautyCameraPackage);
		if (info != null) {
			if (info.versionCode > 160) {
				requestCameraPermission(ACTION_MODE_CREATE_PHOTO);
				return;
			} else {
				Toast.makeText(getContext(), "美人相机版本过低", Toast.LENGTH_SHORT).show();
			}
		}
		openMarket(beautyCameraPackage);
	}

	private void openBeautyCameraActivity() {
		startCameraCapture(beautyCameraPackage, beautyCameraActivity);
	}

	private void openInterphotoCamera() {
		startCameraCapture(interphotoPackage, interphotoActivity);
	}

	private void recordInterphotoVideo() {
		recordVideo(interphotoPackage, interphotoActivity);
	}

	String interphotoPackage = "cn.garmevio.interphoto2";
	String interphotoActivity = "cn.garmevio.interphoto2.PocoCamera";
	/**
	 * Needs versionCode above 11. With hasPublishMenu set, a bottom dialog offers photo or video;
	 * each item dismisses the dialog before asking for the permission. Without it, photo capture
	 * starts directly.
	 */
	private void openInterphoto() {
		PackageInfo info = CommonUtils.getPackageInfoOrNull(getContext(), interphotoPackage);
		if (info != null) {
			if (info.versionCode > 11) {
				if (hasPublishMenu) {
					final BottomDialog dialog = new BottomDialog(getContext());
					dialog.addItem("构图拍照",
							false, new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									requestCameraPermission(ACTION_MODE_CREATE_PHOTO_INTERPHOTO);
								}
							});
					dialog.addItem("专业视频",
							false, new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									requestCameraPermission(ACTION_MODE_CREATE_VIDEO_INTERPHOTO);
								}
							});
					dialog.show(this);
				} else {
					requestCameraPermission(ACTION_MODE_CREATE_PHOTO_INTERPHOTO);
				}
				return;
			} else {
				Toast.makeText(getContext(), "印象版本过低", Toast.LENGTH_SHORT).show();
			}
		}
		openMarket(interphotoPackage);
	}

	String janePackage = "cn.garmevio.jane";
	private void openJane() {
		PackageInfo info = CommonUtils.getPackageInfoOrNull(getContext(), janePackage);

		if (info != null) {
			// Dots are stripped and the rest is compared as a number. For example "2.6.5" becomes
			// 265 and passes, "2.6.4" becomes 264 and fails, and "2.10.0" becomes 2100 and passes.
			String realVersion = info.versionName.replaceAll("\\.", "").trim();
			boolean support = false;
			if (!TextUtils.isEmpty(realVersion) && Integer.parseInt(realVersion) >= 265) {
				support = true;
			}
			if (support) {
				startJanePuzzle();
				return;
			} else {
				Toast.makeText(getContext(), "简拼版本过低", Toast.LENGTH_SHORT).show();
			}
		}
		openMarket(janePackage);
	}

	/**
	 * Uses an implicit action intent with no package set. Its result comes back with request code
	 * 32 and carries "type" and "path" extras.
	 */
	private void startJanePuzzle() {
		Intent intent = new Intent();
		intent.setAction("cn.garmevio.jane.circleapi.puzzle");
		if (fragment != null) {
			fragment.startActivityForResult(intent, 32);
		} else {
			((Activity) getContext()).startActivityForResult(intent, 32);
		}
	}

	private void openMarket(String packageName) {
		try {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getContext(), "没有安装应用市场", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Once set, results go to the fragment's onActivityResult and not the Activity's, and action
	 * payloads carry the fragment in place of the context.
	 */
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Each button moves from its current offset (40 units set in initViews) up past zero to -20
	 * (-25 for the camera), then back to 0. All six start together, so their different durations
	 * (480 to 560 ms) make them settle one after another. The container becomes visible only as
	 * the set starts.
	 */
	private void startEntryAnimation() {

		ObjectAnimator photosAni = ObjectAnimator.ofFloat(photosBtn, "translationY", photosBtn.getTranslationY(),
				-CommonUtils.scaleByDensity(20), 0f);
		photosAni.setDuration(480);
		ObjectAnimator cameraAni = ObjectAnimator.ofFloat(cameraBtn, "translationY", cameraBtn.getTranslationY(),
				-CommonUtils.scaleByDensity(25), 0f);
		cameraAni.setDuration(520);
		AnimatorSet set = new AnimatorSet();
		set.setInterpolator(new DecelerateInterpolator());
		ObjectAnimator beautyAni = ObjectAnimator.ofFloat(beautyBtn, "translationY", beautyBtn.getTranslationY(),
				-CommonUtils.scaleByDensity(20), 0f);
		beautyAni.setDuration(560);
		ObjectAnimator janeAni = ObjectAnimator.ofFloat(janeBtn, "translationY", janeBtn.getTranslationY(),
				-CommonUtils.scaleByDensity(20), 0f);
		janeAni.setDuration(560);
		ObjectAnimator interAni = ObjectAnimator.ofFloat(interphotoBtn, "translationY", interphotoBtn.getTranslationY(),
				-CommonUtils.scaleByDensity(20), 0f);
		interAni.setDuration(560);
		ObjectAnimator dynamicBigAni = ObjectAnimator.ofFloat(dynamicBigItem, "translationY", dynamicBigItem.getTranslationY(),
				-CommonUtils.scaleByDensity(20), 0f);
		dynamicBigAni.setDuration(560);
		set.play(photosAni).with(cameraAni).with(beautyAni).with(janeAni).with(interAni).with(dynamicBigAni);
		baseItemContainer.setVisibility(View.VISIBLE);
		set.start();
	}

	/**
	 * Only tells the listener. The view never hides itself here, so dismissing it is up to the
	 * listener.
	 */
	private void notifyClose() {
		if (closeListener != null) {
			closeListener.close();
		}
	}

	public void setTopic(String topicPath) {

	}

	/**
	 * Consuming ACTION_DOWN during the 500 ms window keeps children from receiving the gesture, so
	 * a second tap that soon triggers no click.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isFastClick()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * close() is sent on cancel, on hide, after each result, and before a dispatched action.
	 * onItemSelected() follows close() only in the four CommunityAction methods.
	 */
	public interface CloseListener {
		void close();

		void onItemSelected();
	}

	/**
	 * Called when photosBtn or cameraBtn is not handled inside this view.
	 */
	public interface ClickListener {
		void onButtonClick();
	}

}
