/*
 * Shows ThemeItem entries as full-width cards in a RecyclerView, each a ThemeItemView sized from
 * the screen width. For items whose resource m_type is 4, the cover is left blank and a download
 * is started through ResourceConfig with a shared listener. When that listener reports an added
 * item, every row with the matching downloadId is redrawn. Other items load their cover and icon
 * images directly. Started downloads are queued in pendingItems, and the oldest is cancelled once
 * more than maxPendingCount are waiting.
 */
package cn.garmevio.MaterialMgr2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.MaterialMgr2.ThemeMaterialHelper;
import cn.garmevio.MaterialMgr2.view.ThemeItemView;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolder> {
    private ArrayList<ThemeItem> items;
    private Context context;
    private ThemeClickListener clickListener;

    /**
     * The cover is square at full screen width; coverHeight is the overlay's height, not the
     * cover's.
     */
    private int cellWidth;
    private int cellHeight;
    private int iconPadding;
    private int iconSize;
    private int coverHeight;

    /**
     * Placeholder backgrounds shown behind covers, picked at random on each bind.
     */
    private int[] placeholderColors = new int[]{0xff2E2E2E, 0xff252525, 0xff373737, 0xff2D2D2D, 0xff2F2F2F};

    public interface ThemeClickListener {
        void onThemeClick(View view, ThemeItem data, int index);
    }

    public ThemeListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        cellWidth = ScreenUtils2.screenWidth;
        cellHeight = cellWidth;
        // Icon width and height both come from this one px(80) value.
        iconPadding = iconSize = ScreenUtils2.px(80);
        coverHeight = ScreenUtils2.px(380);
    }

    // 限制同时挂起的资源下载数量，超出时取消最早的任务
    private ArrayList<ThemeItem> pendingItems = new ArrayList<>();
    /**
     * Cap on queued downloads: the eleventh addPending cancels the first.
     */
    private int maxPendingCount = 10;

    /**
     * Queues a started download and trims the oldest once the queue exceeds the cap. Example: with
     * 10 queued, adding one more makes 11, which is more than 10, so trimCache removes index 0.
     */
    private synchronized void addPending(ThemeItem item) {
        pendingItems.add(item);
        if (pendingItems.size() > maxPendingCount) {
            trimCache();
        }
    }

    /**
     * Drops the oldest queued item and cancels its task if it still has one. Resetting downloadId
     * to -1 lets a later bind start the download again.
     */
    private synchronized void trimCache() {
        if (!pendingItems.isEmpty()) {
            ThemeItem item = pendingItems.remove(0);
            if (item != null && item.downloadId != -1) {
                ResourceConfig.getInstance().cancelTask(item.downloadId);
                item.downloadId = -1;
            }
        }
    }

    public void releaseImages() {
        ImageLoader.clear(context);
    }

    /**
     * Only onItemAdded reacts; the progress and removal callbacks do nothing.
     */
    protected ThemeMaterialHelper.ResListenerWrapper resListener = new ThemeMaterialHelper.ResListenerWrapper(new ThemeMaterialHelper.ResListener() {
        @Override
        public void onItemProgress(int downloadId, ResItem res, int progress) {
        }

        @Override
        public void onItemRemoved(int downloadId, ResItem res) {
        }

        @Override
        public void onItemsProgress(int downloadId, ResItem[] resArr, int progress) {
        }

        @Override
        public void onItemAdded(int downloadId, ResItem res) {
            if (items != null) {
                int count = items.size();
                // Every row whose downloadId matches is refreshed, not just the first.
                for (int i = 0; i < count; i++) {
                    if (items.get(i).downloadId == downloadId) {
                        notifyItemChanged(i);
                    }
                }
            }
        }

        @Override
        public void onItemsRemoved(int downloadId, ResItem[] resArr) {
        }

        @Override
        public void onItemsAdded(int downloadId, ResItem[] resArr) {
        }
    });

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThemeItemView view = new ThemeItemView(context);
        view.coverWidth = cellWidth;
        view.coverHeight = cellHeight;
        view.overlayWidth = cellWidth;
        view.overlayHeight = coverHeight;
        view.iconWidth = iconSize;
        // The icon height takes iconPadding, which equals iconSize.
        view.iconHeight = iconPadding;
        view.initViews();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ThemeItem item = items.get(position);
        ThemeItemView itemView = (ThemeItemView) holder.itemView;
        itemView.bindData(item, position);
        // nextInt(5) gives 0 to 4, one index for each of the five placeholder colors.
        int randomColor = new Random().nextInt(5);
        itemView.coverImage.setBackgroundColor(placeholderColors[randomColor]);
        ThemeRes res = item.res;
        if (res.m_type == 4) {
            // A downloadId of -1 marks an item with no task, so a download starts once per item
            // and not again on rebinding.
            if (item.downloadId == -1) {
                item.downloadId = ResourceConfig.getInstance().loadWithListener(item.res, resListener);
                addPending(item);
            }
            // Images are cleared so that a recycled view does not keep a previous item's pictures.
            itemView.coverImage.setImageBitmap(null);
            itemView.iconImage.setImageBitmap(null);
        } else {
            ImageLoader.load(itemView.coverImage, context, res.m_icon, false);
            // The icon is drawn with corners rounded by px(2).
            ImageLoader.loadRounded(itemView.iconImage, context, item.res.m_dashiIcon, ScreenUtils2.px(2), false);
        }
    }

    public void setClickListener(ThemeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Copies the given elements into the adapter's own list, casting each to ThemeItem. It does
     * not notify, so the caller has to refresh the view.
     */
    public void setItems(ArrayList<?> items) {
        this.items.clear();
        if (items != null) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                this.items.add((ThemeItem) items.get(i));
            }
        }
    }

    /**
     * Releases and drops the listener first, then clears the queue and the items before notifying,
     * so the list shows empty. Loaded images are cleared last.
     */
    public void release() {
        if (resListener != null) {
            resListener.release();
            resListener = null;
        }
        if (pendingItems != null) {
            pendingItems.clear();
        }
        items.clear();
        clickListener = null;
        notifyDataSetChanged();
        releaseImages();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // The position is looked up at click time and bounds-checked, because the
                        // row may have moved or the list may have been cleared.
                        int pos = getAdapterPosition();
                        if (pos >= 0 && pos < items.size()) {
                            ThemeItem themeItem = items.get(pos);
                            clickListener.onThemeClick(view, themeItem, pos);
                        }
                    }
                }
            });
        }
    }
}
