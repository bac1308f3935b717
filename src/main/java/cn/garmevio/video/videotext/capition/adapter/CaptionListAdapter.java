/*
 * Shows caption items in a list and tracks a single playing item. Each row's buttons carry their
 * position as a view tag. Delete and warn taps go straight to the listener, while play taps switch
 * the playing item through select and deselect and then report the new state. The host drives
 * playback by calling updateProgress with the current time, which redraws the progress ring and
 * stops the item at its end time. selectedPosition ties these together and is shifted by
 * onItemRemoved.
 */
package cn.garmevio.video.videotext.capition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;

import java.util.ArrayList;
import java.util.Locale;

public class CaptionListAdapter extends RecyclerView.Adapter<CaptionHolder>
{

    public interface OnCaptionActionListener
    {
        void onDeleteClick(CaptionItem item, int position);
        void onWarnClick(CaptionItem item, int position);
        void onPlayStateChanged(CaptionItem item, int position, boolean playing);
    }

    private Context context;
    private ArrayList<CaptionItem>  items;

    private OnCaptionActionListener listener;

    /**
     * -1 means no item has been played yet. The field keeps the last selected index even after
     * that item stops.
     */
    private int selectedPosition = -1;

    public CaptionListAdapter(Context context)
    {
        this.context = context;
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int position = (int)v.getTag();
            if(listener != null)
            {
                listener.onDeleteClick(items.get(position), position);
            }
        }
    };

    private View.OnClickListener warnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int position = (int)v.getTag();
            if(listener != null)
            {
                listener.onWarnClick(items.get(position), position);
            }
        }
    };


    /**
     * Turns millisecond times into minutes, seconds and tenths. For example, 75,340 ms gives 75 s,
     * minute 1, second 15 and tenth 3, so "01:15.3". Minutes wrap at 60, so 3,723,900 ms shows as
     * "02:03.9".
     */
    private String formatRange(CaptionItem item)
    {
        if(item == null)
        {
            return null;
        }

        long m0 = item.startTime / 1000;
        long minute0 = m0 / 60 % 60;
        long second0 = m0 % 60;
        long sec0 = (item.startTime % 1000) / 100;

        long m1 = item.endTime / 1000;
        long minute1 = m1 / 60 % 60;
        long second1 = m1 % 60;
        long sec1 = (item.endTime % 1000) / 100;
        return String.format(Locale.getDefault(), "%02d:%02d.%1d-%02d:%02d.%1d", minute0, second0, sec0, minute1, second1, sec1);
    }

    /**
     * The bounds check makes -1 a no-op. Stopping also rewinds progress to the start time, so the
     * ring clears on redraw.
     */
    private void deselect(int position)
    {
        if(position >= 0 && position < getItemCount())
        {
            CaptionItem item =  items.get(position);
            item.playing = false;
            item.resetProgress();
            notifyItemChanged(position);
        }
    }

    /**
     * Only marks the item as playing; the caller stops any other item first.
     */
    private void select(int position)
    {
        if(position >= 0 && position < getItemCount())
        {
            items.get(position).playing = true;
            selectedPosition = position;
            notifyItemChanged(position);
        }
    }


    /**
     * Tapping the current item toggles it, while tapping another item stops the old one and starts
     * the new one. The listener then receives item.playing as it stands after the switch.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int position = (int)v.getTag();
            CaptionItem item = items.get(position);
            if(selectedPosition == position)
            {
                if(item.playing)
                {
                    //停止
                    deselect(selectedPosition);
                }
                else
                {
                    select(position);
                }
            }
            else
            {
                deselect(selectedPosition);
                select(position);
            }
            if(listener != null)
            {
                listener.onPlayStateChanged(items.get(position), position, item.playing);
            }
        }
    };

    /**
     * The host calls this with the current playback time. It does nothing when no item is selected
     * or the selected item has stopped. Reaching endTime, or passing force, stops the item and
     * reports false to the listener.
     */
    public void updateProgress(long progress, boolean force)
    {
        if(selectedPosition >= 0 && selectedPosition < getItemCount())
        {
            CaptionItem item = items.get(selectedPosition);
            if(!item.playing)
            {
                return ;
            }

            item.progressTime = progress;

            notifyItemChanged(selectedPosition);
            if(progress >= item.endTime || force)
            {
                deselect(selectedPosition);
                if(listener != null)
                {
                    listener.onPlayStateChanged(items.get(selectedPosition), selectedPosition, false);
                }
            }
        }
    }

    @NonNull
    @Override
    public CaptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.caption_item, parent,
                                     false);
        return new CaptionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CaptionHolder holder, int position)
    {
        final CaptionItem item = items.get(position);
        holder.timeView.setText(formatRange(item));

        holder.bind(item.texts, item.type);

        // A warning icon takes the place of the delete button.
        if(item.hasWarning)
        {
            holder.warnView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
        }
        else
        {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.warnView.setVisibility(View.GONE);
        }

        if(item.playing)
        {
            // Fraction of the item's span already played. For example, start 1,000, end 5,000 and
            // progress 3,000 give 0.5, which draws a half ring.
            float percent = (float)(item.progressTime - item.startTime) / (float)(item.endTime - item.startTime);
            holder.playView.setProgress(percent);
            holder.playView.setImageResource(R.drawable.caption_item_pause);
        }
        else
        {
            holder.playView.setProgress(0.0f);
            holder.playView.setImageResource(R.drawable.caption_item_play);
        }

        // Positions are stored in view tags so the shared click listeners know which item was
        // tapped.
        holder.warnView.setTag(position);
        holder.warnView.setOnClickListener(warnClickListener);

        holder.deleteView.setTag(position);
        holder.deleteView.setOnClickListener(deleteClickListener);

        holder.playView.setTag(position);
        holder.playView.setOnClickListener(playClickListener);
    }

    public void setListener(OnCaptionActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Stores the reference without notifying the list.
     */
    public void setItems(ArrayList<CaptionItem> items)
    {
        this.items = items;
    }

    /**
     * Keeps selectedPosition on the same item when an earlier row is removed. Removing the
     * selected row or a later one leaves it unchanged.
     */
    public void onItemRemoved(int position)
    {
        if(position < selectedPosition)
        {
            --selectedPosition;
        }
    }

    @Override
    public int getItemCount()
    {
        return items != null ? items.size() : 0;
    }
}
