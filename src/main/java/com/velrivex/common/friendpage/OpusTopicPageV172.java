/*
 * Shows a topic's home page: a collapsing header with the topic title and summary, a
 * pull-to-refresh area, and a pager with two tabs, one for a featured list and one for a newest
 * list of works under the topic. setParams reads the "tag" parameter. It then either restores
 * lists saved in CommunityLayout.sRestoreInfo, or fetches the topic detail in the background and
 * starts loading the featured list. Tab selection, empty-data callbacks and first-load flags
 * decide which list is shown and loaded; an empty featured list hides the tabs and locks the pager
 * on the newest page. The join button saves the current lists into sRestoreInfo and opens a
 * publish entry popup, whose camera or photo-picker results go to the publish page with the topic.
 */
package com.velrivex.common.friendpage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.minepage.CustomAppBarLayout;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.common.friendbytag.MPhotoPickerPage;
import com.velrivex.common.mypage.ReqData;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.share.ShareData;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.PublishEntryPageV2;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.PageUtils;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.Constant;
import com.garnefen.circle.ViewOnClickAction;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts both child list pages and the shared header. Paging, refresh and skin state all live here,
 * and the child pages report back through listeners set in initListener.
 */
public class OpusTopicPageV172 extends BasePage {
	private Context mContext;

	/**
	 * Blurred screenshot used as the publish popup background. showBottom takes it on first use
	 * and reuses it until it is recycled; onClose recycles it.
	 */
	private Bitmap mGaoSiBG;


	private View mTitleLayoutBg;
	private CoordinatorLayout mCoordinatorLayout;
	private CustomAppBarLayout mAppbarLayout;
	private ImageView mBackbtn;
	private RelativeLayout mHeadLayout;
	private TextView mTvTitle;
	private TextView mTvSummary;
	private TextView mTitlebarTitle;
	private PullRefreshLayout mPullRefreshLayout;
	private TabLayout mTablayout;
	private SinglePageViewPager mViewpager;
	/**
	 * Pager pages in tab order: index 0 is the featured page and index 1 the newest page, so every
	 * setCurrentItem(1) here means the newest list.
	 */
	private ArrayList<View> mPageList;
	/**
	 * Tab titles in the same order as mPageList. The newest title string is also compared with the
	 * selected tab text to decide which list is active.
	 */
	private ArrayList<String> mTabNameList;
	private MyViewPagerAdapter mViewPagerAdapter;
	private RelativeLayout mBottomView;
	private FrameLayout mPulishLayout;
	private ImageView mCamera;
	private TextView mTvPulish;
	private ImageView mArrowIcon;
	private TextView mTvPulishSummary;

	private PageDataInfo.OpusTopicDetailInfo mOpusTopicDetailInfo;

	private OpusTopicFeaturedPage mFeaturedPage;
	private OpusTopicNewPage mNewPage;
	private String mTopic;
	/**
	 * Fixed path the camera writes its photo to; onActivityResult_2 reads it back for request code
	 * 1.
	 */
	private String CAMERA_TEMPIMG = Utils.getSdcardPath() + Constant.PATH_CACHE + "/avatartemp.jpg";
	private boolean isBeauty = true;

	private boolean isRefresh;
	/**
	 * Position of the selected tab; onResume resumes the featured page only while this is 0.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Text of the selected tab, null until the tab listener first fires. While it is null, a pull
	 * refresh goes to the featured branch and showBottom saves a null currentPage, which a restore
	 * treats as the featured tab.
	 */
	private CharSequence mCurrentPageName;
	/**
	 * The featured and newest flags each let their list fetch once on the first selection of its
	 * tab. The featured flag also limits the show-or-hide-tabs decision to the first empty report.
	 */
	private boolean isFirstLoadFeatured = true;
	private boolean isFirstLoadNew = true;

	/**
	 * Whether the featured list came back empty; saved into the restore data so a restored page
	 * hides the tabs again without a request.
	 */
	private boolean isFeaturedIsEmpty;



	/**
	 * Latest lists reported by each child page's success callback, saved by showBottom so a
	 * restore can refill the lists without reloading.
	 */
	private List<PageDataInfo.RecflowOpusInfo> mFeaturedInfo;
	private List<PageDataInfo.RecflowOpusInfo> mNewInfo;


	public OpusTopicPageV172(Context context) {
		super(context);
		init(context);
	}

	public OpusTopicPageV172(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OpusTopicPageV172(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@Override
	public void setParams(HashMap<String, String> params) {
		// The topic must reach both child pages before any loading below, since their loaders take
		// it as the query.
		super.setParams(params);
		mTopic = params.get("tag");
		mTvTitle.setText(mTopic);
		mTitlebarTitle.setText(mTopic);
		mFeaturedPage.setTopic(mTopic);
		mNewPage.setTopic(mTopic);
		// A restore applies only when one is pending, its extra is TopicPageData, and its saved
		// popup URI contains this topic. showBottom builds that URI from the same topic, so
		// returning from its popup matches.
		if (CommunityLayout.sRestoreInfo != null
				&& CommunityLayout.sRestoreInfo.isRestore
				&& CommunityLayout.sRestoreInfo.extra != null
				&& CommunityLayout.sRestoreInfo.extra instanceof PageDataInfo.TopicPageData
				&& CommunityLayout.sRestoreInfo.popupPageUri.contains(mTopic)) {
			PageDataInfo.TopicPageData topicPageData = (PageDataInfo.TopicPageData) CommunityLayout.sRestoreInfo.extra;
			mOpusTopicDetailInfo = topicPageData.opusTopicDetailInfo;
			// A null detail, an empty summary or the literal text "null" all show the default
			// summary.
			if (mOpusTopicDetailInfo == null || TextUtils.isEmpty(mOpusTopicDetailInfo.summary) || "null".equals(mOpusTopicDetailInfo.summary)) {
				mTvSummary.setText(R.string.default_topic_summary);
			} else {
				mTvSummary.setText(mOpusTopicDetailInfo.summary);
			}
			isFeaturedIsEmpty = topicPageData.isFeaturedIsEmpty;
			isFirstLoadNew = false;//先将此变量至为不是第一次加载 不再让最新页面加载数据
			// With an empty featured list, the tabs hide, swiping locks and the pager jumps to the
			// newest page, which is filled from the saved list instead of a request.
			if (topicPageData.isFeaturedIsEmpty) {
				mTablayout.setVisibility(GONE);
				mViewpager.setNotToScroll(true);
				mViewpager.setCurrentItem(1);
				if (mFeaturedPage!=null){
					mFeaturedPage.onPause();
				}
				mNewPage.setRefresh(true, topicPageData.opusNewInfoList);
			} else {
				mTablayout.setVisibility(VISIBLE);
				mViewpager.setNotToScroll(false);
				// The saved currentPage picks the tab. The newest title restores the newest list.
				// Anything else, null included, refills the featured list and sets isFirstLoadNew
				// back to true so the newest tab still loads on its first selection.
				if (mContext.getString(R.string.up_to_date).equals(topicPageData.currentPage)) {
					mViewpager.setCurrentItem(1);
					if (mFeaturedPage!=null){
						mFeaturedPage.onPause();
					}
					mNewPage.setRefresh(true, topicPageData.opusNewInfoList);
				} else {
					mFeaturedPage.setRefresh(true, topicPageData.opusFeaturedInfoList);
					isFirstLoadNew = true;
				}
			}
			// Consumed restore data is cleared so a later matching page does not restore the same
			// lists again.
			CommunityLayout.sRestoreInfo.clear();
		} else {
			// Fresh open: the topic detail is fetched in the background and the featured list is
			// requested; the featured empty callback then decides whether the tabs show.
			CommunityLayout.sRestoreInfo.clear();
			// 获取话题详情
			new GetTopicDetail().execute(mTopic);
			//获取精选数据
			mFeaturedPage.getRefreshOpusData(mTopic);
		}
	}

	/**
	 * Order matters: views must exist before the tab toolbar and skins, pages before the pager
	 * adapter, and pages before listeners attach to them. The detail info starts non-null so
	 * showBottom's null check passes before GetTopicDetail returns.
	 */
	private void init(Context context) {
		mContext = context;
		mOpusTopicDetailInfo = new PageDataInfo.OpusTopicDetailInfo("");
		mPageList = new ArrayList<View>();
		mTabNameList = new ArrayList<>();
		mTabNameList.add(mContext.getString(R.string.featured));
		mTabNameList.add(mContext.getString(R.string.up_to_date));
		initView();
		initTabToolBar(mContext);
		initPage(mContext);
		initViewpager();
		initListener();
		if (Configure.getBeautyCameraisUse().equals("1")){
			isBeauty = true;
		}else{
			isBeauty = false;
		}
	}

	/**
	 * Inflates the main layout, then adds two overlays in code so they draw above it. One is a
	 * hidden hint panel, 280 scaled pixels tall and pinned to the bottom, shown while the newest
	 * list is empty. The other is the join button, 40 scaled pixels above the bottom edge.
	 */
	private void initView() {
		setBackgroundColor(0xfff0f0f0);
		View v = LayoutInflater.from(mContext).inflate(R.layout.opus_topic_page_172, null);
		addView(v);

		mBottomView = new RelativeLayout(mContext);
		mBottomView.setVisibility(GONE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel(280));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		addView(mBottomView, layoutParams);

		mTvPulishSummary = new TextView(mContext);
		// The hint needs an id before the arrow below can be placed under it with
		// RelativeLayout.BELOW.
		mTvPulishSummary.setId(R.id.opus_topic_tv_pulish_summary);
		mTvPulishSummary.setText(R.string.opus_topic_post_opus_firstly);
		mTvPulishSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mTvPulishSummary.setTextColor(0xff96a8d0);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.topMargin = Utils.getRealPixel(54);
		layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mBottomView.addView(mTvPulishSummary, layoutParams1);

		mArrowIcon = new ImageView(mContext);
		mArrowIcon.setImageResource(R.drawable.arrow_down);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.topMargin = Utils.getRealPixel(18);
		layoutParams2.addRule(RelativeLayout.BELOW, mTvPulishSummary.getId());
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mBottomView.addView(mArrowIcon, layoutParams2);

		mPulishLayout = new FrameLayout(mContext);
		mPulishLayout.setBackgroundResource(R.drawable.opus_topic_pulish_selector);
		Utils.AddViewBackgroundSkin(mPulishLayout);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(Utils.getRealPixel(280), RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams3.bottomMargin = Utils.getRealPixel(40);
		addView(mPulishLayout, layoutParams3);

		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams4.gravity = Gravity.CENTER;
		mPulishLayout.addView(linearLayout, layoutParams4);

		mCamera = new ImageView(mContext);
		mCamera.setImageResource(R.drawable.opus_topic_pulish_camera_icon_selector);
		linearLayout.addView(mCamera);

		mTvPulish = new TextView(mContext);
		mTvPulish.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mTvPulish.setTextColor(0xffffffff);
		mTvPulish.setText(R.string.activity_immediately_join);
		mTvPulish.setPadding(Utils.getRealPixel(10), 0, 0, 0);
		linearLayout.addView(mTvPulish);

		mBackbtn = (ImageView) v.findViewById(R.id.back_btn);
		mCoordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorlayout);

		mTvTitle = (TextView) v.findViewById(R.id.tv_title);

		mTitleLayoutBg = v.findViewById(R.id.titlebar_bg);
		mTitlebarTitle = (TextView) v.findViewById(R.id.titlebar_title);
		// The title bar text starts fully transparent and fades in as the app bar collapses.
		mTitlebarTitle.setAlpha(0);

		mAppbarLayout = (CustomAppBarLayout) v.findViewById(R.id.appbarlayout);
		mPullRefreshLayout = (PullRefreshLayout) v.findViewById(R.id.opus_topic_pullrefreshlayout);
		mHeadLayout = (RelativeLayout) v.findViewById(R.id.head_layout);
		mTvSummary = (TextView) v.findViewById(R.id.tv_summary);
		mTablayout = (TabLayout) v.findViewById(R.id.tab_layout);
		mTablayout.setTabTextColors(0xff808080,0xff809fd8);
		mViewpager = (SinglePageViewPager) v.findViewById(R.id.opus_topic_viewpager);
		checkApp();
	}

	/**
	 * Applies skin colours. When APP_CODE is not 1 and the skin colour is non-zero, the join
	 * button, arrow, hint, tab colours and refresh spinner take that colour. APP_CODE 3 swaps the
	 * camera icon. A changed title skin then recolours the header. Because it runs last, it
	 * overrides the earlier spinner colour with white when both apply.
	 */
	private void checkApp(){
		if (Community.APP_CODE!=1){
			if (Utils.GetSkinColor() != 0) {
				Utils.AddViewBackgroundSkin(mPulishLayout);
				Utils.AddSkin(mContext, mArrowIcon);
				mTvPulishSummary.setTextColor(Utils.GetSkinColor());
				mTablayout.setTabTextColors(0xff808080, Utils.GetSkinColor());
				mTablayout.setSelectedTabIndicatorColor(Utils.GetSkinColor());
				mPullRefreshLayout.setLoadColor(Utils.GetSkinColor());
			}
		}

		if (Community.APP_CODE == 3) {
			mCamera.setImageResource(R.drawable.circle_activity_camera_selector_jane);
		}

		Utils.AddSkin(getContext(), mBackbtn);
		if(Utils.isTitleBgSkinChanged()) {
			Utils.AddTitleProSkin(getContext(), mBackbtn);
			mTitleLayoutBg.setBackgroundColor(Utils.GetTitleBgSkinColor());
			mTitlebarTitle.setTextColor(Utils.GetTitleProSkinColor());
			mHeadLayout.setBackgroundColor(Utils.GetTitleBgSkinColor());
			mTvSummary.setTextColor(Utils.GetTitleProSkinColor());
			mTvTitle.setTextColor(Utils.GetTitleProSkinColor());
			Utils.AddViewBackgroundSecondSkin(mPulishLayout);
			mTvPulish.setTextColor(Utils.GetTitleProSkinColor());
			mPullRefreshLayout.setBackgroundColor(Utils.GetTitleBgSkinColor());
			mPullRefreshLayout.setLoadColor(0xffffffff);
		}
	}

	private void initTabToolBar(Context context) {
		// Posted so it runs after the tab layout has created its tab views; any exception from
		// setIndicator is printed and the tabs keep their default layout.
		mTablayout.post(new Runnable() {
			@Override
			public void run() {
				try {
					setIndicator(mTablayout, 50, 50);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * The order of the adds sets the tab indices. Both pages share the one pull-refresh layout and
	 * app bar, so refresh and collapse state are common to both lists.
	 */
	private void initPage(Context context) {
		mFeaturedPage = new OpusTopicFeaturedPage(context);

		mFeaturedPage.setPullRefreshLayout(mPullRefreshLayout);
		mFeaturedPage.setAppBar(mAppbarLayout);
		mPageList.add(mFeaturedPage);

		mNewPage = (OpusTopicNewPage) PageLoader.loadPage(1280021114, context);
		mNewPage.setPullRefreshLayout(mPullRefreshLayout);
		mNewPage.setAppBar(mAppbarLayout);
		mPageList.add(mNewPage);
	}

	private void initViewpager() {
		mViewPagerAdapter = new MyViewPagerAdapter(mPageList, mTabNameList);
		mViewpager.setAdapter(mViewPagerAdapter);
		// setupWithViewPager builds the tabs from the adapter's page titles and keeps tab
		// selection and pager position in step.
		mTablayout.setupWithViewPager(mViewpager);//关联
	}

	private void initListener() {
		// An empty newest list shows the bottom hint panel; data hides it again.
		mNewPage.setOnDataEmptyListener(new OpusTopicNewPage.OnDataEmptyListener() {
			@Override
			public void isEmpty(boolean isEmpty) {
				if (isEmpty) {
					mBottomView.setVisibility(VISIBLE);
				} else {
					mBottomView.setVisibility(GONE);
				}
			}
		});

		// After a successful send from the featured page, the pager switches to the newest tab and
		// the featured page is paused.
		mFeaturedPage.setOnSendSuccessListener(new OpusTopicFeaturedPage.OnSendSuccessListener() {
			@Override
			public void Success(String tag) {
				mViewpager.setCurrentItem(1);
				if (mFeaturedPage!=null){
					mFeaturedPage.onPause();
				}
			}
		});

		//判断精选数据是否为空，空则不显示精选
		mFeaturedPage.setOnDataEmptyListener(new OpusTopicFeaturedPage.OnDataEmptyListener() {
			@Override
			public void isEmpty(boolean isFeaturedEmpty) {
				//第一次加载则决定精选是否显示
				if (isFirstLoadFeatured) {
					// Only the first report counts; once the featured tab has been selected,
					// isFirstLoadFeatured is false and later reports leave the tabs as they are.
					isFeaturedIsEmpty = isFeaturedEmpty;
					if (isFeaturedEmpty) {
						mTablayout.setVisibility(GONE);
						mViewpager.setCurrentItem(1);
						if (mFeaturedPage!=null){
							mFeaturedPage.onPause();
						}
						mViewpager.setNotToScroll(true);
					} else {
						mTablayout.setVisibility(VISIBLE);
						mViewpager.setNotToScroll(false);
					}
				}
			}
		});
		// A pull refresh re-fetches the topic detail and reloads only the list whose tab title is
		// selected.
		mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				new GetTopicDetail().execute(mTopic);
				if (mContext.getString(R.string.up_to_date).equals(mCurrentPageName)) {
					mNewPage.setRefresh(true);
					mNewPage.getRefreshOpusData(mTopic);
					mNewPage.loadingMoreFinish();
				} else {
					mFeaturedPage.setRefresh(true);
					mFeaturedPage.getRefreshOpusData(mTopic);
					mFeaturedPage.loadingMoreFinish();
				}
			}

			@Override
			public void onPull(float v) {
			}
		});

		// Selecting newest logs the click, fetches its list once, starts it and pauses featured.
		// Selecting featured logs the click, resumes it and fetches once more on its first
		// selection, even though setParams already requested it.
		mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mCurrentPageName = tab.getText();
				mCurrentIndex = tab.getPosition();
				if (mContext.getString(R.string.up_to_date).equals(mCurrentPageName)) {
					CircleShenCeStat.onClickByRes(R.string.话题_话题主页页面_点击最新);
					if (isFirstLoadNew) {
						mNewPage.getRefreshOpusData(mTopic);
						isFirstLoadNew = false;
					}
					mNewPage.onStart();
					mFeaturedPage.onPause();

				} else {
					CircleShenCeStat.onClickByRes(R.string.话题_话题主页页面_点击精选);
					mFeaturedPage.onResume();
					if (isFirstLoadFeatured) {
						mFeaturedPage.getRefreshOpusData(mTopic);
						isFirstLoadFeatured = false;
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		mAppbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {// 监听appbar 是否完全展开
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// Pull refresh is enabled only while the app bar is fully expanded (offset 0). The
				// title alpha is the collapsed distance over 180 scaled pixels, capped at 1; for
				// example, 90 of 180 gives 0.5.
				mPullRefreshLayout.setEnabled(verticalOffset == 0);
				int totalScrollRange = -appBarLayout.getTop();
				if (totalScrollRange <= Utils.getRealPixel(180)) {
					mTitlebarTitle.setAlpha(-appBarLayout.getTop() * 1.0f / (Utils.getRealPixel(180) * 1.0f));
				} else {
					mTitlebarTitle.setAlpha(1.0f);
				}
			}

		});
		mBackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CircleShenCeStat.onClickByRes(R.string.话题主页_话题主页页面_点击返回);
				// Closes this page as a popup through the shared CommunityLayout.
				CommunityLayout.main.closePopupPage(OpusTopicPageV172.this);
			}
		});
		mPulishLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When ViewOnClickAction rejects the click, it is dropped before logging or
				// opening the popup.
				if (!ViewOnClickAction.viewOnClick(R.integer.话题列表_参与按钮)) return;
				CircleShenCeStat.onClickByRes(R.string.话题主页_话题主页页面_点击参与);
				showBottom();
			}
		});

		mFeaturedPage.setOnGetDataSuccessListener(new OpusTopicFeaturedPage.OnGetDataSuccessListener() {
			@Override
			public void OnGetDataSuccess(List<PageDataInfo.RecflowOpusInfo> data) {
				mFeaturedInfo = data;
			}
		});
		mNewPage.setOnGetDataSuccessListener(new OpusTopicNewPage.OnGetDataSuccessListener() {
			@Override
			public void OnGetDataSuccess(List<PageDataInfo.RecflowOpusInfo> data) {
				mNewInfo = data;
			}
		});
	}


	/**
	 * Uses reflection to read TabLayout's private mTabStrip field, the layout holding the tab
	 * views. Each tab gets equal weight, no padding, and the given dp margins on each side, so the
	 * indicator drawn under each tab view narrows. For example, 50 dp at system density 2 gives
	 * 100 px per side.
	 */
	public void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
		Class<?> tabLayoutClass = tabLayout.getClass();
		Field tabStrip = null;
		try {
			tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		tabStrip.setAccessible(true);
		LinearLayout llTab = null;
		try {
			llTab = (LinearLayout) tabStrip.get(tabLayout);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
		int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

		for (int i = 0; i < llTab.getChildCount(); i++) {
			View child = llTab.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}

	/**
	 * Saves the topic detail, both lists, the selected tab and the featured-empty flag into
	 * sRestoreInfo under a URI built from the topic, so setParams can rebuild this page without
	 * requests. It then opens the publish entry popup. Choosing photos closes that popup and opens
	 * the picker, and a camera result goes straight to toClipImage.
	 */
	private void showBottom() {
		if (mOpusTopicDetailInfo == null) return;
		final PageDataInfo.TopicPageData topicPageData = new PageDataInfo.TopicPageData();
		topicPageData.opusTopicDetailInfo = mOpusTopicDetailInfo;
		topicPageData.opusFeaturedInfoList = mFeaturedInfo;
		topicPageData.opusNewInfoList = mNewInfo;
		topicPageData.currentPage = (String) mCurrentPageName;
		topicPageData.isFeaturedIsEmpty = isFeaturedIsEmpty;
		CommunityLayout.sRestoreInfo.setRestore(Utils.structSNSUri(String.valueOf(1280213), "tag", mTopic), topicPageData);

		final PublishEntryPageV2 page = (PublishEntryPageV2) PageLoader.loadPage(1280010004, getContext());
		if (mGaoSiBG==null||mGaoSiBG.isRecycled()){
			mGaoSiBG = Utils.takeFakeGlassScreenShot(this, 0xdbffffff);
		}
		page.setGaoSiBgk(mGaoSiBG);
		page.setTopic(mTopic);
		page.setPublishType(1);
		page.setOnClickBtnListener(new PublishEntryPageV2.OnClickBtnListener() {
			@Override
			public void clickPhotos() {
				CommunityLayout.main.closePopupPage(page);
				openPickerPage();
			}
		});
		page.setOnResultListener(new PublishEntryPageV2.OnResultListener() {
			@Override
			public void getResult(String camera) {
				toClipImage(new String[]{camera}, true, null);
			}
		});
		CommunityLayout.main.popupPageAnim(page, 5);
	}

	/**
	 * 调用系统拍照
	 */
	private void openCamera() {
		PulishShowPageV2.isPageIn = 3;
		File cacheFile = new File(Utils.getSdcardPath() + Constant.PATH_CACHE);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}

		//拍照后保存路径
		File tempFile = new File(CAMERA_TEMPIMG);
		if (tempFile.exists()) {
			tempFile.delete();
		}
		Uri imageUri = Uri.fromFile(tempFile);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra("orientation", 0);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity) getContext()).startActivityForResult(cameraIntent, 1);
	}

	String beautifyPkg = "my.beautyCamera";
	String beautifyCls = "my.beautyCamera.PocoCamera";

	private void openBeautifyCamera() {
		PulishShowPageV2.isPageIn = 1;
		File cacheFile = new File(Utils.getSdcardPath() + Constant.PATH_CACHE);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}

		//拍照后保存的路径
		File tempFile = new File(CAMERA_TEMPIMG);
		if (tempFile.exists()) {
			tempFile.delete();
		}
		Uri imageUri = Uri.fromFile(tempFile);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra("orientation", 0);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		cameraIntent.setComponent(new ComponentName(beautifyPkg, beautifyCls));

		((Activity) getContext()).startActivityForResult(cameraIntent, 1);
	}


	/**
	 * 选择照片
	 */
	private void openPickerPage() {
		// Clears the saved restore data before picking, so a later setParams for this topic
		// fetches fresh data instead of restoring; the chosen paths go to toClipImage.
		CommunityLayout.sRestoreInfo.clear();
		PulishShowPageV2.isPageIn = 3;
		PageUtils.openPickerPage(getContext(), mTopic, null, 9, 1, true,
				true, false,false, new MPhotoPickerPage.OnChooseImageListener() {
					@Override
					public void onChoose(String[] picsPath) {
						toClipImage(picsPath, false, null);
					}
				});
	}

	@Override
	public void onPageResult(int id, String[] picspath, HashMap<String, Object> params) {
		super.onPageResult(id, picspath, params);
		if (picspath.length <= 0) {
			return;
		}

		ShareData.ShareExtraInfo extraInfo = null;
		if (params != null && params.containsKey("extra")) {
			extraInfo = Utils.getKeyValueFromJson(params.get("extra").toString());
		}
		CommunityLayout.main.openPublishPageNoEdit(picspath, extraInfo, id, mTopic, null);
	}

	/**
	 * A null or empty array does nothing. Otherwise the normal publish page opens with the paths
	 * and topic, and any exception is printed instead of thrown.
	 */
	private void toClipImage(String[] picspath, boolean isNeedClip, ShareData.ShareExtraInfo extraInfo) {
		if (picspath != null && picspath.length > 0) {
			PulishShowPageV2.isPageIn = 3;
			//打开发布页面
			try {
				CommunityLayout.main.openPublishPageNormal(picspath, null, 1, mTopic, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			//拍照的回调
			case 1:
				File file = new File(CAMERA_TEMPIMG);
				if (resultCode == Activity.RESULT_OK && file.exists()) {
					try {
						Utils.fileScan(getContext(), CAMERA_TEMPIMG);
						CommunityLayout.main.openPublishPageNormal(new String[]{CAMERA_TEMPIMG}, null, 1, mTopic, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}
		return true;
	}


	@Override
	public void onPause() {
		// The featured child page is paused along with this page, before the base pause runs.
		if (mFeaturedPage!=null){
			mFeaturedPage.onPause();
		}
		super.onPause();
	}

	@Override
	public boolean onBack() {
		return super.onBack();
	}

	@Override
	public void onResume() {
		// Only the featured page is resumed, and only while its tab is selected, matching the
		// pause done when the newest tab is selected.
		if (mCurrentIndex == 0&&mFeaturedPage!=null) {
			mFeaturedPage.onResume();
		}
		super.onResume();
	}

	@Override
	public void onClose() {
		// Frees the blurred screenshot and releases both child pages before the base close.
		if(mGaoSiBG != null){
			mGaoSiBG.recycle();
			mGaoSiBG = null;
		}
		if (mFeaturedPage!=null){
			mFeaturedPage.release();
		}
		if (mNewPage!=null) {
			mNewPage.release();
		}
		super.onClose();
	}

	/**
	 * Serves the fixed, prebuilt page views rather than creating new ones. Each view is its own
	 * key, so isViewFromObject is an identity check, and views keep their state when removed and
	 * re-added.
	 */
	class MyViewPagerAdapter extends PagerAdapter {

		private List<View> mLists;
		private List<String> mTabNameList;

		public MyViewPagerAdapter(List<View> lists, List<String> tabNameList) {
			this.mLists = lists;
			this.mTabNameList = tabNameList;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabNameList.get(position);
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

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * In the background, builds a JSON object {"tag": topic} and requests the topic detail through
	 * ReqData. On the UI thread, it replaces the stored detail and sets the summary with the same
	 * fallback rule used on restore.
	 */
	private class GetTopicDetail extends AsyncTask<String, Void, PageDataInfo.OpusTopicDetailInfo> {

		@Override
		protected PageDataInfo.OpusTopicDetailInfo doInBackground(String... params) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("tag", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ReqData.getOpusTopicDetailInfo(obj);
		}

		@Override
		protected void onPostExecute(PageDataInfo.OpusTopicDetailInfo opusTopicDetailInfo) {
			mOpusTopicDetailInfo = opusTopicDetailInfo;
			if (!TextUtils.isEmpty(mOpusTopicDetailInfo.summary) && !"null".equals(mOpusTopicDetailInfo.summary)) {
				mTvSummary.setText(mOpusTopicDetailInfo.summary);
			} else {
				mTvSummary.setText(R.string.default_topic_summary);
			}
			super.onPostExecute(opusTopicDetailInfo);
		}
	}

}
