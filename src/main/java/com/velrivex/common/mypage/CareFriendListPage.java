/*
 * Shows the users that the logged-in user follows, loaded page by page into a pull-up list, and
 * lets the user unfollow someone after a bottom confirmation popup. setParams passes the login uid
 * to setData, which starts ReqDataTask for page 1. Each non-empty result is appended to the shared
 * data list that the adapter renders, and curPageNum goes up by one; a null or empty result turns
 * off further paging. A successful unfollow runs its request on a plain thread, sets isChange and
 * posts the removed item to mHandler, which updates the list. FriendListItem builds one row and
 * opens the user's profile page when tapped.
 */
package com.velrivex.common.mypage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.common.friendpage.SomeonePageV174;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.BottomPopuWindow;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.TongJi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关注
 */
public class CareFriendListPage extends BasePage
{
	/**
	 * Shorthands for match-parent and wrap-content sizes, used by both the page and the row
	 * layout.
	 */
	public static final int MP = LayoutParams.MATCH_PARENT;
	public static final int WC = LayoutParams.WRAP_CONTENT;

	/**
	 * The adapter is built with this list, and every append or removal below is followed by
	 * notifyDataSetChanged so the rows follow its contents.
	 */
	private List<PageDataInfo.FriendInfo> data = new ArrayList<PageDataInfo.FriendInfo>();
	private CareFriendListAdapter adapter;
	private PullupRefreshListview mListView;
	/**
	 * Set to true from the unfollow thread after a successful cancel. Both back paths read it to
	 * decide whether to send REFRESH_AFTER_EDIT_FOLLOW.
	 */
	private boolean isChange = false;
	/**
	 * Counts pages that returned items. The first request asks for page 1 explicitly, and after it
	 * succeeds this becomes 1, so load-more asks for page 2.
	 */
	private int curPageNum = 0;
	private LinearLayout llayout;
	private TitleBarView mTitleView;

	private String mUserId;

	@Override
	public void setParams(HashMap<String, String> params)
	{
		super.setParams(params);
		setData(Configure.getLoginUid());
	}

	public void setData(String userId)
	{
		// An empty uid loads nothing and leaves mUserId unset.
		if(TextUtils.isEmpty(userId))
		{
			return;
		}
		mUserId = userId;
		// AsyncTask takes only Strings here, so the page number goes in as text and is parsed back
		// in doInBackground.
		new ReqDataTask().execute(mUserId, "1");
	}

	public CareFriendListPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CareFriendListPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Only this constructor calls initialize, so only pages created this way have their views and
	 * listeners built.
	 */
	public CareFriendListPage(Context context)
	{
		super(context);
		initialize(context);
	}


	private void initialize(Context context)
	{
		setBackgroundColor(0xffffffff);
		initView(context);
		initListener(context);
		// checkApp must run after initView because it uses mTitleView. When it installs its own
		// more-button listener, that replaces the one set in initListener.
		checkApp();
	}

	private void checkApp()
	{
		// Only when APP_CODE is not 1, show a home icon that records a stat, closes every popup
		// page and then goes back.
		if(Community.APP_CODE != 1)
		{
			mTitleView.setMoreBtnVisibility(true);
			mTitleView.setBtnMoreIcon(R.drawable.framework_home_icon);
			mTitleView.setOnMoreBtnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CircleShenCeStat.onClickByRes(R.string.关注_我的_关注页面_点击回到APP首页);
					CommunityLayout.main.closeAllPopupPage();
					CommunityLayout.main.onBack();
				}
			});
		}
	}

	private void initView(Context context)
	{
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
		llayout = new LinearLayout(context);
		llayout.setOrientation(LinearLayout.VERTICAL);
		llayout.setLayoutParams(layoutParams);
		mTitleView = new TitleBarView(context);
		mTitleView.setTitle("关注");
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(MP, WC);
		llayout.addView(mTitleView, rllp);

		mListView = new PullupRefreshListview(context);
		rllp = new RelativeLayout.LayoutParams(MP, MP);
		// The list draws no divider of its own; each row adds its own 1-pixel line instead.
		mListView.setDivider(new ColorDrawable(0x00000000));
		mListView.setDividerHeight(0);
		llayout.addView(mListView, rllp);
		addView(llayout);

		adapter = new CareFriendListAdapter(context, data);
		mListView.setAdapter(adapter);

		// A cancel tap on a row goes to the confirmation popup rather than unfollowing at once.
		adapter.setOnCancelClickListener(new CareFriendListAdapter.OnCancelClickListener()
		{
			@Override
			public void onCancelCilck(PageDataInfo.FriendInfo info)
			{
				showBottom(info);
			}
		});
	}

	private void initListener(Context context)
	{
		mListView.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				// Load-more does nothing while the list is empty, so no later page is requested
				// before the first page has arrived.
				if(data.size() <= 0)
				{
					return;
				}
				// Example: after two successful pages curPageNum is 2, so this requests page 3.
				// The footer shown by startLoading is hidden again in onPostExecute.
				new ReqDataTask().execute(mUserId, String.valueOf(curPageNum + 1));
				mListView.startLoading();
			}
		});
		mTitleView.setOnBackBtnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CircleShenCeStat.onClickByRes(R.string.关注_我的_关注页面_点击返回);
				CommunityLayout.main.closePopupPage(CareFriendListPage.this);
				if(isChange)
				{
					// The event carries the number of users still in the list after the unfollows.
					Event.sendEvent(EventId.REFRESH_AFTER_EDIT_FOLLOW, data.size());
				}
			}
		});
		mTitleView.setOnMoreBtnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CommunityLayout.main.closeAllPopupPage();
				CommunityLayout.main.onBack();
			}
		});
	}


	private void showBottom(final PageDataInfo.FriendInfo friendInfo)
	{
		final BottomPopuWindow window = new BottomPopuWindow(getContext());
		window.setTitle("是否取消关注");
		window.addCustomBtn(getContext().getString(R.string.ensure), false, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				window.dismiss();
				// reqCancelCare runs off the UI thread. A null result or a non-zero code does
				// nothing, so the row stays in the list and the user gets no message.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						PageDataInfo.ResultMessage message = ReqData.reqCancelCare(mUserId, friendInfo.userId);
						if(message != null && message.code == 0)
						{
							CircleShenCeStat.onClickByRes(R.string.关注_我的_关注页面_取消关注);
							TongJi.add_using_count_id(R.integer.我的_关注_取消关注);
							isChange = true;
							// what = 1 is the only code mHandler acts on. obj is the same
							// FriendInfo instance taken from the list, so remove can find it.
							Message message1 = new Message();
							message1.what = 1;
							message1.obj = friendInfo;
							mHandler.sendMessage(message1);
						}
					}
				}).start();
			}
		});
		window.show(CareFriendListPage.this);
	}

	/**
	 * Created with no Looper argument, so it runs on the Looper of the thread that constructs the
	 * page; list and adapter changes happen there, not on the request thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				if(msg.obj != null)
				{
					// remove(Object) drops the first element that equals msg.obj.
					data.remove(msg.obj);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * 重写back按钮
	 */
	@Override
	public boolean onBack()
	{
		// Unlike the title back button, the back key sends the refresh event without the list
		// size.
		if(isChange)
		{
			Event.sendEvent(EventId.REFRESH_AFTER_EDIT_FOLLOW);
		}
		return super.onBack();
	}

	@Override
	public void onStop()
	{
		// Shuts down the adapter's image loading when the page stops.
		adapter.closeLoader();
		super.onStop();
	}

	class ReqDataTask extends AsyncTask<String, Void, List<PageDataInfo.FriendInfo>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected List<PageDataInfo.FriendInfo> doInBackground(String... params)
		{
			// params[0] is the user id and params[1] is the page number.
			return ReqData.reqCareListData(params[0], Integer.parseInt(params[1]));
		}

		@Override
		protected void onPostExecute(List<PageDataInfo.FriendInfo> result)
		{
			// Hiding the loading footer comes before the result check, so it is hidden on both
			// success and failure.
			mListView.finishLoading();
			if(result != null && result.size() > 0)
			{
				curPageNum++;
				for(PageDataInfo.FriendInfo info : result)
				{
					data.add(info);
				}
				adapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}
			else
			{
				// A failed request (null) and an empty page are treated the same: paging stops and
				// curPageNum stays unchanged.
				mListView.setHasMore(false);
			}
		}
	}

	/**
	 * One row: an optional top gap, then a 136-pixel band with avatar, name line, signature and
	 * follow label, then a divider line.
	 */
	public static class FriendListItem extends LinearLayout
	{
		private TextView tvNickName, textView1, textView2, tvSign, tvBlank;
		private ImageView imageSex, ivLevel;
		private TextView line;
		private LinearLayout llayout, llayout1;
		private PageDataInfo.FriendInfo mInfo;
		private RoundedImageView ivIcon;
		private boolean isCared = true;
		public LinearLayout mFollowLayout;
		private TextView mFollowTv;

		public FriendListItem(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			initialize(context);
		}

		public FriendListItem(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			initialize(context);
		}

		public FriendListItem(Context context)
		{
			super(context);
			initialize(context);
		}

		private void initialize(Context context)
		{
			initView(context);
			initListener(context);
		}

		private void initView(Context context)
		{
			setBackgroundColor(0xfff0f0f0);
			setOrientation(LinearLayout.VERTICAL);
			tvBlank = new TextView(context);
			tvBlank.setBackgroundColor(0xfff0f0f0);
			// The 20-pixel gap starts hidden; setBlankVisibility shows it, and the gray row
			// background fills it.
			LayoutParams params = new LayoutParams(MP, Utils.getRealPixel(20));
			tvBlank.setVisibility(View.GONE);
			addView(tvBlank, params);

			llayout = new LinearLayout(context);
			params = new LayoutParams(MP, Utils.getRealPixel(136));
			llayout.setOrientation(LinearLayout.HORIZONTAL);
			llayout.setBackgroundResource(R.drawable.textview_white_selector3);
			llayout.setGravity(Gravity.CENTER_VERTICAL);
			addView(llayout, params);

			ivIcon = new RoundedImageView(context);
			params = new LayoutParams(Utils.getRealPixel(96), Utils.getRealPixel(96));
			params.leftMargin = Utils.getRealPixel(30);
			params.gravity = Gravity.CENTER_VERTICAL;
			ivIcon.setBorderWidth(Utils.getRealPixel(1));
			ivIcon.setBorderColor(0xfff0f0f0);
			// A radius of 48 on a 96 by 96 view makes the avatar a circle.
			ivIcon.setCornerRadius(Utils.getRealPixel(48));
			ivIcon.setBackgroundResource(R.drawable.avatar_icon_default_bg);
			llayout.addView(ivIcon, params);

			llayout1 = new LinearLayout(context);
			// A width of 0 with weight 1 lets the text column take the space left between the
			// avatar and the follow label.
			params = new LayoutParams(0, WC);
			params.leftMargin = Utils.getRealPixel(23);
			params.weight = 1;
			params.gravity = Gravity.CENTER_VERTICAL;
			llayout1.setOrientation(LinearLayout.VERTICAL);
			llayout1.setLayoutParams(params);

			LinearLayout linearLayout = new LinearLayout(context);
			params = new LayoutParams(WC, WC);
			params.gravity = Gravity.CENTER_VERTICAL;
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			llayout1.addView(linearLayout, params);

			tvNickName = new TextView(context);
			params = new LayoutParams(WC, WC);
			tvNickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.name_size));
			tvNickName.setTextColor(0xff333333);
			tvNickName.getPaint().setFakeBoldText(true);
			tvNickName.setSingleLine();
			// Long nicknames are cut to one line at the dimension width and end with an ellipsis.
			tvNickName.setMaxWidth((int)getResources().getDimension(R.dimen.custom_nickname_width));
			tvNickName.setEllipsize(TextUtils.TruncateAt.END);
			linearLayout.addView(tvNickName, params);

			textView1 = new TextView(context);
			params = new LayoutParams(WC, WC);
			textView1.setVisibility(View.GONE);
			linearLayout.addView(textView1, params);

			textView2 = new TextView(context);
			params = new LayoutParams(WC, WC);
			textView2.setVisibility(View.GONE);
			linearLayout.addView(textView2, params);

			imageSex = new ImageView(context);
			params = new LayoutParams(Utils.getRealPixel(24), Utils.getRealPixel(24));
			params.leftMargin = Utils.getRealPixel(5);
			params.gravity = Gravity.CENTER_VERTICAL;
			linearLayout.addView(imageSex, params);

			ivLevel = new ImageView(context);
			ivLevel.setVisibility(View.GONE);
			params = new LayoutParams(WC, WC);
			params.leftMargin = Utils.getRealPixel(5);
			params.gravity = Gravity.CENTER_VERTICAL;
			linearLayout.addView(ivLevel, params);

			tvSign = new TextView(context);
			params = new LayoutParams(WC, WC);
			params.topMargin = Utils.getRealPixel(12);
			params.gravity = Gravity.CENTER_VERTICAL;
			tvSign.setTextSize(getResources().getDimension(R.dimen.sign_size));
			tvSign.setTextColor(0xff808080);
			tvSign.setText("");
			tvSign.setSingleLine();
			tvSign.setEllipsize(TextUtils.TruncateAt.END);
			llayout1.addView(tvSign, params);
			llayout.addView(llayout1);
			/** 添加关注布局 */
			mFollowLayout = new LinearLayout(context);
			mFollowLayout.setGravity(Gravity.CENTER);
			mFollowLayout.setBackground(getResources().getDrawable(R.drawable.mine_follow_stroke_bg));
			mFollowLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The follow label is a fixed 124 by 50 box with 30-pixel margins on both sides.
			params = new LayoutParams(Utils.getRealPixel(124), Utils.getRealPixel(50));
			params.rightMargin = Utils.getRealPixel(30);
			params.leftMargin = Utils.getRealPixel(30);
			llayout.addView(mFollowLayout,params);

			mFollowTv = new TextView(context);
			mFollowTv.setText(R.string.follow);
			mFollowTv.setTextColor(Color.parseColor("#999999"));
			mFollowTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			params = new LayoutParams(WC, WC);
			mFollowLayout.addView(mFollowTv,params);

			line = new TextView(context);
			params = new LayoutParams(MP, 1);
			line.setBackgroundResource(R.drawable.care_list_divider);
			addView(line, params);
		}

		/**
		 * A mutual follow shows the both-followed text; any other call shows the single followed
		 * text.
		 */
		private void checkIsFollowEachOther(boolean isEachOther){
			if(isEachOther){
				mFollowTv.setText(getResources().getString(R.string.followed_both));
			}else{
				mFollowTv.setText(getResources().getString(R.string.followed));
			}
		}

		public void setDividerVisable(boolean visable)
		{
			line.setVisibility(visable ? View.VISIBLE : View.GONE);
		}

		private void initListener(Context context)
		{
			llayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CircleShenCeStat.onClickByRes(R.string.关注_我的_关注页面_点击用户头像_昵称);
					// The profile page opens first and its user id is set afterwards. With no
					// bound mInfo it opens without an id.
					SomeonePageV174 someonePageV174 = (SomeonePageV174)PageLoader.loadPage(1280175, getContext());
					CommunityLayout.main.popupPageAnim(someonePageV174, 1);

					if(null != mInfo)
					{
						someonePageV174.setUserId(mInfo.userId);
					}
				}
			});
		}

		public void setData(PageDataInfo.FriendInfo info, ListViewImgLoader imgLoader)
		{
			if(info == null)
				return;

			// A row asked to show info equal to what it already shows returns early, so the avatar
			// is not loaded again when the adapter rebinds the same item.
			if(info.equals(mInfo))
				return;

			mInfo = info;
			tvNickName.setText(info.nickname);
			if(TextUtils.isEmpty(info.signature))
			{
				tvSign.setVisibility(View.GONE);
			}
			else
			{
				tvSign.setVisibility(View.VISIBLE);
				tvSign.setText(info.signature);
			}
			// Any sex value other than "男", including null, shows the female icon.
			if("男".equals(info.userSex))
			{
				imageSex.setImageResource(R.drawable.user_male_icon);
			}
			else
			{
				imageSex.setImageResource(R.drawable.user_female_icon);
			}
			// The level image is set, but ivLevel stays GONE, so it is never shown.
			ivLevel.setImageResource(BitmapUtil.getCCLevelLv(info.userLv));
			/** 检查是否关注 */
			if("follow".equals(info.state)){
				checkIsFollowEachOther(false);
			}else if("both".equals(info.state)){
				checkIsFollowEachOther(true);
			}

			// The default avatar is set before the async load, so a reused row does not keep
			// showing the previous user's picture while the new one downloads.
			ivIcon.setImageResource(R.drawable.avatar_icon_default_bg);
			// The request is keyed by the ImageView's hash code, which ties it to this row view
			// rather than to the user.
			imgLoader.loadImage(ivIcon.hashCode(), info.userIcon, 200, new DnImg.OnDnImgListener()
			{
				@Override
				public void onProgress(String key, int cur, int total)
				{
				}

				@Override
				public void onFinish(String key, String url, Bitmap bt)
				{
					// A null bitmap leaves the default avatar in place.
					if(bt == null)
					{
						return;
					}
					bt = BitmapUtil.toRoundBitmap(bt);
					ivIcon.setImageBitmap(bt);
				}
			});
		}

		public void setBlankVisibility(int visibility)
		{
			tvBlank.setVisibility(visibility);
		}
	}


}
