/*
 * Builds a circle management page whose rows, labels and overlays depend on the user's level in
 * the circle and on the circle's group chat state. The page is inflated in the constructors, and
 * all clicks go through one listener. getParams is the entry point that must follow construction:
 * it stores the circle id, membership text, level and chat info, starts a background member fetch
 * and sets row visibility per level. Worker threads for member loading, quitting and joining a
 * chat post their results back through mHandler. An event listener, registered at init and removed
 * in onClose, keeps the chat label in step with chat creation, removal and quitting.
 */
package com.velrivex.common.circle;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.circlechat.CheckMemberSnsPage;
import com.velrivex.common.circlechat.ReqJionCircleChat;
import com.velrivex.common.friendbytag.ShareMorePage;
import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.common.mqtt_v2.GroupChatDBManager;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.framework.IPage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.TongJi;
import com.garnefen.circle.ViewOnClickAction;

import java.util.List;

import org.json.JSONObject;

public class CircleManager extends BasePage
{
	private static final int WC = LayoutParams.WRAP_CONTENT;
	private static final int MP = LayoutParams.MATCH_PARENT;

	/**
	 * Reused scratch params; each addView call gets a fresh instance assigned here first, so
	 * earlier children keep their own params.
	 */
	private RelativeLayout.LayoutParams rParams;
	/**
	 * Level passed to getParams; -1 until then, and only 0, 1 and 2 are acted on by getParams and
	 * the chat-row switch. A successful quit sets it back to 0.
	 */
	private int identity = -1;

	private DnImg mDnImg;
	/**
	 * Created on the constructing thread; worker threads post their results here so views are
	 * touched on that thread.
	 */
	private Handler mHandler = new Handler();
	private CircleInfomation mInfoView;
	private Context mContext;
	/**
	 * Written by the member-fetch worker thread and read on the UI thread by the share click and
	 * the summary event.
	 */
	private CircleInfo.CircleMemberContainer mMemberContainer = null;
	private ProgressDialog mDialog;
	private int mCircleId;
	/**
	 * "1" enables the quit click and the quit label; "0" hides the quit rows; a successful quit
	 * sets it to "0".
	 */
	private String join_quan_status;
	/**
	 * 0 while the circle info overlay is open, which makes onStart return early; -1 otherwise.
	 */
	private int mInfoFlag = -1;
	private PageDataInfo.CircleChatInfo mChatInfo;
	private CheckMemberSnsPage checkSnsPage;

	public CircleManager(Context context)
	{
		super(context);
		initlize(context);
	}

	public CircleManager(Context context, AttributeSet set)
	{
		super(context, set);
		initlize(context);
	}

	public CircleManager(Context context, AttributeSet set, int defStyle)
	{
		super(context, set, defStyle);
		initlize(context);
	}


	/**
	 * Keeps the cached chat info and the chat row label current when other pages report chat
	 * changes.
	 */
	private Event.OnEventListener mEventListener = new Event.OnEventListener()
	{
		@Override
		public void onEvent(EventId id, Object[] param)
		{
			if(id == EventId.REFRESH_CIRCLE_SUMMARY)
			{
				// param[0] must be a String; the trimmed summary replaces the cached one so a
				// later share uses the new text.
				String summary = ((String)(param[0])).trim();
				if(mMemberContainer != null)
					mMemberContainer.summary = summary ;
			}
			else if(id == EventId.CREATE_CIRCLE_CHAT_SUCCESS){
				if(mChatInfo != null){
					mChatInfo.chat_id = (String)(param[0]);
					mChatInfo.unique_key = (String)(param[1]);
				}
				// The chat setup view nested in checkSnsPage is closed before checkSnsPage itself
				// is removed from this page.
				if(checkSnsPage != null && checkSnsPage.getSetCircleChat() != null){
					checkSnsPage.getSetCircleChat().setVisibility(GONE);
					checkSnsPage.removeView(checkSnsPage.getSetCircleChat());
					checkSnsPage.getSetCircleChat().onClose();
				}
				if(checkSnsPage != null){
					checkSnsPage.setVisibility(GONE);
					CircleManager.this.removeView(checkSnsPage);
					checkSnsPage.onClose();
				}
				mSNSmessage.setText("进入圈聊");
			}else if(id == EventId.REQ_REMOVE_CIRCLE_CHAT){
				// With an empty key, a later click at level 1 goes to the create branch; level 2
				// has no create path, so its row is hidden instead.
				mChatInfo.chat_id = "";
				mChatInfo.unique_key = "";
				mSNSmessage.setText("发起圈聊");
				if(identity == 2)
					mSNSLayout.setVisibility(GONE);
			}else if(id == EventId.REQ_QUIT_CIRCLE_CHAT){
				mChatInfo.chat_id = "";
				// in_chat is set to 2 so a level-0 click takes the join branch instead of entering
				// the chat, and can_apply 1 lets the user apply again.
				mChatInfo.in_chat = 2;
				mSNSmessage.setText("加入圈聊");
				mChatInfo.can_apply = 1;
			}
		}
	};


	private ImageView mBack;
	private RelativeLayout memberLayout;
	private RelativeLayout infoLayout;
	private RelativeLayout mMessageLayout;
	private RelativeLayout mQAbtn;
	private RelativeLayout mQuitLayout;
	private LinearLayout qLayout;
	private ImageView mHome;
	private ImageView mImg01;
	private ImageView mImg02;
	private ImageView mImg03;
	private TextView memberManagerTV;
	private TextView userCount;
	private LinearLayout mCircleShareLayout;
	private TextView mSNSmessage;
	private RelativeLayout mSNSLayout;
	private RelativeLayout mShareLayout;
	private TextView mJoinTV;
	private TextView title;
	private RelativeLayout title_bar;

	private ImageView[] mImgs;
	/**
	 * Help flag keys: a guide image is shown only while Configure.queryHelpFlag returns true for
	 * its key, and tapping the guide clears that key.
	 */
	private String mCreateFlag = "CreateFlag0x01";
	private String mJionFlag = "JionFlag0x01";

	private ImageView mJionGudie;
	private ImageView mCreateGuide;

	/**
	 * Counts the page visit, builds the views and the progress dialog, then registers the event
	 * listener that onClose later removes.
	 */
	private void initlize(Context context)
	{
		TongJi.add_using_count_id(R.integer.圈子_圈子内页_圈子管理页);
		this.mContext = context;
		mDnImg = new DnImg();
		initView(context);
		mDialog = new ProgressDialog(mContext);
		mDialog.setIcon(R.drawable.progressbar_anim_dark);
		mDialog.setCancelable(true);
		mDialog.setMessage("请稍后......");

		Event.addListener(mEventListener);
	}

	private void initView(Context context)
	{
		// Full-size params for the inflated layout; the variable is reassigned later for the guide
		// images.
		rParams = new RelativeLayout.LayoutParams(MP, MP);
		LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.circle_manager_layout, null);
		addView(layout, rParams);
		title_bar = (RelativeLayout)layout.findViewById(R.id.title_bar);
		title = (TextView)layout.findViewById(R.id.circle_manager_title);
		mBack = (ImageView)layout.findViewById(R.id.circle_manager_back);
		mHome = (ImageView)layout.findViewById(R.id.circle_manager_title_home);
		mBack.setOnClickListener(mListener);

		Utils.AddSkin(context, mBack);
		Utils.AddSkin(context, mHome);

		infoLayout = (RelativeLayout)layout.findViewById(R.id.circle_manager_info);
		infoLayout.setOnClickListener(mListener);

		memberLayout = (RelativeLayout)layout.findViewById(R.id.circle_manager_member);
		memberLayout.setOnClickListener(mListener);
		memberManagerTV = (TextView)layout.findViewById(R.id.circle_manager_text);
		userCount = (TextView)layout.findViewById(R.id.circle_manager_member_count);

		// Avatar slots are 60-pixel scaled squares aligned right with right margins of 0, 40 and
		// 80, so they overlap and step left by 40 each. A new params object is made per image
		// because a shared one would give all three the same margin.
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(Utils.getRealPixel(60), Utils.getRealPixel(60));
		fParams.gravity = Gravity.RIGHT;

		mImg01 = (ImageView)layout.findViewById(R.id.circle_info_image1);
		mImg01.setLayoutParams(fParams);
		fParams = new FrameLayout.LayoutParams(Utils.getRealPixel(60), Utils.getRealPixel(60));
		fParams.gravity = Gravity.RIGHT;
		fParams.rightMargin = Utils.getRealPixel(40);
		mImg02 = (ImageView)layout.findViewById(R.id.circle_info_image2);
		mImg02.setLayoutParams(fParams);
		fParams = new FrameLayout.LayoutParams(Utils.getRealPixel(60), Utils.getRealPixel(60));
		fParams.gravity = Gravity.RIGHT;
		fParams.rightMargin = Utils.getRealPixel(80);
		mImg03 = (ImageView)layout.findViewById(R.id.circle_info_image3);
		mImg03.setLayoutParams(fParams);

		// Array order matches the member list index used in setCircleMember, so member 0 goes to
		// the rightmost slot.
		mImgs = new ImageView[]{mImg01, mImg02, mImg03};
		mMessageLayout = (RelativeLayout)layout.findViewById(R.id.circle_manager_message);
		mMessageLayout.setOnClickListener(mListener);

		mQAbtn = (RelativeLayout)layout.findViewById(R.id.circle_manager_qa);
		mQAbtn.setOnClickListener(mListener);
		// Hidden until getParams receives level 1.
		mQAbtn.setVisibility(GONE);
		mCircleShareLayout = (LinearLayout)layout.findViewById(R.id.circle_manager_layout02);

		mSNSLayout = (RelativeLayout)layout.findViewById(R.id.circle_manager_sns);
		mSNSLayout.setOnClickListener(mListener);
		mSNSmessage = (TextView)layout.findViewById(R.id.circle_manager_circlechat_tx);
		mShareLayout = (RelativeLayout)layout.findViewById(R.id.circle_manager_share);
		mShareLayout.setOnClickListener(mListener);

		qLayout = (LinearLayout)layout.findViewById(R.id.circle_manager_layout03);
		mQuitLayout = (RelativeLayout)layout.findViewById(R.id.circle_manager_quit);
		mQuitLayout.setOnClickListener(mListener);
		mJoinTV = (TextView)layout.findViewById(R.id.circle_manager_quit_tx);

		// Guide images are added on top of the inflated layout and stay hidden until getParams
		// decides to show one.
		rParams = new RelativeLayout.LayoutParams(WC, WC);
		rParams.topMargin = Utils.getRealPixel(360);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rParams.leftMargin = Utils.getRealPixel(11);
		mJionGudie = new ImageView(context);
		mJionGudie.setVisibility(GONE);
		mJionGudie.setImageResource(R.drawable.jion_circle_chat_guide);
		mJionGudie.setOnClickListener(mListener);
		addView(mJionGudie, rParams);

		rParams = new RelativeLayout.LayoutParams(WC, WC);
		rParams.topMargin = Utils.getRealPixel(440);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rParams.leftMargin = Utils.getRealPixel(12);
		mCreateGuide = new ImageView(context);
		mCreateGuide.setVisibility(GONE);
		mCreateGuide.setImageResource(R.drawable.create_circle_chat_guide);
		mCreateGuide.setOnClickListener(mListener);
		addView(mCreateGuide, rParams);
	}

	/**
	 * When APP_CODE is not 1, hides the chat, guide, message and share rows and shows a home
	 * button that closes all popups and goes back. It runs at the end of getParams, so it
	 * overrides the visibility set there. It also applies the title skin colours when the skin has
	 * changed.
	 */
	private void checkApp(){
		if(Community.APP_CODE != 1){
			mSNSLayout.setVisibility(GONE);
			mCreateGuide.setVisibility(GONE);
			mJionGudie.setVisibility(GONE);
			mMessageLayout.setVisibility(GONE);
			mHome.setVisibility(VISIBLE);
			mHome.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CircleShenCeStat.onClickByRes(R.string.圈子信息管理_圈子信息_管理页面_点击回到APP首页);
					CommunityLayout.main.closeAllPopupPage();
					CommunityLayout.main.onBack();
				}
			});
			mShareLayout.setVisibility(GONE);
		}

		if(Utils.isTitleBgSkinChanged()){
			Utils.AddTitleProSkin(getContext(), mBack);
			Utils.AddTitleProSkin(getContext(), mHome);
			title_bar.setBackgroundColor(Utils.GetTitleBgSkinColor());
			title.setTextColor(Utils.GetTitleProSkinColor());
		}
	}

	/**
	 * Sleeps 300 ms on a worker thread, then posts the "request sent, wait for review" alert to
	 * the UI thread.
	 */
	private void showAlter(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					Thread.sleep(300);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlertDialog(getContext(), "确认", "", "加入验证消息已发送，请等待\n管理员审核");
					}
				});
			}
		}).start();

	}

	/**
	 * Builds the QA link from an empty JSON object, pops the page loaded by that id, then calls
	 * loadUrl and setPidShence on it by name after it is shown.
	 */
	private void goToQA(){
		String url = "";
		JSONObject object = new JSONObject();
		url = ServiceUtils.linkToCircleQa(object);
		IPage page = PageLoader.loadPage(1280188, getContext());
		CommunityLayout.main.popupPage(page, true);
		page.callMethod("loadUrl", url);
		page.callMethod("setPidShence", R.string.页面_圈子信息管理_圈子信息_管理_圈子常见问题管理页面);
	}

	/**
	 * One listener for every clickable view; it dispatches by comparing the clicked view's
	 * identity.
	 */
	private OnClickListener mListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if(view == infoLayout)
			{
				CircleShenCeStat.onClickByRes(R.string.圈子信息管理_圈子信息_管理页面_点击圈子资料);
				// Setting the flag to 0 before onStop means the skipped onStart stays skipped
				// until onBack closes the overlay and resets the flag.
				mInfoFlag = 0;
				rParams = new RelativeLayout.LayoutParams(MP, MP);
				mInfoView = new CircleInfomation(mContext);
				mInfoView.getParams(mCircleId, identity, true);
				addView(mInfoView, rParams);
				TranslateAnimation anim = Utils.doInAnimation();
				mInfoView.startAnimation(anim);
				mInfoView.onStart();

				onStop();
			}
			else if(view == memberLayout)
			{
				CircleShenCeStat.onClickByRes(R.string.圈子信息管理_圈子信息_管理页面_点击圈子成员);
				mInfoFlag = -1;
				// Member pages open only for levels 0, 1 and 2; level 0 gets one page type and
				// levels 1 and 2 share the other. Any other level does nothing.
				if(mCircleId >= 0)
				{
					if(identity == 0){
						CircleMember info = (CircleMember)PageLoader.loadPage(1280097, getContext());
						CommunityLayout.main.popupPage(info, true);
						info.getCircleMembers(String.valueOf(mCircleId), "", "", "");
					}

					else if(identity == 1 || identity == 2){
						CircleMemberV150 member = (CircleMemberV150)PageLoader.loadPage(1282016, getContext());
						CommunityLayout.main.popupPage(member, true);
						member.getCircleMembers(String.valueOf(mCircleId), "", "", "");
					}

				}
			}
			else if(view == mBack){
				CircleShenCeStat.onClickByRes(R.string.圈子信息管理_圈子信息_管理页面_点击返回);
				//back
				CommunityLayout.main.onBack();
			}
			else if(view == mQuitLayout){
				// Quitting requires the membership text "1" and a true result from
				// ViewOnClickAction; the confirm dialog's button runs getQuitMsg.
				if("1".equals(join_quan_status)){
					//圈子内页_退出圈子按钮
					CircleShenCeStat.onClickByRes(R.string.圈子信息管理_圈子信息_管理页面_点击退出圈子);
					if(ViewOnClickAction.viewOnClick(R.integer.圈子_圈子内页_圈子管理页_退出圈子按钮)){
						DialogUtils.showMsgDialog(getContext(), "", "是否要退出这个圈子", new OnClickListener() {
							@Override
							public void onClick(View view) {
								getQuitMsg();
							}
						});
					}
				}
			}
			else if(view == mMessageLayout){
				CircleShenCeStat.onClickByRes(R.string.页面_圈子信息管理_圈子信息_管理_消息提醒页面);
				mInfoFlag = -1;
				MessageNoticePage info = (MessageNoticePage)PageLoader.loadPage(1280307, getContext());
				CommunityLayout.main.popupPage(info, true);
				info.setQuanId(mCircleId);
			}
			else if(view == mShareLayout){
				// Sharing waits until the member fetch has filled the container.
				if(mMemberContainer != null && mCircleId >= 0){
					CircleShenCeStat.onClickByRes(R.string.圈子信息管理_圈子信息_管理页面_点击分享圈子);
					shareCircle(mMemberContainer);
				}
			}
			else if(view == mSNSLayout){
				mInfoFlag = -1;
				// The chat row acts per level. Level 0 enters, joins or applies; level 1 enters or
				// creates; level 2 always enters.
				switch (identity){
				case 0:
					if(mChatInfo != null && mChatInfo.in_chat == 1 ){
						CircleShenCeStat.onClickByRes(R.string.圈子管理_圈子管理or圈子信息_点击进入圈聊);
						CommunityLayout.main.openGroupChatPage("", String.valueOf(mCircleId), mChatInfo.unique_key, mChatInfo.title, mChatInfo.quan_icon, false);

					}else{
						CircleShenCeStat.onClickByRes(R.string.圈子管理_圈子管理or圈子信息_点击加入圈聊);
						// join_check 0 joins at once through reqJion; 1 opens the request page
						// only while can_apply is 1, otherwise a too-many-requests toast is shown.
						// Other join_check values do nothing.
						if(mChatInfo.join_check == 0){
							reqJion();
						}else if(mChatInfo.join_check == 1){
							if(mChatInfo.can_apply == 1){
								ReqJionCircleChat reqJionCircleChat = (ReqJionCircleChat)PageLoader.loadPage(1280000012, getContext());
								reqJionCircleChat.getPara(mChatInfo.unique_key, mChatInfo.join_check);
								CommunityLayout.main.popupPage(reqJionCircleChat, true);
								reqJionCircleChat.setReqJionCircleChatListener(new ReqJionCircleChat.ReqJionCircleChatListener() {
									@Override
									public void hasReqJion(PageDataInfo.ResultMessageV2 resultMessage) {
										// Counts requests in this session: after the third,
										// applyTime goes from 2 to 3, 3 > 2 sets can_apply to 2,
										// and the next click shows the toast.
										mChatInfo.applyTime = mChatInfo.applyTime+1;
										if(mChatInfo.applyTime > 2)
											mChatInfo.can_apply = 2;
										showAlter();
									}
								});
							}else
								DialogUtils.showShortToast(getContext(), "申请该圈聊次数过多，明天再试试吧", 0, 0);
						}
					}
					break;
				case 1:
					// A non-empty unique_key means the chat exists and it is entered. Otherwise
					// the member-picking overlay is added to this page, which onBack or the
					// chat-created event later removes.
					if(mChatInfo != null && !TextUtils.isEmpty(mChatInfo.unique_key)){
						CircleShenCeStat.onClickByRes(R.string.圈子管理_圈子管理or圈子信息_点击进入圈聊);
						CommunityLayout.main.openGroupChatPage("", String.valueOf(mCircleId), mChatInfo.unique_key, mChatInfo.title, mChatInfo.quan_icon, false);
					}else{
						CircleShenCeStat.onClickByRes(R.string.圈子管理_圈子管理or圈子信息_点击发起圈聊);
						rParams = new RelativeLayout.LayoutParams(MP, MP);
						checkSnsPage = new CheckMemberSnsPage(mContext);
						checkSnsPage.getCircleId(mCircleId, "", false);
						addView(checkSnsPage, rParams);
						TranslateAnimation anim = Utils.doInAnimation();
						checkSnsPage.startAnimation(anim);
					}

					break;
				case 2:
					// getParams shows this row at level 2 only when unique_key is non-empty, so
					// the key is expected to be set here.
					CircleShenCeStat.onClickByRes(R.string.圈子管理_圈子管理or圈子信息_点击进入圈聊);
					CommunityLayout.main.openGroupChatPage("", String.valueOf(mCircleId), mChatInfo.unique_key, mChatInfo.title, mChatInfo.quan_icon, false);
					break;
				}
			}else if(view == mQAbtn){
				CircleShenCeStat.onClickByRes(R.string.圈子管理_圈子管理or圈子信息_点击圈子管理常见问题);
				goToQA();
			}else if(view == mJionGudie){
				// Tapping a guide hides it and clears its help flag key.
				mJionGudie.setVisibility(GONE);
				Configure.clearHelpFlag(mJionFlag);
			}else if(view == mCreateGuide){
				mCreateGuide.setVisibility(GONE);
				Configure.clearHelpFlag(mCreateFlag);
			}
		}
	};
	/**
	 * Copies the container's shareInfo into a fresh ShareInfo2, plus the creator avatar, creator
	 * name and current summary, and returns without sharing if shareInfo is null. The copied type
	 * is replaced, so the final type is always "img".
	 */
	private void shareCircle(CircleInfo.CircleMemberContainer circleContainer)
	{

		PageDataInfo.ShareInfo2 shareInfo = new PageDataInfo.ShareInfo2();
		if(circleContainer.shareInfo == null){
			return;
		}
		shareInfo.content = circleContainer.shareInfo.content;
		shareInfo.other_text = circleContainer.shareInfo.other_text;
		shareInfo.other_title = circleContainer.shareInfo.other_title;
		shareInfo.share_img_url = circleContainer.shareInfo.share_img_url;
		shareInfo.type = circleContainer.shareInfo.type;
		shareInfo.title = circleContainer.shareInfo.title;
		shareInfo.circle_name = circleContainer.shareInfo.quan_name;
		shareInfo.avatar = circleContainer.creatrAvatar;
		shareInfo.name = circleContainer.creater;
		shareInfo.summary = circleContainer.summary;
		shareInfo.qr_code_info = circleContainer.shareInfo.qr_code_info;
		shareInfo.type = "img";

		ShareMorePage sharePage = (ShareMorePage)PageLoader.loadPage(1280187, getContext());
		sharePage.setInfo(shareInfo);
		sharePage.setPageIn(11);
		CommunityLayout.main.popupPage(sharePage, false, false);
	}

	/**
	 * Requests the first page of 10 members on a worker thread. If an exception occurs before the
	 * assignment, the field keeps its earlier value. setCircleMember is posted in every case.
	 */
	private void getCircleMemberData()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				JSONObject obj = new JSONObject();
				try
				{
					obj.put("page", 1);
					obj.put("page_size", 10);
					obj.put("quan_id",mCircleId);
					obj.put("user_id", Configure.getLoginUid());
					obj.put("access_token", Configure.getLoginToken());
					obj.put("last", true);

					mMemberContainer = ServiceUtils.getMemberListInfo(obj);
					Thread.currentThread().sleep(200);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						setCircleMember(mMemberContainer);
					}
				});
			}
		}).start();
	}

	/**
	 * Shows up to three member avatars and a "+n" count of the remaining members; it does nothing
	 * when the container is null or has no members.
	 */
	private void setCircleMember(CircleInfo.CircleMemberContainer result)
	{
		final CircleInfo.CircleMemberContainer container = result;
		if(container != null && container.infos != null && container.infos.size() > 0)
		{
			List<CircleInfo.CircleMemberInfo> infos = container.infos;
			if(!TextUtils.isEmpty(container.count)){
				// The count string minus the three shown avatars: "8" gives "+5". "3" or less sets
				// no text, so the label keeps whatever it had.
				int numCount = Integer.valueOf(container.count)-3;
				if(numCount > 0){
					userCount.setText("+"+numCount);
				}
			}

			// All slots are cleared and hidden first, so a shorter list leaves the extra slots
			// hidden instead of showing stale avatars.
			mImg01.setImageBitmap(null);
			mImg01.setVisibility(GONE);
			mImg02.setImageBitmap(null);
			mImg02.setVisibility(GONE);
			mImg03.setImageBitmap(null);
			mImg03.setVisibility(GONE);

			if(infos != null && infos.size() > 0 && mImgs != null && mImgs.length > 0)
			{
				// With 2 members, min is 2: mImgs[0] and mImgs[1] are filled and mImgs[2] stays
				// hidden.
				int min = Math.min(3, infos.size());
				for(int i = 0; i < min; i++)
				{
					final ImageView temp = mImgs[i];
					final String img_url = container.infos.get(i).img_url;
					temp.setVisibility(VISIBLE);
					temp.setBackgroundResource(R.drawable.circle_member_info_bg);
					mDnImg.dnImg(img_url,  Utils.getRealPixel(100), new DnImg.OnDnImgCacheListener()
					{
						@Override
						public void onFinish(String url, String path, Bitmap bmp)
						{
							// Only a bitmap for this slot's own URL is applied; it is cropped
							// round before display.
							if(bmp != null && url.equals(img_url))
							{
								Bitmap temp1 = BitmapUtil.toRoundBitmap(bmp);
								temp.setImageBitmap(temp1);
							}
						}
						@Override
						public void onCache(String url,String path,Bitmap bmp)
						{

						}
						@Override
						public void onProgress(String url, int finishSize, int totalSize)
						{

						}
					});
				}
			}
		}
	}

	/**
	 * Shows the progress dialog, sends the quit request off the UI thread, then dismisses the
	 * dialog and applies the result on the UI thread.
	 */
	public void getQuitMsg()
	{
		mDialog.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject json = new JSONObject();
				String uid = String.valueOf(Configure.getLoginUid());
				try
				{
					json.put("user_id", uid);
					json.put("quan_id", mCircleId);
					json.put("access_token", Configure.getLoginToken());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				final CircleInfo.YONSuccessInfo info = ServiceUtils.quitCircle(json);

				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mDialog.dismiss();
						setQuitData(info);
					}
				});
			}
		}).start();
	}

	/**
	 * Code 0 removes the local group chat record when a chat key exists and switches the page to
	 * the non-member state. That state is level 0, status "0", hidden quit and chat rows, plus a
	 * QUIT_REFRESH_CIRCLE broadcast. A non-zero code shows the server message, and null shows a
	 * generic failure toast.
	 */
	private void setQuitData(CircleInfo.YONSuccessInfo info)
	{
		if(info != null)
		{
			if(info.code == 0)
			{
				if(mChatInfo != null && !TextUtils.isEmpty(mChatInfo.unique_key)){
					GroupChatDBManager.getInstance().dissmissOrQuitGroupChatByChatId(
							GroupChatDBManager.getInstance().getGroupIdByKey(mChatInfo.unique_key));
					CommunityLayout.main.updateSubGroupChat();
				}

				DialogUtils.showToast(getContext(), "已退出", 0, 1);
				mJoinTV.setText("加入圈子");
				join_quan_status = "0";
				mQuitLayout.setVisibility(INVISIBLE);
				qLayout.setVisibility(INVISIBLE);
				Event.sendEvent(EventId.QUIT_REFRESH_CIRCLE);
				mSNSLayout.setVisibility(GONE);
				title.setText("圈子信息");
				mMessageLayout.setVisibility(GONE);
				memberManagerTV.setText("圈子成员");
				identity = 0;
			}
			else
			{
				DialogUtils.showToast(getContext(), info.message, 0, 0);
			}
		}
		else
		{
			DialogUtils.showToast(getContext(), "退出失败", 0, 0);
		}
	}

	/**
	 * Applies to join the chat with the user id and unique_key; resultInfo stays null if the call
	 * throws, which setResultInfo reports as a network error.
	 */
	private void reqJion(){
		mDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject object = new JSONObject();
				PageDataInfo.CircleChatInfo resultInfo = null;
				try {
					object.put("user_id", Configure.getLoginUid());
					object.put("unique_key", mChatInfo.unique_key);
					resultInfo = ServiceUtils.applyJoinQuanChat(object);
					Thread.sleep(100);
				} catch (Exception e){
					e.printStackTrace();
				}
				final PageDataInfo.CircleChatInfo finalResultInfo  = resultInfo;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						setResultInfo(finalResultInfo);
					}
				});
			}
		}).start();
	}

	/**
	 * On code 0, marks the user as in the chat, stores the returned id and key, relabels the row
	 * and opens the chat; otherwise shows the server's msg.
	 */
	private void setResultInfo(PageDataInfo.CircleChatInfo info){
		if(info != null){
			if(info.code == 0){
				mChatInfo.in_chat = 1;
				mChatInfo.chat_id = info.chat_id;
				mChatInfo.unique_key = info.unique_key;
				mSNSmessage.setText("进入圈聊");
				CommunityLayout.main.joinGroupChat(info.chat_id, String.valueOf(mCircleId), info.unique_key, info.title, info.quan_icon, false);
			}else
			{
				DialogUtils.showShortToast(getContext(), info.msg, 0, 0);
			}
		}else{
			DialogUtils.showShortToast(getContext(), "网络错误，请检查网络", 0, 0);
		}
	}

	/**
	 * Must be called after construction. The member fetch starts before any views change, and
	 * level-specific visibility is applied below. isInText values other than "1" and "0" leave the
	 * quit rows as they are.
	 */
	public void getParams(int circleId, String isInText, int level, PageDataInfo.CircleChatInfo info)
	{
		mChatInfo = info;
		mCircleId = circleId;
		join_quan_status = isInText;
		identity = level;
		getCircleMemberData();

		if(mJoinTV != null)
		{
			if("1".equals(isInText))
			{
				mJoinTV.setText("退出圈子");
			}
			else if("0".equals(isInText))
			{
				mQuitLayout.setVisibility(INVISIBLE);
				qLayout.setVisibility(INVISIBLE);
			}
		}

		// Level 1 hides the quit rows even for a member and shows the QA and message rows. It
		// shows the create-chat guide only when no chat key exists and the help flag is still set.
		if(level == 1)
		{
			mQAbtn.setVisibility(VISIBLE);
			mQuitLayout.setVisibility(INVISIBLE);
			qLayout.setVisibility(INVISIBLE);
			mMessageLayout.setVisibility(VISIBLE);
			LinearLayout.LayoutParams linearlayout = new LinearLayout.LayoutParams(MP, WC);
			linearlayout.topMargin = Utils.getRealPixel(60);
			mCircleShareLayout.setLayoutParams(linearlayout);
			memberManagerTV.setText("成员管理");
			if(mChatInfo != null && !TextUtils.isEmpty(mChatInfo.unique_key))
				mSNSmessage.setText("进入圈聊");
			else{
				mSNSmessage.setText("发起圈聊");
				if(Configure.queryHelpFlag(mCreateFlag)){
					mCreateGuide.setVisibility(VISIBLE);
					CirclePageModel.translateUpAnimationView(mCreateGuide);
				}
			}
		}else if(level == 2){
			// Level 2 shows the chat row only when a chat key exists, and that row can only enter
			// the chat.
			mMessageLayout.setVisibility(VISIBLE);
			memberManagerTV.setText("成员管理");
			if(mChatInfo != null && !TextUtils.isEmpty(mChatInfo.unique_key))
				mSNSmessage.setText("进入圈聊");
			else
				mSNSLayout.setVisibility(GONE);
		}
		else if(level == 0)
		{
			// Level 0 shows the chat row only for a circle member ("1") whose circle has a chat
			// key; the join guide appears when in_chat is not 1.
			title.setText("圈子信息");
			mMessageLayout.setVisibility(GONE);
			memberManagerTV.setText("圈子成员");
			if(mChatInfo != null && !TextUtils.isEmpty(mChatInfo.unique_key) &&
					"1".equals(isInText))
			{
				if(mChatInfo.in_chat  == 1)
					mSNSmessage.setText("进入圈聊");
				else{
					mSNSmessage.setText("加入圈聊");
					if(Configure.queryHelpFlag(mJionFlag)){
						mJionGudie.setVisibility(VISIBLE);
						CirclePageModel.translateUpAnimationView(mJionGudie);
					}
				}
			}else{
				mSNSLayout.setVisibility(GONE);
			}
		}

		// Runs last so its app-specific hiding wins over the level-based visibility above.
		checkApp();
	}

	@Override
	public boolean onBack()
	{
		if(mInfoView != null && mInfoView.getVisibility() == VISIBLE)
		{
			TongJi.add_using_count_id(R.integer.圈子_圈子内页_圈子管理页_圈子资料页_返回按钮);
			mInfoView.onStop();
			mInfoView.onClose();
			TranslateAnimation animation = Utils.doOutAnimation();
			mInfoView.startAnimation(animation);
			mInfoView.setVisibility(GONE);
			this.removeView(mInfoView);
			// The flag is reset before onStart so the base onStart runs again for this page.
			mInfoFlag = -1;
			onStart();
			return true;
		}else if(checkSnsPage != null){
			if(checkSnsPage.getSetCircleChat() != null && checkSnsPage.getSetCircleChat().getVisibility() == View.VISIBLE) {
				TranslateAnimation trAnim = Utils.doOutAnimation();
				checkSnsPage.getSetCircleChat().startAnimation(trAnim);
				checkSnsPage.getSetCircleChat().setVisibility(View.GONE);
				checkSnsPage.removeView(checkSnsPage.getSetCircleChat());
				checkSnsPage.getSetCircleChat().onClose();
				return true;
			}
			if(checkSnsPage.getVisibility() == View.VISIBLE){
				TranslateAnimation trAnim = Utils.doOutAnimation();
				checkSnsPage.startAnimation(trAnim);
				checkSnsPage.setVisibility(View.GONE);
				CircleManager.this.removeView(checkSnsPage);
				checkSnsPage.onClose();
				return true;
			}
		}

		return super.onBack();
	}

	@Override
	public void onClose()
	{
		if(mImgs != null){
			mImgs = null;
		}
		// Removing the listener and clearing queued handler work means results already posted by
		// worker threads do not run after close.
		if(mEventListener != null)
			Event.removeListener(mEventListener);
		mHandler.removeCallbacksAndMessages(null);
		super.onClose();
	}

	@Override
	public void onStart()
	{
		// The circle info view is open on top of this page
		if(mInfoFlag == 0)
			return;
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
