/*
 * Builds a static "more music" tile: an image on a translucent white background, a 13dp edge strip
 * directly to its right, and a fixed label underneath. All sizes and positions come from the
 * ItemSize passed in. The adapter callbacks leave the views unchanged, so the tile looks the same
 * whether or not it is selected.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.previewedit.adapter.AbsBaseItem;
import com.elnenor.videologlibs.utils.DensityUtils;

import app.resource.drawable.DrawableIds;

@SuppressLint("ViewConstructor")
public class MusicSuitMoreItem extends AbsBaseItem<ItemSize> {
    AppCompatImageView bgImage;

    public MusicSuitMoreItem(@NonNull Context context, ItemSize size) {
        super(context, size);

        bgImage = new AppCompatImageView(context);
        // An alpha of 0x33 (51 of 255) gives about 20% white behind the icon.
        bgImage.setBackgroundColor(Color.parseColor("#33ffffff"));
        bgImage.setImageResource(DrawableIds.ic_musicsuit_more);
        FrameLayout.LayoutParams bgImageParams = new FrameLayout.LayoutParams(size.width, size.height);
        bgImageParams.gravity = Gravity.START | Gravity.TOP;
        addView(bgImage, bgImageParams);

        AppCompatImageView splitImage = new AppCompatImageView(context);
        splitImage.setImageResource(DrawableIds.ic_musicsuit_more_edge);
        FrameLayout.LayoutParams splitImageParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(13), size.height);
        splitImageParams.gravity = Gravity.START | Gravity.TOP;
        // A left margin equal to the tile width starts the strip at the tile's right edge; a 60px
        // tile puts the 13dp strip at x = 60.
        splitImageParams.leftMargin = size.width;
        addView(splitImage, splitImageParams);

        AppCompatTextView nameText = new AppCompatTextView(context);
        nameText.setTextColor(Color.parseColor("#ffffff"));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        nameText.setText("更多音乐");
        nameText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams nameTextParams = new FrameLayout.LayoutParams(size.textWidth, size.textHeight);
        nameTextParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // topMargin = size.height places the label just below the tile, in the same spot as the
        // name in MusicSuitLibItem.
        nameTextParams.topMargin = size.height;
        addView(nameText, nameTextParams);
    }

    @Override
    public void setItemInfo(AbsAdapter.ItemInfo info, int position) {

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onUnselected() {

    }

    @Override
    public void onSelected() {

    }
}
