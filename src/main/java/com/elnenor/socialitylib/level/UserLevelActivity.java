/*
 * Shows the user's ordinary level and VIP tier, with VIP privilege cards in a horizontally paged
 * carousel. onCreate binds the views, wires the click handlers, then creates a presenter that
 * fetches level data in the background and later calls refreshUI on the main thread. refreshUI
 * stores the result in mInfo, fills the counters and builds one pager card per privilege. The
 * popup menu entries read explain URLs from mInfo, so they only open pages once data has arrived.
 * Each click and the page exit are reported through SocialityShenCeStat.
 */
package com.elnenor.socialitylib.level;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.levelinfo.LevelInfo;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.BottomPopuWindow;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.PayHelper;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class UserLevelActivity extends BaseActivityV2 implements View.OnClickListener, UserLevelContract.View{
	@Override
	public void initPresenter() {
		// The view is attached before the request is made, so the asynchronous result has a view
		// to deliver refreshUI to.
		mPresenter = new UserLevelPresenter(mContext);
		mPresenter.attachView(this);
		mPresenter.requestLevelInfo();
	}

	@Override
	public void initListener() {
		ivBack.setOnClickListener(this);
		tvBuy.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		tvInvite.setOnClickListener(this);
		// The touch listeners are added alongside the click listeners; each uses the same 0.8f
		// argument.
		tvBuy.setOnTouchListener(Utils.getTouchBackListener(0.8f));
		ivMore.setOnTouchListener(Utils.getTouchBackListener(0.8f));
		ivBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
		tvInvite.setOnTouchListener(Utils.getTouchBackListener(0.8f));
	}

	ViewPager vpLevelDesc;
	LayoutInflater mInflater;
	/**
	 * Set by the field initializer during construction, so the Context is ready before onCreate
	 * runs and is shared by the inflater, presenter, stats and launches.
	 */
	Context mContext = this;
	UserLevelPresenter mPresenter;
	TextView tvCurLevel, tvLikeCount, tvBeLikeCount, tvInvite, tvSweetCount, tvBuy, tvTitle;
	TextView tvCurVipLevel;
	LinearLayout llCurVipLevel;
	/**
	 * Null until refreshUI runs; the popup handlers check it before reading explain URLs.
	 */
	LevelInfo mInfo;
	View titleBar;
	ImageView ivBack, ivMore;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlevel_main);
		mInflater = LayoutInflater.from(mContext);
		StatusBarUtil.setSocialityStatusBar(this);
		// initView must run first, because initListener and initData dereference the view fields
		// it assigns.
		initView();
		initListener();
		initPresenter();
		initData();
	}

	private void initData() {
		titleBar.setBackgroundColor(0xFFFFFFFF);
		tvTitle.setText("会员");
		ivMore.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView() {
		vpLevelDesc = findViewById(R.id.vpLevelDesc);
		// Passing true draws the pages in reverse order. The offscreen limit of three keeps up to
		// three pages on each side of the current one, so the three tiers with their own
		// backgrounds stay instantiated.
		vpLevelDesc.setPageTransformer(true, new ScalePagerTransformer());
		vpLevelDesc.setOffscreenPageLimit(3);
		vpLevelDesc.setPageMargin(Utils.getRealPixel(10));
		titleBar = findViewById(R.id.titleBar);
		tvTitle = findViewById(R.id.tvTitle);
		ivBack = findViewById(R.id.ivBack);
		ivMore = findViewById(R.id.ivMore);
		tvCurLevel = findViewById(R.id.tvCurLevel);
		tvLikeCount = findViewById(R.id.tvLikeCount);
		tvSweetCount = findViewById(R.id.tvSweetCount);
		tvBeLikeCount = findViewById(R.id.tvBeLikeCount);
		tvCurVipLevel = findViewById(R.id.tvCurVipLevel);
		llCurVipLevel = findViewById(R.id.llCurVipLevel);
		tvBuy = findViewById(R.id.tvBuy);
		tvInvite = findViewById(R.id.tvInvite);
	}

	@Override
	public void onClick(View view) {
		if (view == ivBack) {
			onBackPressed();
		}else if (view == ivMore){
			// A new popup is built on each tap. Each entry dismisses it, logs the click, and then
			// opens its explain page only if level data is loaded.
			BottomPopuWindow buttomPopWindow = new BottomPopuWindow(mContext);
			buttomPopWindow.addCustomBtn("什么是VIP", false, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttomPopWindow.dismiss();
					SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_等级_个人等级页_VIP说明);
					// Before data arrives, a tap only dismisses the popup and logs the click.
					if (mInfo != null){
						HashMap<String, Object> map = new HashMap<>();
						map.put("loadUrl", mInfo.vipInfo.vip_explain_url);
						map.put("title", "什么是VIP");
						ActivityStartUtils.startActivity(mContext, ActivityTables.Acticity_WhatIsVIP, map);
					}
				}
			});
			buttomPopWindow.addCustomBtn("什么是普通等级", false, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttomPopWindow.dismiss();
					SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_等级_个人等级页_查看等级特权说明);
					if (mInfo != null){
						HashMap<String, Object> map = new HashMap<>();
						map.put("loadUrl", mInfo.gradeInfo.grade_explain_url);
						map.put("title", "什么是普通等级");
						ActivityStartUtils.startActivity(mContext, ActivityTables.Acticity_LevelStateMent, map);
					}
				}
			});
			buttomPopWindow.show(view);
		}else if (view == tvBuy){
			SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_等级_个人等级页_购买vip等级);
			// Opens the recharge page for the user id stored in Configure.
			PayHelper.openFlowerRechargePage(mContext, Configure.getUserId(mContext));
		}else if (view == tvInvite){
			SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_等级_个人等级页_分享好友获等级);
			ActivityStartUtils.startActivity(mContext, ActivityTables.Acticity_Invite, null);
		}
	}

	@Override
	public void refreshUI(LevelInfo levelInfo) {
		mInfo = levelInfo;
		// For example, grade 3 is shown as "LV.3".
		tvCurLevel.setText("LV." + levelInfo.gradeInfo.grade);
		// The remaining counts are parsed as ints. Only a positive value replaces the layout's
		// text and turns it the main color; zero or a negative value leaves the layout default in
		// place.
		if (Integer.valueOf(levelInfo.gradeInfo.still_like) > 0) {
			tvLikeCount.setText("" + levelInfo.gradeInfo.still_like);
			tvLikeCount.setTextColor(getResources().getColor(R.color.social_app_main_color));
		}
		if (Integer.valueOf(levelInfo.gradeInfo.still_liked) > 0) {
			tvBeLikeCount.setText("" + levelInfo.gradeInfo.still_liked);
			tvBeLikeCount.setTextColor(getResources().getColor(R.color.social_app_main_color));
		}
		if (Integer.valueOf(levelInfo.gradeInfo.still_intimacy) > 0) {
			tvSweetCount.setText("" + levelInfo.gradeInfo.still_intimacy);
			tvSweetCount.setTextColor(getResources().getColor(R.color.social_app_main_color));
		}
		tvCurVipLevel.setText("VIP" + levelInfo.vipInfo.vip_grade);
		// A vip_grade of 0 keeps the default background. A vip_grade of 2 shows "VIP2" on the VIP
		// background.
		if (levelInfo.vipInfo.vip_grade > 0) {
			llCurVipLevel.setBackgroundResource(R.drawable.shape_level_vip_bgk);
		}
		// A new adapter is created on every refresh, replacing any pages built earlier.
		vpLevelDesc.setAdapter(new ViewPagerAdapter(levelInfo.vipInfo.vipPrivilege));
	}

	/**
	 * Builds one card per VipPrivilege. The inflated view itself is the key object that
	 * isViewFromObject compares and destroyItem removes.
	 */
	class ViewPagerAdapter extends PagerAdapter{

		ArrayList<LevelInfo.VipPrivilege> mList;
		public ViewPagerAdapter(ArrayList<LevelInfo.VipPrivilege> list){
			mList = list;
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
			return view == o;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			// Inflated without a parent and attached by hand at the end of instantiateItem, so
			// destroyItem can remove that same view.
			View view = mInflater.inflate(R.layout.level_desc_item, null);

			// Positions 0 to 2 get tier backgrounds. Position 3 or higher keeps the background set
			// in the item layout.
			switch (position){
				case 0:
					view.setBackgroundResource(R.drawable.level_vip1_card_bgk);
					break;
				case 1:
					view.setBackgroundResource(R.drawable.level_vip2_card_bgk);
					break;
				case 2:
					view.setBackgroundResource(R.drawable.level_vip3_card_bgk);
					break;
			}

			TextView tvTitle = view.findViewById(R.id.tv_title);
			TextView tvDesc = view.findViewById(R.id.tv_desc);
			//信号
			TextView tvSignalLevel = view.findViewById(R.id.tv_signal_title);
			TextView tvResumeDelay = view.findViewById(R.id.tv_resume_title);
			TextView tvSayHi = view.findViewById(R.id.tv_sayhi_title);
			ImageView ivSayHi = view.findViewById(R.id.ivSayHi);

			tvTitle.setText(mList.get(position).title);
			tvDesc.setText(mList.get(position).upgrade_condition);
			tvSignalLevel.setText(mList.get(position).marking);
			tvResumeDelay.setText(mList.get(position).delay);
			// A null or empty sayHi hides both the icon and the text. INVISIBLE keeps their space,
			// so the card layout does not shift.
			if (!TextUtils.isEmpty(mList.get(position).sayHi)){
				tvSayHi.setText(mList.get(position).sayHi);
			}else{
				ivSayHi.setVisibility(View.INVISIBLE);
				tvSayHi.setVisibility(View.INVISIBLE);
			}

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Shrinks and fades pages as they move away from the centre, and pulls the neighbouring pages
	 * inward so they peek beside the current card.
	 */
	public class ScalePagerTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.8f;
		private static final float MIN_ALPHA = 0.8f;

		@Override
		public void transformPage(@NonNull View page, float position) {
			if (position >= -1 || position <= 1) {
				float pageHeight = page.getHeight();
				float pageWidth = page.getWidth();
				// Modify the default slide transition to shrink the page
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				// The margins are half the width or height lost by scaling. A 1000x500 page at
				// scale 0.9 loses 50 px on each side horizontally and 25 px vertically.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;

				// Scale the page down (between MIN_SCALE and 1)
				page.setPivotY(0.5f * pageHeight);
				page.setPivotX(0.5f * pageWidth);

				// Left pages shift right and right pages shift left by horzMargin minus half of
				// vertMargin. In the 1000x500 example that is 50 - 12.5 = 37.5 px.
				if (position < 0) {
					page.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					page.setTranslationX(-horzMargin + vertMargin / 2);
				}

				page.setScaleX(scaleFactor);
				page.setScaleY(scaleFactor);

				// Fade the page relative to its size.
				page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logs the exit event after the base teardown, once per destroyed instance.
		SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_等级_个人等级页_退出等级页);
	}
}
