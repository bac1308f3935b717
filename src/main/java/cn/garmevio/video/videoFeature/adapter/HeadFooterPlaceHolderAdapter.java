/*
 * Base RecyclerView adapter whose first and last items are blank ImageView spacers of headWidth
 * and footerWidth, each itemHeight tall. Subclasses supply every other holder through
 * createContentHolder and implement binding. The spacer positions are entries of items itself, so
 * the list must include them.
 */
package cn.garmevio.video.videoFeature.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class HeadFooterPlaceHolderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    protected List<T> items;

    private Context context;

    protected int headWidth;
    protected int footerWidth;
    protected int itemHeight;

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Head is checked first, so a one-element list yields only a head; with two elements,
        // position 1 is the footer.
        if(position == 0)
        {
            return 0;
        }
        // An empty items list makes this comparison -1, which no position matches; items must be
        // non-null, or getItemCount throws.
        if(position == items.size() - 1)
        {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;
        ImageView imageView = new ImageView(parent.getContext());
        if(viewType == 0)
        {
            imageView.setLayoutParams(new RecyclerView.LayoutParams(headWidth, itemHeight));
            viewHolder = new ViewHolder(imageView);
        }
        else if (viewType == 1)
        {
            imageView.setLayoutParams(new RecyclerView.LayoutParams(footerWidth, itemHeight));
            viewHolder = new ViewHolder(imageView);
        }
        else
        {
            // Only type 2 reaches here, and the subclass's holder takes the place of a spacer.
            viewHolder = createContentHolder(viewType);
        }

        return viewHolder;
    }

    protected abstract ViewHolder createContentHolder(int viewType);

    protected class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
