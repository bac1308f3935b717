/*
 * Lets the user pick up to three hot chat topics or pets, with the mode chosen by comparing the
 * "PAGETITLE" extra against two string resources; every later branch repeats that comparison to
 * pick one of two parallel list pairs. initPresenter seeds the checked list from the "LIST" extra
 * and asks the presenter for the full list. The success callback rebuilds mNameList with the
 * checked items first, then the unchecked server items. Item clicks and custom entries returned by
 * a started activity (request code 0) edit the checked list. onBackPressed hands that list back
 * under "LIST", but only if something changed.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.mine.EditPetList;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.mine.WrapperLinearLayoutManager;
import com.elnenor.socialitylib.mineedit.adapter.EditMultiCheckAdapter;
import com.elnenor.socialitylib.mineedit.presenter.EditHotChatContract;
import com.elnenor.socialitylib.mineedit.presenter.EditHotChatPresenter;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.HeaderAndFooterWrapper;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class EditHotChatActivity extends BaseActivityV2 implements View.OnClickListener, EditHotChatContract.EditHotChatView {
    private ImageView mIvBack;
    private Context mContext;
    private TextView mTvtitle;
    private RecyclerView mRvMutiCheck;
    private EditHotChatPresenter mPresenter;
    private EditMultiCheckAdapter mAdapter;
    private RelativeLayout mCustomizeLayout;
    /**
     * Rows shown by the adapter as (id, name) pairs; the success callbacks fill it in step with
     * mHotChatTopics or mPetList.
     */
    private ArrayList<Pair<Integer, String>> mNameList;
    /**
     * In topic mode mCheckChatTopics is the very list read from the intent extra, not a new list,
     * and it is what onBackPressed returns.
     */
    private ArrayList<HotChatTopic> mCheckChatTopics, mHotChatTopics;
    private ArrayList<EditPetList> mCheckPets, mPetList;
    private String mTitle;
    /**
     * Set by any item click or any RESULT_OK from the custom-entry screen; onBackPressed returns
     * data only when it is true.
     */
    private boolean hasChange;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_edit_trade);
        StatusBarUtil.setSocialityStatusBar(this);
        // Order matters: iniData needs the RecyclerView and header from initView, and
        // initPresenter needs mAdapter and mCheckPets from iniData.
        initView();
        iniData();
        initPresenter();
        initListener();

    }


    @Override
    public void initView() {
        mIvBack = (ImageView) findViewById(R.id.ivBack);
        mTvtitle = (TextView) findViewById(R.id.tvTitle);
        // Inflated with no parent because it is not part of the layout; iniData attaches it as the
        // list's header row, and onClick opens the custom-entry screen when it is tapped.
        mCustomizeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.itemview_customize, null);
        mCustomizeLayout.setVisibility(View.VISIBLE);
        mRvMutiCheck = (RecyclerView) findViewById(R.id.rv_trade);

    }


    private void iniData() {
        mTitle = getIntent().getStringExtra("PAGETITLE");
        mHotChatTopics = new ArrayList<>();
        mCheckPets = new ArrayList<>();
        mPetList = new ArrayList<>();
        mNameList = new ArrayList<>();
        mRvMutiCheck.setLayoutManager(new WrapperLinearLayoutManager(mContext));
        mAdapter = new EditMultiCheckAdapter(mContext);
        // The adapter keeps this list reference, so later clear/add calls on mNameList followed by
        // notifyDataSetChanged refresh the rows without calling setData again.
        mAdapter.setData(mNameList);
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(mAdapter);
        wrapper.addHeaderView(mCustomizeLayout);
        // The RecyclerView's adapter is the wrapper, so later getAdapter().notifyDataSetChanged()
        // calls go through the wrapper and cover the header too.
        mRvMutiCheck.setAdapter(wrapper);
        mTvtitle.setText(mTitle);

    }


    @Override
    public void initPresenter() {
        mPresenter = new EditHotChatPresenter(mContext);
        mPresenter.attachView(this);
        ArrayList<String> checkPages = new ArrayList<>();
        // Topic mode: the passed list becomes the checked list directly, and the full topic list
        // is requested before the checked names are collected.
        if (getString(R.string.mine_user_hot_chat_topic).equals(mTitle)) {
            ArrayList<HotChatTopic> topicList = (ArrayList<HotChatTopic>) getIntent().getSerializableExtra("LIST");
            mCheckChatTopics = topicList;
            mPresenter.requestHotChatTopic();
            for (HotChatTopic bean : topicList) {
                checkPages.add(bean.topic_content);
            }
        } else if (getString(R.string.mine_pet).equals(mTitle)) {
            // Pet mode null-checks the extra and copies it into mCheckPets, which iniData created.
            ArrayList<EditPetList> petLists = (ArrayList<EditPetList>) getIntent().getSerializableExtra("LIST");
            if (petLists != null && petLists.size() > 0) {
                mCheckPets.addAll(petLists);
                for (EditPetList bean : mCheckPets) {
                    checkPages.add(bean.pet_name);
                }
            }
            mPresenter.requestUserPetList();
        }
        // The adapter marks rows as checked by matching these display names, not positions.
        mAdapter.setCheckItem(checkPages);

    }

    @Override
    public void initListener() {
        mIvBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mIvBack.setOnClickListener(this);
        mCustomizeLayout.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new EditMultiCheckAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position, boolean isChecked) {
                hasChange = true;
                if (mContext.getString(R.string.mine_user_hot_chat_topic).equals(mTitle)) {
                    SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_最近想聊话题页_选择话题);
                    if (!isChecked) {
                        // Unchecking removes the first checked item whose name matches. The break
                        // after remove stops iteration, which would otherwise throw
                        // ConcurrentModificationException.
                        for (HotChatTopic topicBean : mCheckChatTopics) {
                            if (topicBean.topic_content.equals(mHotChatTopics.get(position).topic_content)) {
                                mCheckChatTopics.remove(topicBean);
                                break;
                            }
                        }
                    } else {
                        mCheckChatTopics.add(mHotChatTopics.get(position));
                    }

                } else if (getString(R.string.mine_pet).equals(mTitle)) {
                    if (!isChecked) {
                        for (EditPetList petBean : mCheckPets) {
                            if (petBean.pet_name.equals(mPetList.get(position).pet_name)) {
                                mCheckPets.remove(petBean);
                                break;
                            }
                        }
                    } else {
                        SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_宠物选择页_选择宠物);
                        mCheckPets.add(mPetList.get(position));
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            onBackPressed();
        } else if (v == mCustomizeLayout) {
            if (getString(R.string.mine_user_hot_chat_topic).equals(mTitle)) {
                // Three selections is the cap. At the cap a toast (the format string filled with
                // 3) is shown, and the custom-entry screen is not opened.
                if (mCheckChatTopics.size() >= 3) {
                    ToastUtils.showToast(mContext, String.format(getString(R.string.mine_edit_tags), 3), Toast.LENGTH_SHORT);
                    return;
                } else {
                    SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_宠物选择页_自定义宠物);
                }
            } else if (getString(R.string.mine_pet).equals(mTitle)) {
                if (mCheckPets.size() >= 3) {
                    ToastUtils.showToast(mContext, String.format(getString(R.string.mine_edit_tags), 3), Toast.LENGTH_SHORT);
                    return;
                } else {
                    SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_宠物选择页_自定义宠物);
                }
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("PAGETITLE", mTitle);
            hashMap.put("CUSTOMIZE_TYPE", getString(R.string.mine_hotchattopic_txt));
            // Request code 0 is the code onActivityResult checks for to read the "CUSTOMIZE"
            // string.
            ActivityStartUtils.startActivityForResult(mContext, ActivityTables.Acticity_DIY, hashMap, 0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            hasChange = true;
            if (requestCode == 0) {
                String customize = data.getStringExtra("CUSTOMIZE");
                // The custom name is added as the top row with id 0, ahead of the cap check below.
                mNameList.add(0, new Pair<Integer, String>(0, customize));
                if (getString(R.string.mine_user_hot_chat_topic).equals(mTitle)) {
                    if (mCheckChatTopics.size() > 3) {
                        ToastUtils.showToast(mContext, String.format(getString(R.string.mine_edit_tags), 3), Toast.LENGTH_SHORT, 0);
                    } else {
                        // Custom entries get is_private "1" and id 0/"0". They go to the head of
                        // both the checked list and the full list, so a click on row 0 resolves to
                        // this entry.
                        mAdapter.setCheckItem(customize);
                        HotChatTopic tag = new HotChatTopic();
                        tag.is_private = "1";
                        tag.topic_id = "0";
                        tag.topic_content = customize;
                        mCheckChatTopics.add(0, tag);
                        mHotChatTopics.add(0, tag);
                    }

                } else if (getString(R.string.mine_pet).equals(mTitle)) {
                    if (mCheckPets.size() > 3) {
                        ToastUtils.showToast(mContext, String.format(getString(R.string.mine_edit_tags), 3), Toast.LENGTH_SHORT, 0);
                    } else {
                        mAdapter.setCheckItem(customize);
                        EditPetList pet = new EditPetList();
                        pet.is_private = "1";
                        pet.pet_id = 0;
                        pet.pet_name = customize;
                        mCheckPets.add(0, pet);
                        mPetList.add(0, pet);
                    }
                }
                // Refreshes through the header wrapper so the newly inserted top row appears.
                mRvMutiCheck.getAdapter().notifyDataSetChanged();
            }


        }
    }


    @Override
    public void onBackPressed() {
            // Without a change no result is set, so the caller gets the default cancelled result
            // and keeps its own data.
            if (hasChange) {
                // The launching intent is reused as the result carrier, with "LIST" overwritten by
                // the current checked list.
                Intent intent = getIntent();
                if (mContext.getString(R.string.mine_user_hot_chat_topic).equals(mTitle)) {
                    intent.putExtra("LIST", mCheckChatTopics);
                    setResult(RESULT_OK, intent);
                    SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_最近想聊话题页_退出最近想聊话题页);
                } else if (getString(R.string.mine_pet).equals(mTitle)) {
                    SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_宠物选择页_退出宠物选择);
                    intent.putExtra("LIST", mCheckPets);
                    setResult(RESULT_OK, intent);
                }
            }
        finish();
    }

    @Override
    public void getHotChatTopicSuccess(ArrayList<HotChatTopic> list) {
        // When the server list is null and topics are already checked, those topics stand in for
        // it; the duplicate check below then skips them all. With nothing checked, the method
        // returns and leaves the rows unchanged.
        if (list == null || list.size() < 0) {
            if (mCheckChatTopics != null && mCheckChatTopics.size() > 0) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.addAll(mCheckChatTopics);
            } else return;
        }
        mHotChatTopics.clear();
        mNameList.clear();
        // Checked topics always come first, so the user's selections stay at the top of the list.
        if (mCheckChatTopics.size() > 0) {
            for (HotChatTopic topicBean : mCheckChatTopics) {
                mNameList.add(new Pair(topicBean.topic_id, topicBean.topic_content));
            }
            mHotChatTopics.addAll(mCheckChatTopics);

        }
        // Appends server topics whose content is not already checked. Example: checked [A] and
        // server [B, A, C] give rows A, B, C.
        for (int i = 0; i < list.size(); i++) {
            boolean hasCheck = false;
            HotChatTopic itemBean = list.get(i);
            for (int j = 0; j < mCheckChatTopics.size(); j++) {
                if (itemBean.topic_content.equals(mCheckChatTopics.get(j).topic_content)) {
                    hasCheck = true;
                    break;
                }
            }
            if (!hasCheck) {
                // parseInt throws NumberFormatException if a server topic_id is not numeric.
                mNameList.add(new Pair<Integer, String>(Integer.parseInt(itemBean.topic_id), itemBean.topic_content));
                mHotChatTopics.add(itemBean);
            }
        }
        mRvMutiCheck.getAdapter().notifyDataSetChanged();

    }

    @Override
    public void getUserPetListSuccess(ArrayList<EditPetList> list) {
        // Same fallback as the topic callback: checked pets stand in for a null server list, or
        // the method returns if none are checked.
        if (list == null || list.size() < 0) {
            if (mCheckPets != null && mCheckPets.size() > 0) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.addAll(mCheckPets);
            } else return;
        }
        mPetList.clear();
        mNameList.clear();
        if (mCheckPets.size() > 0) {
            for (EditPetList petBean : mCheckPets) {
                mNameList.add(new Pair<Integer, String>(petBean.pet_id, petBean.pet_name));
            }
            mPetList.addAll(mCheckPets);
        }
        // Appends only server pets whose name is not already checked, keeping mNameList and
        // mPetList in the same order.
        for (int i = 0; i < list.size(); i++) {
            boolean hasCheck = false;
            EditPetList itemBean = list.get(i);
            for (int j = 0; j < mCheckPets.size(); j++) {
                if (itemBean.pet_name.equals(mCheckPets.get(j).pet_name)) {
                    hasCheck = true;
                    break;
                }
            }
            if (!hasCheck) {
                mNameList.add(new Pair<Integer, String>(itemBean.pet_id, itemBean.pet_name));
                mPetList.add(itemBean);
            }
        }
        mRvMutiCheck.getAdapter().notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops presenter callbacks from reaching this finished activity.
        mPresenter.detachView();
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        mContext = null;
    }
}
