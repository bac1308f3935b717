/*
 * Lists the template's scenes, showing each scene's number, transition label and transition
 * duration, and tracks one selected row. setData supplies a MusicRhythmData whose
 * templateData.sceneList drives both the count and the binding. Tapping a row stores its position
 * and reports that position with the scene to the listener. It then rebinds every row so that only
 * the selected row is drawn in cyan. Rows are SceneItemView instances built in code from three
 * TextViews placed by margins.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res3.DrawableIds;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.TransitionFilters;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private OnSceneClickListener listener;

    public interface OnSceneClickListener
    {
        void onSceneSelected(int position, Scene scene);
    }

    /**
     * Starts at 0, so the first scene is highlighted before any tap. setData does not reset it, so
     * after a shorter list is set it can point past the end and no row is highlighted.
     */
    private int selectedPosition = 0;

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    private MusicRhythmData data;

    private Context context;

    public SceneAdapter(Context context)
    {
        this.context = context;
    }

    public void setOnSceneClickListener(OnSceneClickListener listener)
    {
        this.listener = listener;
    }

    public void setData(MusicRhythmData data)
    {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // With no data the list is empty. Once data is set, templateData and sceneList must be
        // non-null.
        if (data != null)
            return data.templateData.sceneList.size();
        return 0;
    }

    /**
     * Each bind shows position + 1 as the scene number (position 0 shows "1"), the label for the
     * scene's transitionId and its duration. The click listener captures the bind-time position.
     * That position stays current because every selection change rebinds all rows.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ((SceneItemView) holder.itemView).setId(position + 1);
        ((SceneItemView) holder.itemView).setTitle(TransitionFilters.getLabel(data.templateData.sceneList.get(position).transitionId));
        ((SceneItemView) holder.itemView).setDuration(data.templateData.sceneList.get(position).getTransitionDuration());
        ((SceneItemView) holder.itemView).setHighlighted(selectedPosition == position);
        ((SceneItemView) holder.itemView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedPosition = position;
                if (listener != null)
                    listener.onSceneSelected(selectedPosition, data.templateData.sceneList.get(position));
                // Each row's colour is set only during binding, so this full rebind is what moves
                // the cyan highlight from the old row to the new one.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // ViewHolder is abstract, hence the empty anonymous subclass. The holder keeps no fields,
        // and binding casts itemView to SceneItemView.
        return new RecyclerView.ViewHolder(new SceneItemView(context))
        {
        };
    }

    private class SceneItemView extends RelativeLayout
    {

        public SceneItemView(Context context)
        {
            super(context);
            initViews();
        }

        public TextView idText;
        public TextView titleText;
        public TextView durationText;

        /**
         * The number sits at the top left, the title 50 scaled units to its right and the duration
         * 50 units down. All three start white.
         */
        private void initViews()
        {
            this.setBackgroundResource(DrawableIds.bg_tool_bn);
            this.setPadding(ScreenUtils2.scaleSize(10), ScreenUtils2.scaleSize(10), ScreenUtils2.scaleSize(10), ScreenUtils2.scaleSize(10));
            idText = new TextView(getContext());
            idText.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(idText, params);

            titleText = new TextView(getContext());
            titleText.setTextColor(Color.WHITE);
            titleText.setMinWidth(ScreenUtils2.scaleSize(100));
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ScreenUtils2.scaleSize(50);
            addView(titleText, params);

            durationText = new TextView(getContext());
            durationText.setTextColor(Color.WHITE);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenUtils2.scaleSize(50);
            addView(durationText, params);

        }

        // Shows the 1-based scene number instead of assigning a view id
        @Override
        public void setId(int position)
        {
            // The override never calls super, so these rows never receive a real view id through
            // setId.
            idText.setText(String.valueOf(position));
        }

        public void setDuration(long duration)
        {
            // Appends the raw value with an "ms" suffix after a fixed prefix. For example, 500
            // ends in "500ms".
            durationText.setText("过场时间:" + String.valueOf(duration) + "ms");
        }

        public void setTitle(String title)
        {
            titleText.setText(title);
        }

        public void setHighlighted(boolean selected)
        {
            // Sets all three colours in both states, so a recycled row that was selected goes back
            // to white.
            idText.setTextColor(selected ? Color.CYAN : Color.WHITE);
            titleText.setTextColor(selected ? Color.CYAN : Color.WHITE);
            durationText.setTextColor(selected ? Color.CYAN : Color.WHITE);
        }

    }
}
