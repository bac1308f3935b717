/*
 * RecyclerView adapter base whose first two positions are blank ImageViews: a head headWidth wide
 * and a footer footerWidth wide, both itemHeight tall. Every other position gets a holder from the
 * subclass. View type equals position, which is how onCreateViewHolder tells them apart. setItems
 * replaces the list, then calls onItemsChanged so the subclass can refresh.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 功能 : 支持 首末 块的adapter
 * </pre>
 */
public abstract class HeadFooterEnableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sizes used when the head and footer views are created. They stay 0 until a subclass sets
     * them, and changing them later does not resize views already made.
     */
    protected   int headWidth;
    protected   int footerWidth;
    protected   int itemHeight;
    protected   Context                context;
    protected List<T> items = new ArrayList<>();

    public HeadFooterEnableAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置新的数据
     */
    public void setItems(List<T> items) {
        this.items.clear();
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // are not seen.
        this.items.addAll(items);
        onItemsChanged();
    }

    /**
     * 实现者 在数据更新时 刷新对应UI数据
     */
    protected abstract void onItemsChanged();

    /**
     * 创建普通 item ViewHolder
     *
     * @param viewType item 类型
     */
    protected abstract ViewHolder createContentViewHolder(int viewType);

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 默认数据集合的长度
     *
     * @return items.size()
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 复写item type, 类型即位置
     */
    @Override
    public int getItemViewType(int position) {
        // Since every position has its own type, a holder made for one position is only reused for
        // that same position.
        return position;//位置即对应类型
    }

    /**
     * 根据类型判断创建 首末块和普通ViewHolder
     *
     * @param parent   父容器
     * @param viewType 0: 首块, 1: 末块, 其余: 普通
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        ImageView imageView = new ImageView(context);
        if (viewType == 0) {
            imageView.setLayoutParams(new RecyclerView.LayoutParams(headWidth, itemHeight));
            holder = new ViewHolder(imageView);
        } else if (viewType == 1) {
            imageView.setLayoutParams(new RecyclerView.LayoutParams(footerWidth, itemHeight));
            holder = new ViewHolder(imageView);
        } else {
            holder = createContentViewHolder(viewType);
        }
        return holder;
    }
}
