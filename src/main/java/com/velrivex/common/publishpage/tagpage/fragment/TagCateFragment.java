/*
 * Shows the topics of one hot-channel category and returns the tapped topic to the host activity
 * as its result. initView creates the presenter and the adapter. lazyInit then reads the category
 * argument and asks the presenter for topics, so it depends on initView having run first. The
 * presenter calls back into showTopics, which appends to the list shared with the adapter. A tap
 * sets RESULT_OK with the chosen item and finishes the activity.
 */
package com.velrivex.common.publishpage.tagpage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.HotChannelBean;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.listener.ItemClickListener;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.publishpage.tagpage.TagActivity;
import com.velrivex.common.publishpage.tagpage.adapter.TopicAdapter;
import com.velrivex.common.publishpage.tagpage.presenter.TagPresenter;
import com.velrivex.common.publishpage.tagpage.presenter.TagPresenterImpl;
import com.velrivex.common.publishpage.tagpage.presenter.TagView;

import java.util.ArrayList;
import java.util.List;

public class TagCateFragment extends BaseFragment implements TagView {
    private HotChannelBean.CategoryBean category;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;
    private List<SearchTopicData> topics;
    private TagPresenter presenter;
    private boolean showCreateItem;

    /**
     * The list is created once, here, and handed to the adapter, so this fragment and the adapter
     * work on the same list.
     */
    public TagCateFragment() {
        this.topics = new ArrayList<>();
    }

    /**
     * The category travels as a Serializable argument under "channel_key", which lazyInit reads
     * back.
     */
    public static TagCateFragment newInstance(HotChannelBean.CategoryBean category) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel_key", category);
        TagCateFragment fragment = new TagCateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("channel_key")) {
            category = (HotChannelBean.CategoryBean) bundle.getSerializable("channel_key");
            if (category != null) {
                // The category titled "推荐" loads recommended tags. Every other category loads its
                // own topics. Both calls pass the category id.
                if ("推荐".equals(category.title)) {
                    presenter.loadRecommendTags(category.id);
                } else {
                    presenter.loadCategoryTopics(category.id);
                }
            }
        }
    }

    @Override
    protected void initView(View view) {
        presenter = new TagPresenterImpl(getContext());
        presenter.setLoadingView(this);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.fragment_list_recycler_view);
        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(getContext()));

        // The create-tag entry is shown only when the host is a TagActivity that reports
        // isSelected. In any other host, showCreateItem stays false.
        if (getActivity() instanceof TagActivity) {
            showCreateItem = ((TagActivity) getActivity()).isSelected();
        }

        // When showCreateItem is true, the adapter inserts its extra entry into topics before any
        // loaded topics arrive, so that entry stays first.
        adapter = new TopicAdapter(getContext(), topics, showCreateItem);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_list_layout_normal;
    }



    @Override
    public void showMessage(String msg) {
    }

    @Override
    protected void initData() {
        // An item with topic_id 0 logs the "no tag" analytics event, and any other item logs the
        // tag-name event. The item is tagged with the category title, returned under "RESULT_KEY",
        // and the context is cast to Activity to finish.
        adapter.setOnTopicClickListener(new ItemClickListener<SearchTopicData>() {
            @Override
            public void onItemClick(View v, SearchTopicData item) {
                if (getContext() == null) {
                    return;
                }
                //1 不添加标签的点击事件   2，点击标签名称
                Analytics.startPageById(getContext(), item !=null && item.topic_id == 0 ? StringRes2.发布_发布最终页_添加标签页_点击不添加标签 : StringRes2.发布_发布最终页_添加标签页_点击标签名称);

                if (category != null && item != null) {
                    item.cate = category.title;
                }

                Intent intent = new Intent();
                intent.putExtra("RESULT_KEY", item);

                ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
                ((Activity) getContext()).finish();
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showTopics(List<SearchTopicData> list) {
        // New topics are appended and never replace the old ones, so repeated loads add to what
        // the list already holds.
        topics.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is created in initView, so it is disposed here when the view is torn down.
        presenter.dispose();
    }

    @Override
    public void hideLoading() {

    }
}
