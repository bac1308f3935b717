/*
 * Drag adapter with one item view type, whose views come from the subclass's createItemView
 * factory and are sized from layoutConfig. Binding fills the item, stores its position as the view
 * tag read by the drag code, sets its selection look and attaches the shared touch listener.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter extends AbsDragAdapter{

    protected abstract BaseItem createItemView(Context context);

    public BaseAdapter(LayoutConfig config) {
        super(config);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // A holder is built only for the single type returned by getItemViewType; any other type
        // yields null.
        if(viewType == 0x10000000){
            FrameLayout itemView = createItemView(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(layoutConfig.width, layoutConfig.height));
            holder = new ViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0x10000000;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 0x10000000){
            BaseItem view = (BaseItem) holder.itemView;
            view.setData(itemList.get(position), position);
            // The drag code reads this tag as the view's current position.
            view.setTag(position);
            if(selectedPosition == position){
                view.select();
            }else{
                view.deselect();
            }

            view.setOnTouchListener(touchListener);
        }

        // Runs after the item-specific setup so the base class can make the view visible.
        super.onBindViewHolder(holder, position);
    }

    static public class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
