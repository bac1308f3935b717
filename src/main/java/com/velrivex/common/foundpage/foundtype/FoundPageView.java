/*
 * Builds a discovery screen in code and from a layout: a horizontal channel strip, a vertical list
 * of topics, and up to two hot-topic rank cards with a "more" button. setData pushes one
 * HotChannelBean into all three sections, and shows or hides each section by whether its list has
 * content. A follow or unfollow tap travels from TopicItemView through the shared
 * VarargsClickListener to the presenter given by setPresenter. updateFollowState carries the
 * result back into the adapter's bean list and redraws it. setPresenter needs to be called before
 * any follow tap, since the listener calls the presenter without a check.
 */
package com.velrivex.common.foundpage.foundtype;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.HotChannelBean;
import com.velrivex.common.bean.TopicInfo;
import com.velrivex.common.foundpage.GradientMaskTransformation;
import com.velrivex.common.foundpage.foundtype.topic.ArticleListPresenter;
import com.velrivex.common.listener.VarargsClickListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.DividerGridItemDecoration;
import com.velrivex.common.minepage.WrappGridLayoutManager;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.publishpage.helper.MyItemDecoration;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.baserecyclerviewadapter.RecyclerHolder;
import com.velrivex.ctrls.linkify.TextLinkifier;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.garnefen.circle.CirclePermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 发现页视图：热门频道、话题列表与热门话题榜
 */
public class FoundPageView extends FrameLayout {

    /**
     * Kept so setData can build a new HotChannelAdapter with the same context the view was created
     * with.
     */
    private Context context;
    private TextView recommendTitleView;
    private TextView hotTopicMoreText;

    private TopicListAdapter topicAdapter;
    /**
     * This is the same list object that TopicListAdapter holds, so setData refills it in place and
     * the adapter sees the new rows without being replaced.
     */
    private List<HotChannelBean.TopicBean> topics = new ArrayList<>();
    /**
     * Created on the first non-empty channel list and only updated afterwards, so repeated setData
     * calls never stack extra decorations on the strip.
     */
    private MyItemDecoration itemDecoration;
    private HorizontalRecyclerView categoryRecycler;
    private ListView topicListView;
    private FrameLayout hotTopicMoreBtn;
    private FoundHotTopicRankView rankView0;
    private FoundHotTopicRankView rankView1;
    private ArticleListPresenter presenter;
    /**
     * The latest bean passed to setData; the rank card listeners read hot topics from it at click
     * time rather than capturing the items when they are bound.
     */
    private HotChannelBean data;
    private int pageType;

    private List<TopicInfo> hotTopics = new ArrayList<>();
    /**
     * Time of the last click that isDoubleClick let through, in milliseconds since the epoch; it
     * starts at 0, so the first click is always accepted.
     */
    long lastClickTime;

    /**
     * initView has to run before bindListeners, because the listeners attach to the button and
     * adapter that initView creates.
     */
    public FoundPageView(@NonNull Context context, int pageType) {
        super(context);
        this.context = context;
        this.pageType = pageType;
        initView(context);
        bindListeners();
    }

    private void initView(Context context) {
        // The layout is inflated without a parent and then added with explicit MATCH_PARENT
        // params, so it fills this frame whatever its root declares.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(LayoutRes.found_page_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START | Gravity.TOP;
        addView(view, params);
        categoryRecycler = (HorizontalRecyclerView) view.findViewById(ViewIds.found_page_view_horizontal_recyclerview);
        final LinearLayoutManager linearLayoutManager = new WrapperLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        categoryRecycler.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the strip does not pass its scroll events on to scrolling
        // parents.
        categoryRecycler.setNestedScrollingEnabled(false);

        topicListView = (ListView) view.findViewById(ViewIds.found_page_topic_listview);
        topicListView.setFadingEdgeLength(0); //去掉滑动到顶端的黑影
        // A cache color hint of 0 makes it transparent, so the list does not paint a solid colour
        // behind rows while it scrolls.
        topicListView.setCacheColorHint(0);
        topicListView.setDivider(null);
        topicListView.setVerticalScrollBarEnabled(false);
        // The adapter wraps the topics field itself, which is why setData clears and refills that
        // list instead of assigning a new one.
        topicAdapter = new TopicListAdapter(getContext(), topics, pageType);
        topicListView.setAdapter(topicAdapter);

        hotTopicMoreBtn = (FrameLayout) view.findViewById(ViewIds.found_page_more_hot_topic_btn);
        hotTopicMoreText = (TextView) view.findViewById(ViewIds.found_page_more_hot_topic_text);
        recommendTitleView = (TextView) view.findViewById(ViewIds.found_page_view_recommend_title);

        rankView0 = (FoundHotTopicRankView) view.findViewById(ViewIds.topic_rank_view_0);
        rankView1 = (FoundHotTopicRankView) view.findViewById(ViewIds.topic_rank_view_1);
    }

    /**
     * Returns true for a click within 0–2000 ms of the last accepted one, and only accepted clicks
     * move lastClickTime. For example, with an accept at 10000, a click at 11500 (1500 ms later)
     * is rejected and the time stays 10000. A click at 12100 (2100 ms later) is accepted and
     * becomes the new reference. If the clock goes back, the difference is negative and the click
     * is accepted.
     */
    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 <= timeD && timeD <= 2000) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    private void bindListeners() {
        // The "more" button opens a screen through ActivityLoader by a fixed id string. It is
        // debounced so that rapid taps launch it at most once per window.
        hotTopicMoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDoubleClick()) {
                    return;
                }
                ActivityLoader.startActivity(getContext(), "128000254", null);
            }
        });

        // The args follow the contract used by TopicItemView: args[0] is the topic id String and
        // args[1] is true for follow and false for unfollow. Calls with fewer than two args are
        // ignored, and other types would fail the casts.
        topicAdapter.setListener(new VarargsClickListener() {
            @Override
            public void onClick(View view, Object... args) {
                if (args.length < 2) {
                    return;
                }
                String topicId = (String) args[0];
                boolean isFollow = (boolean) args[1];
                if (isFollow) {
                    presenter.followTopic(topicId);
                } else {
                    presenter.unfollowTopic(topicId);
                }
            }
        });
    }

    /**
     * Measures every row with no size limit and sets the ListView height to their sum plus
     * dividers, so all topics show at full height inside the page. For example, three rows of 400
     * px give 1200 px. Because initView cleared the divider, the divider term adds nothing here.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // Passing a null convertView makes the adapter build a fresh TopicItemView for each
            // row just to measure it. These views are not the ones later shown on screen.
            View listItem = listAdapter.getView(i, null, listView);
            // MeasureSpec.UNSPECIFIED used as a whole spec means unspecified mode with size 0, so
            // each row reports its natural height.
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Forwards to the adapter, which changes is_follow on the first bean with a matching id and
     * redraws. An unknown id changes nothing.
     */
    public void updateFollowState(String topicId, boolean isFollow) {
        if (topicListView == null || topicListView.getAdapter() == null) {
            return;
        }

        TopicListAdapter adapter = (TopicListAdapter) topicListView.getAdapter();
        adapter.updateFollowState(topicId, isFollow);
    }

    /**
     * The bean is stored before the null check, so a null call clears what the rank listeners read
     * but leaves every view as it was. Each of the three sections below is then handled
     * independently.
     */
    public void setData(HotChannelBean data) {
        this.data = data;
        if (data == null) {
            return;
        }
        if (null != data.category_list && data.category_list.size() > 0) {
            if (null == itemDecoration) {
                // The decoration is given the channel count along with its density-scaled sizes;
                // later calls pass the new count to update so spacing follows the new list length.
                itemDecoration = new MyItemDecoration(CommonUtils.scaleByDensity(12), data.category_list.size(), CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(32));
                categoryRecycler.addItemDecoration(itemDecoration);
            } else {
                itemDecoration.update(CommonUtils.scaleByDensity(12), data.category_list.size(), CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(32));
            }
            // A new adapter is set on every call and replaces the previous one along with its
            // items.
            HotChannelAdapter hotChannelAdapter = new HotChannelAdapter(context, data.category_list, this.pageType);
            categoryRecycler.setAdapter(hotChannelAdapter);
            categoryRecycler.setVisibility(View.VISIBLE);
        } else {
            categoryRecycler.setVisibility(View.GONE);
        }

        if (null != data.topic_list && data.topic_list.size() > 0) {
            // The shared list is refilled and the adapter notified before the height is measured;
            // measuring first would size the list from the old rows.
            topics.clear();
            topics.addAll(data.topic_list);
            topicAdapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(topicListView);
            topicListView.setVisibility(View.VISIBLE);
        } else {
            topicListView.setVisibility(View.GONE);
        }

        // The section and "more" button show whenever the hot_topic_list object exists, even if
        // its list is null or empty. In that case only the rank cards are hidden.
        if (null != data.hot_topic_list) {
            hotTopicMoreBtn.setVisibility(View.VISIBLE);
            hotTopicMoreText.setText(data.hot_topic_list.text);
            hotTopics.clear();
            if (data.hot_topic_list.list != null) {
                hotTopics.addAll(data.hot_topic_list.list);
            }
            boolean listIsEmpty = data.hot_topic_list.list == null || data.hot_topic_list.list.isEmpty();
            // Zero items hides both cards, one item shows only the first, and two or more show the
            // first two; any item past index 1 is not displayed.
            if (listIsEmpty) {
                rankView0.setVisibility(View.GONE);
                rankView1.setVisibility(View.GONE);
            } else {
                if (data.hot_topic_list.list.size() == 1) {
                    rankView0.setVisibility(View.VISIBLE);
                    rankView1.setVisibility(View.GONE);
                    rankView0.setData(data.hot_topic_list.list.get(0));
                } else {
                    rankView0.setVisibility(View.VISIBLE);
                    rankView1.setVisibility(View.VISIBLE);
                    rankView0.setData(data.hot_topic_list.list.get(0));
                    rankView1.setData(data.hot_topic_list.list.get(1));
                }
            }

            // Listeners are set again on each call. They look up data at click time, guarded by
            // hasHotTopicAt and a null-item check, so they stay valid after later setData calls.
            rankView0.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!hasHotTopicAt(0) || FoundPageView.this.data.hot_topic_list.list.get(0) == null) {
                        return;
                    }
                    LinkOpener.getInstance().openUrl(getContext(), FoundPageView.this.data.hot_topic_list.list.get(0).uri);
                }
            });
            rankView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!hasHotTopicAt(1) || FoundPageView.this.data.hot_topic_list.list.get(1) == null) {
                        return;
                    }

                    LinkOpener.getInstance().openUrl(getContext(), FoundPageView.this.data.hot_topic_list.list.get(1).uri);
                }
            });
        } else {
            hotTopicMoreBtn.setVisibility(View.GONE);
        }

    }


    /**
     * True only when every link down to the list is non-null and the list has more than index
     * items. For example, with a list of size 1, index 0 gives true and index 1 gives false.
     */
    private boolean hasHotTopicAt(int index) {
        return data != null && data.hot_topic_list != null && data.hot_topic_list.list != null
                && data.hot_topic_list.list.size() > index;
    }

    public void setPresenter(ArticleListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The title becomes visible even for empty text; in that case the text it already had is kept.
     */
    public void setRecommendTopicTitle(String text) {
        recommendTitleView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            recommendTitleView.setText(text);
        }
    }

    /**
     * Binds each channel's title and makes the whole item open its uri through LinkOpener;
     * pageType is only passed on to the base adapter.
     */
    private static class HotChannelAdapter extends BaseRecyclerAdapter<HotChannelBean.CategoryBean> {

        public HotChannelAdapter(Context context, Collection<HotChannelBean.CategoryBean> list, int pageType) {
            super(context, list, LayoutRes.found_page_hot_channel_item, pageType);
        }

        @Override
        public void convert(RecyclerHolder holder, final HotChannelBean.CategoryBean data, int position) {
            if (data == null) {
                return;
            }

            if (!TextUtils.isEmpty(data.title)) {
                holder.setText2(ViewIds.found_page_hot_channel_item_title, data.title);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is final and captured, so each item opens the uri of the bean it was
                    // last bound to.
                    LinkOpener.getInstance().openUrl(context, data.uri);
                }
            });
        }
    }

    /**
     * ListView adapter over the topic list owned by FoundPageView; each row is a code-built
     * TopicItemView and all rows share one click listener.
     */
    private static class TopicListAdapter extends BaseAdapter {

        private int pageType;
        public TopicListAdapter(Context context, List<HotChannelBean.TopicBean> topics, int pageType) {
            this.context = context;
            this.topics = topics;
            this.pageType=pageType;
        }

        private Context context;
        private List<HotChannelBean.TopicBean> topics;
        private VarargsClickListener listener;

        public void setListener(VarargsClickListener listener) {
            this.listener = listener;
        }

        /**
         * Stops at the first bean whose topic_id matches and stores the flag as 1 or 0. The notify
         * triggers getView, whose bind calls TopicItemView.updateFollowState with is_follow == 1.
         */
        public void updateFollowState(String topicId, boolean isFollow) {
            if (topics == null || topicId == null) {
                return;
            }
            for (int i = 0; i < topics.size(); i++) {
                if (topicId.equals(topics.get(i).topic_id)) {
                    topics.get(i).is_follow = isFollow ? 1 : 0;
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        @Override
        public int getCount() {
            return topics != null ? topics.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return topics != null ? topics.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The bean's hashCode is used as the row id, so ids depend on how the bean class
            // defines hashCode.
            return topics != null ? topics.get(position).hashCode() : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; bind replaces its title, follow state and article
            // grid, and the listener is set again each time.
            if (null == convertView) {
                convertView =  (new TopicItemView(context,pageType));
            }

            TopicItemView itemView = (TopicItemView) convertView;
            itemView.bind(topics.get(position));
            if (listener != null) {
                itemView.setListener(listener);
            }

            return convertView;
        }

        //「找」頁topic itemView
        private static class TopicItemView extends LinearLayout {
            private TextView titleView;
            private TextView followedView;
            private LinearLayout followButton;
            private HotChannelBean.TopicBean topic;
            private VarargsClickListener listener;
            private LinearLayout articleContainer;
            private int pageType;
            public TopicItemView(Context context,int pageType) {
                super(context);
                this.pageType=pageType;

                initView(context);
            }

            private void initView(Context context) {
                setOrientation(LinearLayout.VERTICAL);
                LinearLayout layout1 = new LinearLayout(context);
                layout1.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.START | Gravity.TOP;
                params.leftMargin = CommonUtils.scaleByDensity(32);
                // The 64 top margin and 32 left margin go through CommonUtils.scaleByDensity, like
                // every size in this view.
                params.topMargin = CommonUtils.scaleByDensity(64);
                addView(layout1, params);

                ImageView titleIcon = new ImageView(context);
                titleIcon.setImageResource(DrawableIds.found_page_topiclayout_title_icon);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                params2.weight = 0;
                layout1.addView(titleIcon, params2);

                titleView = new TextView(context);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                titleView.setTextColor(0xff333333);
                titleView.setSingleLine();
                titleView.getPaint().setFakeBoldText(true);
                params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                params2.leftMargin = CommonUtils.scaleByDensity(4);
                params2.weight = 0;
                layout1.addView(titleView, params2);

                // With weight 1 and MATCH_PARENT, the frame takes the rest of the header width, so
                // the buttons, pinned END, sit at the right edge after the title.
                FrameLayout followLayout = new FrameLayout(context);
                params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                params2.weight = 1;
                layout1.addView(followLayout, params2);

                // followButton and followedView get the same 120×56 scaled size and position in
                // the frame; updateFollowState keeps exactly one of them visible. Both start GONE
                // until bind runs.
                followButton = new LinearLayout(context);
                followButton.setOrientation(LinearLayout.HORIZONTAL);
                followButton.setBackgroundResource(DrawableIds.found_page_topic_follow_button_bg);
                followButton.setVisibility(View.GONE);
                FrameLayout.LayoutParams followParams = new FrameLayout.LayoutParams(CommonUtils.scaleByDensity(120), CommonUtils.scaleByDensity(56));
                followParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                followParams.rightMargin = CommonUtils.scaleByDensity(32);
                followLayout.addView(followButton, followParams);

                ImageView followIcon = new ImageView(context);
                followIcon.setImageResource(DrawableIds.found_page_topiclayout_follow_icon);
                params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                params2.leftMargin = CommonUtils.scaleByDensity(22);
                followButton.addView(followIcon, params2);

                TextView followText = new TextView(context);
                followText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                followText.setTextColor(0xffffffff);
                followText.setText(StringRes2.follow);
                params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                params2.leftMargin = CommonUtils.scaleByDensity(8);
                followButton.addView(followText, params2);

                followedView = new TextView(context);
                followedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                followedView.setTextColor(0xff999999);
                followedView.setText(StringRes2.followed);
                followedView.setBackgroundResource(DrawableIds.found_page_topic_followed_button_bg);
                followedView.setGravity(Gravity.CENTER);
                followedView.setVisibility(View.GONE);
                followParams = new FrameLayout.LayoutParams(CommonUtils.scaleByDensity(120), CommonUtils.scaleByDensity(56));
                followParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                followParams.rightMargin = CommonUtils.scaleByDensity(32);
                followLayout.addView(followedView, followParams);

                articleContainer = new LinearLayout(context);
                articleContainer.setOrientation(LinearLayout.VERTICAL);
                params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.START | Gravity.TOP;
                addView(articleContainer, params2);
            }

            /**
             * A null topic returns early and leaves the previous binding in place. The click
             * listeners read this.topic at click time, so they follow a recycled row to its new
             * topic.
             */
            public void bind(HotChannelBean.TopicBean topic) {
                if (topic == null) {
                    return;
                }
                this.topic = topic;

                titleView.setText(topic.title);
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TopicItemView.this.topic == null || TopicItemView.this.topic.uri == null) {
                            return;
                        }
                        LinkOpener.getInstance().openUrl(getContext(), TopicItemView.this.topic.uri);
                    }
                });

                // Only is_follow == 1 counts as followed; any other value shows the follow button.
                updateFollowState(topic.is_follow == 1);
                followButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TopicItemView.this.topic == null || TopicItemView.this.topic.topic_id == null){
                            return;
                        }
                        // Both buttons check CirclePermission.isPermitted with the same event id
                        // first; a denial drops the tap with no callback.
                        if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)) {
                            return;
                        }

                        if (listener != null) {
                            // Sends (id, true) to match the args contract that FoundPageView's
                            // listener reads; the followed view sends false.
                            listener.onClick(v, TopicItemView.this.topic.topic_id, true);
                        }
                    }
                });
                followedView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TopicItemView.this.topic == null || TopicItemView.this.topic.topic_id == null) {
                            return;
                        }
                        if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)) {
                            return;
                        }

                        if (listener != null) {
                            listener.onClick(v, TopicItemView.this.topic.topic_id, false);
                        }
                    }
                });

                // The article area is rebuilt on every bind: the old RecyclerView is removed and a
                // new one is added. It uses a 2-span grid laid out horizontally, so articles fill
                // two rows that scroll sideways.
                articleContainer.removeAllViews();
                RecyclerView recyclerView = new HorizontalRecyclerView(getContext());
                GridLayoutManager layoutMgr = new WrappGridLayoutManager(getContext(), 2);
                layoutMgr.setOrientation(LinearLayout.HORIZONTAL);
                recyclerView.setLayoutManager(layoutMgr);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(new ArticleListAdapter(getContext(), topic.article_list, pageType));
                recyclerView.addItemDecoration(new DividerGridItemDecoration(CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(32)));
                LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                articleContainer.addView(recyclerView, layoutParams);

            }

            public void setListener(VarargsClickListener listener) {
                this.listener = listener;
            }

            /**
             * Toggles which of the two overlapping views is visible; it only changes the display
             * and never the bean.
             */
            public void updateFollowState(boolean isFollow) {
                if (isFollow) {
                    followedView.setVisibility(View.VISIBLE);
                    followButton.setVisibility(View.GONE);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                    followedView.setVisibility(View.GONE);
                }
            }

            /**
             * Non-static inner class; it keeps its own reference to the article list so click
             * handlers can scan the items after a position.
             */
            private class ArticleListAdapter extends BaseRecyclerAdapter<ArticleDetailInfo> {

                private List<ArticleDetailInfo> articles;

                public ArticleListAdapter(Context context, List<ArticleDetailInfo> topics, int pageType) {
                    super(context, topics, LayoutRes.found_page_topic_item, pageType);
                    this.articles = topics;
                }

                /**
                 * Turns a seconds string into mm:ss below one hour and into hh:mm:ss from 3600 up,
                 * padding each part below 10 with a leading zero. For example, "7" gives "00:07"
                 * and "75" gives "01:15". "3725" gives hour 1, remainder 125, which is 2 min 5 s,
                 * so "01:02:05". Hours of 10 or more are not padded: "36000" gives "10:00:00". A
                 * non-numeric string prints a stack trace and is returned unchanged.
                 */
                private String formatVideoTime(String time) {
                    try {
                        int videoTime = Integer.parseInt(time);
                        if (videoTime < 10) {
                            return "00:0" + videoTime;
                        } else if (videoTime < 60) {
                            return "00:" + videoTime;
                        } else if (videoTime < 3600) {
                            int min = videoTime / 60;
                            int second = videoTime - min * 60;
                            if (min < 10) {
                                if (second < 10) {
                                    return "0" + min + ":0" + second;
                                } else {
                                    return "0" + min + ":" + second;
                                }
                            } else if (second < 10) {
                                return min + ":0" + second;
                            } else {
                                return min + ":" + second;
                            }
                        } else {
                            int hour = videoTime / 3600;

                            int other = videoTime - hour * 3600;
                            int min = other / 60;
                            int second = other - min * 60;
                            if (hour < 10) {
                                if (min < 10) {
                                    if (second < 10) {
                                        return "0" + hour + ":0" + min + ":0" + second;
                                    } else {
                                        return "0" + hour + ":0" + min + ":" + second;

                                    }
                                } else if (second < 10) {
                                    return "0" + hour + ":" + min + ":0" + second;
                                } else {
                                    return "0" + hour + ":" + min + ":" + second;

                                }
                            } else {
                                if (min < 10) {
                                    if (second < 10) {
                                        return hour + ":0" + min + ":0" + second;
                                    } else {
                                        return hour + ":0" + min + ":" + second;

                                    }
                                } else if (second < 10) {
                                    return hour + ":" + min + ":0" + second;
                                } else {
                                    return hour + ":" + min + ":" + second;

                                }
                            }

                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return time;
                }

                @Override
                public void convert(RecyclerHolder holder, final ArticleDetailInfo article, int position) {
                    if (article == null) {
                        return;
                    }
                    // Two images and their margins share the screen's short side: 32·2 + 16 = 80
                    // scaled units are taken off and the rest is halved. For example, with a short
                    // side of 1080 at scale 1, the width is (1080 − 80) / 2 = 500. The height at
                    // 16:9 is 500·9/16 = 281 with integer division.
                    int imageWidth = (CommonUtils.getScreenShortSide() - CommonUtils.scaleByDensity(32 * 2 + 16)) / 2;
                    int imageHeight = imageWidth * 9 / 16;

                    // The new params types mean the image's parent is expected to be a FrameLayout
                    // and item_linear_layout's parent a LinearLayout.
                    holder.findView(ViewIds.found_page_topic_item_image).setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));

                    holder.findView(ViewIds.item_linear_layout).setLayoutParams(new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

                    if (!TextUtils.isEmpty(article.cover_img_url)) {
                        ImageRequestBuilder imageBuilder = ImageRequestBuilder.with(context);
                        imageBuilder.load2(article.cover_img_url);
                        imageBuilder.placeholder(ColorRes.e5e5e5);
                        // The mask is given the same width and height as the image view so it
                        // lines up with the displayed size.
                        imageBuilder.transform(new GradientMaskTransformation(context, 0, 2, imageWidth, imageHeight));
                        imageBuilder.dontAnimate();
                        imageBuilder.into((ImageView) holder.findView(ViewIds.found_page_topic_item_image));
                    }

                    // Type 2 marks a video, which shows the play icon; every other type hides it.
                    if (article.type == 2) {
                        holder.findView(ViewIds.play_image_view).setVisibility(View.VISIBLE);
                    } else {
                        holder.findView(ViewIds.play_image_view).setVisibility(View.GONE);
                    }

                    // The duration view is shown only for type 2 with a non-empty value other than
                    // "0"; for other articles this block does not touch its visibility.
                    if (article.type == 2 && !TextUtils.isEmpty(article.video_time)) {
                        if ("0".equals(article.video_time)) {
                            holder.findView(ViewIds.found_page_topic_item_video_time).setVisibility(View.GONE);
                        } else {
                            holder.findView(ViewIds.found_page_topic_item_video_time).setVisibility(View.VISIBLE);
                            holder.setText2(ViewIds.found_page_topic_item_video_time, formatVideoTime(article.video_time));
                        }
                    }
                    if (!TextUtils.isEmpty(article.content)) {
                        // Content goes through TextLinkifier.stripMarkupKeepHash before display;
                        // empty content skips setText2.
                        holder.setText2(ViewIds.found_page_topic_item_content, TextLinkifier.stripMarkupKeepHash(article.content));
                    }
                    // A present user_info shows avatar and name. The avatar is loaded with Glide
                    // directly, with the same placeholder colour as the cover image.
                    if (article.user_info != null) {
                        holder.findView(ViewIds.found_page_topic_item_user_head).setVisibility(View.VISIBLE);
                        holder.findView(ViewIds.found_page_topic_item_user_name).setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(article.user_info.avatar)) {
                            Glide.with(context).load(article.user_info
                                    .avatar).placeholder(ColorRes.e5e5e5).dontAnimate().into((ImageView)
                                    holder.findView(ViewIds.found_page_topic_item_user_head));
                        }
                        if (!TextUtils.isEmpty(article.user_info.nickname)) {
                            holder.setText2(ViewIds.found_page_topic_item_user_name, article.user_info.nickname);
                        }
                    } else {
                        holder.findView(ViewIds.found_page_topic_item_user_head).setVisibility(View.GONE);
                        holder.findView(ViewIds.found_page_topic_item_user_name).setVisibility(View.GONE);
                    }

                    holder.findView(ViewIds.found_page_topic_item_image).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (article.art_id == null) {
                                return;
                            }
                            if (article.type != 1) {
                                List<String> videoIds = new ArrayList<>();
                                for (int i = position; i < articles.size(); i++) {
                                    if (articles.get(i).type == 2) {
                                        videoIds.add(articles.get(i).art_id);
                                    }
                                }
                            }
                        }
                    });

                    // Opens TaZoneActivity with the article's user_info, but only when user_info
                    // and its user_id are both present.
                    holder.findView(ViewIds.found_page_topic_item_user_head).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (article.user_info == null || article.user_info.user_id == null) {
                                return;
                            }
                            TaZoneActivity.launch(context, article.user_info);
                        }
                    });
                }
            }
        }
    }
}
