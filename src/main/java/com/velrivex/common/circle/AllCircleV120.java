/*
 * Shows all circles grouped by tag, as a scrollable TabLayout over a ViewPager that holds one
 * AllCirclePage per tag. Construction builds the views, starts a loading animation and fetches the
 * tag list on a worker thread. The result is posted back through mHandler, which hides the
 * animation, stores the create-button state, then makes the pages and after them the tabs. Each
 * page gets its data on its first selection, tracked by the "0"/"1" flags in mIsLoads. Changing
 * pages closes loaded pages more than two positions away and reopens closed ones within two, and
 * onClose closes every page and ignores any pending fetch result.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.IPage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.ViewOnClickAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

	public class AllCircleV120 extends BasePage
	{
		private ViewPager mViewPager;
		private TabLayout mTabLayout;
		private AllCircleTabItemView mSelectBarItem;
		private LinearLayout mAnmationLayout;
		private AnimationDrawable	animationDrawable;
		private ImageView	animView;
		
		/**
		 * Written by the worker thread in getAllTypeList and read on the main thread after the
		 * post. It stays null if the request throws before assigning it.
		 */
		private CircleInfo.AllCirclePageInfo mAllCircleInfo;
		private List<AllCirclePage> mBasePages = new ArrayList<>();
		private static final int PAGE_SIZE = 10;
		
		/**
		 * Created on the constructing thread, so posted results run on that thread's looper, which
		 * is the UI thread when the page is built there.
		 */
		private Handler mHandler = new Handler();
		/**
		 * Set by onClose and checked by the posted result, so a fetch that finishes after close
		 * touches no views.
		 */
		private boolean mClosed = false;

		private LinearLayout create;
		private ImageView back;

		/**
		 * Stays -1 until the fetch returns, and neither create branch matches -1, so tapping
		 * create before then does nothing. A value of 1 opens the creation page; 0 shows
		 * create_hint in a dialog.
		 */
		private int canCreate = -1;
		private String create_hint;
		public AllCircleV120(Context context)
		{
			super(context);
			this.initialize(context);
		}
		
		public AllCircleV120(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			this.initialize(context);
		}
		
		public AllCircleV120(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			this.initialize(context);
		}
		
		private void initialize(Context context)
		{
			this.setBackgroundColor(0xFFf0f0f0);
			this.initView(context);
			this.getAllTypeList();
		}
		
		private void initView(Context context)
		{
			RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.all_circle_page, null);
			this.addView(layout, rl_params);

			back = (ImageView) layout.findViewById(R.id.back);
			// mOnclickListener and mPagerChangeListener are field initializers. They run right
			// after super(...) and before initialize, so both are already set here.
			back.setOnClickListener(mOnclickListener);
			create = (LinearLayout) layout.findViewById(R.id.create_layout);
			create.setOnClickListener(mOnclickListener);
			mViewPager = (ViewPager) layout.findViewById(R.id.all_circle_viewpager);
			mTabLayout = (TabLayout) layout.findViewById(R.id.circle_toolbar_tab);
			mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
			mTabLayout.setVisibility(View.INVISIBLE);
			// The adapter wraps mBasePages itself, not a copy, so pages added later appear once
			// notifyDataSetChanged is called.
			mViewPagerAdapter = new MyViewPagerAdapter(mBasePages);
			mViewPager.setAdapter(mViewPagerAdapter);
			mViewPager.addOnPageChangeListener(mPagerChangeListener);

			mAnmationLayout = (LinearLayout)layout.findViewById(R.id.animation_layout);
			LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			animView = new ImageView(context);
			animView.setImageResource(R.drawable.anim_loading_more);
			animationDrawable = (AnimationDrawable)animView.getDrawable();
			mAnmationLayout.addView(animView,ll_params);
			animView.setVisibility(View.VISIBLE);
			// Keeps running until the posted fetch result stops it, which also happens when the
			// request fails.
			animationDrawable.start();
		}
		
		private void getAllTypeList()
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject params = new JSONObject();
					try {
						params.put("user_id",Configure.getLoginUid());
						params.put("page_size",PAGE_SIZE);
						mAllCircleInfo = ServiceUtils.getAllTagCircleListInfo(params);
						// Waits 200 ms before posting. An exception in the request skips the wait
						// but still reaches the post, so the loading animation is removed even on
						// failure.
						Thread.sleep( 200);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mClosed) return;
							animationDrawable.stop();
							animView.setVisibility(View.GONE);
							mAnmationLayout.setVisibility(View.GONE);
							if(mAllCircleInfo != null){

								canCreate = mAllCircleInfo.can_create;
								if(!TextUtils.isEmpty(mAllCircleInfo.create_hint)){
									create_hint = mAllCircleInfo.create_hint;
								}
								// The pages must exist before initTab, because setupWithViewPager
								// creates one tab per adapter page and getTabAt(i) reads those
								// tabs.
								initViewPageData(getContext(),mAllCircleInfo.circleInfos);
								initTab(getContext(),mAllCircleInfo.circleInfos);
							}
						}
					});
				}
			}).start();
		}
		
		private void initTab(Context context,List<CircleInfo.NCirclePageInfo> infos){
			mTabLayout.setVisibility(View.VISIBLE);
			// Read before any tab gets a custom view. The first tab gets the fixed color
			// 0xFF809FD8 and the others get this list.
			ColorStateList mColorCheckedList = AllCircleV120.this.mTabLayout.getTabTextColors();
			if(infos != null && infos.size()>0)
			{
				mTabLayout.setupWithViewPager(mViewPager);
				for (int i = 0; i < infos.size(); i++)
				{
					CircleInfo.NCirclePageInfo item = infos.get(i);

					TabLayout.Tab tab = mTabLayout.getTabAt(i);
					AllCircleTabItemView view = new AllCircleTabItemView(context);
					view.setText(item.tagName);
					if (i == 0){
						// Only the first tab's view is kept. The first page change resets it to
						// the normal list, and it is never reassigned.
						mSelectBarItem = view;
						view.setContentTextColor(0xFF809FD8);
					} else view.setContentTextColor(mColorCheckedList);
					tab.setCustomView(view);
				}
			}
		}
		private void initViewPageData(Context context,List<CircleInfo.NCirclePageInfo> infos){
			if(infos != null && infos.size()>0)
			{
				// One flag per page, where "0" means its data has not been pushed yet.
				// addLocalData(0) loads the first page directly, because ViewPager reports no
				// selection for its initial page.
				mIsLoads = new String[infos.size()];
				for(int i=0;i<infos.size();i++){
					AllCirclePage allCirclePage = new AllCirclePage(context);
					mIsLoads[i] = "0";
					mBasePages.add(allCirclePage);
				}
				mViewPagerAdapter.notifyDataSetChanged();
				addLocalData(0);
			}
		}
		
		/**
		 * On the first selection of a position, the flag is set to "1" before the tag's fetched
		 * data is pushed into its page, so a repeat selection goes to the else branch. That branch
		 * reopens closed pages within two positions.
		 */
		private void addLocalData(int position){
			//判断是否已加载
			if(mIsLoads != null && mIsLoads[position].equals("0")) {
				//设置为已加载
				mIsLoads[position] = "1";
				if (mAllCircleInfo != null && mAllCircleInfo.circleInfos != null
						&& mAllCircleInfo.circleInfos.size() > 0
						&& mAllCircleInfo.circleInfos.get(position) != null
						&& mBasePages != null
						&& mBasePages.size() > 0) {
					Log.i("lwj", "initData");
					if(mAllCircleInfo.circleInfos.get(position) != null){
						mBasePages.get(position).setPointNum(mAllCircleInfo.circleInfos.get(position).point_num);
						mBasePages.get(position).setSensorsNum(mAllCircleInfo.circleInfos.get(position).sensors);
						if(mAllCircleInfo.circleInfos.get(position).infos != null)
							mBasePages.get(position).setDataAndNotify(mAllCircleInfo.circleInfos.get(position).infos);
					}
					// qtagId is parsed as an integer, and a null id passes -1.
					if(mAllCircleInfo.circleInfos.get(position).qtagId != null)
						mBasePages.get(position).loadCircleInfo(Integer.valueOf(mAllCircleInfo.circleInfos.get(position).qtagId));
					else mBasePages.get(position).loadCircleInfo(-1);
				}
			}else {
				//加载当前页及前后各两页
				int from = Math.max(0, position - 2);
				// The window holds up to five pages, clamped to the list. With 8 pages, position 5
				// covers 3 to 7 and position 0 covers 0 to 2.
				int to = Math.min(mBasePages.size() - 1, position + 2);
				for(int i = from; i <= to; i++){
					loadView(mBasePages.get(i));
				}
			}
		}
		private void loadView(AllCirclePage basePage){
			// Rebuilds the page's list only when getCloseState reports the page as closed.
			if(basePage.getCloseState()) {
				basePage.initListView();
			}
		}

		private View.OnClickListener mOnclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view == back) {
					CommunityLayout.main.onBack();
				}else if(view == create){
					if(canCreate == 1){//直接进入创建圈子页面
						if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_创建圈子)) {
							IPage page = PageLoader.loadPage(1280085,getContext());
							CommunityLayout.main.popupPage(page, true);
						}
					} else if(canCreate == 0){//弹出提示框
						CircleShenCeStat.onClickByRes(R.string.全部圈子_全部圈子页面_点击创建圈子);
						if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_创建圈子)) {
							// Shows create_hint, which stays null unless the server sent a
							// non-empty one.
							DialogUtils.showSingleLineTextDialog(getContext(),
									create_hint,false,false, getContext().getString(R.string.ensure), new OnClickListener() {
										@Override
										public void onClick(View view) {

										}
									});
						}
					}
				}
			}
		};
		
		private MyViewPagerAdapter mViewPagerAdapter;
		private String [] mIsLoads;
		/**
		 * The pages are the views themselves. instantiateItem attaches the stored page and returns
		 * it as the key, and destroyItem only detaches it, so a page and its state survive leaving
		 * the ViewPager's window.
		 */
		private class MyViewPagerAdapter extends PagerAdapter
		{
			private List<AllCirclePage> mBasePageInfos = null;
			
			private MyViewPagerAdapter(List<AllCirclePage> infos)
			{
				this.mBasePageInfos = infos;
			}

			
			@Override
			public int getCount() {
				return mBasePageInfos == null ? 0 : mBasePageInfos.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView(mBasePageInfos.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				container.addView(mBasePageInfos.get(position));
				return mBasePageInfos.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		}
		private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Clears the fixed highlight that initTab gave the first tab.
				mSelectBarItem.setContentTextColor(mTabLayout.getTabTextColors());
				addLocalData(position);
				if(mBasePages != null ){
					for(int i = 0;i<mBasePages.size();i++) {
						Log.i("lwj", "i---->" + i + "---position---------->" + position);
						// Closes each loaded page farther than two from the selection, the same
						// window that addLocalData reopens. Selecting 5 closes loaded pages 0 to 2
						// and from 8 onward.
						if (i != position && i != position - 1 && i != position - 2 && i != position + 1 && i != position + 2) {
							if (mBasePages.get(i) != null && mIsLoads != null && mIsLoads[i].equals("1")) {
								((AllCirclePage) mBasePages.get(i)).closeView();
								Log.i("lwj", "closeView()");
							}
						}
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)  {}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		};
		
		@Override
		public void onClose()
		{
			if(mBasePages != null && mBasePages.size()>0){
				for(int i=0;i<mBasePages.size();i++){
					mBasePages.get(i).onClose();
				}
			}
			mClosed = true;
			// Both steps matter. The worker thread is not stopped, so a result it posts after
			// removeCallbacksAndMessages still runs, and the mClosed check makes it return.
			mHandler.removeCallbacksAndMessages(null);
			super.onClose();
		}
	
		@Override
		public boolean onBack()
		{
			// Sets this view's tag to true before the normal back handling runs.
			this.setTag(true);
			return super.onBack();
		}
	}
