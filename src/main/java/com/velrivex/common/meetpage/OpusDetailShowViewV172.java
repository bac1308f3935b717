/*
 * Builds the header row shown above a post: the author's avatar with a badge, the nickname, a
 * gender icon, a time label, a source label, a private-post label, a follow button and a divider
 * below them. Subclasses supply the author through getUserId, and setPageIn sets page_in, which
 * selects the click-gate action and the statistics event each click uses. Tapping the author area
 * or the name opens that user's profile page. The follow tap sends its request on a worker thread
 * and posts the result back through mUIHandler. release() sets isRelease and clears that handler,
 * so results that arrive later are dropped.
 */
package com.velrivex.common.meetpage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.friendpage.GlideCircleTransform;
import com.velrivex.common.friendpage.SomeonePageV174;
import com.velrivex.common.mypage.ReqData;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.ViewOnClickAction;

public abstract class OpusDetailShowViewV172 extends RelativeLayout {
	protected LinearLayout mItemView;
	protected int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	protected int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	protected Context mContext;
	protected RoundedImageView mAvatarView;
	protected TextView tvName;
	protected ImageView ivSexIcon;
	protected TextView tvComeFrom;
	protected TextView mTvTime;
	protected TextView mTvSecret;
	/**
	 * Values passed to setPageIn and stored in page_in; they pick the click gate and the
	 * statistics event, and are sent with the follow request.
	 */
	public final static int USER_SHOW_PAGE = 102;
	public final static int MEET_USER_SHOW = 101;
	public final static int FRIEND_PAGE = 100;
	public final static int OPUS_TOPIC_PAGE = 103;
	public final static int ACTIVE_PAGE = 104;
	public final static int MEET_MORE_PAGE = 105;
	protected ImageView mVView;

	protected RelativeLayout mTopLayout;
	protected RelativeLayout mAvatarLayout;
	protected LinearLayout namelayout;
	protected LinearLayout mComeFromlayout;
	private RelativeLayout mFollowLayoutContainer;
	protected LinearLayout mFollowLayout;
	protected TextView mTvFollow;
	protected ImageView mFollowLayoutStateIcon;

	protected LinearLayout mFollowLayoutSub;


	protected OnOpenDetailPageClickListener mOnOpenDetailPageClickListener;
	/**
	 * Defaults to 100, which is FRIEND_PAGE, until setPageIn is called.
	 */
	protected int page_in = 100;
	protected boolean isRelease;
	/**
	 * Bound to the looper of the thread that constructs the view, so follow results posted here
	 * run on that thread; release() sets it to null.
	 */
	protected Handler mUIHandler = new Handler();
	protected LinearLayout mUserInfoLayout;
	private RelativeLayout mUserInfoContainer;

	public OpusDetailShowViewV172(Context context) {
		this(context, null);
	}

	public OpusDetailShowViewV172(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView must run before initListener, because the listeners attach to views that initView
	 * creates.
	 */
	public OpusDetailShowViewV172(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView(mContext);
		initListener();
	}

	/**
	 * Builds the tree: mItemView (vertical, bottom margin 20) holds mTopLayout (height 110), then
	 * a divider. mTopLayout holds the user container on the left and the follow container on the
	 * right.
	 */
	private void initView(Context context) {
		mItemView = new LinearLayout(context);
		mItemView.setBackgroundColor(0xffffffff);
		mItemView.setId(R.id.opusdetailshowview_alayout_id);
		mItemView.setOrientation(LinearLayout.VERTICAL);
		LayoutParams rParams = new LayoutParams(MP, WC);
		rParams.bottomMargin = Utils.getRealPixel(20);
		addView(mItemView, rParams);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MP,Utils.getRealPixel(110));
		params. gravity = Gravity.CENTER_VERTICAL;
		params.topMargin = Utils.getRealPixel(8);
		mTopLayout = new RelativeLayout(context);
		mItemView.addView(mTopLayout,params);

		// The avatar and the text column share this container, so the single click listener set in
		// initListener covers both.
		mUserInfoContainer = new RelativeLayout(context);


		RelativeLayout.LayoutParams r6 = new RelativeLayout.LayoutParams(WC,MP);
		mTopLayout.addView(mUserInfoContainer,r6);

		mAvatarLayout = new RelativeLayout(context);
		// The id is needed so the RIGHT_OF rule on mUserInfoLayout can place the text column
		// beside the avatar.
		mAvatarLayout.setId(R.id.opusdetailshowview_avatar);
		RelativeLayout.LayoutParams r1 = new RelativeLayout.LayoutParams(Utils.getRealPixel(71),Utils.getRealPixel(71));
		r1.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		r1.leftMargin = Utils.getRealPixel(28);
		mUserInfoContainer.addView(mAvatarLayout,r1);


		// A 70-unit avatar is centred in the 71-unit frame. mVView is pinned to the frame's
		// bottom-right corner as a badge, and setUserInfo shows it only when isKol is 1.
		rParams = new RelativeLayout.LayoutParams(Utils.getRealPixel(70),Utils.getRealPixel(70));
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mAvatarView = new RoundedImageView(context);
		mAvatarView.setCornerRadius(Utils.getRealPixel(70));
		mAvatarView.setBackgroundResource(R.drawable.avatar_icon_default_bg);
		mAvatarLayout.addView(mAvatarView, rParams);

		mVView = new ImageView(context);
		RelativeLayout.LayoutParams v1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		v1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		v1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mVView.setImageResource(R.drawable.master_round_icon);
		mVView.setVisibility(GONE);
		mAvatarLayout.addView(mVView, v1);

		mUserInfoLayout = new LinearLayout(context);
		mUserInfoLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams infoParams = new LayoutParams(WC, WC);
		infoParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		infoParams.addRule(RelativeLayout.RIGHT_OF, R.id.opusdetailshowview_avatar);
		infoParams.leftMargin = Utils.getRealPixel(16);
		mUserInfoContainer.addView(mUserInfoLayout,infoParams);


		namelayout = new LinearLayout(context);
		namelayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(WC, WC);
		mUserInfoLayout.addView(namelayout, lParams);

		tvName = new TextView(context);
		tvName.setTextColor(0xff333333);
		// The width is capped by a dimension and the name is limited to one line with an end
		// ellipsis, so a long nickname is cut off instead of pushing the gender icon out of the
		// row.
		tvName.setMaxWidth((int)getResources().getDimension(R.dimen.custom_nickname_width));
		tvName.setMaxLines(1);
		tvName.setEllipsize(TextUtils.TruncateAt.END);
		// getDimension already returns pixels, so the size is set in PX units to avoid scaling it
		// a second time.
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.name_size));
		lParams = new LinearLayout.LayoutParams(WC, WC);
		lParams.gravity = Gravity.CENTER_VERTICAL;
		lParams.rightMargin = Utils.getRealPixel(10);
		tvName.getPaint().setFakeBoldText(true);
		namelayout.addView(tvName, lParams);

		ivSexIcon = new ImageView(context);
		LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(WC, WC);
		lParams2.gravity = Gravity.CENTER_VERTICAL;
		lParams2.rightMargin = Utils.getRealPixel(10);
		lParams2.topMargin = Utils.getRealPixel(2);
		ivSexIcon.setImageResource(R.drawable.user_male_icon);
		lParams2.gravity = Gravity.CENTER_VERTICAL;
		ivSexIcon.setVisibility(GONE);
		namelayout.addView(ivSexIcon, lParams2);

		mComeFromlayout = new LinearLayout(context);
		mComeFromlayout.setOrientation(LinearLayout.HORIZONTAL);
		mComeFromlayout.setLayoutParams(lParams2);
		lParams = new LinearLayout.LayoutParams(WC, WC);
		lParams.topMargin = Utils.getRealPixel(2);
		mUserInfoLayout.addView(mComeFromlayout);

		mTvTime = new TextView(context);
		LinearLayout.LayoutParams lParams3 = new LinearLayout.LayoutParams(MP, WC);
		lParams3.rightMargin = Utils.getRealPixel(8);
		mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		mTvTime.setTextColor(0xff898989);
		mComeFromlayout.addView(mTvTime,lParams3);

		tvComeFrom = new TextView(context);
		tvComeFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		tvComeFrom.setTextColor(0xff999999);
		lParams = new LinearLayout.LayoutParams(WC, WC);
		lParams.rightMargin = Utils.getRealPixel(12);
		lParams.gravity = Gravity.CENTER_VERTICAL;
		mComeFromlayout.addView(tvComeFrom,lParams);

		mTvSecret = new TextView(context);
		mTvSecret.setText(R.string.secret_only_me);
		mTvSecret.setTextColor(0xff898989);
		mTvSecret.setVisibility(GONE);
		mTvSecret.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		// setCompoundDrawables draws a drawable within its bounds, so the bounds are set to the
		// drawable's minimum size first; with zero bounds the lock icon would not show.
		Drawable drawable1 = context.getResources().getDrawable(R.drawable.opus_mysecret_icon);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		mTvSecret.setCompoundDrawables(drawable1, null, null, null);
		mTvSecret.setCompoundDrawablePadding(Utils.getRealPixel(4));
		lParams = new LinearLayout.LayoutParams(WC, WC);
		mComeFromlayout.addView(mTvSecret, lParams);


		// Aligned to the right edge and centred vertically within the 110-unit top row.
		mFollowLayoutContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams r2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		r2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		r2.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		mTopLayout.addView(mFollowLayoutContainer,r2);

		mFollowLayout = new LinearLayout(context);
		mFollowLayout.setGravity(Gravity.CENTER);
		mFollowLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Starts hidden. checkFollowState only changes the label while the button is visible, and
		// a successful follow fades the button out and hides it again.
		mFollowLayout.setVisibility(GONE);
		mFollowLayout.setPadding(Utils.getRealPixel(28),Utils.getRealPixel(26),Utils.getRealPixel(28),Utils.getRealPixel(26));
		// The 180 by 102 area minus padding of 28 on each side and 26 above and below leaves 124
		// by 50 for the outlined sub-layout.
		r2 = new RelativeLayout.LayoutParams(Utils.getRealPixel(180),Utils.getRealPixel(102));
		r2.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		mFollowLayoutContainer.addView(mFollowLayout,r2);

		mFollowLayoutSub = new LinearLayout(mContext);
		mFollowLayoutSub.setGravity(Gravity.CENTER);
		mFollowLayoutSub.setOrientation(LinearLayout.HORIZONTAL);
		mFollowLayoutSub.setBackground(getResources().getDrawable(R.drawable.found_follow_stroke_bg));
		// The outline fills the padded follow area.
		r2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		mFollowLayout.addView(mFollowLayoutSub,r2);

		mFollowLayoutStateIcon  = new ImageView(context);
		mFollowLayoutStateIcon.setImageResource(R.drawable.mine_follow_add_icon);
		Utils.AddSkin(getContext(), mFollowLayoutStateIcon);
		mTvFollow = new TextView(context);
		mTvFollow.setText(R.string.follow);
		mTvFollow.setTextColor(Utils.GetSkinColor());
		mTvFollow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		mTvFollow.setPadding(0,0,0, Utils.getRealPixel(1));
		// Despite its name, this 20 by 20 size is for the plus icon; the text gets wrap-content
		// params below.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(Utils.getRealPixel(20),Utils.getRealPixel(20));
		textParams.rightMargin = Utils.getRealPixel(8);
		textParams.gravity = Gravity.CENTER;
		mFollowLayoutSub.addView(mFollowLayoutStateIcon, textParams);
		textParams = new LinearLayout.LayoutParams(WC,WC);
		textParams.gravity = Gravity.CENTER;
		mFollowLayoutSub.addView(mTvFollow,textParams);

		// One raw pixel tall, not scaled, drawn below the top row as a divider.
		View  line = new View(context);
		line.setBackgroundColor(0xfff0f0f0);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(MP,1);
		mItemView.addView(line,lineParams);

	}

	/**
	 * Applies the skin background to the follow button only when Utils.GetSkinColor returns a
	 * non-zero colour.
	 */
	protected void checkApp() {
		if (Utils.GetSkinColor() != 0) {
			Utils.AddViewBackgroundSkin(mFollowLayout);
		}
	}

	private void initListener() {
		mUserInfoContainer.setOnClickListener(mUserAreaClick);
		// The click-gate action depends on the page: MEET_USER_SHOW uses its own id and every
		// other page shares a second id. A false result from viewOnClick drops the click.
		tvName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (page_in == MEET_USER_SHOW) {
					if (!ViewOnClickAction.viewOnClick(R.integer.遇见页_用户秀_点击发布人的头像)){
						return;
					}
				} else {
					if (!ViewOnClickAction.viewOnClick(R.integer.好朋友_详情页_点击发布人的头像)){
						return;
					}
				}

				// On USER_SHOW_PAGE the profile is not opened, although the gate above has already
				// been consulted.
				if (page_in == USER_SHOW_PAGE) {
					return;
				}
				openSomeOnePage(getUserId());
			}
		});
		mFollowLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the gate returns false, nothing happens: no event is recorded, no request
				// is sent and no animation runs.
				if (!ViewOnClickAction.viewOnClick(R.integer.被别人访问的主页_关注)){
					return;
				}

				// Records the follow event for the page named by page_in; a value not matched here
				// records no event but still sends the request.
				if (page_in == MEET_USER_SHOW) {
					CircleShenCeStat.onEventClick(R.string.秀_秀所在页面_点击关注,R.string.页面_遇见_遇见页面);
				} else if (page_in == FRIEND_PAGE) {
					CircleShenCeStat.onEventClick(R.string.秀_秀所在页面_点击关注,R.string.页面_关心_关心_秀页面);
				} else if(page_in == OPUS_TOPIC_PAGE){
					CircleShenCeStat.onEventClick(R.string.秀_秀所在页面_点击关注,R.string.页面_话题主页_话题主页页面);
				} else if (page_in == MEET_MORE_PAGE) {
					CircleShenCeStat.onEventClick(R.string.秀_秀所在页面_点击关注,R.string.页面_遇见_遇见_更多页面);
				} else if (page_in == USER_SHOW_PAGE) {
					CircleShenCeStat.onEventClick(R.string.秀_秀所在页面_点击关注,R.string.页面_我的_Ta的作品or我的作品页面);
				} else if (page_in == ACTIVE_PAGE) {
					CircleShenCeStat.onEventClick(R.string.秀_秀所在页面_点击关注,R.string.页面_活动详情页面_活动详情页面);
				}
				// Disabled while the request runs so repeated taps do not send duplicate follows.
				// It is enabled again when the fade ends or when the failure runnable runs.
				mFollowLayout.setClickable(false);
				// The request runs off the UI thread, and its result reaches the views only
				// through the captured handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final PageDataInfo.ResultMessage resultMessage = ReqData.reqAddFollow(
								Configure.getLoginUid(),
								getUserId(),
								page_in
						);
						// the handler is cleared by release() while the request may still be running
						final Handler handler = mUIHandler;
						if (handler == null) {
							return;
						}
						// Success needs code 0 and no release. The button then waits 2000 ms and
						// fades out over 300 ms, so it is hidden about 2.3 s after the result.
						if (!isRelease && resultMessage != null && resultMessage.code == 0) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									//模拟延时效果
									AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
									animation.setDuration(300);
									// Keeps the button at zero alpha until onAnimationEnd hides
									// it; without this it would flash back fully opaque before
									// becoming GONE.
									animation.setFillAfter(true);
									animation.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {

										}

										@Override
										public void onAnimationEnd(Animation animation) {
											mFollowLayout.setVisibility(View.GONE);
											mFollowLayout.setClickable(true);
										}

										@Override
										public void onAnimationRepeat(Animation animation) {

										}
									});
									mFollowLayout.startAnimation(animation);
								}
							}, 2000);
						} else {
							// Failure path: a null result shows the network toast, and otherwise
							// the server's msg is shown. The label is then reset to the unfollowed
							// state.
							handler.post(new Runnable() {
								@Override
								public void run() {
									mFollowLayout.setClickable(true);
									// Removes the press animation's fill-after state so the button
									// returns to full scale.
									mFollowLayout.clearAnimation();
									if (resultMessage == null) {
										DialogUtils.showToast(getContext(), mContext.getString(R.string.network_dead_try_again), 0);
									} else {
										DialogUtils.showToastWithColor(getContext(), resultMessage.msg);
									}
									checkFollowState(false);
								}
							});
						}
					}
				}).start();
				// Press feedback: the button shrinks to 0.9 over 150 ms, then reverses once, for
				// 300 ms in all, about its own centre.
				ScaleAnimation animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(150);
				animation.setFillAfter(true);
				animation.setRepeatCount(1);
				animation.setRepeatMode(Animation.REVERSE);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						// At the midpoint of the press animation the label switches to followed
						// before the request returns. The failure path undoes this with
						// checkFollowState(false).
						checkFollowState(true);
					}
				});
				mFollowLayout.startAnimation(animation);
			}
		});

	}

	/**
	 * Unlike the name listener, this always uses the MEET_USER_SHOW gate id, whatever page_in is.
	 */
	private OnClickListener mUserAreaClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!ViewOnClickAction.viewOnClick(R.integer.遇见页_用户秀_点击发布人的头像)){
				return;
			}

			if (page_in == USER_SHOW_PAGE || page_in == USER_SHOW_PAGE) {
				return;
			}
			openSomeOnePage(getUserId());
		}
	};

	/**
	 * Returns the author's id, which is used to open the profile and sent in the follow request;
	 * null stops openSomeOnePage.
	 */
	protected abstract String getUserId();

	protected void openSomeOnePage(String userId) {
		if (userId == null) {
			return;
		}
		// The page is loaded by numeric id, cast to SomeonePageV174 and popped up through
		// CommunityLayout.main. The user id is set on it after it is shown.
		SomeonePageV174 somePage = (SomeonePageV174) PageLoader.loadPage(1280175, getContext());
		CommunityLayout.main.popupPage(somePage, true);
		somePage.setUserId(userId);
	}

	/**
	 * Shows the nickname and shows the badge only when isKol is 1. Glide loads the avatar through
	 * GlideCircleTransform into the rounded view.
	 */
	protected void setUserInfo(PageDataInfo.UserInfo userInfo) {
			tvName.setVisibility(VISIBLE);
			tvName.setText(userInfo.nickName);
			if (userInfo.isKol == 1) {
				mVView.setVisibility(View.VISIBLE);
			} else {
				mVView.setVisibility(View.GONE);
			}

			Glide.with(mContext).load(userInfo.avatar).transform(new GlideCircleTransform(mContext)).into(mAvatarView);
	}


	public void setOnOpenDetailPageListener(OnOpenDetailPageClickListener listener) {
		mOnOpenDetailPageClickListener = listener;
	}

	public void setPageIn(int pageIn) {
		page_in = pageIn;
	}

	/**
	 * Clears Glide's memory cache and removes pending handler callbacks, including a queued 2000
	 * ms fade. With the handler null, any follow request still running returns early when it
	 * finishes. Nothing in this class creates a new handler afterwards.
	 */
	public void release() {
		isRelease = true;
		Glide.get(getContext()).clearMemory();
		if (mUIHandler != null) {
			mUIHandler.removeCallbacksAndMessages(null);
			mUIHandler = null;
		}
	}

	/**
	 * Each time the window becomes visible, a visible follow button is reset to the unfollowed
	 * label.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			checkFollowState(false);
		}
	}

	/**
	 * Acts only while the follow button is visible. true hides the plus icon and shows the
	 * followed text; false shows the icon and the follow text.
	 */
	private void checkFollowState(boolean isPerformed) {
		if (mFollowLayout == null || mTvFollow == null || mFollowLayoutStateIcon == null) {
			return;
		}
		if (mFollowLayout.getVisibility() == View.VISIBLE) {
			if (isPerformed) {
				mFollowLayoutStateIcon.setVisibility(View.GONE);
				mTvFollow.setText(getResources().getString(R.string.followed));
			} else {
				mFollowLayoutStateIcon.setVisibility(View.VISIBLE);
				mTvFollow.setText(getResources().getString(R.string.follow));
			}
		}
	}
}
