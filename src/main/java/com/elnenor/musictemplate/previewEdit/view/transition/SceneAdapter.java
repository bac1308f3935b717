/*
 * Adapter for the scene strip, with one SceneItemView per scene sized from a SceneConfig. Touch
 * handling moves from the row to the row's transition icon. Its ItemInfo holds one scene's image
 * path, scene object, transition id and a last-scene flag.
 */
package com.elnenor.musictemplate.previewEdit.view.transition;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;

import com.elnenor.videotemplatelibs.template.bean.info.Scene;

class SceneAdapter extends BaseAdapter {
    public SceneAdapter(LayoutConfig layoutConfig) {
        super(layoutConfig);
    }

    @Override
    protected BaseItem createItemView(Context context) {
        return new SceneItemView(context, (SceneConfig) layoutConfig);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SceneItemView view = (SceneItemView) holder.itemView;
        // Clearing the root's listener and attaching it to maskView makes only the icon take
        // touches, and the tag gives that shared listener the row's position.
        view.setOnTouchListener(null);
        view.maskView.setOnTouchListener(touchListener);
        view.maskView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout itemView = createItemView(parent.getContext());
        // Width wraps the thumbnail plus the icon beside it, e.g. 120 + 25 + 80 = 225 scaled units
        // with SceneConfig's sizes, while height is fixed by the config.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutConfig.height));
        return new ViewHolder(itemView);
    }

    static class ItemInfo extends AbsDragAdapter.ItemInfo {
        int transitionId;
        String path;
        Scene scene;
        boolean isEnd;
    }
}
