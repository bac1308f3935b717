/*
 * Activity that hosts the publish page. getLayout creates a PublishPageView and returns it as the
 * layout, and every other method here relies on that field being set. handleIntent reads the
 * intent extras and configures the view: either a video or a list of images, then activity,
 * location or topic, channel and share extras. Results, back presses, pause/resume and destroy are
 * forwarded to the view. The flags shareToCommunity and saveBtnGray, and the view's upload data,
 * are saved in onSaveInstanceState and read back in restoreState. initData then hands the upload
 * data back to the view.
 */
package com.velrivex.common.publishpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.analytics.Analytics;
import app.res2.StringRes2;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageData;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.share.ShareData;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.garmevio.tianutils.DeviceUtils;

public class PublishActivity extends BaseActivity {
	private PublishPageView presenter;
	private boolean shareToCommunity;
	private boolean saveBtnGray;
	private boolean backHasDialog;
	/**
	 * Filled only by restoreState, and passed to the view in initData when it is non-null.
	 */
	private PostOpusManagerV2.PostOpusInfo uploadData;


	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		boolean isVideo = intent.getBooleanExtra("isVideo", false);
		shareToCommunity = intent.getBooleanExtra("IS_SHARE_TO_COMMUNITY", false);
		saveBtnGray = intent.getBooleanExtra("IS_SAVE_BTN_GRAY_KEY", false);
		backHasDialog = intent.getBooleanExtra("BACK_HAS_DIALOG", false);
		// The "IS_CLIP" extra, under this local name, is what gets passed to setIsNoClip below.
		boolean hasBottomBar = intent.getBooleanExtra("IS_CLIP", false);
		String coverPath = intent.getStringExtra("image_path");
		String videoPath = intent.getStringExtra("video_path");
		String topic = intent.getStringExtra("topic");
		String channel = intent.getStringExtra("channel");
		ActivityInfo activityInfo = (ActivityInfo) intent.getSerializableExtra("activity");

		ArticleDetailInfo.LocationInfoBean locationInfo = (ArticleDetailInfo.LocationInfoBean) intent.getSerializableExtra("location_key");
		ShareData.ShareExtraInfo extraInfo = CommonUtils.parseShareExtra(intent.getStringExtra("extra"));

		// photos stays null when neither image extra is present, and isBackDialog starts as true.
		ArrayList<EditImageInfo> photos = null;
		boolean isBackDialog = true;
		// "image_after_clip" wins over "image_list": when both extras are present, only the
		// clipped data is used.
		if(intent.hasExtra("image_after_clip")){
			EditImageData editImageData = (EditImageData) intent.getSerializableExtra("image_after_clip");
			photos = editImageData.infos;
		}else if(intent.hasExtra("image_list")) {
			String[] imgPaths = intent.getStringArrayExtra("image_list");
			photos = new ArrayList<>();
			// Each path serves as both the clip path and the original path. Type 1 makes
			// RecyclerAdapter load it as a file instead of showing the add placeholder.
			for(String imgPath : imgPaths){
				EditImageInfo imageInfo = new EditImageInfo();
				imageInfo.clipImagePath = imgPath;
				imageInfo.imgPath = imgPath;
				imageInfo.type = 1;
				photos.add(imageInfo);
			}
		}

		// In video mode the photo list is ignored; in image mode it may be null.
		if(isVideo){
			presenter.setVideo(videoPath, coverPath, shareToCommunity, saveBtnGray);
		}else{
			presenter.setImages(photos, shareToCommunity, saveBtnGray);
		}
		if (activityInfo != null) {
			presenter.setActivityInfo(activityInfo);
		}
		// A location takes precedence: the topic is applied only when no location was passed.
		if (locationInfo != null) {
			presenter.setLocation(locationInfo);
		}else if(!TextUtils.isEmpty(topic)){
			presenter.setTopic(topic);
		}
		if (!TextUtils.isEmpty(channel)) {
			presenter.setChannel(channel);
		}
		presenter.setExtraInfo(extraInfo);

		//发布到社区，不播放动画
		if (shareToCommunity) {
			exitAnimId = -1;
		}

		presenter.setIsNoClip(hasBottomBar);
		presenter.showBottomBar();
		//发布到社区，不显示退出弹窗
		if (shareToCommunity && !backHasDialog) {
			isBackDialog = false;
		}
		// With shareToCommunity false the dialog is always on; with it true, the dialog follows
		// BACK_HAS_DIALOG.
		presenter.setBackHasDialog(isBackDialog);

		if (!shareToCommunity) {//不是发布到社区时进行统计
			getContext();
			Analytics.startPageById(this, isVideo ? StringRes2.发布_相册页_点击视频继续 : StringRes2.发布_相册页_点击图片继续);
		}
	}

	@Override
	public void restoreState(Bundle bundle) {
		super.restoreState(bundle);
		// These keys must match the ones written in onSaveInstanceState; when "upload_data" was
		// never saved this yields null.
		uploadData = (PostOpusManagerV2.PostOpusInfo)bundle.getSerializable("upload_data");
		shareToCommunity = bundle.getBoolean("is_share_to_community");
		saveBtnGray = bundle.getBoolean("mIsSaveBtnGray");
	}

	@Override
	public Object getLayout() {
		presenter = new PublishPageView(this);
		return presenter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The default back behaviour runs only when the view reports that it did not handle the
		// press.
		if(!presenter.handleBack()){
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData.
		EventBus.getDefault().unregister(this);
		presenter.release();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage message) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(presenter != null) {
			presenter.suspendVideo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(presenter != null) {
			presenter.resumeVideo();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Upload data is stored only when present, so restoreState may read null.
		if(presenter.getUploadData() != null){
			outState.putSerializable("upload_data", presenter.getUploadData());
		}
		outState.putBoolean("is_share_to_community", shareToCommunity);
		outState.putBoolean("mIsSaveBtnGray", saveBtnGray);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initViews() {
		presenter.setPublishListener(new PublishListener() {
			@Override
			public void onPublished(PostOpusManagerV2.PostOpusInfo info) {
				//发布到社区完成后给发现和社区界面传信息标识
				if (shareToCommunity) {
					Intent intent = new Intent();
					intent.putExtra("open_tab_key", 1);
					intent.putExtra("IS_SAVE_KEY", !saveBtnGray);
					intent.putExtra("IS_PUBLISH_KEY", true);
					setResult(4097, intent);
				} else {
					// Otherwise the post info is broadcast as POST_OPUS and RESULT_OK is returned
					// with no extras.
					EventBus.getDefault().post(new EventMessage(EventId.POST_OPUS, info));
					setResult(RESULT_OK);
				}
				finish();
			}

			@Override
			public void onSaved() {
				// Saving always returns RESULT_OK with save true and publish false, whatever the
				// shareToCommunity setting.
				Intent intent = new Intent();
				intent.putExtra("IS_SAVE_KEY", true);
				intent.putExtra("IS_PUBLISH_KEY", false);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		EventBus.getDefault().register(this);
		// 恢复保存的上传数据
		if (uploadData != null) {
			presenter.setUploadData(uploadData);
		}
		//状态栏适配
		if(!DeviceUtils.checkStatusBar(this)){
			StatusBarUtils.setStatusBarPadding(this, false);
			StatusBarUtils.setStatusBarColor(this, 0);
		}
	}
}
