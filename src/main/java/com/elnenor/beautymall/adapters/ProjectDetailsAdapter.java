/*
 * Renders a topic's components in one list, all with the shared mall row layout and the
 * component's own type as the view type. Binding first resets the reused row and then fills it by
 * type. A two-goods waterfall puts the first goods in the image and title and the second in the
 * extra line. A recommended-topic row lists topic names one per line and maps a tap to the line
 * touched. Every other type shows image, name and price. Goods taps go to the base item action
 * listener as (position, action code), and topic taps go to topicListener.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.bean.beauty_mall.ProjectDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情的组件列表，条目类型就是组件的 type：1 图片，2 文字，6 单个商品（点击交给 OnItemClickListener），
 * 7 两个商品的瀑布流（点第一个动作为 3，点第二个为 2，交给 BaseRecyclerAdapter2.ItemActionListener），
 * 8 推荐专题（交给 ItemActionListener.onRecommendTopicClick）
 */
public class ProjectDetailsAdapter extends BaseRecyclerAdapter2<RowHolder> {

    /**
     * Receives the full recommended topic list and the index of the tapped topic, already clamped
     * to that list's range.
     */
    public interface ItemActionListener {
        void onRecommendTopicClick(List<ProjectDetailsBean.DataBean.ComponentBean.ValueBean.RecommendTopicList> recommendTopicList, int position);
    }

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_GOODS = 6;
    public static final int TYPE_WATERFALL = 7;
    public static final int TYPE_RECOMMEND_TOPIC = 8;

    private final Context context;
    /**
     * The adapter's own list: the constructor and setData copy into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private final List<ProjectDetailsBean.DataBean.ComponentBean> components = new ArrayList<>();
    private final ItemActionListener topicListener;

    public ProjectDetailsAdapter(Context context, List<ProjectDetailsBean.DataBean.ComponentBean> list,
                                 BaseRecyclerAdapter2.ItemActionListener actionListener, ItemActionListener topicListener) {
        this.context = context;
        this.topicListener = topicListener;
        // Goods taps from waterfall rows are reported through this base-class listener, not
        // through topicListener.
        setItemActionListener(actionListener);
        if (list != null) {
            components.addAll(list);
        }
    }

    public void setData(List<ProjectDetailsBean.DataBean.ComponentBean> list) {
        components.clear();
        if (list != null) {
            components.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The component type doubles as the view type, so any value in the data is accepted;
        // values other than 7 and 8 get the default binding.
        return components.get(position).getType();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type shares one row layout; the type only decides which parts onBindViewHolder
        // fills.
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ProjectDetailsBean.DataBean.ComponentBean.ValueBean value = components.get(position).getValue();
        // Holders are reused across types, so leftovers from an earlier binding (the action button
        // and the image and extra click listeners) are cleared first.
        holder.action.setVisibility(View.GONE);
        holder.extra.setOnClickListener(null);
        holder.image.setOnClickListener(null);
        // A component without a value becomes an empty, collapsed row instead of failing.
        if (value == null) {
            holder.title.setText("");
            holder.desc.setVisibility(View.GONE);
            holder.extra.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            return;
        }
        switch (getItemViewType(position)) {
            case TYPE_WATERFALL: {
                List<ProjectDetailsBean.DataBean.ComponentBean.ValueBean.GoodsWaterfallListBean> list = value.getGoodsWaterfallList();
                // Picks by size: a list of one goods gives first = that goods and second = null,
                // so setText hides the extra line.
                ProjectDetailsBean.DataBean.ComponentBean.ValueBean.GoodsWaterfallListBean first = list != null && list.size() > 0 ? list.get(0) : null;
                ProjectDetailsBean.DataBean.ComponentBean.ValueBean.GoodsWaterfallListBean second = list != null && list.size() > 1 ? list.get(1) : null;
                holder.setImage(first == null ? null : first.getImgUrl());
                holder.title.setText(first == null ? "" : first.getGoodsName());
                holder.desc.setVisibility(View.GONE);
                RowHolder.setText(holder.extra, second == null ? null : second.getGoodsName());
                // Image and title report action 3 for the first goods; the extra line reports
                // action 2 for the second.
                holder.image.setOnClickListener(action(holder, 3));
                holder.title.setOnClickListener(action(holder, 3));
                holder.extra.setOnClickListener(action(holder, 2));
                break;
            }
            case TYPE_RECOMMEND_TOPIC: {
                holder.title.setText(value.getName());
                holder.image.setVisibility(View.GONE);
                holder.extra.setVisibility(View.GONE);
                final List<ProjectDetailsBean.DataBean.ComponentBean.ValueBean.RecommendTopicList> topics = value.getRecommendTopicList();
                // Names are joined with newlines so that text line n is topic n: topics A, B and C
                // give three lines A, B, C.
                StringBuilder names = new StringBuilder();
                if (topics != null) {
                    for (ProjectDetailsBean.DataBean.ComponentBean.ValueBean.RecommendTopicList topic : topics) {
                        if (names.length() > 0) {
                            names.append('\n');
                        }
                        names.append(topic.getName());
                    }
                }
                RowHolder.setText(holder.desc, names);
                holder.desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点在第几行就是第几个专题
                        if (topics == null || topics.isEmpty() || topicListener == null) {
                            return;
                        }
                        int line = Math.max(0, Math.min(topics.size() - 1, (int) (v.getTag() == null ? 0 : (Integer) v.getTag())));
                        topicListener.onRecommendTopicClick(topics, line);
                    }
                });
                // Runs before the click and stores in the view's tag which text line was under the
                // finger; it returns false so the click listener still fires.
                holder.desc.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, android.view.MotionEvent event) {
                        TextView text = (TextView) v;
                        if (text.getLayout() != null) {
                            // Subtracts the top padding to turn the touch y into layout
                            // coordinates before asking which line it falls on.
                            v.setTag(text.getLayout().getLineForVertical((int) event.getY() - text.getTotalPaddingTop()));
                        }
                        return false;
                    }
                });
                break;
            }
            default:
                // Image, text, single goods and any other type: image, name and price, each part
                // hidden when empty.
                holder.setImage(value.getImgUrl());
                RowHolder.setText(holder.title, value.getName());
                holder.desc.setVisibility(View.GONE);
                RowHolder.setText(holder.extra, value.getPrice());
                break;
        }
    }

    /**
     * Builds a click listener that sends the holder's adapter position with the given action code;
     * the position is read at click time, so it stays correct after inserts or removals.
     */
    private View.OnClickListener action(final RowHolder holder, final int count) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onItemAction(holder.getAdapterPosition(), count);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return components.size();
    }
}
