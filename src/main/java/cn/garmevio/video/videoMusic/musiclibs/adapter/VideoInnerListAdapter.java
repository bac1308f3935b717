/*
 * Inner list adapter that changes only how rows are created. View type 0 gets a VideoContentView
 * row built in code, and any other view type gets a full-size, centered, white text placeholder.
 * InnerListAdapter decides the view types and binds the rows.
 */
package cn.garmevio.video.videoMusic.musiclibs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.video.videoMusic.musiclibs.widget.VideoContentView;

import com.elnenor.beautymusiclibs.adpter.InnerListAdapter;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.MusicRestoreState;
import com.elnenor.beautymusiclibs.implementation.BaseViewHolder;

import java.util.ArrayList;

public class VideoInnerListAdapter extends InnerListAdapter {

    /**
     * Passes every argument unchanged to InnerListAdapter; this class holds no state of its own.
     */
    public VideoInnerListAdapter(Context mContext, String tag, ArrayList<MusicAdapter> adapters, MusicRestoreState musicRestoreState, boolean isShowPreference, Handler handler) {
        super(mContext, tag, adapters, musicRestoreState, isShowPreference, handler);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 0 selects the content row; any other value, negative or positive, falls to the
        // placeholder branch.
        if (viewType == 0) {
            VideoContentView contentView = new VideoContentView(parent.getContext());
            // The row spans the list width and takes its height from the content.
            contentView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder( contentView);
        } else {
            TextView emptyView = new TextView(parent.getContext());
            emptyView.setText("空数据");
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            emptyView.setTextColor(Color.WHITE);
            // Unlike the content row, the placeholder matches the parent's height too, so it fills
            // the whole list area.
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new BaseViewHolder(emptyView);
        }
    }

}
