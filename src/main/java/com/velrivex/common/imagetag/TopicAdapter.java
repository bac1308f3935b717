/*
 * Flattens several sources into one RecyclerView list: an optional history row at the top, section
 * headers, hot topics, locations and a final footer row. All rows live in one TagData list, the
 * field named listener. historyItems, hotTopics and locations keep each source in order, so a
 * click can be reported as an index within its own source. getItemViewType picks each row's view
 * from its position and dataType, onCreateViewHolder builds that view, and onBindViewHolder fills
 * it and attaches click handlers that forward to one OnTopicClickListener. setHistoryData appends
 * its row, so the row lands at position 0 (where the history view is expected) only when the list
 * is still empty. addLocations needs at least one row already present.
 */
package com.velrivex.common.imagetag;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.StringRes2;

import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.common.imagetag.widget.TitleSubtitleView;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    private Context context;
    /**
     * The flat row list behind getItemCount, view types and binding. The order of rows here is the
     * order on screen.
     */
    private List<TagData> listener = new ArrayList<>();
    private List<TagData> historyItems = new ArrayList<>();
    private List<TagData> hotTopics = new ArrayList<>();
    private List<TagData> locations = new ArrayList<>();
    /**
     * Where addHotTopics inserts its block. At -1, the block is appended at the end.
     */
    private int insertPosition = -1;
    private OnTopicClickListener listener2;

    public TopicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        final View itemView = holder.itemView;
        // Every branch below relies on the view type that getItemViewType chose for this position,
        // so the casts match the views built in onCreateViewHolder.
        final TagData data = listener.get(position);
        if (itemView instanceof HistoryTopicView) {
            HistoryTopicView historyView = (HistoryTopicView) itemView;
            historyView.setTitleText(data.title);
            // The history view keeps this list by reference, so it shows whatever historyItems
            // holds when it next refreshes.
            historyView.setData(historyItems);
        } else {
            if (data.dataType == TagData.DataType.SECTION) {
                ((TextView) itemView).setText(data.title);
            } else {
                if (itemView instanceof TitleSubtitleView) {
                    TitleSubtitleView titleSubtitleView = (TitleSubtitleView) itemView;
                    titleSubtitleView.setTitleText(data.title);
                    titleSubtitleView.setSubTitle(data.subtitle);
                    titleSubtitleView.setIcons(data.iconRes, data.badgeRes, ScreenUtils2.scaleSize(12));
                    // The handler is set on every bind because a recycled view must report the row
                    // it now shows; the captured data identifies that row.
                    titleSubtitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener2 != null) {
                                if (data.dataType == TagData.DataType.LOCATION) {
                                    // indexOf maps the row back to its place in its own source
                                    // list, so the index counts only locations or only hot topics.
                                    // With rows [history, section, hotA, hotB, footer], tapping
                                    // hotB gives onHotTopicClick(1). A row not found gives -1.
                                    listener2.onLocationClick(locations.indexOf(data));
                                } else if (data.dataType == TagData.DataType.HOTTOPIC) {
                                    listener2.onHotTopicClick(hotTopics.indexOf(data));
                                }
                            }
                        }
                    });
                } else {
                    // Only the last row is set up as the footer with the more callback. A type-3
                    // view at any other position is left as built.
                    if (position == listener.size() - 1) {
                        TextView textView = (TextView) itemView;
                        textView.setText(data.title);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener2 != null) {
                                    listener2.onMoreClick();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    public void setOnTopicClickListener(OnTopicClickListener listener2) {
        this.listener2 = listener2;
    }

    /**
     * The new rows go just before the current last row, which keeps the footer last. With rows
     * [section, hotA, footer] (size 3), pos is 2 and the locations take positions 2 onward. With
     * no rows, pos is -1 and addAll throws IndexOutOfBoundsException.
     */
    public void addLocations(List<TagData> items) {
        locations.addAll(items);
        int pos = listener.size() - 1;
        this.listener.addAll(pos, items);

        notifyItemInserted(pos);
    }

    /**
     * Non-empty items replace the history source and append a HISTORYDATA row. Null or empty items
     * clear the source and remove the history row, but only if it is the first row.
     */
    public void setHistoryData(List<TagData> items) {
        historyItems.clear();

        if (items != null && items.size() > 0) {
            historyItems.addAll(items);
            TagData topicData = new TagData();
            topicData.title = context.getString(StringRes2.history);
            topicData.dataType = TagData.DataType.HISTORYDATA;
            listener.add(topicData);
        } else {
            if (listener.size() > 0) {
                TagData firstData = listener.get(0);
                if (firstData.dataType == TagData.DataType.HISTORYDATA) {
                    listener.remove(firstData);
                }
            }
        }

        notifyDataSetChanged();
    }

    public void addHotTopics(List<TagData> items) {
        // Rows are inserted as one block, a SECTION header titled with the recommended-topic
        // string followed by the items, so the header always precedes its topics. hotTopics grows
        // with each call, which keeps click indexes counting across calls.
        int index = insertPosition == -1 ? listener.size() : insertPosition;
        TagData topicData = new TagData();
        topicData.title = context.getString(StringRes2.recommendated_topic);
        topicData.dataType = TagData.DataType.SECTION;
        this.hotTopics.addAll(items);

        List<TagData> data = new ArrayList<>();
        data.add(topicData);
        data.addAll(items);

        this.listener.addAll(index, data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listener.size();
    }

    // 0: history row, 1: section title, 2: topic or location item, 3: footer text
    @Override
    public int getItemViewType(int position) {
        // The checks run in order. Position 0 becomes the history row whenever historyItems is
        // non-empty, whatever its dataType, and a LOCATION row in the last position is treated as
        // the footer. For rows [history, section, hotA, loc1, loc2] with history present, the
        // types are 0, 1, 2, 2, 3.
        TagData item = listener.get(position);
        if (position == 0 && historyItems.size() > 0) {
            return 0;
        }

        if (item.dataType == TagData.DataType.SECTION) {
            return 1;
        }

        if (item.dataType == TagData.DataType.HOTTOPIC ||
                (item.dataType == TagData.DataType.LOCATION && position != listener.size() - 1)) {
            return 2;
        }

        return 3;
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            HistoryTopicView history = new HistoryTopicView(context);
            // The strip's two callbacks are forwarded as onHistoryClear and onHistoryItemClick.
            // listener2 is read at tap time, so it may be set after the views exist. The forwarded
            // index is a position in historyItems, the list bound to the strip.
            history.setOnClickListener(new HistoryTopicView.OnHistoryListener() {
                @Override
                public void onClearHistory() {
                    if (listener2 != null) {
                        listener2.onHistoryClear();
                    }
                }

                @Override
                public void onItemClick(int historyIndex) {
                    if (listener2 != null) {
                        listener2.onHistoryItemClick(historyIndex);
                    }
                }
            });
            history.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = history;
        } else if (viewType == 1) {
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            text.setTextColor(0xff666666);
            text.setGravity(Gravity.BOTTOM);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.scaleByDensity(82)));
            view = text;
        } else if (viewType == 2) {
            TitleSubtitleView titleSubtitleView = new TitleSubtitleView(context);
            // Topic and location rows get a fixed 151-unit height, the same as the rows in
            // LocationListView.
            titleSubtitleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(151)));
            view = titleSubtitleView;
        } else {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTextColor(0xff333333);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            textView.setPadding(0, ScreenUtils2.scaleSize(20), 0, ScreenUtils2.scaleSize(40));
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = textView;
        }

        return new TopicViewHolder(view);
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnTopicClickListener {
        void onHistoryClear();

        void onHistoryItemClick(int index);

        void onMoreClick();

        void onLocationClick(int index);

        void onHotTopicClick(int index);
    }

}
