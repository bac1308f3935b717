/*
 * Drag adapter whose item views come from a factory given the view type and layoutConfig, with
 * every view sized from layoutConfig. Binding fills the item, stores its position as the view tag
 * used during drags, sets its selection look, attaches the shared touch listener and then defers
 * to the base class.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter2 extends AbsDragAdapter{

    protected abstract BaseItem createItemView(Context context, int viewType, LayoutConfig config);

    public BaseAdapter2(LayoutConfig config) {
        super(config);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Unlike BaseAdapter, every view type is passed to the factory, so overriding
        // getItemViewType alone is enough for several kinds of item.
        FrameLayout itemView = createItemView(parent.getContext(), viewType, layoutConfig);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(layoutConfig.width, layoutConfig.height));
        holder = new ViewHolder(itemView);

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // One type for all positions unless a subclass overrides this.
        return 0x10000000;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseItem view = (BaseItem) holder.itemView;
        view.setData(itemList.get(position), position);
        view.setTag(position);
        if(selectedPosition == position){
            view.select();
        }else{
            view.deselect();
        }

        view.setOnTouchListener(touchListener);

        super.onBindViewHolder(holder, position);
    }

    static public class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
