/*
 * Fills a MusicItemView row from an InterRes: the max picture count as text, the title and the
 * duration. A null entry or any other item view type leaves the row unchanged.
 */
package com.elnenor.musictemplate.templateList.adapter;

import android.view.View;

import cn.garmevio.recycleview.BaseAdapter;

import com.elnenor.musictemplate.previewEdit.view.preview.MusicItemView;
import com.elnenor.resource.inter.InterRes;

public class TemplateListHolder extends BaseAdapter.ViewHolder {
    public TemplateListHolder(View itemView) {
        super(itemView);
    }

    public void bind(InterRes dataBean){
        if(dataBean != null && itemView instanceof MusicItemView){
            ((MusicItemView)itemView).setMaxPic(""+dataBean.maxPicNum);
            ((MusicItemView)itemView).titleView.setText(dataBean.title);
            ((MusicItemView)itemView).setTime(dataBean.duration);
        }
    }
}
