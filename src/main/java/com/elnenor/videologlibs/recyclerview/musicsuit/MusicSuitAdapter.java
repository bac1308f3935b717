/*
 * Drives a RecyclerView list that mixes four kinds of music entries: an original-sound cell,
 * library cells, a "more" cell and ordinary music cells. getItemViewType maps each ItemInfo
 * subclass to a fixed type code, onCreateViewHolder builds the matching view and onBindViewHolder
 * binds it and attaches the shared touchListener, whose clicks come back through onClick. When
 * itemListener is a MusicSuitCallback, it can block all clicks and can switch the list into random
 * order, where some taps go to onItemChosen instead of the base selection handling. Each special
 * subclass sets a fixed m_uri in its constructor, so uri lookups such as getItemPair can find it.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.recyclerview.AbsBaseAdapter;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.data.IData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;

/**
 *  原声
 *  音乐库
 *  音乐包
 */
public class MusicSuitAdapter extends AbsBaseAdapter
{
    /**
     * Entry for the "more" cell (type code 32, drawn by MoreItemView); a tap on it goes straight
     * to onItemSelected.
     */
    public static class MoreItemInfo extends MusicSuitAdapter.ItemInfo
    {
        /**
         * 值为-13, Uri
         */
        public static final int MORE_ITEM_URI = -13;

        private static final long serialVersionUID = 804519112016330349L;

        public MoreItemInfo()
        {
            m_uri = MORE_ITEM_URI;
        }
    }


    /**
     * Library entry (type code 34) that also carries a play status, a local-music flag and a trim
     * window with an order type.
     */
    public static class LibItemInfo extends MusicSuitAdapter.ItemInfo
    {

        /**
         * 值为-12, 此类型成员的Uri
         */
        public static final int LIB_ITEM_URI = -12;
        private static final long serialVersionUID = -2832316508355537850L;

        /**
         * 播放状态
         */
        public Type.PlayStatus plays = Type.PlayStatus.idle;

        /**
         * Trim bounds and order together; until the setters run, start and end are 0 and the order
         * is RANDOM.
         */
        private static class TimeTrim implements IData{

            private static final long serialVersionUID = -676118414446410864L;

            /**
             * first holds the start and second the end, as read by getStartDuration and
             * getEndDuration.
             */
            PairImpl<Long, Long> time = new PairImpl<>(0L, 0L);

            OrderType orderType = OrderType.RANDOM;
        }

        private TimeTrim timeTrim = new TimeTrim();

        public LibItemInfo()
        {
            m_uri = LIB_ITEM_URI;
        }

        public long getEndDuration()
        {
            return timeTrim.time.second;
        }

        public Type.PlayStatus getPlayStatus()
        {
            return plays;
        }

        public long getStartDuration()
        {
            return timeTrim.time.first;
        }

        public OrderType getTimeType()
        {
            return timeTrim.orderType;
        }

        /**
         * 是不是本地音乐
         */
        private boolean isLocalMusic;

        public boolean isLocalMusic()
        {
            return isLocalMusic;
        }

        public void setLocalMusic(boolean localMusic)
        {
            isLocalMusic = localMusic;
        }

        public void setPlayStatus(Type.PlayStatus plays)
        {
            this.plays = plays;
        }

        /**
         * Both bounds are written into the existing pair as given; nothing here orders or clamps
         * them.
         */
        public void setTimeTrim(long startDuration, long endDuration)
        {
            timeTrim.time.first = startDuration;
            timeTrim.time.second = endDuration;
        }

        public void setTimeType(OrderType timeType)
        {
            timeTrim.orderType = timeType;
        }
    }


    /**
     * Entry for the original-sound cell (type code 33, drawn by OriginalItemView).
     */
    public static class OriginalItemInfo extends MusicSuitAdapter.ItemInfo
    {

        /**
         * 值为0, 此类型成员的Uri
         */
        public static final int ORIGINAL_ITEM_URI = 0;
        private static final long serialVersionUID = -4509668303743513487L;

        public OriginalItemInfo()
        {
            m_uri = ORIGINAL_ITEM_URI;
        }

    }


    /**
     * Common base for every entry in this adapter; getItemPair and the binding code cast items to
     * it.
     */
    public static class ItemInfo extends AbsItemInfo
    {
        private static final long serialVersionUID = 2084203961726399280L;
    }

    /**
     * Plain holder used for the three special view types, while the default music type uses
     * BaseAdapter.ViewHolder.
     */
    protected static class RCHolder extends RecyclerView.ViewHolder
    {
        public RCHolder(@NonNull View itemView)
        {
            super(itemView);
        }
    }

    /**
     * isRandomEnabled gates every tap in onClick, where false blocks all of them. getOrderType2
     * returning RANDOM switches binding and click routing into random mode, in which onItemChosen
     * receives the taps.
     */
    public interface MusicSuitCallback extends AbsAdapter.OnItemClickListener
    {
        void onItemChosen(ItemInfo _info, int pos);

        boolean isRandomEnabled();

        OrderType getOrderType2();


    }

    public MusicSuitConfig config;

    public MusicSuitAdapter(LayoutConfig layoutConfig)
    {
        super(layoutConfig);
        // The layout config must be a MusicSuitConfig, or this cast throws ClassCastException.
        config = (MusicSuitConfig) layoutConfig;
    }

    private void applyItemHighlight(int position, View view)
    {
        // Scrolls only when scroll-to-center on click is on and the base adapter says this
        // position should be centered.
        if (scrollToCenterOnClick && isScrollToCenter(position))
        {
            scrollToView(view);
        }
    }

    private boolean canClick()
    {
        // With no listener, or a listener that is not a MusicSuitCallback, clicks are always
        // allowed.
        if (itemListener instanceof MusicSuitCallback){
            return ((MusicSuitCallback) itemListener).isRandomEnabled();
        }
        return true;
    }

    private boolean isRandomOrder(){
        // Without a MusicSuitCallback, the order is never treated as random.
        if (itemListener instanceof MusicSuitCallback){
            return ((MusicSuitCallback) itemListener).getOrderType2() == OrderType.RANDOM;
        }
        return false;
    }

    @Override
    protected BaseItem createItemView(Context context)
    {
        return new MusicItemView(context, config);
    }

    @Override
    public int getItemViewType(int _pos)
    {
        int type;
        // The three special subclasses are siblings, so each entry matches at most one branch;
        // plain entries get the base type.
        MusicSuitAdapter.ItemInfo info = (MusicSuitAdapter.ItemInfo) getItemInfo(_pos);
        if (info instanceof OriginalItemInfo)
        {
            type = 33;
        }

        else if (info instanceof LibItemInfo)
        {
            type = 34;
        }
        else if (info instanceof MoreItemInfo)
        {
            type = 32;
        }
        else
        {
            type = super.getItemViewType(_pos);
        }
        return type;
    }

    @NonNull
    public Pair<Integer, ItemInfo> getItemPair(int uri)
    {
        int i = indexOfUri(uri);
        // When the index is negative or past the end, the pair keeps that index with a null info,
        // so callers must check the second element.
        MusicSuitAdapter.ItemInfo itemInfo = (i >= 0 && i < itemList.size()) ? (MusicSuitAdapter.ItemInfo) itemList.get(i) : null;
        return new Pair<>(i, itemInfo);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        int type = holder.getItemViewType();
        // Original and "more" cells bind through the generic BaseItem path and do not get the
        // random-order flag.
        if (type == 33 || type == 32)
        {
            BaseItem itemView = (BaseItem) holder.itemView;
            itemView.setTag(position);
            itemView.bindItem(getItemInfo(position), position);
            itemView.setOnTouchListener(touchListener);
            if (selectedPosition == position)
            {
                itemView.select();
            }
            else
            {
                itemView.deselect();
            }
        }
        else if (type == 34)
        {
            MusicSuitLibItemView itemView = (MusicSuitLibItemView) holder.itemView;
            itemView.setTag(position);
            // Library cells also receive whether the order is currently random.
            itemView.bindWithSelection((MusicSuitAdapter.ItemInfo) getItemInfo(position), position, isRandomOrder());
            if (selectedPosition == position)
            {
                itemView.select();
            }
            else
            {
                itemView.deselect();
            }
            itemView.setOnTouchListener(touchListener);
        }
        else
        {
            MusicItemView itemView = (MusicItemView) holder.itemView;
            itemView.setTag(position);
            AbsAdapter.ItemInfo _info = getItemInfo(position);
            MusicSuitAdapter.ItemInfo info = (MusicSuitAdapter.ItemInfo) _info;
            itemView.bindWithSelection(info, position, isRandomOrder());
            if (selectedPosition == position)
            {
                itemView.select();
            }
            else
            {
                itemView.deselect();
            }
            itemView.setOnTouchListener(touchListener);
            // An entry flagged for auto-select is clicked once, and only in the Normal or New
            // state. Clearing the flag first stops a later rebind from clicking again, and posting
            // the click runs it after the current bind instead of during it.
            if (info != null && info.isAutoSelected())
            {
                if (info.getState() == Type.State.Normal || info.getState() == Type.State.New)
                {
                    info.setAutoSelected(false);
                    if (null != recyclerView)
                    {
                        recyclerView.post(() ->
                        {
                            if (touchListener != null)
                            {
                                touchListener.onClick(holder.itemView);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onClick(View view)
    {
        // When the callback disables clicks, every view type is ignored, the "more" cell included.
        if (!canClick()) return;

        // The "more" cell only reports the tap and skips the base selection handling.
        if (view instanceof MoreItemView)
        {
            int pos = (int) view.getTag();
            if (itemListener != null)
            {
                itemListener.onItemSelected(getItemInfo(pos), pos);
            }
            return;
        }
        else if (view instanceof MusicItemView)
        {
            MusicItemView itemView = (MusicItemView) view;
            int pos = (int) itemView.getTag();
            MusicSuitAdapter.ItemInfo info = (MusicSuitAdapter.ItemInfo) getItemInfo(pos);

            if (info == null) return;
            // A tap on an item that is downloading resets the view, reports the tap and may scroll
            // to it, then returns without the base handling.
            if (info.isDownloading())
            {
                itemView.reset();
                if (itemListener != null)
                {
                    itemListener.onItemSelected(info, pos);
                }
                applyItemHighlight(pos, itemView);
                return;
            }

            // In random mode, a tap on an attached music cell goes to onItemChosen; the cast holds
            // because isRandomOrder is true only for a MusicSuitCallback listener.
            if (isRandomOrder() && itemView.isAttached()){
                if (itemListener == null) return;
                ((MusicSuitCallback)itemListener).onItemChosen(info, pos);
                return;
            }

        }
        else if (view instanceof MusicSuitLibItemView)
        {
            MusicSuitLibItemView itemView = (MusicSuitLibItemView) view;
            int pos = (Integer) itemView.getTag();
            MusicSuitAdapter.LibItemInfo info = (MusicSuitAdapter.LibItemInfo) getItemInfo(pos);

            if (info == null) return;

            // Local library entries skip this branch and reach the base click handling even in
            // random mode.
            if (isRandomOrder() && !info.isLocalMusic() && itemView.isAttached()){
                if (itemListener == null) return;
                ((MusicSuitCallback)itemListener).onItemChosen(info, pos);
                return;
            }
        }
        // All other cases (not random, not attached, a local entry or another view type) use the
        // base selection behaviour.
        super.onClick(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup _parent, int _type)
    {
        Context context = _parent.getContext();
        if (_type == 33)
        {
            OriginalItemView view = new OriginalItemView(context, config, VlogConfigHolder.getAppName());
            // Original and library cells use itemWidth (176 design units), while the "more" cell
            // uses the wider width (189); all of them use height.
            view.setLayoutParams(new RecyclerView.LayoutParams(config.itemWidth, config.height));
            return new RCHolder(view);
        }
        else if (_type == 32)
        {
            MoreItemView view = new MoreItemView(context, config);
            view.setLayoutParams(new RecyclerView.LayoutParams(config.width, config.height));
            return new RCHolder(view);
        }
        else if (_type == 34)
        {
            MusicSuitLibItemView view = new MusicSuitLibItemView(context, config);
            view.setLayoutParams(new RecyclerView.LayoutParams(config.itemWidth, config.height));
            return new RCHolder(view);
        }
        // This type builds the default music cell through createItemView, sized to itemWidth; any
        // other type is left to the base adapter.
        if (_type == 268435456)
        {
            BaseItem itemView = createItemView(_parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(config.itemWidth, layoutConfig.height));
            return new BaseAdapter.ViewHolder(itemView);
        }
        else
        {
            return super.onCreateViewHolder(_parent, _type);
        }
    }
}
