/*
 * Adapter for a horizontal filter strip. It adds three fixed entry kinds to the base groups: an
 * original entry, a download placeholder and a recommendation entry. getItemViewType maps ItemInfo
 * subclasses to type constants, onCreateViewHolder builds their views when the base creates none,
 * and onBindViewHolder binds them and applies selection from selectedPosition. openItemAt and
 * onClick handle the original entry locally by updating selectedPosition and openPosition,
 * scrolling, and reporting through itemListener. That listener is cast to ItemActionListener or
 * RecommendClickListener depending on the item. The drag hooks adjust isDrawLine flags on items
 * near the last position.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ExpandConfig;
import cn.garmevio.recycleview.ExpandableLayout;
import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.recycleview.SimpleDragListener;

public class FilterAdapter extends BaseExAdapter {

    /**
     * Only positions holding an OriginalItemInfo are handled here, and those return the position
     * itself. Any other position or type goes to the base implementation.
     */
    @Override
    public int openItemAt(int position, int offset, boolean closeOld, boolean smoothScroll, boolean notify) {
        int old = -1;
        if (itemList != null) {
            if (itemList.size() > position && position >= 0 && itemList.get(position) instanceof OriginalItemInfo) {
                // When closeOld is false, the open group index is simply cleared.
                if (!closeOld) openPosition = -1;

                selectedPosition = position;
                if (smoothScroll) {
                    LayoutConfig config = layoutConfig;
                    // Example: width 200, dividerSize 30 and paddingLeft 45 give a margin of 175,
                    // so a defaultOffset of 540 puts the item's left edge 365 px from the list
                    // start. This requires a LinearLayoutManager on the attached RecyclerView.
                    int margin = config.width / 2 + config.dividerSize + config.paddingLeft;
                    int temp = config.defaultOffset - margin;
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    manager.scrollToPositionWithOffset(selectedPosition, temp);
                }
                old = position;
                if (itemListener != null && notify) {
                    ((ItemActionListener) itemListener).onItemOpened((BaseExAdapter.ItemInfo) itemList.get(position), position, -1);
                }
                // A full refresh redraws both the previously and the newly selected item.
                notifyDataSetChanged();
            }
        }
        if (old != -1) return old;
        return super.openItemAt(position, offset, closeOld, smoothScroll, notify);
    }

    /** space before the first item */
    public void setStartOffset(int offset) {
        // This also feeds the margin in openItemAt's scroll offset.
        layoutConfig.paddingLeft = offset;
    }

    /** space after the last item */
    public void setEndOffset(int offset) {
        layoutConfig.paddingRight = offset;
    }

    @Override
    protected ExpandableLayout createGroupView(Context context, ExpandConfig config) {
        // Base groups are drawn as FilterLineItem views.
        return new FilterLineItem(context, config);
    }

    //是否展示线
    @Override
    public boolean moveItem(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        int targetPosition = targetViewHolder.getAdapterPosition();
        int oldPosition = fromViewHolder.getAdapterPosition();
        // Goal: the item at the last position has isDrawLine false and the others true. Example
        // with 5 items: dragging 4 to 3 gives the moved item a line and clears it on the item at
        // 3. Dragging 3 to 4 clears it on the moved item and sets it on the current last. The base
        // move then swaps them.
        if (targetPosition == itemList.size() - 1 || oldPosition == itemList.size() - 1) {
            if (oldPosition == itemList.size() - 1) {
                ItemInfo moved = (ItemInfo) getItem(oldPosition);
                moved.isDrawLine = true;
                ItemInfo previous = (ItemInfo) getItem(oldPosition - 1);
                if (previous != null) {
                    previous.isDrawLine = false;
                }
            } else if (targetPosition == itemList.size() - 1) {
                ItemInfo moved = (ItemInfo) getItem(oldPosition);
                moved.isDrawLine = false;
                ItemInfo target = (ItemInfo) getItem(targetPosition);
                if (target != null) {
                    target.isDrawLine = true;
                }
            }
        }
        return super.moveItem(fromViewHolder, targetViewHolder);
    }

    @Override
    public void finishDrag(RecyclerView.ViewHolder holder) {
        // When the dragged holder ends at the last position, the item just before it has its line
        // cleared before the base finishes the drag.
        if (holder.getAdapterPosition() == itemList.size() - 1) {
            ItemInfo temp = (ItemInfo) getItem(itemList.size() - 2);
            if (temp != null) {
                temp.isDrawLine = false;
            }
        }
        super.finishDrag(holder);
    }

    /**
     * The three types are distinct single-bit values (16, 256 and 4096). Each is returned by
     * getItemViewType for one ItemInfo subclass.
     */
    public static final int TYPE_FILTER_ITEM = 1 << 8;
    public static final int TYPE_RECOMMEND_ITEM = 1 << 4;
    public static final int TYPE_ORIGINAL_ITEM = 1 << 12;

    @Override
    public int getItemViewType(int position) {
        AbsAdapter.ItemInfo info = itemList.get(position);
        if (info instanceof OriginalItemInfo) {
            return TYPE_ORIGINAL_ITEM;
        } else if (info instanceof DownloadItemInfo) {
            return TYPE_FILTER_ITEM;
        } else if (info instanceof RecommendItemInfo) {
            return TYPE_RECOMMEND_ITEM;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The position is stored as the view tag so onClick can read it back. Selection styling
        // follows selectedPosition on every bind.
        if (type == TYPE_ORIGINAL_ITEM || type == TYPE_FILTER_ITEM | type == TYPE_RECOMMEND_ITEM) {
            BaseItem item = (BaseItem) holder.itemView;
            item.setTag(position);
            AbsAdapter.ItemInfo info = itemList.get(position);
            item.setItemInfo(info, position);
            item.setOnTouchListener(touchListener);
            if (selectedPosition == position) {
                item.onSelected();
            } else {
                item.onUnSelected();
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base gets the first chance. A null holder means the type is one of the three here,
        // and each is sized to layoutConfig's width and height. Any other unhandled type still
        // returns null.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            if (viewType == TYPE_FILTER_ITEM) {
                FrameLayout item = new PlaceholderItem(parent.getContext(), layoutConfig);
                item.setLayoutParams(new RecyclerView.LayoutParams(layoutConfig.width, layoutConfig.height));
                holder = new DownViewHolder(item);
            } else if (viewType == TYPE_ORIGINAL_ITEM) {
                FrameLayout item = new OriginalFilterItem(parent.getContext(), layoutConfig);
                item.setLayoutParams(new RecyclerView.LayoutParams(layoutConfig.width, layoutConfig.height));
                holder = new OriginalViewHolder(item);
            } else if (viewType == TYPE_RECOMMEND_ITEM) {
                FrameLayout item = new RecommendFilterItem(parent.getContext(), layoutConfig);
                item.setLayoutParams(new RecyclerView.LayoutParams(layoutConfig.width, layoutConfig.height));
                holder = new RemViewHolder(item);
            }

        }
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Views whose parent is an ExpandableLayout belong to base groups. All others are taken to
        // be BaseItem views carrying the position tag.
        if (v.getParent() instanceof ExpandableLayout) {
            super.onClick(v);
        } else {
            BaseItem item = (BaseItem) v;
            if (item.getTag() != null) {
                int position = (int) item.getTag();
                item.onItemClick();
                // Recommendation clicks are reported only through onRecommendClick, which needs
                // itemListener to be a RecommendClickListener.
                if (item instanceof RecommendFilterItem) {
                    if (itemListener != null) {
                        ((RecommendClickListener) itemListener).onRecommendClick((RecommendItemInfo) itemList.get(position), position, item);
                    }
                } else {
                    if (item instanceof OriginalFilterItem) {
                        item.onSelected();
                        // The old open and selected positions are saved before being overwritten,
                        // so refreshItemAt can redraw both in their unselected state.
                        int old = openPosition;
                        openPosition = -1;
                        int oldSelect = selectedPosition;
                        int temp = position;
                        selectedPosition = temp;

                        if (oldSelect != -1) {
                            refreshItemAt(oldSelect);
                        }
                        if (old != -1) {
                            refreshItemAt(old);
                        }
                        scrollToView(item);
                    }
                    // Original and download entries are both reported as opened with -1 as the
                    // last argument, as in openItemAt. This needs itemListener to be an
                    // ItemActionListener.
                    if (itemListener != null) {
                        ((ItemActionListener) itemListener).onItemOpened((BaseExAdapter.ItemInfo) itemList.get(position), position, -1);
                    }
                }
            }
        }
    }

    /**
     * MY_ID is a static counter shared across all instances. Each DownloadItemInfo or
     * RecommendItemInfo takes the next value, starting at 1. isDrawLine defaults to true and is
     * toggled by the drag hooks.
     */
    public static class ItemInfo extends BaseExAdapter.ItemInfo {
        public static int MY_ID = 1;
        public Object m_ex;
        public String[] m_names;
        public Object[] m_logos;
        public int m_text_bg_color_over;
        public int m_text_bg_color_out;
        public enum Style{
            NORMAL(0),
            NEED_DOWNLOAD(1),
            LOADING(2),
            WAIT(3),
            FAIL(4),
            NEW(5);
            private final int m_value;
            Style(int value){
                m_value = value;
            }
            public int GetValue(){
                return m_value;
            }
        }
        public Style m_style = Style.NORMAL;
        public boolean m_isLock2 = false;
        public boolean isDrawLine = true;

        public void setData(int[] uris, Object[] logos, String[] names, Object ex, int textBgColorOut) {
            // uris must have at least one element. Both text background colors get the same value.
            m_uri = uris[0];
            m_uris = uris;
            m_logos = logos;
            m_names = names;
            m_ex = ex;
            m_text_bg_color_over = m_text_bg_color_out = textBgColorOut;
        }
    }

    public static abstract class RecommendClickListener extends SimpleDragListener {
        public abstract void onRecommendClick(RecommendItemInfo info, int pos, View item);
    }

    public static class DownloadItemInfo extends ItemInfo {
        /**
         * m_uri keeps the fixed constant, but the second assignment replaces m_uris with the next
         * MY_ID value, for example 1 for the first instance created. These entries cannot be
         * dragged.
         */
        public DownloadItemInfo() {
            m_uri = DOWNLOAD_ITEM_URI;
            m_uris = new int[]{DOWNLOAD_ITEM_URI};
            m_uris = new int[]{MY_ID++};
            m_canDrag = false;
        }

        public static final int DOWNLOAD_ITEM_URI = -14;
        public int num;

        public void setNum(int num) {
            this.num = num;
        }
    }

    public static class RecommendItemInfo extends ItemInfo {
        public RecommendItemInfo() {
            // As with DownloadItemInfo, m_uris ends up holding the next MY_ID value while m_uri
            // keeps the constant. Unlike download entries, these stay draggable.
            m_uri = RECOMMEND_ITEM_URI;
            m_uris = new int[]{RECOMMEND_ITEM_URI};
            m_uris = new int[]{MY_ID++};
        }

        public static final int RECOMMEND_ITEM_URI = -15;
    }

    public static class OriginalItemInfo extends ItemInfo {
        /**
         * Both m_uri and m_uris carry the fixed constant, and the entry cannot be dragged.
         * openItemAt and onClick select it locally.
         */
        public OriginalItemInfo() {
            m_uri = ORIGINAL_ITEM_URI;
            m_uris = new int[]{ORIGINAL_ITEM_URI};
            m_canDrag = false;
        }

        public static final int ORIGINAL_ITEM_URI = -6;
    }

    /**
     * These three holder classes only tag which entry kind a view belongs to.
     */
    public static class RemViewHolder extends RecyclerView.ViewHolder {
        public RemViewHolder(View itemView) {
            super(itemView);
        }

    }

    public static class OriginalViewHolder extends RecyclerView.ViewHolder {
        public OriginalViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DownViewHolder extends RecyclerView.ViewHolder {
        public DownViewHolder(View itemView) {
            super(itemView);
        }
    }

    public FilterAdapter(ExpandConfig layoutConfig) {
        super(layoutConfig);
    }
}
