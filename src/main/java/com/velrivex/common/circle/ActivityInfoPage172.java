/*
 * Shows one activity (topic): a header with cover, counts, title, time range, author and summary,
 * two work lists in a tabbed ViewPager under a pull-to-refresh layout, a join button that leads
 * into the publishing flow, and a progress bar for works being uploaded to the activity. The
 * constructor builds views and listeners, registers a global event listener and picks up uploads
 * already queued. setParams or a getActivityID overload stores activityId and calls
 * getActivityInfo, which fetches on a worker thread and posts back through mHandler to
 * setActivityInfo. Upload callbacks reach progressLayout as numbered messages on `handler`.
 * onClose clears isActive, which both handlers check, and detaches every listener.
 */
package com.velrivex.common.circle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.velrivex.common.friendbytag.MPhotoPickerPage;
import com.velrivex.common.friendbytag.ShareMorePage;
import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.common.friendpage.FriendListHead;
import com.velrivex.common.friendpage.OnSomethingClickListener;
import com.velrivex.common.friendpage.PostOpusManagerV2;
import com.velrivex.common.friendpage.PulishShowPageV2;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.share.ShareData;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.PlatformGuideDialog;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.PublishEntryPageV2;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.OKHttpManager;
import com.velrivex.utils.PageUtils;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Constant;
import com.garnefen.circle.ViewOnClickAction;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A framework page: the host drives it through setParams, onPageResult, onResume, onPause and
 * onClose.
 */
public class ActivityInfoPage172 extends BasePage
{
	//title_layout
	private FrameLayout actionbar_layout; //标题背景
	private TextView   tv_title;           //标题
	private ImageView  actionBtnMore;      //分享按钮
	private ImageView  back;               //返回键
	private ImageView  home;               //返回APP首页
	private LinearLayout mainLayout;       //以下内容在此布局中定义
	/**
	 * Shorthands for the two layout-param sizes used throughout initView.
	 */
	int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * Set false only in onClose; the fetch callback and `handler` both return early when it is
	 * false, so results that arrive after the page closes are dropped.
	 */
	private boolean isActive = true;       //页面打开/已关闭
	private boolean isRefresh = false;     //是否刷新
	/**
	 * Built with the page, so it posts to the thread that created the view; getActivityInfo uses
	 * it to return from its worker thread, and onClose empties its queue.
	 */
	private Handler    mHandler       = new Handler();
	/**
	 * Index 0 holds the hot list and index 1 the newly list; tab order, currentPagePosition and
	 * setCurrentItem(1) all rely on this order.
	 */
	private List<View> pageViews      = new ArrayList<>();//总的页面集合
	private ActivityHotPage           activityHotPage; //精华页面初始化
	private ActivityNewlyPage         activityNewlyPage; //最新页面实例化
    private ActivityViewPagerAdapter activityViewPagerAdapter;
	//data
	private String activityId;
	private String mCircleId;
	/**
	 * Stays null until a fetch succeeds or a restore fills it. It is written on the worker thread
	 * in getActivityInfo and read on the UI thread, and the publish paths dereference it without a
	 * null check, so they need a loaded activity.
	 */
	private CircleInfo.ActivityDetailInfo activityDetailInfo = null;
	/**
	 * Sent with topic_id in every detail request; updateOpusData resets it to 1.
	 */
	private int    page      = 1;                  //页码，默认值是从第1页开始
	private int    PAGE_SIZE = 5;          //每页的数量
	/**
	 * Set to null in onClose, which is why loadImage and getimage test it before downloading.
	 */
	private DnImg  mDnImg    = new        DnImg();//下载图片类声明

	private boolean            isSendedNewOpus    = false;      //当前页面是否有发送新作品
	/**
	 * Updated in onPageSelected: 0 is the hot list and 1 the newly list. Pull-to-refresh uses it
	 * to pick the list to reload, and onResume uses it to decide whether to resume the hot list.
	 */
	private int                currentPagePosition= 0;        // 当前viewpager的位置
	/**
	 * Request code passed to startActivityForResult in openCamera.
	 */
	public static final int CAMERA = 0;
	public static final int VIDEO = 1;
	public static final int JANE = 2;
	/**
	 * Source ids compared against come_from_id in checkActivitySource and mapped to a package and
	 * icon in showPlatformGuideDialog.
	 */
	private static final int FROM_JANE = 2;
	private static final int FROM_CIRCLE = 1;
	private static final int FROM_BEAUTY_CAMERA = 3; // 来自美人相机
	private static final int FROM_INTERPHOTO = 4; // 来自印象相机
	private static final int FROM_PHOTO_COLLECTOR = 5; // 来自图片合成器
	/**
	 * Default capture path in the cache folder; takeSinglePhoto overwrites it with the chosen
	 * file, and openCamera then writes to whatever path it holds.
	 */
	private String CAMERA_TEMPIMG = Utils.getSdcardPath() + Constant.PATH_CACHE + "/avatartemp.jpg";// 调系统照相机要存储的路径；
	/*share to others*/
	private ArrayList<String>      mImgs               = new ArrayList<>();
	/*渲染*/
	private Bitmap gaoSiBG;

	/**
	 * Filled in the background by getimage with tag 1 when the share button is pressed.
	 */
	private Bitmap                 activityOpusFirstPic = null;
	//==============================
	//活动封面
	private ImageView               coverImage;
	//点赞数
	private TextView                likeNum;
	//发布的作品数
	private TextView                opusNum;
	//标题
	private TextView                mainTitle;
	//活动信息布局，包含时间、用户名、摘要
	private LinearLayout            activityInfoLayout;
	//时间
	private TextView                rangTime;
	private LinearLayout            rangTimeLayout;
	//用户名称
	private TextView                userName;
	//活动摘要
	private TextView                summary;
	//活动详情链接布局
	private LinearLayout            readDetailLayout;
	private ImageView               readDetailIcon;
	private TextView                readDetailText;
	//关注布局，在这里和详情页没关系，只是为了处理关注按钮事件
	private RelativeLayout          careLayout;
	//左右切换更新的TabLayout
	private TabLayout               tabLayout;
	//发布显示视图
	private FriendListHead          progressLayout;
	//暂无作品提示插画
	private View                    withoutOpusBanner;
	/**
	 * White notice with a "post first" line and a down arrow. It is shown when the activity has no
	 * works and can also be slid in and out by motionAnimation.
	 */
	private RelativeLayout          canJoinWithoutOpus;
	//左右切换两个页面所包含的控件VIewPager
	private SinglePageViewPager     viewPager;
	//自定义精华拍摄view tab页的view
	private ToolBarItemView toolBarItemHot;
	/**
	 * Custom tab views; their text colours are reapplied on every page selection.
	 */
	private ToolBarItemView toolBarItemNewly;
	//立即参与布局
	private RelativeLayout          canJoinLayout;
	//替换相机图标
	private ImageView               joinCameraIcon;
	private TextView                joinTv;
	private RelativeLayout          unableJoinLayout;
	private TextView                unableJoinTv;
	private PullRefreshLayout       pullRefreshLayout;
	//点击查看详情后的页面
	private ActivityDetailInfoWebPage172           activityDetailPage;
	/**
	 * Its offset listener lets pull-to-refresh work only while the header is fully expanded.
	 */
	private AppBarLayout appBarLayout;



	/**
	 * Every constructor ends in initialize, so all views exist whichever one the inflater or
	 * PageLoader uses.
	 */
	public ActivityInfoPage172(Context context) {
		super(context);
		initialize(context);
	}

	public ActivityInfoPage172(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public ActivityInfoPage172(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * The order matters: initView creates every view that initListener, checkApp and checkUpload
	 * touch. onClickListener, onEventListener, mOnPostListener and `handler` are field
	 * initializers, so they are already set when this runs. The context must be an Activity
	 * because of the casts here and in openCamera.
	 */
	private void initialize(Context context)
	{
		initView(context);
		initListener();

		checkApp();
		//注册自定义事件监听
		Event.addListener(onEventListener);
		checkUpload();
		Utils.hideInput((Activity) context);

		// The share icon is decoded once and saved to a temporary file whose path is kept in
		// iconPathUrl.
		iconBmp = BitmapFactory.decodeResource(getResources(), R.drawable.circle_share_icon);
		iconPathUrl = Utils.saveTempImageDefault(iconBmp);


	}

	//初始化布局
	private void initView(Context context)
	{
		//页面背景颜色
		setBackgroundColor(0xfff0f0f0);
		// ls and l are scratch params that are reassigned several times below.
		RelativeLayout.LayoutParams ls = new RelativeLayout.LayoutParams(MP, WC);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(MP, WC);
		//---------------------------------------------
		//------------title layout_start--------
		RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams(MP, (int) context.getResources().getDimension(R.dimen.custom_titlebar_height));
		temp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Inflated without a parent, so only the params passed to addView apply; the id is set so
		// pullRefreshLayout can be placed BELOW it.
		actionbar_layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.action_bar, null);
		actionbar_layout.setId(R.id.ciecle_replay_actionbar_layout);
		addView(actionbar_layout, temp);

		tv_title = (TextView) actionbar_layout.findViewById(R.id.action_bar_title);
		tv_title.setText("");
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv_title.setTypeface(Typeface.DEFAULT);

		actionBtnMore = (ImageView) actionbar_layout.findViewById(R.id.action_more);
		actionBtnMore.setVisibility(View.VISIBLE);
		actionBtnMore.setOnClickListener(onClickListener);
		Utils.AddSkin(context, actionBtnMore);
		back = (ImageView) actionbar_layout.findViewById(R.id.action_bar_back);
		back.setOnClickListener(onClickListener);
		Utils.AddSkin(context, back);
		home = (ImageView) actionbar_layout.findViewById(R.id.action_bar_home);
		home.setVisibility(View.GONE);
		Utils.AddSkin(context, home);
		//------------title layout_end-----------------------------------------


		//--pull down layout

		RelativeLayout.LayoutParams llp  = new RelativeLayout.LayoutParams(MP,MP);

		pullRefreshLayout = new PullRefreshLayout(context);

		llp.addRule(RelativeLayout.BELOW, actionbar_layout.getId());
		addView(pullRefreshLayout, llp);

		l = new LinearLayout.LayoutParams(MP, WC);

		// Holds the whole scrolling content (app bar header, tabs, progress head and the
		// ViewPager) inside the pull-to-refresh layout.
		mainLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_info_172, null);

		pullRefreshLayout.addView(mainLayout, l);
		//初始化以上的控件-start
		appBarLayout = (AppBarLayout) mainLayout.findViewById(R.id.appbar_layout);

		coverImage = (ImageView) mainLayout.findViewById(R.id.cover_image);

		likeNum = (TextView) mainLayout.findViewById(R.id.like_num);

		opusNum = (TextView) mainLayout.findViewById(R.id.opus_num);

		mainTitle = (TextView) mainLayout.findViewById(R.id.main_title);
		mainTitle.getPaint().setFakeBoldText(true);
		activityInfoLayout = (LinearLayout) mainLayout.findViewById(R.id.activity_info);

		rangTime = (TextView) mainLayout.findViewById(R.id.rang_time);
		rangTimeLayout = (LinearLayout) mainLayout.findViewById(R.id.rang_time_layout);
		userName = (TextView) mainLayout.findViewById(R.id.username);

		summary = (TextView) mainLayout.findViewById(R.id.abstract_tv);

		readDetailLayout = (LinearLayout) mainLayout.findViewById(R.id.read_detail_layout);
		// The alpha touch listener gives press feedback; the click itself goes to onClickListener.
		readDetailLayout.setOnTouchListener(Utils.getAlphaTouchListener());
		readDetailLayout.setOnClickListener(onClickListener);

		readDetailIcon = (ImageView) mainLayout.findViewById(R.id.read_detail_icon);
		Utils.AddSkin(context, readDetailIcon);

		readDetailText = (TextView) mainLayout.findViewById(R.id.read_detail);

		careLayout = (RelativeLayout) mainLayout.findViewById(R.id.care_layout);
		careLayout.setOnClickListener(onClickListener);

		tabLayout = (TabLayout) mainLayout.findViewById(R.id.tab_layout);

		progressLayout = (FriendListHead) mainLayout.findViewById(R.id.action_bar_progress);
		withoutOpusBanner = (View) mainLayout.findViewById(R.id.without_opus_notice_banner);
		canJoinWithoutOpus = (RelativeLayout) mainLayout.findViewById(R.id.without_opus_notice_layout);
		viewPager = (SinglePageViewPager) mainLayout.findViewById(R.id.viewpager_hot_newly);
		// Swiping starts disabled; setActivityInfo turns it on only when the activity has featured
		// works (choice_num > 0).
		viewPager.setNotToScroll(true);
		//下面是对viewpager的处理
		initPage(context);
		activityViewPagerAdapter = new ActivityViewPagerAdapter(pageViews);
		viewPager.setAdapter(activityViewPagerAdapter);
		//将TabLayout与ViewPage进行关联
		tabLayout.setupWithViewPager(viewPager);
		initTabToolBar(context);
		//以下是暂无作品的提示语
		canJoinWithoutOpus.setBackgroundColor(0xffffffff);
		canJoinWithoutOpus.setVisibility(GONE);
		l = new LinearLayout.LayoutParams(MP,Utils.getRealPixel(280));

		TextView tv_publishSummary = new TextView(context);
		tv_publishSummary.setId(R.id.activity_tv_publish_summary);
		tv_publishSummary.setText(R.string.activity_post_opus_firstly);
		tv_publishSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv_publishSummary.setTextColor(0xfff5808e);
		// A non-zero skin colour replaces the default text colour.
		if(Utils.GetSkinColor()!=0)
			tv_publishSummary.setTextColor(Utils.GetSkinColor());
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(WC,WC);
		rl.topMargin = Utils.getRealPixel(54);
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		canJoinWithoutOpus.addView(tv_publishSummary,rl);

		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.arrow_down);
		Utils.AddSkin(context,arrow);
		rl = new RelativeLayout.LayoutParams(WC, WC);
		rl.topMargin = Utils.getRealPixel(18);
		rl.addRule(RelativeLayout.BELOW,tv_publishSummary.getId());
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		canJoinWithoutOpus.addView(arrow,rl);




		//立即参与布局-------------------------------
		canJoinLayout = new RelativeLayout(context);
		ls = new RelativeLayout.LayoutParams(Utils.getRealPixel2(280), WC);
		ls.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ls.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ls.bottomMargin = Utils.getRealPixel2(40);

		canJoinLayout.setOnClickListener(onClickListener);
		canJoinLayout.setClickable(true);
		canJoinLayout.setVisibility(GONE);
		addView(canJoinLayout, ls);

		//--main bg
		RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams(WC,WC);
		// The selector image sits centred behind a horizontal row holding the camera icon and the
		// join text.
		rps.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView bg = new ImageView(context);
		bg.setImageResource(R.drawable.circle_activity_join_selector);
		Utils.AddSkin(context, bg);
		canJoinLayout.addView(bg, rps);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(WC,WC);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout mainLl = new LinearLayout(context);
		mainLl.setOrientation(LinearLayout.HORIZONTAL);
		canJoinLayout.addView(mainLl, params2);
		//--camera icon
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(WC,WC);
		params3.gravity = Gravity.CENTER_VERTICAL;
		joinCameraIcon = new ImageView(context);
		joinCameraIcon.setBackgroundResource(R.drawable.circle_activity_camera_selector);
		mainLl.addView(joinCameraIcon,params3);
		//--join text
		params3 = new LinearLayout.LayoutParams(WC,WC);
		params3.gravity = Gravity.CENTER_VERTICAL;
		params3.leftMargin = Utils.getRealPixel2(10);
		joinTv = new TextView(context);
		joinTv.setText(context.getString(R.string.activity_immediately_join));
		joinTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		joinTv.setTextColor(0xffffffff);
		mainLl.addView(joinTv,params3);




		//立即参与状态布局
		unableJoinLayout = new RelativeLayout(context);
		ls = new RelativeLayout.LayoutParams(MP, Utils.getRealPixel(100));
		ls.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		unableJoinLayout.setBackgroundColor(0xfff5f5f5);
		unableJoinLayout.setAlpha(0.96f);
		unableJoinLayout.setVisibility(GONE);
		unableJoinLayout.setClickable(true);
		addView(unableJoinLayout, ls);

		unableJoinTv = new TextView(context);
		unableJoinTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		unableJoinTv.setTextColor(0xff5a5a5a);
		ls = new RelativeLayout.LayoutParams(WC, WC);
		ls.addRule(RelativeLayout.CENTER_IN_PARENT);
		unableJoinLayout.addView(unableJoinTv, ls);
	}

	//初始化两个view pager中的精华和最新页面
	private void initPage(Context context) {
		//精华页面
		activityHotPage = (ActivityHotPage) PageLoader.loadPage(1280021115, context);
		activityHotPage.setPullDownRefreshLayout(pullRefreshLayout);
		// While a child list is refreshing, the outer pull-down is disabled, and it is enabled
		// again when the list reports it has finished.
		activityHotPage.setOnRefreshStateChangeListener(new ActivityHotPage.OnRefreshStateChangeListener() {
			@Override
			public void change(boolean refresh) {
				pullRefreshLayout.setEnabled(!refresh);

			}
		});

		pageViews.add(activityHotPage);
		//最新
		activityNewlyPage = (ActivityNewlyPage) PageLoader.loadPage(1280021113, context);
		activityNewlyPage.setPullDownRefreshLayout(pullRefreshLayout);
		activityNewlyPage.setOnRefreshStateChangeListener(new ActivityNewlyPage.OnRefreshStateChangeListener() {
			@Override
			public void change(boolean refresh) {
				pullRefreshLayout.setEnabled(!refresh);
			}
		});
		pageViews.add(activityNewlyPage);
	}


	private void initTabToolBar(Context context) {
		// A non-zero skin colour drives the selected text and the indicator unless
		// Community.APP_CODE is 1; otherwise fixed grey and blue text colours are used.
		if(Community.APP_CODE != 1 && Utils.GetSkinColor() != 0){
			tabLayout.setTabTextColors(0xff808080,Utils.GetSkinColor());
			tabLayout.setSelectedTabIndicatorColor(Utils.GetSkinColor());

		}else {
			tabLayout.setTabTextColors(0xff808080,0xff809fd8);

		}
		ColorStateList tabTextColors = tabLayout.getTabTextColors();

		// The tabs exist only after setupWithViewPager; each gets a ToolBarItemView whose text
		// takes the tab layout's normal and selected colours.
		TabLayout.Tab tab1 = tabLayout.getTabAt(0);
		TabLayout.Tab tab2 = tabLayout.getTabAt(1);
		if (tab1 != null) {
			toolBarItemHot = new ToolBarItemView(context);
			toolBarItemHot.setText("精选");
			toolBarItemHot.setContentTextColor(tabLayout.getTabTextColors());
			tab1.setCustomView(toolBarItemHot);
		}

		if (tab2 != null) {
			toolBarItemNewly = new ToolBarItemView(context);
			toolBarItemNewly.setText("最新");
			toolBarItemNewly.setContentTextColor(tabTextColors);
			tab2.setCustomView(toolBarItemNewly);
		}
		// Posted so it runs after the tab layout has built its internal strip of tab views.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				try {
					setIndicator(tabLayout, 50, 50);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Reads TabLayout's private mTabStrip field by reflection, then gives every tab view equal
	 * width plus leftDip and rightDip margins converted to pixels with the system display metrics.
	 * For example, 50 dp at density 2.0 gives 100 px on each side, so the indicator under each tab
	 * is narrowed by that much.
	 */
	public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
		Class<?> tabLayout = tabs.getClass();
		Field tabStrip = null;
		try {
			tabStrip = tabLayout.getDeclaredField("mTabStrip");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		tabStrip.setAccessible(true);
		LinearLayout llTab = null;
		try {
			llTab = (LinearLayout) tabStrip.get(tabs);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
		int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

		for (int i = 0; i < llTab.getChildCount(); i++) {
			View child = llTab.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			// Width 0 with weight 1 makes all tabs share the strip width equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, MP, 1);
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}

	}

	private void initListener()
	{
		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onPull(float y) {

			}

			@Override
			public void onRefresh() {
				// getActivityInfo reloads the header and, on success, also reloads the hot list;
				// the branch below reloads the list that is showing.
				isRefresh = true;
				getActivityInfo();
				if (currentPagePosition == 0) {
					isRefresh = true;
					activityHotPage.refreshPage();
				} else if (currentPagePosition == 1) {
					activityNewlyPage.refreshPage();
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each selection sends a statistics click, starts the chosen list and recolours
				// both tab views.
				currentPagePosition = position;
				if (currentPagePosition == 0) {
					CircleShenCeStat.onClickByRes(R.string.活动_活动详情页面_点击精选);
					activityHotPage.onStart();

				} else if (currentPagePosition == 1) {
					CircleShenCeStat.onClickByRes(R.string.活动_活动详情页面_点击最新);
					activityNewlyPage.onStart();
					// The newly list gets the current activityId and reloads on every selection,
					// so switching to it always fetches fresh works; the hot list is paused
					// meanwhile.
					activityNewlyPage.setActivityID(activityId);
					activityNewlyPage.refreshPage();

					if (activityHotPage != null)
						activityHotPage.onPause();

				}
				toolBarItemHot.setContentTextColor(tabLayout.getTabTextColors());
				toolBarItemNewly.setContentTextColor(tabLayout.getTabTextColors());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


		//--appbar layout 滑动监听
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// Pull-to-refresh is allowed only at offset 0 (header fully expanded), so a
				// pull-down does not compete with expanding the app bar.
				if(verticalOffset == 0)
					pullRefreshLayout.setEnabled(true);
				else
					pullRefreshLayout.setEnabled(false);
				int lastY = lastAppLayoutY;
				lastAppLayoutY = verticalOffset;
			}
		});


		progressLayout.setOnResendClick(new OnSomethingClickListener() {
			@Override
			public void onClick(View v, Object... objects) {
				// The resend tap only switches the progress head into its resend state through
				// setResend.
				progressLayout.setResend();
			}
		});
	}


	//活动页面参与按钮的监听
	private void joinTheActivity() {
		// A null detail means no successful fetch yet, so only the network toast is shown.
		if (activityDetailInfo != null) {
			//如果有过滤包名  不可参与
			if(activityDetailInfo!=null && checkActivitySource(activityDetailInfo.come_from_id)){
				return;
			}
			// With Community.APP_CODE 1 the publish entry page opens directly, without restore
			// info or an agreement check.
			if (Community.APP_CODE == 1) {
				showCameraPage();
			} else {
				if (Community.APP_CODE == 2) {
					//--活动统计的链接信息，发送给服务器
					activityTongjiLink();

					//需要时弹出框提示下载美人相机
					if(!TextUtils.isEmpty(activityDetailInfo.is_popup) &&  "1".equals(activityDetailInfo.is_popup)){
						PlatformGuideDialog guideDialog = new PlatformGuideDialog(getContext());
						guideDialog.setTitle(getContext().getString(R.string.platform_guide_text_beauty));
						guideDialog.setPositiveButton(getContext().getString(R.string.update_beauty_app), new OnClickListener() {
							@Override
							public void onClick(View v) {
								openAppStore(beautifyPkg);
							}
						});
						guideDialog.show(this);
					}
				}

				// The id sent back by the server takes precedence over the one the page was opened
				// with.
				if(activityDetailInfo != null && !TextUtils.isEmpty(activityDetailInfo.activityId)) {
					activityId = activityDetailInfo.activityId;
				}
				//发送照片上传,需要记录当前页面
				CommunityLayout.sRestoreInfo.setRestore(Utils.structSNSUri(String.valueOf(1280336),
						"topic_id",activityId),
						activityDetailInfo);

				// When the activity has agreement text, the host's outside callback handles
				// joining instead of the publish entry page; if no callback is set, the tap does
				// nothing more.
				if (activityDetailInfo != null && !TextUtils.isEmpty(activityDetailInfo.agreement)) {
					if (CommunityLayout.main.mOutSideCallback != null) {
						CommunityLayout.main.mOutSideCallback.onJoinActivity(activityDetailInfo.agreement);
					}
				}else {

					showCameraPage();
				}
			}
		} else {
			DialogUtils.showToast(getContext(), "网络不给力，请稍后再试", 0);
		}
	}

	//判断打开活动的源和要参与的源是否一致，不一致则提示下载对应平台，返回true表示过滤此源
	private boolean checkActivitySource(int comeFormId){
		switch (comeFormId){
			case FROM_JANE: if(Community.APP_CODE != 3) {showPlatformGuideDialog(comeFormId);return true;}
				break;
			case FROM_BEAUTY_CAMERA: if(Community.APP_CODE != 2) {showPlatformGuideDialog(comeFormId);return true;}
				break;
			case FROM_INTERPHOTO: if(Community.APP_CODE != 4) {showPlatformGuideDialog(comeFormId);return true;}
				break;
			case FROM_PHOTO_COLLECTOR: if(Community.APP_CODE != 5) {showPlatformGuideDialog(comeFormId);return true;}
				break;
		}
		return false;
	}

	/**
	 * Maps the source id to a display name, a package and an icon. If that package has a launch
	 * intent it is started directly; otherwise a dialog titled with the name offers a download
	 * button that opens the market page for the package.
	 */
	private void showPlatformGuideDialog(int comeFormId) {
		int icon = 0;
		String platformString = "";
		String packageName = "";
		String guideBtnString = "下载";
		String guideTitleString = "";

		switch (comeFormId){
			case FROM_CIRCLE :
				platformString = "在一起";packageName = "com.garnefen.circle";icon= R.drawable.guide_circle_icon;break;
			case FROM_JANE :
				platformString = "简拼";packageName = "cn.garmevio.jane";icon= R.drawable.guide_jane_icon;break;
			case FROM_BEAUTY_CAMERA :
				platformString = "美人相机";packageName = "my.beautyCamera";icon= R.drawable.guide_beauty_icon;break;
			case FROM_INTERPHOTO :
				platformString = "印象";packageName = "cn.garmevio.interphoto2";icon= R.drawable.guide_interphoto_icon;break;
			case FROM_PHOTO_COLLECTOR :
				platformString = "图片合成器";packageName = "cn.garmevio.pMix";icon= R.drawable.guide_pmix_icon;break;
		}
		//目标平台已安装时直接调起，否则弹出提示框
		final String targetPkg = packageName;
		// A non-null launch intent means the package is installed.
		Intent lestIntent = getContext().getPackageManager().getLaunchIntentForPackage(targetPkg);
		if(lestIntent!=null){
			getContext().startActivity(lestIntent);
		}else {
			if(!TextUtils.isEmpty(platformString)){
				guideTitleString = "参加本活动需要下载"+ platformString+",快去下载安装吧";
				guideBtnString = "下载"+ platformString;}
			PlatformGuideDialog dialog = new PlatformGuideDialog(getContext());
			if(!TextUtils.isEmpty(guideTitleString)){dialog.setTitle(guideTitleString);}
			if(icon > 0 ){dialog.setDialogIcon(icon);}
			dialog.setPositiveButton(guideBtnString, new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAppStore(targetPkg);
				}
			});
			dialog.show(this);
		}
	}

	/**
	 * Runs after a successful post: it shows the refresh spinner, switches to the newly tab,
	 * resets paging, refetches the header and reloads the newly list scrolled back to the top, so
	 * the new work is visible.
	 */
	private void updateOpusData() {
		pullRefreshLayout.setRefreshing(true);
		page = 1;
		isRefresh = true;
		viewPager.setCurrentItem(1);
		getActivityInfo();
		activityNewlyPage.refreshPage();

		activityNewlyPage.getRecyleView().smoothScrollToPosition(0);
	}

	/**
	 * Applies host-specific look: skin colours on the load indicator, detail link and title bar, a
	 * different camera icon for APP_CODE 3, and a second skin colour when APP_CODE equals
	 * FROM_INTERPHOTO (4). The home button gets a listener that closes all popups and goes back,
	 * but stays GONE.
	 */
	private void checkApp(){
		if(Community.APP_CODE != 1) {
			home.setVisibility(View.GONE);
			home.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CircleShenCeStat.onClickByRes(R.string.活动_活动详情页面_点击回到APP首页);
					CommunityLayout.main.closeAllPopupPage();
					CommunityLayout.main.onBack();
				}
			});
			if(Utils.GetSkinColor()!=0)
				pullRefreshLayout.setLoadColor(Utils.GetSkinColor());
		}
		if(Utils.GetSkinColor()!=0)
			readDetailText.setTextColor(Utils.GetSkinColor());
		if (Utils.isTitleBgSkinChanged()) {
			Utils.AddTitleProSkin(getContext(), back);
			Utils.AddTitleProSkin(getContext(), actionBtnMore);
			Utils.AddTitleProSkin(getContext(), home);
			actionbar_layout.setBackgroundColor(Utils.GetTitleBgSkinColor());
			tv_title.setTextColor(Utils.GetTitleProSkinColor());
		}
		if(Community.APP_CODE == 3) {
			joinCameraIcon.setBackgroundResource(R.drawable.circle_activity_camera_selector_jane);
		}
		if(Community.APP_CODE == FROM_INTERPHOTO) {
			if(Utils.GetSkinColor1()!=0){
				Utils.AddSkinColor(getContext(), ((ImageView)readDetailIcon), Utils.GetSkinColor1());
				readDetailText.setTextColor(Utils.GetSkinColor1());
			}
		}
	}
/*
* 参加活动统计
* */
	private void activityTongjiLink() {
		//开线程，发送给服务器
		Thread statiticsThread = new Thread(new Runnable() {
			@Override
			public void run() {
				OKHttpManager activitySend = OKHttpManager.getInstance();
				activitySend.openUrl(activityDetailInfo.statis_link,"GET",null);
			}
		});
		statiticsThread.start();

	}

	private int lastAppLayoutY = 0;
	private boolean canShowJoinNoticeLayout = false;
	private boolean isShowJoinNoticeLayout = false;
	private boolean isStartingAnimation = false;
	/**
	 * Negative dy slides the no-works notice up from 280 px below its place, and positive dy
	 * slides it back down. isStartingAnimation blocks a second animation while one is running, and
	 * isShowJoinNoticeLayout decides which direction is allowed.
	 */
	private void motionAnimation(int dy){
		if(canShowJoinNoticeLayout){
			if(dy < 0){
				if(!isShowJoinNoticeLayout && !isStartingAnimation){
					TranslateAnimation animation = new TranslateAnimation(0,0,Utils.getRealPixel2(280),0);
					animation.setDuration(240);
					animation.setFillAfter(true);
					canJoinWithoutOpus.startAnimation(animation);
					animation.setAnimationListener(new AnimationListener());
				}
			}else if(dy > 0){
				if(isShowJoinNoticeLayout && !isStartingAnimation){
					TranslateAnimation animation = new TranslateAnimation(0,0,0,Utils.getRealPixel2(280));
					animation.setDuration(240);
					animation.setFillAfter(true);
					canJoinWithoutOpus.startAnimation(animation);
					animation.setAnimationListener(new AnimationListener());
				}
			}
		}
	}
	/**
	 * onAnimationStart makes the notice visible before a slide-in. onAnimationEnd flips the shown
	 * flag, clears the fill-after transform and hides the notice after a slide-out.
	 */
	class AnimationListener implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {
			isStartingAnimation = true;
			if(!isShowJoinNoticeLayout){
				canJoinWithoutOpus.setVisibility(VISIBLE);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			canJoinWithoutOpus.clearAnimation();
			isShowJoinNoticeLayout = !isShowJoinNoticeLayout;
			isStartingAnimation =false;
			if(!isShowJoinNoticeLayout){
				canJoinWithoutOpus.setVisibility(GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}


	//---------------------
	private void getActivityInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				//主题活动接口
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("topic_id", activityId);
					jsonObject.put("page", page);
					jsonObject.put("page_size", PAGE_SIZE);
					activityDetailInfo = ServiceUtils.getActivityDetailInfo(jsonObject);
					Thread.currentThread();
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Drops the result when onClose has already run.
						if(!isActive){
							return;
						}
						if (activityDetailInfo != null) {
							// Code 0 is success: the header is filled and the hot list gets the id
							// and reloads. A non-zero code stops load-more on both lists.
							if (activityDetailInfo.codeInfo.code == 0) {
								setActivityInfo(activityDetailInfo);
								activityHotPage.setActivityID(activityId);
								activityHotPage.refreshPage();

							} else {
								activityHotPage.getRecyleView().setHasMore(false);
								activityNewlyPage.getRecyleView().setHasMore(false);
							}
						} else {
							// No detail at all: load-more stops on both lists, the spinner ends
							// and a network-error toast is shown.
							activityHotPage.getRecyleView().setHasMore(false);
							activityNewlyPage.getRecyleView().setHasMore(false);
							pullRefreshLayout.setRefreshing(false);
							DialogUtils.showShortToast(getContext(),getContext().getString(R.string.network_error),0,0);
						}
					}
				});
			}
		}).start();

	}



	//以下是对页面属性的赋值
	private void setActivityInfo(CircleInfo.ActivityDetailInfo activityDetailInfo) {
		pullRefreshLayout.setRefreshing(false);
		pullRefreshLayout.setNotPullDownRefresh(false);
		if (isActive && activityDetailInfo != null && activityDetailInfo.codeInfo.code == 0) {
			mCircleId =activityDetailInfo.circleID;
			// Visible by default; the attend_button and status_code checks below may hide it
			// again.
			canJoinLayout.setVisibility(View.VISIBLE);
			activityInfoLayout.setVisibility(View.VISIBLE);
			readDetailLayout.setVisibility(View.VISIBLE);

			//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
			if (!TextUtils.isEmpty(activityDetailInfo.cover_img_url)) {
				loadImage(activityDetailInfo.cover_img_url, coverImage, Utils.getRealPixel(720), false);
			}
			if(!TextUtils.isEmpty(activityDetailInfo.like_num))
				likeNum.setText(activityDetailInfo.like_num);
			if(!TextUtils.isEmpty(activityDetailInfo.opus_num))
				opusNum.setText(activityDetailInfo.opus_num);
			if(!TextUtils.isEmpty(activityDetailInfo.activityTitle)){
				mainTitle.setText(activityDetailInfo.activityTitle);
			}
			if(!TextUtils.isEmpty(activityDetailInfo.time_range)){
				rangTime.setText(activityDetailInfo.time_range);
				rangTimeLayout.setVisibility(VISIBLE);
			}else {
				rangTimeLayout.setVisibility(GONE);
			}

			if(!TextUtils.isEmpty(activityDetailInfo.nickName))
				userName.setText(activityDetailInfo.nickName);
			if(!TextUtils.isEmpty(activityDetailInfo.summary))
				summary.setText(activityDetailInfo.summary);
			if(!TextUtils.isEmpty(activityDetailInfo.button_text))
				joinTv.setText(activityDetailInfo.button_text);
			//过滤精选显示
			if(activityDetailInfo.choice_num > 0){
				//显示精选和热门，否则隐藏掉tablayout，显示最新
				viewPager.setNotToScroll(false);
				tabLayout.setVisibility(View.VISIBLE);
			}else {
				viewPager.setCurrentItem(1);
				tabLayout.setVisibility(View.GONE);
				viewPager.setNotToScroll(true);
			}
			// opus_num is parsed as an integer here and again below; a missing or non-numeric value
			// (0 or Integer.MIN_VALUE from parseIntSafe) counts as no opus.
			if(CommonUtils.parseIntSafe(activityDetailInfo.opus_num) > 0){
				canJoinWithoutOpus.setVisibility(GONE);
				withoutOpusBanner.setVisibility(GONE);
			}else {
				canJoinWithoutOpus.setVisibility(View.VISIBLE);
				withoutOpusBanner.setVisibility(VISIBLE);

			}
			//--判断"创建作品"按钮显示
			if (1 == activityDetailInfo.attend_button && 1 == activityDetailInfo.status_code) {
				unableJoinLayout.setVisibility(GONE);
				canJoinLayout.setVisibility(View.VISIBLE);
				if (activityDetailInfo.opusInfos != null && CommonUtils.parseIntSafe(activityDetailInfo.opus_num) > 0) {
					canJoinWithoutOpus.setVisibility(GONE);
				} else {
					canJoinWithoutOpus.setVisibility(View.VISIBLE);
				}
			} else if (0 == activityDetailInfo.attend_button && 1 != activityDetailInfo.status_code) {
				canJoinLayout.setVisibility(GONE);
				canJoinWithoutOpus.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(activityDetailInfo.status_text)) {
					unableJoinTv.setText(activityDetailInfo.status_text);
					unableJoinLayout.setVisibility(View.VISIBLE);
				}
				// With no works in a closed activity, the newly list's loading text is removed.
				if(CommonUtils.parseIntSafe(activityDetailInfo.opus_num) <= 0){
					activityNewlyPage.getRecyleView().reMoveLoadText();
				}
			}
		} else {
			canJoinLayout.setVisibility(GONE);
			// INVISIBLE rather than GONE keeps the info block's space in the layout.
			activityInfoLayout.setVisibility(View.INVISIBLE);
			readDetailLayout.setVisibility(View.GONE);
			tabLayout.setVisibility(GONE);
		}
	}

	//处理图片的加载
	private void loadImage(final String loadUrl, final ImageView icon, int width,final boolean isRound) {
		icon.setImageBitmap(null);
		if (!TextUtils.isEmpty(loadUrl) && mDnImg != null) {
			mDnImg.dnImg(loadUrl, width, new DnImg.OnDnImgListener() {
				@Override
				public void onProgress(String imgUrl, int currentSize, int totalSize) {
				}

				@Override
				public void onFinish(String imgUrl, String filePath, Bitmap bmp) {
					if (bmp != null) {
						if (imgUrl.equals(loadUrl)) {
							if(isRound) {
								Bitmap imageBitmap = BitmapUtil.toRoundBitmap(bmp);
								icon.setImageBitmap(imageBitmap);
							}
							else
								icon.setImageBitmap(bmp);
						}
					}
				}
			});
		}

	}



	/**
	 * Finds queued uploads that belong to an activity (non-empty id and label), attaches
	 * mOnPostListener and replays their state as handler messages: mState 1 as done (what 2), 3 as
	 * resume (what 4 if imgUrl already starts with "http", else what 5), 5 as progress (what 1)
	 * and 8 as what 3. Sizes travel as total in arg1 and current in arg2.
	 */
	private void checkUpload(){
		PostOpusManagerV2 manager = PostOpusManagerV2.getInstance(getContext().getApplicationContext());
		ArrayList<PostOpusManagerV2.PostOpusInfo> list = manager.getOpstList();

		for (int i = 0; i < list.size() ; i++){
			if(list.get(i)!=null && list.get(i).activityInfo!=null && list.get(i).activityInfo.activityID!=null && list.get(i).activityInfo.activityLabel!=null && !TextUtils.isEmpty(list.get(i).activityInfo.activityID) && !TextUtils.isEmpty(list.get(i).activityInfo.activityLabel)){
				list.get(i).addOnPostListener(mOnPostListener);

				switch (list.get(i).mState){
					case 1:
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						break;
					case 3:
						if(list.get(i)!=null && !TextUtils.isEmpty(list.get(i).imgUrl) && list.get(i).imgUrl.startsWith("http")) //说明图片已经上传成功了，未完成的只是文字信息
						{
							Message msg2 = new Message();
							msg2.obj = list.get(i);
							msg2.what = 4;
							msg2.arg1 = (int) list.get(i).m_totalSize;
							msg2.arg2 = (int) list.get(i).m_currentSize;
							handler.sendMessage(msg2);
						}
						else {
							Message msg2 = new Message();
							msg2.obj = list.get(i);
							msg2.what = 5;
							handler.sendMessage(msg2);
						}
						break;
					case 5:
						progressLayout.setSendData(list.get(i));
						Message msg1 = new Message();
						msg1.what = 1;
						msg1.arg1 = (int) list.get(i).m_totalSize;
						msg1.arg2 = (int) list.get(i).m_currentSize;
						handler.sendMessage(msg1);
						break;
					case 8:
						Message msg3 = new Message();
						msg3.obj = list.get(i);
						msg3.what = 3;
						msg3.arg1 = (int) list.get(i).m_totalSize;
						msg3.arg2 = (int) list.get(i).m_currentSize;
						handler.sendMessage(msg3);
						break;
				}
			}
		}}

	/**
	 * Turns upload callbacks into handler messages: success is what 2, failure what 6 and progress
	 * what 1 with total in arg1 and current in arg2. The handler does the view work.
	 */
	private PostOpusManagerV2.OnPostListener mOnPostListener = new PostOpusManagerV2.OnPostListener() {
		@Override
		public void onSuccess() {
			handler.sendEmptyMessage(2);
		}
		@Override
		public void onFail() {
			Message msg = new Message();
			msg.what = 6;
			handler.sendMessage(msg);
		}
		@Override
		public void onProgress(long current, long total) {
			Message msg = new Message();
			msg.arg1 = (int) total;
			msg.arg2 = (int) current;
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};
	/**
	 * The post announced by the ACTIVITY_OPUS_POST event. While it is set, progress messages hide
	 * the resend control, and onClose detaches the listener from it.
	 */
	private PostOpusManagerV2.PostOpusInfo postData;

	/**
	 * Message codes: 1 progress, 2 published, 3 progress with post data, 4 text-only resume after
	 * the image was uploaded, 5 resume before the image was uploaded, 6 failure. Nothing is done
	 * once isActive is false.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!isActive){
				return;
			}

			if(msg.what == 1)  //上传中
			{
				progressLayout.setVisibility(VISIBLE);
				progressLayout.postLayout.setVisibility(VISIBLE);
				if(postData!=null)
					progressLayout.setResendVisiable(GONE);
				// arg2 carries the current size and arg1 the total, for example 300 and 1000 for
				// 300 of 1000.
				progressLayout.setCompleteCount(msg.arg2,msg.arg1);
			}else if(msg.what == 2) { //发布完毕的时候刷新
				progressLayout.postLayout.setVisibility(GONE);
				progressLayout.setVisibility(GONE);
				progressLayout.dismissDialog();
				isRefresh = true;
				// Reloads the newly list so the published work appears in it.
				updateOpusData();//更新作品数据
				isSendedNewOpus = true;//记录发布了作品
				DialogUtils.showToast(getContext(),getContext().getString(R.string.post_success),0,1);
			}else if(msg.what == 3) {//加载完毕只刷新进度条
				progressLayout.setVisibility(VISIBLE);
				progressLayout.postLayout.setVisibility(VISIBLE);
				progressLayout.setSendData((PostOpusManagerV2.PostOpusInfo) msg.obj);
				progressLayout.setCompleteCount(msg.arg2,msg.arg1);
			}else if(msg.what == 4){//之前图片上传成功过，只显示文字正在上传
				progressLayout.setVisibility(View.VISIBLE);
				progressLayout.postLayout.setVisibility(VISIBLE);
				progressLayout.setSendData((PostOpusManagerV2.PostOpusInfo) msg.obj);
				progressLayout.progressBar.setProgress(0);
			}else if(msg.what == 5){//说明图片没有上传成功过
				progressLayout.setVisibility(View.VISIBLE);
				progressLayout.postLayout.setVisibility(VISIBLE);
				progressLayout.setSendData((PostOpusManagerV2.PostOpusInfo) msg.obj);
				progressLayout.progressBar.setProgress(0);
			}else if(msg.what == 6){//发布失败显示失败
				progressLayout.setVisibility(View.VISIBLE);
				progressLayout.upFail();
			}
		}
	};


	//获取活动相关的图片，用于分享
	private void getimage(String loadUrl, final int imgTag) {
		if (!TextUtils.isEmpty(loadUrl) && mDnImg != null) {
			mDnImg.dnImg(loadUrl, 150, new DnImg.OnDnImgListener() {
				@Override
				public void onProgress(String imgUrl, int currentSize, int totalSize) {
				}

				@Override
				public void onFinish(String imgUrl, String filePath, Bitmap bmp)
				{
					switch (imgTag)
					{
						case 1:
							activityOpusFirstPic = bmp;
							break;
					}

				}
			});
		}
	}

	//活动页面点击+号跳转至发布入口页
	private void showCameraPage() {
		if(activityDetailInfo == null)
			return;
		final PublishEntryPageV2 page =
				(PublishEntryPageV2) PageLoader.loadPage(1280010004, getContext());
        // The screenshot with a 0xdbffffff overlay is taken once and reused until it is recycled.
        if(gaoSiBG==null || gaoSiBG.isRecycled()){
            gaoSiBG = Utils.takeFakeGlassScreenShot(ActivityInfoPage172.this, 0xdbffffff);
        }
        page.setGaoSiBgk(gaoSiBG);
		//未定义默认是发布作品
		page.setPublishType(1);
		// Every path into the publish page sets PulishShowPageV2.isPageIn to 5 first.
		PulishShowPageV2.isPageIn = 5;
		PageDataInfo.ActivityInfo activityInfo = new PageDataInfo.ActivityInfo();
		activityInfo.activityID = activityDetailInfo.activityId;
		activityInfo.activityLabel = activityDetailInfo.activityLabel;
		page.setActivityInfo(activityInfo);
		page.setOnClickBtnListener(new PublishEntryPageV2.OnClickBtnListener() {
			@Override
			public void clickPhotos() {
				CommunityLayout.main.closePopupPage(page);
				openPickerPage();
			}
		});
		page.setOnResultListener(new PublishEntryPageV2.OnResultListener() {
			@Override
			public void getResult(String path) {
				if(path.toLowerCase().endsWith("gif")){
					sendGif(path,null);
				} else {
					takeSinglePhoto(path,true, null);
				}

			}
		});
		CommunityLayout.main.popupPageAnim(page,5);

	}

	/**
	 * Opens the photo picker for this activity; the chosen paths open the normal publish page and
	 * are also appended to mImgs.
	 */
	private void openPickerPage() {
		final PageDataInfo.ActivityInfo activityInfo = new PageDataInfo.ActivityInfo();
		activityInfo.activityID = activityDetailInfo.activityId;
		activityInfo.activityLabel = activityDetailInfo.activityLabel;
        PulishShowPageV2.isPageIn = 5;
		PageUtils.openPickerPage(this.getContext(),"",activityInfo,9,1, true,true,true,false, new MPhotoPickerPage.OnChooseImageListener() {
			@Override
			public void onChoose(String[] paths) {
				CommunityLayout.main.openPublishPageNormal(paths,null, 1,"",activityInfo);
                int length = paths.length;
			    for (int i = 0; i < length; i++)
				{
					mImgs.add(paths[i]);
				}
			}
		});
	}

	private void takeSinglePhoto(String path, final boolean isEdit, ShareData.ShareExtraInfo extraInfo) {
		// The chosen path replaces the default capture path; if the file does not exist the method
		// returns without opening anything.
		CAMERA_TEMPIMG = path;
        File file = new File(CAMERA_TEMPIMG);
        if(!file.exists()){
            return;
        }
		try {
            PulishShowPageV2.isPageIn = 5;
			PageDataInfo.ActivityInfo activityInfo = new PageDataInfo.ActivityInfo();
			activityInfo.activityID = activityDetailInfo.activityId;
			activityInfo.activityLabel = activityDetailInfo.activityLabel;
			CommunityLayout.main.openPublishPageNormal(new String[]{CAMERA_TEMPIMG}, extraInfo
					,1, "", activityInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /***
     * 打开发布页发送gif作品
     * @param gifPath 点击发送的gif原图路径
     */
    private void sendGif(String gifPath, ShareData.ShareExtraInfo extraInfo) {
        PulishShowPageV2.isPageIn = 5;
		PageDataInfo.ActivityInfo activityInfo = new PageDataInfo.ActivityInfo();
		activityInfo.activityID = activityDetailInfo.activityId;
		activityInfo.activityLabel = activityDetailInfo.activityLabel;
        CommunityLayout.main.openPublishPageNormal(new String[]{gifPath},extraInfo, 1,"", activityInfo);
    }

	String beautifyPkg = "my.beautyCamera"; //美人相机
	String beautifyCls = "my.beautyCamera.PocoCamera";
	boolean isBeautify = false;
	// 打开美人相机
	private void openBeautifyCamera() {
		isBeautify = true;
		openCamera(beautifyPkg, beautifyCls);
	}
	// 打开照相机
	private void openCamera(String pkgName, String clsName) {
		File path = new File(Utils.getSdcardPath() + Constant.PATH_CACHE);
		if (!path.exists()) {
			path.mkdirs();
		}
		File file = new File(CAMERA_TEMPIMG);
		if (file.exists()) {
			Utils.updateFileFromDatabase(getContext(), file);
		}
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.setComponent(new ComponentName(pkgName, clsName));
		((Activity) getContext()).startActivityForResult(intent, CAMERA);
	}

	  /**
     * 跳转到应用市场下载界面
     */
    private void openAppStore(String str) {
        try {
            Uri uri = Uri.parse("market://details?id=" + str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(),getContext().getString(R.string.have_not_installed_app_market),Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


	/*---------PAGE BACK INTERFACE  ---------------*/
	//再次进入时call此函数，params为外部所传参数
	@Override
	public void setParams(HashMap<String,String> params){
		// topic_id must be present and numeric, because it is parsed with Integer.valueOf below.
		activityId = params.get("topic_id");

		// A restore entry holding a detail object is used when its stored URI contains this id:
		// the page is rebuilt from it with no fetch. Otherwise a fresh fetch runs. Either way the
		// entry is cleared so it is used once.
		if(CommunityLayout.sRestoreInfo!=null && CommunityLayout.sRestoreInfo.isRestore && CommunityLayout.sRestoreInfo.extra!=null && CommunityLayout.sRestoreInfo.extra instanceof CircleInfo.ActivityDetailInfo) {
			String url = CommunityLayout.sRestoreInfo.popupPageUri;
			if(!url.contains(activityId)){
				intiMethod(Integer.valueOf(activityId));
				CommunityLayout.sRestoreInfo.clear();
			} else {
				activityDetailInfo = (CircleInfo.ActivityDetailInfo) CommunityLayout.sRestoreInfo.extra;
				CommunityLayout.sRestoreInfo.clear();
				setActivityInfo(activityDetailInfo);
				activityHotPage.setActivityID(activityId);
				activityHotPage.refreshPage();

			}
		} else {
			intiMethod(Integer.valueOf(activityId));
		}
		super.setParams(params);
	}

	/**
	 * Each overload stores the id as a string before fetching, because getActivityInfo reads the
	 * field, not the argument; circleName is not used.
	 */
	public void getActivityID2(int activityID){
		activityId = String.valueOf(activityID);
		intiMethod(activityID);
	}
	public void getActivityID(int activityID){
		activityId = String.valueOf(activityID);
		intiMethod(activityID);
	}

	public void getActivityID(int activityID, String circleName){
		activityId = String.valueOf(activityID);
		intiMethod(activityID);
	}

	/**
	 * Ignores its argument; the fetch uses the activityId field.
	 */
	private void intiMethod(int activityID){

		getActivityInfo();
	}

	@Override
	public void onPageResult(final int requestCode, final String[] paths, final HashMap<String, Object> params)
	{
		super.onPageResult(requestCode, paths, params);
		// An empty result is ignored; any other result goes to the publish page without an editing
		// step.
		if (paths.length <= 0)
		{
			return;
		}
		outSideCameraResultForCommunity(requestCode, paths, params);
	}

	/*
	* 第三方相机结果回来
	*
	* params extra：3方分享标识
	* */
	private void outSideCameraResultForCommunity(int requestCode, String[] paths, HashMap<String, Object> params)
	{
		ShareData.ShareExtraInfo keyValueFromJson = null;
		//extra信息
		if(params != null){
			if(params.containsKey("extra")) {
				keyValueFromJson = Utils.getKeyValueFromJson(params.get("extra").toString());
			}
		}
		PageDataInfo.ActivityInfo activityInfo = new PageDataInfo.ActivityInfo();
		activityInfo.activityID = activityDetailInfo.activityId;
		activityInfo.activityLabel = activityDetailInfo.activityLabel;
		CommunityLayout.main.openPublishPageNoEdit(paths,keyValueFromJson, requestCode,null, activityInfo);

	}

	private String iconPathUrl;
	private Bitmap iconBmp;
	//--------PAGE CALL BACK FUNCTIONS
	@Override public void onResume()
	{
		// Only the hot list is resumed, and only when it is the current page.
		if (currentPagePosition == 0 && activityHotPage != null)
		{
			activityHotPage.onResume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if(activityHotPage!=null)
			activityHotPage.onPause();
		if(activityNewlyPage!=null)
			activityNewlyPage.onPause();
		clearFocus();
		super.onPause();
	}
	@Override
	public boolean onBack() {
		return super.onBack();
	}
	@Override
	public void onClose()
	{
		// Cleared first so that callbacks still queued see the page as closed. Downloads, the
		// event listener, the upload listeners and both message queues are released before the
		// child pages are closed.
		isActive = false;
		if(mDnImg!=null) {
			mDnImg.stopAll();
			mDnImg = null;
		}
		//移除事件监听
		if(onEventListener!=null) {
			Event.removeListener(onEventListener);
			onEventListener = null;
		}
		if(postData!=null && mOnPostListener!=null){
			postData.removeOnPostListener(mOnPostListener);
			postData = null;
		}
		// Also detaches the listener from every queued upload, including those attached in
		// checkUpload.
		PostOpusManagerV2.getInstance(getContext().getApplicationContext()).removeOnPostListenerFromAll(mOnPostListener);
		mHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);

		if(activityHotPage!=null){
			activityHotPage.onClose();
			activityHotPage = null;
		}

		if(activityNewlyPage!=null){
			activityNewlyPage.onClose();
			activityNewlyPage = null;
		}
		super.onClose();
	}
	/*-------------监听开始--------------------------*/

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Buttons are told apart by object identity against the stored view fields.
			if(v == back)
			{
				CircleShenCeStat.onClickByRes(R.string.活动_活动详情页面_点击返回);
				Utils.hideInput(getContext());
				CommunityLayout.main.onBack();
			}else if(v == actionBtnMore)
			{

				if (activityDetailInfo != null) {
					CircleShenCeStat.onClickByRes(R.string.活动_活动详情页面_点击分享活动);
					// The share image download starts here, and the share page opens at once with
					// the activity's share info.
					getimage(activityDetailInfo.shareInfo.share_img_url, 1);

					ShareMorePage page = (ShareMorePage) PageLoader.loadPage(1280187,getContext());
					page.setInfo(activityDetailInfo.shareInfo);
					page.setPageIn(10);
					CommunityLayout.main.popupPage(page,false, false);
				}
			}
			else if (v == careLayout) {
			}
			else if(v == readDetailLayout){
				CircleShenCeStat.onClickByRes(R.string.活动_活动详情页面_点击查详情);

				//实例化自定义的webView
				activityDetailPage = (ActivityDetailInfoWebPage172) PageLoader.loadPage(1280339,getContext());
				activityDetailPage.setWebPageData(activityDetailInfo);
				activityDetailPage.setOnClickActivityJoinBtn(new ActivityDetailInfoWebPage172.OnClickActivityJoinBtn() {
					@Override
					public void onClick() {
						//从活动参与详情页面点击立即参与时进行拍摄操作
						joinTheActivity();
					}
				});
				CommunityLayout.main.popupPageAnim(activityDetailPage,3,false);

			} else if (v == canJoinLayout) {
				// When ViewOnClickAction rejects the click for this button id, nothing else
				// happens.
				if(!ViewOnClickAction.viewOnClick(R.integer.活动详情页_点击立即参与)){
					return;
				}
				CircleShenCeStat.onClickByRes(R.string.活动_活动详情页面_点击立即参与);
				joinTheActivity();
			}
			}
	};

	/****
	 * 自定义的事件监听器
	 * onEvent中定义自定义的事件改变处理
	 */

	private Event.OnEventListener onEventListener = new Event.OnEventListener() {
		@Override
		public void onEvent(EventId eventId, Object[] params) {
			if (eventId == EventId.ADD_FOLLOW) {
				String state = (String) params[0];
				String userId = (String) params[1];
				int followFromPageId = -1;
				// The third param is optional; when it equals 104 the newly list's data is updated
				// but its adapter is not notified.
				if (params.length > 2) {
					followFromPageId = (int) params[2];
				}
				if ("follow".equals(state)) {
					for (int i = 0; i < activityHotPage.opusInfos.size(); i++) {
						if (userId.equals(activityHotPage.opusInfos.get(i).user_id))
							activityHotPage.opusInfos.get(i).follow_state = "follow";
					}
					activityHotPage.getRecyleView().getAdapter().notifyDataSetChanged();
					for (int i = 0; i < activityNewlyPage.opusInfos.size(); i++) {
						if (userId.equals(activityNewlyPage.opusInfos.get(i).user_id))
							activityNewlyPage.opusInfos.get(i).follow_state = "follow";
					}
					if (followFromPageId != 104) {
						activityNewlyPage.getRecyleView().getAdapter().notifyDataSetChanged();
					}
				}
			} else if (eventId == EventId.CANCEL_FOLLOW) {
				String state = (String) params[0];
				String userId = (String) params[1];
				// When the unfollowed user is the activity's author, careLayout is shown and
				// enabled again.
				if (userId.equals(activityDetailInfo.userID)) {
					careLayout.setEnabled(true);
					careLayout.setVisibility(VISIBLE);
				}

				if ("none".equals(state)) {
					//当前页的最新页面关注状态还原
					for (int i = 0; i < activityNewlyPage.opusInfos.size(); i++) {
						if (userId.equals(activityNewlyPage.opusInfos.get(i).user_id))
							activityNewlyPage.opusInfos.get(i).follow_state = "none";
					}
					activityNewlyPage.getRecyleView().getAdapter().notifyDataSetChanged();
					//当前页的精华页面关注状态还原

					for (int i = 0; i < activityHotPage.opusInfos.size(); i++) {
						if (userId.equals(activityHotPage.opusInfos.get(i).user_id))
							activityHotPage.opusInfos.get(i).follow_state = "none";
					}
					activityHotPage.getRecyleView().getAdapter().notifyDataSetChanged();
				}
			}
			//接收活动的拍摄返回的作品进行发布
			if (eventId == EventId.ACTIVITY_OUTSIDE_CAMERA_RESULT) {
				int mType = (int) params[0];
				String[] paths = (String[]) params[1];
				// Params are [request type, paths, extra map], passed on to the same publish path
				// as onPageResult.
				HashMap<String, Object> extra = (HashMap<String, Object>) params[2];
				outSideCameraResultForCommunity(mType,paths,extra);
			}

			if (eventId == EventId.CIRCLE_SELECTE_IAMGE) {
				try {
					mImgs = (ArrayList<String>) params[0];
				} catch (Exception e) {
					e.printStackTrace();
				}

			}



			if(eventId == EventId.ACTIVITY_OPUS_POST){
				if(activityDetailPage!=null){
					//关闭活动详情页
					CommunityLayout.main.closePopupPage(activityDetailPage);
				}

				// The progress head shows as soon as the post is queued. Queued posts in mState 5
				// get resend state, a listener and their sizes; those in mState 3 get a listener
				// and the failed state.
				postData = (PostOpusManagerV2.PostOpusInfo) params[0];
				//文件开始添加进队列时就显示进度条
				progressLayout.setVisibility(VISIBLE);
				progressLayout.setSendData(postData);
				progressLayout.postLayout.setVisibility(VISIBLE);

				PostOpusManagerV2 manager = PostOpusManagerV2.getInstance(getContext().getApplicationContext());
				ArrayList<PostOpusManagerV2.PostOpusInfo> list = manager.getOpstList();
				for (int i = 0; i < list.size() ; i++){
					if(list.get(i).mState == 5){
						progressLayout.setResend();
						list.get(i).addOnPostListener(mOnPostListener);
						progressLayout.setCompleteCount((int) list.get(i).m_currentSize, (int) list.get(i).m_totalSize);
					}else if(list.get(i).mState == 3){
						list.get(i).addOnPostListener(mOnPostListener);
						progressLayout.upFail();
					}
				}
			}

			if(eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
				//当数据量都很小时直接更新本地数据即可
				String artId = (String) params[0];
				for (int i = 0; i < activityHotPage.opusInfos.size(); i++) {
					if (activityHotPage.opusInfos.get(i).art_id.trim().equals(artId.trim())) {
						activityHotPage.opusInfos.remove(i);
						activityHotPage.getRecyleView().getAdapter().notifyDataSetChanged();
						break;
					}
				}

				for (int i = 0; i < activityNewlyPage.opusInfos.size(); i++) {
					if (activityNewlyPage.opusInfos.get(i).art_id.trim().equals(artId.trim())) {
						activityNewlyPage.opusInfos.remove(i);
						activityNewlyPage.getRecyleView().getAdapter().notifyDataSetChanged();
						break;
					}
				}
				if (activityNewlyPage.opusInfos.size() <= 0) {
					withoutOpusBanner.setVisibility(VISIBLE);
					canJoinWithoutOpus.setVisibility(View.VISIBLE);
				}
			}

		}

	};

	/*-------------监听结束--------------------------*/
	/*
	* 加载布局的适配器
	* */
	class ActivityViewPagerAdapter extends PagerAdapter{
		private List<View> mLists;
		public ActivityViewPagerAdapter(List<View> mLists) {
			this.mLists = mLists;
		}
		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mLists.get(position));
			return mLists.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mLists.get(position));
		}
	}

	/**
	 * Tab view that inflates circle_detail_info_tab and exposes its single TextView for text,
	 * focus and colour.
	 */
	class ToolBarItemView extends FrameLayout {
		private LayoutInflater inflater;
		private TextView       textView;

		public ToolBarItemView(Context context) {
			super(context);
			initView(context);
		}

		public ToolBarItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView(context);
		}

		public ToolBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			initView(context);
		}

		private void initView(Context context) {
			inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.circle_detail_info_tab, null);
			addView(view);
			textView = (TextView) view.findViewById(R.id.circle_tv_toolbar);
		}

		/**
		 * The ColorStateList from the tab layout carries both the normal and the selected colour.
		 */
		public void setContentTextColor (ColorStateList csl){
			textView.setTextColor(csl);
		}

		public void setContentTextColor (int mColor){
			textView.setTextColor(mColor);
		}

		public void setFousable() {
			textView.requestFocus();
		}

		public void setText(String text) {
			textView.setText(text);
		}

	}


}
