/*
 * Binds a list of InterRes entries to MusicItemView rows and tracks one selected index, whose row
 * shows its cover in the playing state. A tap on a row passes through several gates. It is ignored
 * while the controller's activity reports a prepare state, and it is ignored when the row is
 * already selected. Otherwise, an entry with m_type 4 is only offered through onItemPicked with
 * the selection left alone, and any other entry becomes selected and is reported through
 * onItemChanged. When a row is recycled, any running cover frame animation is stopped.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.resource.inter.InterRes;

import cn.garmevio.utils.ScaleTouchListener;

import java.util.ArrayList;

public class MusicSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * This is public and starts at 0, so the first row shows as playing before any selectPosition
     * call. It may hold a value past the end of the list, in which case no row matches it.
     */
    public int selectedPosition = 0;
    /**
     * Stays empty until selectPosition receives an index inside the list, and keeps its previous
     * value when a later index falls outside it.
     */
    private String selectedTitle = "";
    private ArrayList<InterRes> items;
    private Context context;
    private PreviewLayout controller;
    private MusicSelectListener listener;

    public String getSelectedTitle()
    {
        return selectedTitle;
    }

    public MusicSelectAdapter(ArrayList<InterRes> items, Context context, PreviewLayout controller)
    {
        this.items = items;
        this.context = context;
        this.controller = controller;
    }

    public void setListener(MusicSelectListener listener)
    {
        this.listener = listener;
    }

    public void selectPosition(int position)
    {
        // The guard protects only the title lookup. For example, with 5 items and position 7, the
        // title keeps its old value, selectedPosition becomes 7 and no row shows as playing.
        if (items.size() > position)
        {
            selectedTitle = items.get(position).title;
        }
        selectedPosition = position;

        // A full rebind is needed so the previously selected row drops its playing cover and the
        // new row gains it.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        ((MusicItemView) holder.itemView).titleView.setText(items.get(position).title);
        ((MusicItemView) holder.itemView).setMaxPic(String.valueOf(items.get(position).maxPicNum));
        ((MusicItemView) holder.itemView).setTime(items.get(position).duration);
        ((MusicItemView) holder.itemView).coverView.hide();
        ((MusicItemView) holder.itemView).setCoverPlaying(position == selectedPosition);
        // A new touch listener is attached on each bind and captures this bind's position, which
        // the tap logic below compares against selectedPosition.
        holder.itemView.setOnTouchListener(new ScaleTouchListener()
        {
            @Override
            public void onClick(View v)
            {
                // While the controller's activity reports a prepare state, every tap is swallowed,
                // including taps on type 4 entries.
                if(controller.activity.isPrepareState())
                {
                    return;
                }
                if (position != selectedPosition)
                {
                    // Type 4 entries do not change the selection here. The listener receives the
                    // entry and position and may call selectPosition itself later.
                    if (items.get(position).m_type == 4)
                    {
                        if (listener != null)
                        {
                            listener.onItemPicked(items.get(position), position);
                        }
                    } else
                    {
                        // The selection and the title are updated before the listener runs, so
                        // getSelectedTitle already returns the new entry's title inside
                        // onItemChanged.
                        selectPosition(position);
                        if (listener != null)
                        {
                            listener.onItemChanged(items.get(position), position);
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new RecyclerView.ViewHolder(new MusicItemView(context))
        {
        };
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder)
    {
        // The cast expects coverView's drawable to be an AnimationDrawable or null, and it throws
        // for any other drawable type. Stopping the animation keeps a reused row from carrying the
        // previous row's animation.
        super.onViewRecycled(holder);
        //回收用到coverView的动画时停止播放动画
        AnimationDrawable animDrawable = (AnimationDrawable) (((MusicItemView) holder.itemView).coverView.getDrawable());
        if (animDrawable != null)
        {
            if (animDrawable.isRunning())
            {
                animDrawable.stop();
            }
        }
    }

    public interface MusicSelectListener
    {
        /**
         * 选中某项
         *
         * @param res      模板资源描述
         * @param position 位置
         */
        void onItemChanged(InterRes res, int position);

        /**
         * 选择某一项
         *
         * @param res      模板资源描述
         * @param position 位置
         */
        void onItemPicked(InterRes res, int position);
    }
}
