/*
 * Shows one row for each entry of the TransitionFilters array, labelled through getLabel. A tap
 * passes that entry's type to the registered listener. No selection is kept here. Both the row
 * count and the type a row reports follow the array order.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res3.DrawableIds;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.TransitionFilters;
import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;

public class TransitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context context;

    public TransitionAdapter(Context context)
    {

        this.context = context;
    }

    public void setOnTransitionSelectListener(OnTransitionSelectListener onTransitionSelectListener)
    {
        this.listener = onTransitionSelectListener;
    }

    private OnTransitionSelectListener listener;

    public interface OnTransitionSelectListener
    {
        void onTransitionSelected(GPUTransitionFilterType filterType);
    }

    @Override
    public int getItemCount()
    {
        // Reads the shared array on every call, so the count always matches the array.
        return TransitionFilters.getFilterTypes().length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ((TransitionItemView) holder.itemView).label.setText(TransitionFilters.getLabel(TransitionFilters.getFilterTypes()[position].getValue()));
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener set, taps do nothing.
                if (listener != null)
                    listener.onTransitionSelected(TransitionFilters.getFilterTypes()[position]);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // ViewHolder is abstract. The holder keeps no fields, and binding reaches the label
        // through a cast of itemView.
        return new RecyclerView.ViewHolder(new TransitionItemView(context))
        {
        };
    }

    private class TransitionItemView extends FrameLayout
    {

        public TransitionItemView(@NonNull Context context)
        {
            super(context);
            initViews();
        }

        public TextView label;

        /**
         * Uses the same background, padding and minimum title width as SceneItemView.
         */
        private void initViews()
        {
            this.setBackgroundResource(DrawableIds.bg_tool_bn);
            this.setPadding(ScreenUtils2.scaleSize(10), ScreenUtils2.scaleSize(10), ScreenUtils2.scaleSize(10), ScreenUtils2.scaleSize(10));
            label = new TextView(getContext());
            label.setTextColor(Color.WHITE);
            label.setMinWidth(ScreenUtils2.scaleSize(100));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(label, params);

        }
    }
}
