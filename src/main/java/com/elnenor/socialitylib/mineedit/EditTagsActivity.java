/*
 * Lets the user pick tags of one type, grouped in categories, and returns the selection to the
 * calling screen. The starting intent supplies the title, the already-checked categories under
 * LIST and the tag type. The presenter fetches the full catalogue, and getTagsSuccess merges it
 * with the checked list before the adapter shows it. Tag clicks and custom tags returned from a
 * second screen enable the Complete button, whose click hands the checked list back as the result.
 * mTagsList and mCheckList are matched by category index throughout.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineTagInfo;
import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.mineedit.adapter.EditTagsAdapter;
import com.elnenor.socialitylib.mineedit.presenter.EditTagsContract;
import com.elnenor.socialitylib.mineedit.presenter.EditTagsPresenter;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class EditTagsActivity extends BaseActivityV2 implements EditTagsContract.EditTagsView, View.OnClickListener {

    /**
     * Request code for the custom-tag screen; onActivityResult acts only on results under this
     * code.
     */
    private static final int CUSTOMIZE = 0;

    private EditTagsPresenter mPresenter;
    private Context mContext;
    private ArrayList<MineCatInfo> mTagsList; // 我的标签请求来的数据
    /**
     * Passed to the adapter and returned as the LIST result on Complete; entry i is read as the
     * same category as mTagsList entry i.
     */
    private ArrayList<MineCatInfo> mCheckList; // 保存选中的标签

    private EditTagsAdapter mAdapter;
    // 控件
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvComplete;
    private RecyclerView mRecyclerview;


    private String mType; // 标签类型
    /**
     * Category of the last custom-tag request, kept so onActivityResult knows where to insert the
     * returned tag.
     */
    private String mCatId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_edit_tags);
        StatusBarUtil.setSocialityStatusBar(this);
        // Order matters: initData needs the views found in initView, and initListener needs the
        // adapter created in initData.
        initView();
        initData();
        initPresenter();
        initListener();
    }


    @Override
    public void initView() {
        mIvBack = (ImageView) findViewById(R.id.ivBack);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvComplete = (TextView) findViewById(R.id.tvComplete);
        // Complete stays disabled until a tag is clicked or a custom tag comes back.
        mTvComplete.setEnabled(false);
        mTvComplete.setVisibility(View.VISIBLE);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    }

    private void initData() {
        mTagsList = new ArrayList<>();
        mCheckList = new ArrayList<>();
        // 获取页面标题、上一页中的选中标签记录
        String mTitle;
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("PAGETITLE");
        mTvTitle.setText(mTitle);
        ArrayList<MineCatInfo> checklist = ((ArrayList<MineCatInfo>) intent.getSerializableExtra("LIST"));
        // Expects the caller to pass LIST; addAll throws on a null list.
        mCheckList.addAll(checklist);

        // 创建适配器，加载默认数据
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets mTagsList itself, still empty here, so getTagsSuccess fills it in place
        // and only needs notifyDataSetChanged.
        mAdapter = new EditTagsAdapter(mContext, mTagsList);
        mAdapter.setCheckList(mCheckList);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void initPresenter() {
        /**
         * 获取标签分类（我的标签、我的兴趣）
         * */
        mPresenter = new EditTagsPresenter(mContext);
        mPresenter.attachView(this);
        mType = getIntent().getStringExtra(KeyConstant.TAGS_TYPE);
        // mType is also passed on to the custom-tag screen.
        mPresenter.getTags(mType);
    }

    @Override
    public void initListener() {
        mIvBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mTvComplete.setOnTouchListener(Utils.getTouchBackListener(0.8f));

        mIvBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mAdapter.setOnTagClickListener(new EditTagsAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(MineTagInfo tagInfo, int position, boolean TagCancel) {
                // The analytics event is chosen by comparing the shown title with the two known
                // titles; any other title sends no event.
                if (getString(R.string.mine_tag_interest).equals(mTvTitle.getText())) {
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_我的兴趣页_选择兴趣标签);
                } else if (getString(R.string.mine_tag_my).equals(mTvTitle.getText())) {
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_我的标签页_选择我的标签);
                }
                mTvComplete.setEnabled(true);
                mTvComplete.setTextColor(mContext.getResources().getColor(R.color.social_app_main_color));
            }
        });
        mAdapter.setOnItemCustomizeClickListener(new EditTagsAdapter.OnItemCustomizeClickListener() {
            @Override
            public void OnClick(View view, int position, String catId) {
                if (getString(R.string.mine_tag_interest).equals(mTvTitle.getText())) {
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_我的兴趣页_自定义兴趣标签);
                } else if (getString(R.string.mine_tag_my).equals(mTvTitle.getText())) {
                    SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_我的标签页_自定义我的标签);
                }
                mCatId = catId;
                HashMap<String, String> params = new HashMap<>();
                params.put(KeyConstant.PAGETITLE, getString(R.string.customize_tag));
                params.put(KeyConstant.CUSTOMIZE_TYPE, mType);
                // The typed tag comes back to onActivityResult under request code CUSTOMIZE.
                ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_DIY, params, CUSTOMIZE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CUSTOMIZE) {
            // Complete is enabled even if the tag is then rejected as a duplicate.
            mTvComplete.setEnabled(true);
            mTvComplete.setTextColor(mContext.getResources().getColor(R.color.social_app_main_color));
            String customize = data.getStringExtra(KeyConstant.CUSTOMIZE);
            boolean TagCancel = false;
            MineTagInfo customizeInfo = new MineTagInfo();
            customizeInfo.tag_name = customize;
            // A custom tag carries tag_id "0" and is_private 1, and belongs to the category saved
            // in mCatId.
            customizeInfo.tag_id = "0";
            customizeInfo.is_private = 1;
            customizeInfo.cat_id = mCatId;
            // Stays 0 if no category matches mCatId; then nothing is inserted and only row 0 is
            // refreshed.
            int changedPosition = 0;
            for (int i = 0; i < mTagsList.size(); i++) {
                if (mCatId.equals(mTagsList.get(i).cat_id)) {
                    for (int j = 0; j < mTagsList.get(i).sub_tag_list.size(); j++) {
                        // Duplicates are found by exact name within this one category; a match
                        // shows a toast and leaves both lists unchanged.
                        if (mTagsList.get(i).sub_tag_list.get(j).tag_name.equals(customize)) {
                            TagCancel = true;
                            break;
                        }
                    }
                    if (TagCancel) {
                        ToastUtils.showToast(mContext, "不能设置重复标签", Toast.LENGTH_SHORT);
                        return;
                    }
                    mTagsList.get(i).sub_tag_list.add(0, customizeInfo);
                    // Uses the same index i in mCheckList, relying on both lists holding
                    // categories in the same order. For example, custom tag "Hiking" for the
                    // category at index 2 goes to slot 0 of sub_tag_list in both lists, and row 2
                    // is redrawn.
                    mCheckList.get(i).sub_tag_list.add(0, customizeInfo);
                    changedPosition = i;
                    break;
                }
            }
            mAdapter.setCheckList(mCheckList);
            mAdapter.notifyItemChanged(changedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        if (getString(R.string.mine_tag_interest).equals(mTvTitle.getText())) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_我的兴趣页_退出兴趣标签页);
        } else if (getString(R.string.mine_tag_my).equals(mTvTitle.getText())) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_我的标签页_退出我的标签页);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            onBackPressed();
        } else if (v == mTvComplete) {
            if (getString(R.string.mine_tag_interest).equals(mTvTitle.getText())) {
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_我的兴趣页_保存兴趣标签);
            } else if (getString(R.string.mine_tag_my).equals(mTvTitle.getText())) {
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_我的标签页_保存我的标签);
            }
            // Reuses the starting intent, so its other extras go back with the result while LIST
            // is replaced by the current selection.
            Intent data = getIntent();
            data.putExtra("LIST", mCheckList);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void getTagsSuccess(MineTagList mineTagList) { //请求标签页面成功
        if (mineTagList == null) {
            return;
        }
        mTagsList.clear();

        // Only one source is used: my when non-empty, otherwise my_interests; if both are empty,
        // mTagsList stays empty.
        if (mineTagList.my != null && mineTagList.my.size() > 0) {
            mTagsList.addAll(mineTagList.my);
        } else if (mineTagList.my_interests != null && mineTagList.my_interests.size() > 0) {
            mTagsList.addAll(mineTagList.my_interests);
        }
        // 将mCheckList中mTagsList没有的标签依次插入到对应分类的前面
        for (int i = 0; i < mCheckList.size(); i++) {
            ArrayList<MineTagInfo> checkSubList = mCheckList.get(i).sub_tag_list;
            int index = 0;
            // index grows only on an insertion, so missing checked tags keep their order at the
            // head. For example, checked [A, B, C] against fetched [B, X] gives [A, C, B, X].
            // mTagsList must have at least as many categories as mCheckList, or get(i) throws.
            for (int j = 0; j < checkSubList.size(); j++) {
                boolean temp = false;
                for (MineTagInfo tagInfo : mTagsList.get(i).sub_tag_list) {
                    if (tagInfo.tag_name.equals(checkSubList.get(j).tag_name)) {
                        temp = true;
                        break;
                    }
                }
                if (!temp) {
                    mTagsList.get(i).sub_tag_list.add(index++, checkSubList.get(j));
                }
            }
        }
        mRecyclerview.getAdapter().notifyDataSetChanged();
        // Scrolls to the row given by the caller's POSITION extra, or row 0 if it is absent.
        int position = getIntent().getIntExtra(KeyConstant.POSITION, 0);
        mRecyclerview.scrollToPosition(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter link and the adapter, then drops the context reference.
        mPresenter.detachView();
        if (mAdapter != null) {
            mAdapter.release();
        }
        mContext = null;
    }
}
