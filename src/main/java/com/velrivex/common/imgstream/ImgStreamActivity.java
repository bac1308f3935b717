/*
 * Hosts a single image-stream content fragment under a custom title bar. startWithDetail validates
 * and completes the request, packs it into a map and launches through ActivityLoader. handleIntent
 * then reads those extras back, or reads plain string extras when no serialized help bean is
 * present, builds the fragment and picks the title. initData binds the views and sets up the
 * status bar and the postponed enter transition, initViews wires the back arrow, and both back
 * paths record an analytics event.
 */
package com.velrivex.common.imgstream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.intimate.IntimateFragment;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.utils.CommonUtils;

import java.util.HashMap;

public class ImgStreamActivity extends BaseActivity {

    @BindView(ViewIds.back_image_view)
    ImageView mBackImageView;
    @BindView(ViewIds.title_text_view)
    TextView mTitleTextView;
    @BindView(ViewIds.title_relative_layout)
    RelativeLayout mTitleRelativeLayout;
    @BindView(ViewIds.base_relative_layout)
    RelativeLayout mBaseRelativeLayout;

    /**
     * Starts as an empty bean so the string-extra branch of handleIntent can fill it in place.
     */
    private RecommendOpusBean.HelpBean helpBean = new RecommendOpusBean.HelpBean();

    public static void start(Context context, ArticleDetailInfo articleDetailInfo, RecommendOpusBean.HelpBean helpBean) {
        startWithDetail(context, articleDetailInfo, helpBean, null, null);
    }

    public static void startWithDetail(Context context, ArticleDetailInfo articleDetailInfo, RecommendOpusBean.HelpBean helpBean, ArticleCmtInfo cmtInfo, Bundle bundle) {
        // A missing detail or an empty art_id is rejected with IllegalArgumentException before
        // anything is launched.
        if (articleDetailInfo == null || TextUtils.isEmpty(articleDetailInfo.art_id)) {
            throw new IllegalArgumentException("作品信息不能为空");
        }

        // With no bean, a default one is built around the detail's art_id. A supplied bean keeps
        // its values and only gets art_id filled in when it has none.
        if (helpBean == null) {
            helpBean = new RecommendOpusBean.HelpBean();
            helpBean.setArt_id(articleDetailInfo.art_id);
            helpBean.setTarget_user_id("0");
            helpBean.setChannel("1001");
            helpBean.setAssist_id("0");
            helpBean.setAssist_character("");
            helpBean.setStart("0");
            helpBean.setLast_id("0");
            helpBean.setTitle("详情");
        } else if (TextUtils.isEmpty(helpBean.getArt_id())) {
            helpBean.setArt_id(articleDetailInfo.art_id);
        }

        // These keys must match the ones handleIntent reads back. cmt_info is left out entirely
        // when null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("help_bean", helpBean);
        params.put("opus", articleDetailInfo);
        if (cmtInfo != null) {
            params.put("cmt_info", cmtInfo);
        }

        ActivityLoader.startActivity(context, "1280073", params, bundle);
    }

    @Override
    public void handleIntent(Intent dataIntent) {
        super.handleIntent(dataIntent);

        ArticleDetailInfo articleDetailInfo = null;
        ArticleCmtInfo cmtInfo = null;

        // A serialized help_bean marks a launch through startWithDetail. Otherwise each field
        // comes from its own string extra, so absent extras leave null fields, and the detail and
        // comment stay null.
        if (dataIntent.getSerializableExtra("help_bean") instanceof RecommendOpusBean.HelpBean) {
            helpBean = (RecommendOpusBean.HelpBean) dataIntent.getSerializableExtra("help_bean");

            if (dataIntent.getSerializableExtra("cmt_info") instanceof ArticleCmtInfo) {
                cmtInfo = (ArticleCmtInfo) dataIntent.getSerializableExtra("cmt_info");
            }

            if (getIntent().getSerializableExtra("opus") instanceof ArticleDetailInfo) {
                articleDetailInfo = (ArticleDetailInfo) getIntent().getSerializableExtra("opus");
            }
        } else {
            helpBean.setArt_id(dataIntent.getStringExtra("art_id"));
            helpBean.setTarget_user_id(dataIntent.getStringExtra("target_user_id"));
            helpBean.setChannel(dataIntent.getStringExtra("channel"));
            helpBean.setAssist_id(dataIntent.getStringExtra("assist_id"));
            helpBean.setAssist_character(dataIntent.getStringExtra("assist_character"));
            helpBean.setStart(dataIntent.getStringExtra("start"));
            helpBean.setLast_id(dataIntent.getStringExtra("last_id"));
            helpBean.setTitle("详情");
        }

        contentFragment = IntimateFragment.newInstanceFromOpus(helpBean, articleDetailInfo, cmtInfo, 2);
        loadRootFragment(ViewIds.content_frame_layout, contentFragment, null);

        // The title falls back in order: the bean's title, then its assist_character, then the
        // default. For example, an empty title with assist_character "abc" shows "abc".
        String title = "详情";
        if (helpBean != null) {
            if (!TextUtils.isEmpty(helpBean.getTitle())) {
                title = helpBean.getTitle();
            } else if (!TextUtils.isEmpty(helpBean.getAssist_character())) {
                title = helpBean.getAssist_character();
            }
        }
        mTitleTextView.setText(title);
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_img_stream;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Recorded after the base back handling, so the back arrow, which calls this method, is
        // counted too.
        Analytics.startPageById(this, StringRes2.作品_图片信息流_点击返回);
    }

    @Override
    protected boolean shouldFinishOnLastBack() {
        return true;
    }

    @Override
    public void initViews() {
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        // Fills the @BindView fields, which stay null until this runs.
        ButterKnife.bind(this);

        // Sets a 200 ms shared-element enter transition. The postponeEnterTransition call at the
        // end holds it until startPostponedEnterTransition is called.
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(200);
        getWindow().setSharedElementEnterTransition(changeBounds);

        View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (view != null) {
            view.setPadding(0, 0, 0, 0);
        }

        View statusBarView = com.velrivex.utils.StatusBarUtils.createStatusBarColorView(this, Color.parseColor("#fafafa"));
        if (statusBarView != null) {
            // Inserted at index 0 so the colored status bar view sits beneath the other children
            // of the base layout.
            mBaseRelativeLayout.addView(statusBarView, 0);
        }
        com.velrivex.utils.StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        com.velrivex.utils.StatusBarUtils.setStatusBarDarkMode(this);

        // The title bar is full width with a density-scaled height, pushed down by the status bar
        // height so it sits below the status bar strip.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(88));
        layoutParams.topMargin = com.velrivex.utils.StatusBarUtils.getStatusBarHeight(this);
        mTitleRelativeLayout.setLayoutParams(layoutParams);

        this.postponeEnterTransition();
    }

    /**
     * Set in handleIntent to the fragment loaded into the content frame.
     */
    private IntimateFragment contentFragment;
}
