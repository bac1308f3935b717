/*
 * Builds the horizontal action bar under a circle post, with like, comment, share and more
 * buttons, and carries out each tap. The constructor's situation value decides which buttons and
 * the praise count are shown. setData then supplies the thread id, the topic or reply info, the
 * counts and the delete right that later taps use. Like, unlike and delete each build a JSON body
 * with the thread id and the login uid and token, call the server on a new thread, and post the
 * result back through mHandler, so views are only touched on the thread that built the bar.
 * Results reach the owner through BottomMoreListener, and clearBitmap frees the downloaded
 * bitmaps.
 */
package com.velrivex.common.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.friendbytag.ShareMorePage;
import com.velrivex.common.mqtt_v2.UserPermissionManager;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.ctrls.BottomPopuWindow;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.ViewOnClickAction;

import org.json.JSONObject;

public class ThreadBottom extends LinearLayout
{
	private BottomMoreListener mBottomMoreListener;

	public static int MAIN_THREAD = 1;
	public static int POST_THREAD = 2;
	/**
	 * Holds MAIN_THREAD or POST_THREAD. Any other value keeps the defaults set in initView: praise
	 * text shown, comment and more buttons hidden, share margin zero.
	 */
	private int situation = 0;

	/**
	 * Bound to the Looper of the thread that constructs the view, so worker results posted here
	 * update views on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * True means the next tap adds a like. False means the post is already liked and the next tap
	 * removes the like.
	 */
	private boolean islike = true;
	/**
	 * Local copy of the praise count. It changes by one only after the server confirms a like or
	 * unlike.
	 */
	private int likeCount = 0;
	private String mThreadId = null;
	private TextView mPraiseTv;
	private LinearLayout likeContainer;
	private ImageView likeIcon;
	private LinearLayout replayContainer;
	private LinearLayout shareLayout;
	private RelativeLayout moreContainer;
	private boolean can_delete = false;

	private CircleInfo.ReplyListInfo replayInfo = null;
	private CircleInfo.CircleTopicInfo mainInfo = null;
	/**
	 * Also picks the share path in shareToSns and which listener callback runs after a successful
	 * delete. The default 0 treats the bar as the main post.
	 */
	private int threadType = 0;//0主楼, 1回复
	private ShareMorePage sharePage;

	private DnImg mDnImg = new DnImg();
	private Bitmap mainFirstPic = null;
	private Bitmap replayFirstPic = null;
	private View baselayout;

	/**
	 * Tells the buttons apart by comparing the clicked view with each container, so a listener
	 * attached to any other view does nothing here.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
			// 点赞
			if (v == likeContainer) {
				reqLike(mThreadId);
			}
			// 评论
			else if (v == replayContainer) {
				goReplayPage();
			}
			// 分享
			else if (v == shareLayout) {
				shareToSns();
			}
			//举报与删除
			else if (v == moreContainer) {
				handleMore(mThreadId);
			}
		}
	};
	
	/**
	 * Callbacks for the owning view. The two anim methods run as soon as the user taps.
	 * onClickLike and cancleLike run only after the server confirms. The delete methods run after
	 * a successful delete.
	 */
	public interface BottomMoreListener
	{
		public void onClickLike(ImageView likeIcon);
		public void startLikeAnim (ImageView likeIcon);
		public void startCancelLikeAnim(ImageView likeIcon);
		public void cancleLike();
		public void delMainThread();
		public void delReplayThread(String threadId);
	}

	/**
	 * baselayout is the anchor for the more popup; if it is null, the more button does nothing.
	 * Visibility choices are made once here from situation.
	 */
	ThreadBottom(Context context, View baselayout, int situation)
	{
		super(context);
		this.baselayout = baselayout;
		this.situation = situation;
		initialize(context);
	}
	
	private void initialize(Context context)
	{
		// Created before initView because deleteThread shows it while the delete request runs.
		mDialog = new ProgressDialog(getContext());
		mDialog.setIcon(R.drawable.progressbar_anim_dark);
		mDialog.setCancelable(true);
		mDialog.setMessage("请稍后.....");

		initView(context);
	}

	private void initView(Context context)
	{
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams params;

		// The row is 110 design pixels high, scaled to the screen by getRealPixel2.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(110));
		params.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout containLayout = new LinearLayout(context);
		containLayout.setBackgroundColor(0xffffffff);
		containLayout.setPadding(Utils.getRealPixel2(8), 0, Utils.getRealPixel2(15),0);
		containLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(containLayout, params);

		// 点赞
		likeContainer = new LinearLayout(context);
		likeContainer.setOnClickListener(mOnClickListener);
		likeContainer.setOrientation(LinearLayout.HORIZONTAL);
		likeContainer.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams like_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		like_params.gravity = Gravity.CENTER_VERTICAL;
		containLayout.addView(likeContainer, like_params);

		LayoutParams likeIcon_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		likeIcon_params.gravity = Gravity.CENTER_VERTICAL;
		likeIcon = new ImageView(context);
		likeIcon.setImageResource(R.drawable.opus_zan_dark);
		likeContainer.addView(likeIcon, likeIcon_params);

		LayoutParams like_tv_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		like_tv_params.gravity = Gravity.CENTER_VERTICAL;
		like_tv_params.leftMargin = Utils.getRealPixel2(6);
		mPraiseTv = new TextView(context);
		mPraiseTv.setTextColor(getResources().getColorStateList(R.color.func_btn_txt_selector));
		mPraiseTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		mPraiseTv.setGravity(Gravity.CENTER);
		likeContainer.addView(mPraiseTv, like_tv_params);
		if (situation == MAIN_THREAD) {
			mPraiseTv.setVisibility(VISIBLE);
		} else if (situation == POST_THREAD) {
			mPraiseTv.setVisibility(GONE);
		}

		// 评论
		replayContainer = new LinearLayout(context);
		replayContainer.setOnClickListener(mOnClickListener);
		replayContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Hidden first, so a situation that matches neither constant leaves the comment button
		// hidden.
		replayContainer.setVisibility(GONE);
		LayoutParams replay_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		replay_params.gravity = Gravity.CENTER_VERTICAL;
		if (situation == MAIN_THREAD) {
			replay_params.leftMargin = Utils.getRealPixel2(32);
			replayContainer.setVisibility(GONE);
		} else if (situation == POST_THREAD) {
			replay_params.leftMargin = Utils.getRealPixel2(38);
			replayContainer.setVisibility(VISIBLE);
		}
		containLayout.addView(replayContainer, replay_params);

		ImageView replayIcon = new ImageView(context);
		replayIcon.setImageResource(R.drawable.opus_cmtlist_selector);
		LayoutParams replayIcon_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		replayIcon_params.gravity = Gravity.CENTER_VERTICAL;
		replayContainer.addView(replayIcon, replayIcon_params);
	
		// 分享
		shareLayout = new LinearLayout(context);
		shareLayout.setOrientation(HORIZONTAL);
		shareLayout.setOnClickListener(mOnClickListener);
		LayoutParams share_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		share_params.gravity = Gravity.CENTER_VERTICAL;
		if (situation == MAIN_THREAD) {
			share_params.leftMargin = Utils.getRealPixel2(32);
		} else if (situation == POST_THREAD) {
			share_params.leftMargin = Utils.getRealPixel2(38);
		}
		containLayout.addView(shareLayout, share_params);

		ImageView shareIcon = new ImageView(context);
		shareIcon.setImageResource(R.drawable.opus_share_icon_selector);
		LayoutParams share_icon_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		share_icon_params.gravity = Gravity.CENTER_VERTICAL;
		shareLayout.addView(shareIcon, share_icon_params);

		// 举报和删除
		moreContainer = new RelativeLayout(context);
		moreContainer.setOnClickListener(mOnClickListener);
		moreContainer.setVisibility(GONE);
		LayoutParams more_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the more container take the remaining width, so its right-aligned icon
		// sits at the far right of the row.
		more_params.weight = 1.0f;
		more_params.gravity = Gravity.CENTER_VERTICAL;
		containLayout.addView(moreContainer, more_params);

		ImageView moreIcon = new ImageView(context);
		moreIcon.setImageResource(R.drawable.func_btn_img_selector2);
		RelativeLayout.LayoutParams moreIcon_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		moreIcon_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moreIcon_params.addRule(RelativeLayout.CENTER_VERTICAL);
		moreContainer.addView(moreIcon, moreIcon_params);

		if (situation == MAIN_THREAD) {
			moreContainer.setVisibility(GONE);
		} else if (situation == POST_THREAD) {
			moreContainer.setVisibility(VISIBLE);
		}

	}

	/**
	 * Shows the comment button even in MAIN_THREAD, where initView hides it.
	 */
	public void setReplayVisiable() {
		replayContainer.setVisibility(VISIBLE);
	}

	public void setMoreVisiable() {
		moreContainer.setVisibility(VISIBLE);
	}

	public void setThreadType(int type){
		threadType = type;
	}

	/**
	 * Each count or flag argument that is null or empty leaves the earlier value and view state
	 * unchanged. can_delete is always replaced.
	 */
	public void setData(String threadId, CircleInfo.CircleTopicInfo mainInfo, CircleInfo.ReplyListInfo replayInfo,
						String praiseCount, String isLike, boolean delete, String commentCount){
		mThreadId = threadId;
		this.mainInfo = mainInfo;
		this.replayInfo = replayInfo;
		
		if (!TextUtils.isEmpty(praiseCount)) {
			// Integer.valueOf throws NumberFormatException for non-numeric text. "5" shows 5; "0"
			// or "-1" clears the label so no zero is shown.
			likeCount = Integer.valueOf(praiseCount);
			if (likeCount <=0) {
				mPraiseTv.setText("");
			} else {
				mPraiseTv.setText(praiseCount);
			}
		}

		if (!TextUtils.isEmpty(isLike)) {
			// "1" means the user has already liked the post: show the filled icon and set islike
			// false so the next tap unlikes.
			if ("1".equals(isLike)) {
				likeIcon.setImageResource(R.drawable.zan_anim_22);
				islike = false;
			} else {
				likeIcon.setImageResource(R.drawable.opus_zan_dark);
				islike = true;
			}
		}

		this.can_delete = delete;
		int commentNum = 0;
		if (!TextUtils.isEmpty(commentCount)) {
			commentNum = Integer.valueOf(commentCount);
		}
	}

	private void handleMore(final String threadId)
	{
		// Casts the shared context to Activity, so it must be an Activity when this runs.
		Utils.hideInput((Activity) CommunityLayout.sContext);
		if (baselayout == null){
			return;
		}
		// Without this permission no popup opens at all. The report button runs a second check,
		// viewOnClick, when it is tapped.
		if (UserPermissionManager.checkPermission(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容)) {
			final BottomPopuWindow window = new BottomPopuWindow(getContext());
			window.addCustomBtn("举报", true, new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					window.dismiss();
					if (ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容)) {
						CirclePageModel.complain(threadId, "thread_complain", getContext());
					}
				}
			});

			// The delete button is added only when setData passed delete as true.
			if (can_delete) {
				window.addCustomBtn("删除", false, new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						window.dismiss();
						// The request is sent only after the user confirms in this dialog.
						DialogUtils.showCustomManagerDialog(getContext(), "", "确定要删除该帖子吗？", new OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteThread(threadId);
							}
						});
					}
				});
			}

			window.show(baselayout);
		}
	}

	private ProgressDialog mDialog;

	/**
	 * 删除帖子
	 */
	private void deleteThread(final String threadId) {
		// Shown before the worker starts and dismissed in the posted callback, whatever the server
		// answers.
		mDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsobj = new JSONObject();
				// If a put fails, the stack trace is printed and the request still goes out with
				// the fields set so far.
				try {
					jsobj.put("thread_id", threadId);
					jsobj.put("user_id", Configure.getLoginUid());
					jsobj.put("access_token", Configure.getLoginToken());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A blocking network call on the worker thread. A null result is reported as a
				// failed delete.
				final CircleInfo.YONSuccessInfo info = ServiceUtils.deleteNote(jsobj);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						setDeleteThreadData(info, threadId);
					}
				});
			}
		}).start();
	}

	private void setDeleteThreadData(CircleInfo.YONSuccessInfo info, String threadId) {
		if (info != null) {
			if (info.code == 0) {
				DialogUtils.showToast(getContext(), "删除成功", 0, 1);
				// For a main post, the deleted id is broadcast so note lists can refresh, and then
				// delMainThread is called. Every other threadType calls delReplayThread with the
				// id.
				if (threadType == 0) {
					Event.sendEvent(EventId.DELETE_NOTE_REFRESH_NOTE_LIST, threadId);
					if (mBottomMoreListener != null) {
						mBottomMoreListener.delMainThread();
					}
				} else {
					if (mBottomMoreListener != null) {
						mBottomMoreListener.delReplayThread(threadId);
					}
				}
			} else {
				// A non-zero code shows the server's own message.
				DialogUtils.showToast(getContext(), info.message, 0, 0);
			}
		} else{
			DialogUtils.showToast(getContext(), "删除失败", 0, 0);
		}
	}

	private void goReplayPage() {
		Utils.hideInput(CommunityLayout.sContext);
		if (ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点评论)) {
			// replayInfo is passed only when set, so the comment page can open without post info.
			ReplayCircleNote page = (ReplayCircleNote) PageLoader.loadPage(1280113, getContext());
			if (replayInfo != null) {
				page.setPostInfo(replayInfo);
			}
			CommunityLayout.main.popupPage(page, true);
		}
	}
	
	private void reqLike(String threadId) {
		Utils.hideInput(CommunityLayout.sContext);
		// Liking goes through the viewOnClick check first. Unliking below skips that check.
		if (islike) {
			if (ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点赞)) {
				incrThreadLike(threadId);
				if (mBottomMoreListener != null) {
					// The animation starts before the server answers. If the request fails, islike
					// and likeCount stay as they were and a toast reports the failure.
					mBottomMoreListener.startLikeAnim(likeIcon);
				}
			}
		} else {
			decrThreadLike(threadId);
			if (mBottomMoreListener != null) {
				mBottomMoreListener.startCancelLikeAnim(likeIcon);
			}
		}
	}

	/**
	 * 点赞
	 * @param threadId
	 */
	private void incrThreadLike(final String threadId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsobj = new JSONObject();
				try {
					jsobj.put("thread_id", threadId);
					jsobj.put("user_id", Configure.getLoginUid());
					jsobj.put("access_token", Configure.getLoginToken());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final CircleInfo.YONSuccessInfo info = ServiceUtils.incrThreadLike(jsobj);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setIncrThreadData(info);
					}
				});
			}
		}).start();
	}

	/**
	 * On success with likeCount 4, islike becomes false and the label shows 5. Unlike
	 * setDecrThreadData, the label is always set here.
	 */
	private void setIncrThreadData(CircleInfo.YONSuccessInfo info) {
		if (info != null) {
			if (info.code == 0) {
				islike = false;
				likeCount = likeCount + 1;
				mPraiseTv.setText(likeCount+"");
				if (mBottomMoreListener != null) {
					mBottomMoreListener.onClickLike(likeIcon);
				}
			} else {
				DialogUtils.showToast(getContext(), info.message, 0, 0);
			}
		} else{
			DialogUtils.showToast(getContext(), "点赞失败", 0, 0);
		}
	}

	/**
	 * 取消赞
	 * @param threadId
	 */
	private void decrThreadLike(final String threadId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsobj = new JSONObject();
				try {
					jsobj.put("thread_id", threadId);
					jsobj.put("user_id", Configure.getLoginUid());
					jsobj.put("access_token", Configure.getLoginToken());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final CircleInfo.YONSuccessInfo info = ServiceUtils.decrThreadLike(jsobj);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setDecrThreadData(info);
					}
				});
			}
		}).start();
	}

	/**
	 * On success with likeCount 1, the count drops to 0 and the label is cleared instead of
	 * showing 0. islike returns to true.
	 */
	private void setDecrThreadData(CircleInfo.YONSuccessInfo info) {
		if (info != null) {
			if (info.code == 0) {
				islike = true;
				likeCount = likeCount - 1;
				if (likeCount <= 0) {
					mPraiseTv.setText("");
				} else {
					mPraiseTv.setText(likeCount+"");
				}
				
				if (mBottomMoreListener != null) {
					mBottomMoreListener.cancleLike();
				}
			} else {
				DialogUtils.showToast(getContext(), info.message, 0, 0);
			}
		} else{
			DialogUtils.showToast(getContext(), "取消点赞失败", 0, 0);
		}
	}


	private void shareToSns() {
		Utils.hideInput(CommunityLayout.sContext);
		// Only types 0 and 1 share; any other threadType makes the share tap do nothing.
		switch (threadType) {
			case 0: //主楼
				shareMainThread();
				break;

			case 1: //回复
				shareReplayThread();
				break;
		}
	}

	private void shareReplayThread() {
		if (!ViewOnClickAction.viewOnClick(R.integer.好朋友_详情页_点分享)) {
			return;
		}
		if (replayInfo == null) {
			return;
		}

		// Frees any earlier reply bitmap before opening a new share page.
		if (replayFirstPic != null) {
			replayFirstPic.recycle();
			replayFirstPic = null;
		}

		// The default share icon is written to a temp file only while pathUrl is empty, and that
		// path is then reused.
		if (TextUtils.isEmpty(pathUrl)) {
			pathUrl = Utils.saveTempImageDefault(BitmapFactory.decodeResource(this.getResources(), R.drawable.circle_share_icon));
		}

		sharePage = (ShareMorePage) PageLoader.loadPage(1280187, getContext());
		sharePage.setPageIn(9);
		// A reply passes its own otInfo straight to the share page, while the main post copies
		// fields through convertShareInfo.
		sharePage.setInfo(replayInfo.otInfo);
		CommunityLayout.main.popupPage(sharePage, false, false);
	}

	private void shareMainThread() {
		if (!ViewOnClickAction.viewOnClick(R.integer.好朋友_详情页_点分享)) {
			return;
		}
		if (mainInfo == null) {
			return;
		}
		if (TextUtils.isEmpty(pathUrl)) {
			pathUrl = Utils.saveTempImageDefault(BitmapFactory.decodeResource(this.getResources(), R.drawable.circle_share_icon));
		}
		// Starts the download of the share image into mainFirstPic. The share page opens without
		// waiting for it.
		getimage(mainInfo.oTInfo.ot_share_img_url,2);

		sharePage = (ShareMorePage) PageLoader.loadPage(1280187, getContext());
		sharePage.setPageIn(9);
		sharePage.setInfo(convertShareInfo());
		CommunityLayout.main.popupPage(sharePage, false, false);
	}
	/**
	 * Copies the share fields of mainInfo.oTInfo into the type the share page takes. The caller
	 * makes sure mainInfo is not null.
	 */
	private PageDataInfo.ShareInfo2 convertShareInfo() {
		PageDataInfo.ShareInfo2 info = new PageDataInfo.ShareInfo2();

		info.type = mainInfo.oTInfo.ot_type;
		info.title = mainInfo.oTInfo.ot_title;
		info.content = mainInfo.oTInfo.ot_content;
		info.share_url = mainInfo.oTInfo.ot_share_url;
		info.share_img_url = mainInfo.oTInfo.ot_share_img_url;
		info.other_text = mainInfo.oTInfo.ot_other_text;
		info.other_title = mainInfo.oTInfo.ot_other_title;

		return info;
	}

	String pathUrl = "";

	/**
	 * Nothing is downloaded for a null or empty url. When the download finishes, imgtype 2 stores
	 * the bitmap in mainFirstPic and any other value stores it in replayFirstPic, replacing the
	 * field without recycling the old bitmap.
	 */
	private void getimage(String url, final int imgtype) {
		if (!TextUtils.isEmpty(url)) {
			mDnImg.dnImg(url, 150, new DnImg.OnDnImgListener() {
				@Override
				public void onProgress(String url, int cur, int total) {
				}

				@Override
				public void onFinish(String url, String filePath, Bitmap bmp) {
					if (imgtype == 2) {
						mainFirstPic = bmp;
					} else {
						replayFirstPic = bmp;
					}
				}
			});
		}
	}
	public void setBottomMoreListener(BottomMoreListener listener) {
		this.mBottomMoreListener = listener;
	}

	/**
	 * 清除bitmap
	 */
	public void clearBitmap() {
		if (mainFirstPic != null) {
			mainFirstPic.recycle();
			mainFirstPic = null;
		}
		if (replayFirstPic != null) {
			replayFirstPic.recycle();
			replayFirstPic =null;
		}
	}
}
