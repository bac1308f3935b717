/*
 * Shows a single-choice list for one field of the profile editor and hands the choice back to the
 * caller. The mode is picked by matching the passed-in title against string resources. onCreate
 * reads the title, the current value and the header visibility from the Intent, then builds the
 * adapter with an optional customize header, and the presenter loads the options. Presenter
 * callbacks refill mNameList, and for trade and job also keep parallel bean lists, before
 * refreshing the list. A click writes the choice into the launching Intent and finishes at once; a
 * value typed on the customize screen is returned the same way. The favorite-object mode lists two
 * fixed options and returns only after the complete button's dialog is confirmed.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.mine.BodyStamp;
import com.elnenor.socialitylib.bean.mine.EduLevel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.IntentUse;
import com.elnenor.socialitylib.bean.mine.JobsInfo;
import com.elnenor.socialitylib.bean.mine.Salary;
import com.elnenor.socialitylib.bean.mine.TradeInfo;
import com.elnenor.socialitylib.mine.WrapperLinearLayoutManager;
import com.elnenor.socialitylib.mineedit.adapter.EditCheckAdapter;
import com.elnenor.socialitylib.mineedit.presenter.EditMutiCheckContract;
import com.elnenor.socialitylib.mineedit.presenter.EditMutiCheckPresenter;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.HeaderAndFooterWrapper;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/*编辑个人资料多选页 ， 包括行业选择、工作领域选择、学历选择 、感情状况等***/
public class EditMutiCheckActivity extends BaseActivityV2 implements View.OnClickListener, EditMutiCheckContract.EditTradeView {
    /**
     * The activity itself, stored in onCreate and used for resource lookups and for building
     * views.
     */
    private Context mContext;
    private TextView mTvtitle;
    private RecyclerView mRvMutiCheck;
    private ImageView mIvBack;
    private TextView mTvComplete;
    private RelativeLayout mCustomizeLayout;
    private EditMutiCheckPresenter mPresenter;
    private EditCheckAdapter mAdapter;
    private String mTitle;//标题（传递）
    private String mCheckItem;//选择的标签（传递）
    /**
     * Becomes 1 when a current item is passed in (iniData); a click sets 1 for check and 2 for
     * uncheck. onBackPressed treats any nonzero value, together with an enabled complete button,
     * as a choice to report.
     */
    private int mCheckState;//默认没选

    /**
     * Only View.VISIBLE installs the header wrapper; any other value installs the bare adapter, so
     * the customize row does not appear.
     */
    private int mCustomizeLayoutVisibility;//自定义隐藏显示
    private ArrayList<Pair<Integer, String>> mNameList;//用于通用适配器的两种数据(Integer,String)两种都用(页面显示数据)
    /**
     * In trade mode this list stays index-aligned with mNameList, so a clicked position selects
     * the matching bean; mJobInfoList plays the same role in job mode.
     */
    private ArrayList<TradeInfo> mTradeInfoList;//有行业id
    private ArrayList<JobsInfo> mJobInfoList;//有工作领域id

    /**
     * The call order matters: initView creates the views, iniData then creates mNameList and
     * mAdapter, and initPresenter uses both in the emotion and favorite-object branches.
     * initListener runs last because it attaches to mAdapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.activity_edit_trade);
        StatusBarUtil.setSocialityStatusBar(this);
        // PAGETITLE must be present, because every mode branch below calls mTitle.equals on it.
        mTitle = getIntent().getStringExtra("PAGETITLE");
        mCheckItem = getIntent().getStringExtra("CHECKITEM");
        mCustomizeLayoutVisibility = getIntent().getIntExtra("VISIBILITY", View.VISIBLE);
        initView();
        iniData();
        initPresenter();
        initListener();
    }

    @Override
    public void initView() {
        mIvBack = (ImageView) findViewById(R.id.ivBack);
        mTvComplete = (TextView) findViewById(R.id.tvComplete);
        // Stays disabled until a click or a customize result enables it; onBackPressed reads this
        // state.
        mTvComplete.setEnabled(false);
        mTvtitle = (TextView) findViewById(R.id.tvTitle);
        // Inflated with no parent, so it is not part of the activity layout until iniData adds it
        // as a list header.
        mCustomizeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.itemview_customize, null);
        mRvMutiCheck = (RecyclerView) findViewById(R.id.rv_trade);
    }

    @Override
    public void initPresenter() {
        mPresenter = new EditMutiCheckPresenter(mContext);
        mPresenter.attachView(this);
        // Only one branch runs; a title that matches no resource loads nothing and leaves the list
        // empty.
        if (mTitle.equals(mContext.getString(R.string.edit_trade_title))) {
            mPresenter.getTradeList();
        } else if (mTitle.equals(mContext.getString(R.string.mine_job_title))) {
            mPresenter.getJobList();
        } else if (mTitle.equals(mContext.getString(R.string.mine_edu_level_title))) {
            mPresenter.getEduLevelList();
        } else if (mTitle.equals(mContext.getString(R.string.mine_body_stamp_title))) {
            mPresenter.getBodyStampList();
        } else if (mTitle.equals(mContext.getString(R.string.mine_salary_title))) {
            mPresenter.getSalaryList();
        } else if (mTitle.equals(getString(R.string.mine_emotional_title))) {
            mPresenter.getEmotionList();
            //感情状况，不可取消
            mAdapter.setAllowCancel(false);
        } else if (mTitle.equals(mContext.getString(R.string.mine_favorite_object))) {
            //我期望的对象性向
            mNameList.add(new Pair<Integer, String>(-1, mContext.getString(R.string.mine_gay)));
            mNameList.add(new Pair<Integer, String>(-1, mContext.getString(R.string.mine_notgay)));
            mTvComplete.setVisibility(View.VISIBLE);
            mRvMutiCheck.getAdapter().notifyDataSetChanged();
        } else if (mTitle.equals(mContext.getString(R.string.mine_intended_use))) {
            mPresenter.getIntentUseList();
        }
    }

    private void iniData() {
        mTradeInfoList = new ArrayList<>();
        mJobInfoList = new ArrayList<>();
        mNameList = new ArrayList<>();
        mRvMutiCheck.setLayoutManager(new WrapperLinearLayoutManager(mContext));
        mAdapter = new EditCheckAdapter(mContext, mNameList);
        mAdapter.setAllowCancel(true);
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        headerAndFooterWrapper.addHeaderView(mCustomizeLayout);
        // A non-empty current value starts the state at 1 and lets the adapter mark the matching
        // label as checked.
        if (!TextUtils.isEmpty(mCheckItem)) {
            mCheckState = 1;
            mAdapter.setCheckItem(mCheckItem);
        }
        // Later refreshes go through mRvMutiCheck.getAdapter(), so they reach whichever of the two
        // adapters is installed here.
        if (mCustomizeLayoutVisibility == View.VISIBLE) {
            mRvMutiCheck.setAdapter(headerAndFooterWrapper);
        } else {
            //不显示自定义项
            mRvMutiCheck.setAdapter(mAdapter);
        }
        mTvtitle.setText(mTitle);
    }

    @Override
    public void initListener() {
        mIvBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mTvComplete.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mIvBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mCustomizeLayout.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new EditCheckAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int positon, boolean isCheck) {
                // Any click, check or uncheck, enables complete, so that back navigation can
                // report a result.
                mTvComplete.setEnabled(true);
                mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));
                Intent intent = getIntent();
                mCheckState = isCheck ? 1 : 2;
                // In favorite-object mode a click only records the label; the result is built when
                // the complete dialog is confirmed.
                if (mTitle.equals(mContext.getString(R.string.mine_favorite_object))) {
                    if (isCheck) {
                        mCheckItem = mNameList.get(positon).second;
                    } else {
                        mCheckItem = null;
                    }
                } else {
                    if (isCheck) {
                        mCheckItem = mNameList.get(positon).second;
                        if (mTitle.equals(mContext.getString(R.string.edit_trade_title))) {
                            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_行业选择页_选择行业);//神策埋点
                            // Passes the whole bean at the clicked position, which relies on
                            // mTradeInfoList being aligned with mNameList; the job branch does the
                            // same with mJobInfoList.
                            intent.putExtra("TRADE", mTradeInfoList.get(positon));
                        } else if (mTitle.equals(mContext.getString(R.string.mine_job_title))) {
                            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_工作领域页_选择工作领域);//神策埋点
                            intent.putExtra("JOBS", mJobInfoList.get(positon));
                        } else if (mTitle.equals(mContext.getString(R.string.mine_intended_use))) {
                            // Uses the same extras as the generic branch below but sends no
                            // statistics event.
                            intent.putExtra("TYPE_ID", mNameList.get(positon).first);
                            intent.putExtra("TYPE_NAME", mNameList.get(positon).second);
                        } else {
                            intent.putExtra("TYPE_ID", mNameList.get(positon).first);
                            intent.putExtra("TYPE_NAME", mNameList.get(positon).second);
                            if (mTitle.equals(mContext.getString(R.string.mine_edu_level_title))) {
                                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_学历选择页_选择学历);//神策埋点
                            } else if (mTitle.equals(mContext.getString(R.string.mine_body_stamp_title))) {
                                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_体型选择页_选择体型);//神策埋点
                            } else if (mTitle.equals(mContext.getString(R.string.mine_salary_title))) {
                                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_月薪范围选择页_选择月薪范围);//神策埋点
                            } else if (mTitle.equals(getString(R.string.mine_emotional_title))) {
                                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_感情状况选择页_选择感情状况);//神策埋点
                            }
                        }
                    } else {
                        // Unchecking clears the choice and returns early, so the page stays open
                        // and no result is set.
                        mCheckItem = null;
                        return;
                    }
                    // The extras go onto getIntent(), the Intent that started this activity, so
                    // the caller gets back its own extras plus the choice.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The complete button is visible only in favorite-object mode; there, back finishes
        // without calling setResult.
        if (mTvComplete.getVisibility() == View.VISIBLE) {
            //我期望的对象性向
            finish();
        } else {
            // For example, unchecking a passed-in item leaves state 2 and an enabled button, so
            // the result is RESULT_OK carrying only the extras the caller sent.
            if (mCheckState != 0 && mTvComplete.isEnabled()) {
                setResult(RESULT_OK, getIntent());
            }
            // Sends a mode-specific exit statistics event; the last two modes send none.
            if (mTitle.equals(mContext.getString(R.string.edit_trade_title))) {
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_行业选择页_退出行业选择);//神策埋点
            } else if (mTitle.equals(mContext.getString(R.string.mine_job_title))) {
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_工作领域页_退出工作领域选择);//神策埋点
            } else if (mTitle.equals(mContext.getString(R.string.mine_edu_level_title))) {
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_学历选择页_退出学历选择);//神策埋点
            } else if (mTitle.equals(mContext.getString(R.string.mine_body_stamp_title))) {
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_体型选择页_退出体型选择页);//神策埋点
            } else if (mTitle.equals(mContext.getString(R.string.mine_salary_title))) {
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_月薪范围选择页_退出月薪范围选择);//神策埋点
            } else if (mTitle.equals(getString(R.string.mine_emotional_title))) {
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_感情状况选择页_退出感情状况选择);//神策埋点
            } else if (mTitle.equals(mContext.getString(R.string.mine_favorite_object))) {
                //我期望的对象性向

            } else if (mTitle.equals(mContext.getString(R.string.mine_intended_use))) {

            }
            finish();

        }
    }

    @Override
    public void onClick(View v) {
        // The back icon is matched by id; the other views are matched by reference.
        if (v.getId() == R.id.ivBack) {
            onBackPressed();
        } else if (v == mTvComplete) {
            //我期望的对象性向
            if (mTitle.equals(mContext.getString(R.string.mine_favorite_object))) {
                // The confirm callback builds the result, so closing the dialog any other way
                // keeps the page open.
                DialogUtils.showFavoriteObjectDialog(mContext, mCustomizeLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = getIntent();
                        // Maps the chosen label to 1 or 2, or to 0 when nothing is checked (for
                        // example after an uncheck set mCheckItem to null). The int is stored
                        // under TYPE_NAME.
                        int id = getString(R.string.mine_gay).equals(mCheckItem) ? 1 : (getString(R.string.mine_notgay).equals(mCheckItem) ? 2 : 0);
                        intent.putExtra("TYPE_NAME", id);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        } else if (v == mCustomizeLayout) {
            // Only the trade and job modes send a statistics event for the customize row.
            if (mTitle.equals(mContext.getString(R.string.edit_trade_title))) {
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_行业选择页_自定义);//神策埋点
            } else if (mTitle.equals(mContext.getString(R.string.mine_job_title))) {
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_工作领域页_自定义);//神策埋点
            } else if (mTitle.equals(mContext.getString(R.string.mine_edu_level_title))) {
            } else if (mTitle.equals(mContext.getString(R.string.mine_body_stamp_title))) {
            } else if (mTitle.equals(mContext.getString(R.string.mine_salary_title))) {
            } else if (mTitle.equals(getString(R.string.mine_emotional_title))) {
            } else if (mTitle.equals(mContext.getString(R.string.mine_favorite_object))) {

            } else if (mTitle.equals(mContext.getString(R.string.mine_intended_use))) {

            }
            // Opens the customize screen with request code 0, which onActivityResult matches.
            HashMap<String, String> extras = new HashMap<>();
            extras.put("PAGETITLE", mTitle);
            extras.put("CUSTOMIZE_TYPE", getString(R.string.mine_hotchattopic_txt));
            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_DIY, extras, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result enables complete, whatever the request code.
        if (resultCode == RESULT_OK) {
            mTvComplete.setEnabled(true);
            mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));
            if (requestCode == 0) {
                //自定义添加
                String customize = data.getStringExtra("CUSTOMIZE");
                // The custom label goes to position 0 with id 0. The trade and job branches also
                // insert at 0, which keeps the position alignment with the bean lists.
                mNameList.add(0, new Pair<Integer, String>(0, customize));
                Intent intent = getIntent();
                mAdapter.setCheckItem(customize);
                if (mTitle.equals(mContext.getString(R.string.edit_trade_title))) {
                    // A custom entry is marked is_private "1" with id "0"; the preselected
                    // placeholder in getTradeListSuccess uses is_private "0".
                    TradeInfo tradeCheck = new TradeInfo();
                    tradeCheck.trade_name = customize;
                    tradeCheck.trade_id = "0";
                    tradeCheck.is_private = "1";
                    mTradeInfoList.add(0, tradeCheck);
                    intent.putExtra("TRADE", tradeCheck);
                } else if (mTitle.equals(mContext.getString(R.string.mine_job_title))) {
                    JobsInfo jobCheck = new JobsInfo();
                    jobCheck.jobs_name = customize;
                    jobCheck.jobs_id = "0";
                    jobCheck.is_private = "1";
                    mJobInfoList.add(0, jobCheck);
                    intent.putExtra("JOBS", jobCheck);
                } else {
                    // For the generic modes a custom value is returned with id 0 and its text as
                    // TYPE_NAME.
                    int id = 0;
                    intent.putExtra("TYPE_ID", id);
                    intent.putExtra("TYPE_NAME", customize);
                }
                // The custom value is returned immediately, without another click on the list.
                setResult(RESULT_OK, intent);
                finish();
                mRvMutiCheck.getAdapter().notifyItemInserted(0);
            }
        }
    }

    @Override
    public void getTradeListSuccess(ArrayList<TradeInfo> tradeInfoList) {
        // A null or empty response leaves the current rows unchanged.
        if (tradeInfoList != null && tradeInfoList.size() > 0) {
            mNameList.clear();
            mTradeInfoList.clear();
            //进来时候可能已有行业，但在列表中没有
            if (!TextUtils.isEmpty(mCheckItem)) {
                TradeInfo trade = new TradeInfo();
                trade.is_private = "0";//已选行业
                trade.trade_id = "0";
                trade.trade_name = mCheckItem;
                trade.user_id = tradeInfoList.get(0).user_id;
                mTradeInfoList.add(0, trade);
                mNameList.add(0, new Pair<Integer, String>(0, trade.trade_name));
            }
            for (TradeInfo item : tradeInfoList) {
                // When mCheckItem is null, equals returns false, so every server item is added.
                if (!item.trade_name.equals(mCheckItem)) {
                    mNameList.add(new Pair<Integer, String>(0, item.trade_name));
                    mTradeInfoList.add(item);
                }
            }
            mRvMutiCheck.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void getJobListSuccess(ArrayList<JobsInfo> jobsInfoList) {
        // Same steps as getTradeListSuccess: a null or empty response is ignored, and the current
        // value is pinned first with duplicates skipped.
        if (jobsInfoList != null && jobsInfoList.size() > 0) {
            mNameList.clear();
            mJobInfoList.clear();
            //进来时候可能已有职位，但在列表中没有
            if (!TextUtils.isEmpty(mCheckItem)) {
                JobsInfo job = new JobsInfo();
                job.is_private = "0";//已选职位
                job.jobs_id = "0";
                job.jobs_name = mCheckItem;
                job.user_id = jobsInfoList.get(0).user_id;
                mJobInfoList.add(0, job);
                mNameList.add(0, new Pair<Integer, String>(0, job.jobs_name));
            }
            for (JobsInfo item : jobsInfoList) {
                if (!item.jobs_name.equals(mCheckItem)) {
                    mJobInfoList.add(item);
                    mNameList.add(new Pair<Integer, String>(0, item.jobs_name));
                }
            }
            mRvMutiCheck.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * Each id string is parsed with Integer.valueOf, so it must be a decimal integer. There is no
     * pinned entry; the check item set in iniData marks the matching label.
     */
    @Override
    public void getBodyStampListSuccess(ArrayList<BodyStamp> bodyStampList) {
        mNameList.clear();
        for (BodyStamp item : bodyStampList) {
            mNameList.add(new Pair<Integer, String>(Integer.valueOf(item.body_stamp_id), item.body_stamp_name));
        }
        mRvMutiCheck.getAdapter().notifyDataSetChanged();

    }

    /**
     * Replaces every row with the education levels, using the parsed numeric ids.
     */
    @Override
    public void getEduLevelListSuccess(ArrayList<EduLevel> eduLevelList) {
        mNameList.clear();
        for (EduLevel item : eduLevelList) {
            mNameList.add(new Pair<Integer, String>(Integer.valueOf(item.edu_level_id), item.edu_level));
        }
        mRvMutiCheck.getAdapter().notifyDataSetChanged();
    }

    /**
     * monthly_grade is used as the numeric id returned under TYPE_ID.
     */
    @Override
    public void getSalaryListSuccess(ArrayList<Salary> salaryList) {
        mNameList.clear();
        for (Salary item : salaryList) {
            mNameList.add(new Pair<Integer, String>(Integer.valueOf(item.monthly_grade), item.monthly_grade_name));
        }
        mRvMutiCheck.getAdapter().notifyDataSetChanged();
    }

    /**
     * Replaces the rows; in this mode the adapter was set so that the choice cannot be unchecked.
     */
    @Override
    public void getEmotionListSuccess(ArrayList<Emotion> emotionList) {
        mNameList.clear();
        for (Emotion item : emotionList) {
            mNameList.add(new Pair<Integer, String>(Integer.valueOf(item.emotion_id), item.emotion_name));
        }
        mRvMutiCheck.getAdapter().notifyDataSetChanged();
    }

    /**
     * The parsed intended_use_id is returned under TYPE_ID when a row is clicked.
     */
    @Override
    public void getIntentUseListSuccess(ArrayList<IntentUse> intentUseList) {
        mNameList.clear();
        for (IntentUse item : intentUseList) {
            mNameList.add(new Pair<Integer, String>(Integer.valueOf(item.intended_use_id), item.intended_use));
        }
        mRvMutiCheck.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initPresenter.
        mPresenter.detachView();
    }

}
