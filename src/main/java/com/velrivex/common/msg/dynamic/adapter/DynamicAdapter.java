/*
 * Binds the dynamic feed, where each entry is either a date header in a bare TextView or a card
 * with avatars, title, body text and a horizontal list. getItemViewType picks the header type
 * whenever an entry has a non-empty group title, and onCreateViewHolder builds the view for that
 * type. convert then fills either kind. A card's action type chooses the inner adapter for topics,
 * followed users or works, and the shared presenter is handed to the follow adapter.
 */
package com.velrivex.common.msg.dynamic.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.news.DynamicBean;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.msg.dynamic.UserListFragment;
import com.velrivex.common.msg.dynamic.presenter.DynamicPresenter;
import com.velrivex.ctrls.MsgAvatarLayout;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.baserecyclerviewadapter.RecyclerHolder;
import com.velrivex.ctrls.itemdecoration.LinearItemDecoration;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;

import java.util.Collection;

/**
 * 动态适配器
 */
public class DynamicAdapter extends BaseRecyclerAdapter<DynamicBean.ListBean> {
    /**
     * View type returned for header rows, taken from a resource id value.
     */
    public final static int typeGroup = ViewIds.type_group;

    /**
     * Passed to each InnerFollowAdapter so follow buttons inside a card can send requests.
     */
    private DynamicPresenter presenter;//动态控制器

    public DynamicAdapter(Fragment mContext, Collection<DynamicBean.ListBean> datas, DynamicPresenter presenter) {
        super(mContext, datas, LayoutRes.item_dynamic_opus);

        this.presenter = presenter;
    }

    @Override
    public void convert(RecyclerHolder holder, final DynamicBean.ListBean item, final int position) {
        // Header views are recycled, so padding is set on every bind: 30 dp top for the header at
        // position 0, 0 for any later one, replacing the padding set at creation.
        if (holder.itemView instanceof TextView) {//第一个时间太靠近上边了，设下间距
            holder.itemView.setPadding(CommonUtils.scaleByDensity(30),
                    position == 0 ? CommonUtils.scaleByDensity(30) : 0,
                    0,
                    CommonUtils.scaleByDensity(20));
        }
        // Headers stop here; the rest of the method expects the card layout and its ids.
        if (!TextUtils.isEmpty(data.get(position).getGroup_title()) && holder.itemView instanceof TextView) {//time
            ((TextView) holder.itemView).setText(data.get(position).getGroup_title());
            return;
        }

        //头像
        MsgAvatarLayout msgAvatarLayout = holder.findView(ViewIds.msg_avatar_layout);
        msgAvatarLayout.setUserInfo(item.getUser_info());

        //标题文本
        holder.setText2(ViewIds.title_text_view, item.getMix_title());

        //底部横向列表
        HorizontalRecyclerView horizontalRecyclerView = holder.findView(ViewIds.horizontal_recycler_view);
        // A new horizontal layout manager is created on each bind, and nested scrolling is turned
        // off for the inner list.
        LinearLayoutManager layoutManager = new WrapperLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(layoutManager);
        horizontalRecyclerView.setNestedScrollingEnabled(false);
        horizontalRecyclerView.setHasFixedSize(true);
        // Holders are reused, so the 16 dp spacing decoration is added only once; adding it on
        // every bind would stack the gaps.
        if (horizontalRecyclerView.getItemDecorationCount() == 0) {
            horizontalRecyclerView.addItemDecoration(
                    new LinearItemDecoration(0, CommonUtils.scaleByDensity(16)));
        }
        // Type 3 rows show the doc text followed by each topic title wrapped as #title#, each
        // coloured and clickable.
        if (3 == item.getAction_type()) {//话题
            if (item.getTopic_info() != null && !item.getTopic_info().isEmpty()) {
                ((TextView) holder.findView(ViewIds.content_text_view)).setMovementMethod(LinkMovementMethod.getInstance());
                SpannableStringBuilder builder = new SpannableStringBuilder(item.getDoc());
                for (int i = 0; i < item.getTopic_info().size(); i++) {
                    // An anonymous class can capture only effectively final locals, so the loop
                    // index is copied for the click handler.
                    final int index = i;
                    String temp = "#" + item.getTopic_info().get(i).title + "#";
                    SpannableString spannableString = new SpannableString(temp);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3271a8")), 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            // Taps on a topic with an empty uri do nothing.
                            if (!TextUtils.isEmpty(item.getTopic_info().get(index).uri)) {
                                LinkOpener.getInstance().openUrl(context, item.getTopic_info().get(index).uri);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);// 去掉下划线
                        }
                    }, 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spannableString);
                }
                ((TextView) holder.findView(ViewIds.content_text_view)).setText(builder);
            } else {
                ((TextView) holder.findView(ViewIds.content_text_view)).setText(item.getDoc());
            }

            // The inner adapter is set even when the topic list was null or empty, receiving it as
            // is.
            InnerTopicAdapter topicAdapter = new InnerTopicAdapter(fragment, item.getTopic_info());
            horizontalRecyclerView.setAdapter(topicAdapter);
        } else { //用户or作品
            //内容文本
            holder.setText2(ViewIds.content_text_view, item.getDoc());

            // Type 2 shows followed users and passes this row's position so follow changes can be
            // mapped back to the card; any other type shows works.
            if (2 == item.getAction_type()) {//关注
                InnerFollowAdapter followAdapter = new InnerFollowAdapter(fragment, item.getFriend_info(), position, presenter);
                horizontalRecyclerView.setAdapter(followAdapter);
            } else {//作品
                InnerOpusAdapter opusAdapter = new InnerOpusAdapter(fragment, item.getArt_info());
                horizontalRecyclerView.setAdapter(opusAdapter);
            }
        }

        // One user opens that user's page; several open a user list, but only when the host is a
        // BaseFragment. The analytics event is sent on every tap, even when no user list exists.
        holder.findView(ViewIds.msg_avatar_layout).setOnClickListener(view -> {//查看主页
            if (item.getUser_info() != null && !item.getUser_info().isEmpty()) {
                if (item.getUser_info().size() == 1) {
                    TaZoneActivity.launch(context, item.getUser_info().get(0));
                } else {
                    UserListFragment list = UserListFragment.newInstance(item.getUser_info());
                    if (fragment instanceof BaseFragment)
                        ((BaseFragment) fragment).startFragment(list, null);
                }
            }

            Analytics.startPageById(context, StringRes2.消息_动态页_点击头像区域);
        });

        // Title taps open the user list whatever the number of users.
        holder.findView(ViewIds.title_text_view).setOnClickListener(view -> {//查看头像列表
            UserListFragment list = UserListFragment.newInstance(item.getUser_info());
            if (fragment instanceof BaseFragment)
                ((BaseFragment) fragment).startFragment(list, null);
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry with a non-empty group title is a header, whatever else it holds.
        if (!TextUtils.isEmpty(data.get(position).getGroup_title()))
            return typeGroup;
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Header rows get a TextView built in code rather than the item layout, with a fixed id
        // assigned.
        if (viewType == typeGroup) {
            TextView textView = new TextView(context);
            textView.setPadding(CommonUtils.scaleByDensity(30),
                    0,
                    0,
                    CommonUtils.scaleByDensity(20));
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(16);
            textView.getPaint().setFakeBoldText(true);
            textView.setId(ViewIds.group_name);
            return new RecyclerHolder(textView);
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }
}
