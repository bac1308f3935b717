/*
 * Base RecyclerView adapter that puts a plain ImageView spacer at position 0 (head) and at
 * position 1 (footer) and leaves every other position to a subclass through createItemHolder.
 * getItemViewType returns the position itself, so onCreateViewHolder can branch on the view type
 * as if it were the position. The spacer sizes come from itemHeight, headWidth and footerWidth,
 * which a subclass fills in init().
 */
package com.elnenor.videosupportlibs.videosplit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class HeadFooterEnableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected int itemHeight;
    protected int footerWidth;
    protected int headWidth;
    private Context context;

    protected List<T> items;

    /**
     * init() runs at the end of this constructor, so the subclass sets its sizes there before any
     * holder is created; subclass field initializers have not run yet at that point.
     */
    public HeadFooterEnableAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        init();
    }

    public Context getContext2() {
        return context;
    }

    protected abstract void init();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        ImageView iv = new ImageView(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        // Types 0 and 1 are empty ImageViews sized, for example, 300x181 when headWidth is 300 and
        // itemHeight is 181.
        if (viewType == 0) {
            iv.setLayoutParams(new RecyclerView.LayoutParams(headWidth, itemHeight));
            holder = new ViewHolder(iv);
        } else if (viewType == 1) {
            iv.setLayoutParams(new RecyclerView.LayoutParams(footerWidth, itemHeight));
            holder = new ViewHolder(iv);
        } else {
            holder = createItemHolder(viewType);
        }
        return holder;
    }

    protected abstract ViewHolder createItemHolder(int viewType);
}
