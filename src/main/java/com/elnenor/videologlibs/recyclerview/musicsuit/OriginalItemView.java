/*
 * Shows the no-music choice as an icon with a fixed label beneath, swapping between selected and
 * unselected icons as the adapter selects it. The appId given at construction picks which of two
 * icon pairs is used: one specific value gets its own pair, and any other value gets the default
 * pair. Binding and recycling change nothing.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.res3.DrawableIds;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.previewedit.adapter.AbstractItem;

@SuppressLint("ViewConstructor")
public class OriginalItemView extends AbstractItem<MusicSuitConfig> {
    ImageView iconView;
    /**
     * Must be non-null, because the constructor and both selection callbacks call equals on it.
     */
    String appId;
    public OriginalItemView(@NonNull Context context, MusicSuitConfig config,String appId) {
        super(context, config);
        this.appId=appId;
        iconView = new AppCompatImageView(context);
        // The same appId check repeats in onSelect and onDeselect, so any change to the icon
        // choice must be made in all three places to keep them consistent.
        if(appId.equals("interphoto_app_android")){
            iconView.setImageResource(DrawableIds.ic_musicsuit_original_unselect_intetphoto);
        }else{
            iconView.setImageResource(DrawableIds.ic_musicsuit_original_unselect);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(config.itemWidth, config.itemHeight);
        lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        addView(iconView, lp);
        AppCompatTextView titleText = new AppCompatTextView(context);
        titleText.setTextColor(Color.parseColor("#66FFFFFF"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9F);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText("无");
        lp = new FrameLayout.LayoutParams(config.itemWidth, config.labelPadding);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Offset by itemHeight so the label sits directly beneath the icon.
        lp.topMargin = config.itemHeight;
        addView(titleText, lp);
    }

    @Override
    public void bindItem(AbsAdapter.ItemInfo itemInfo, int position) {

    }

    public void onRecycle() {

    }

    /**
     * Only the icon changes; the label keeps its text and colour.
     */
    @Override
    public void onSelect() {
        if(appId.equals("interphoto_app_android")){
            iconView.setImageResource(DrawableIds.ic_musicsuit_original_select_interphoto);
        }else{
            iconView.setImageResource(DrawableIds.ic_musicsuit_original_select);
        }
    }

    @Override
    public void onDeselect() {
        if(appId.equals("interphoto_app_android")){
            iconView.setImageResource(DrawableIds.ic_musicsuit_original_unselect_intetphoto);
        }else{
            iconView.setImageResource(DrawableIds.ic_musicsuit_original_unselect);
        }
    }
}
