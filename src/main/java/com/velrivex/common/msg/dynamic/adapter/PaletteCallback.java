/*
 * Receives the palette of a loaded avatar and colours that row's card: the dominant colour when it
 * is not 0, otherwise the user's bgcolor parsed by the adapter with its fallback; a null palette
 * leaves the card unchanged.
 */
package com.velrivex.common.msg.dynamic.adapter;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.palette.graphics.Palette;

import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;

class PaletteCallback implements Palette.PaletteAsyncListener {
    final AvatarTarget target;

    PaletteCallback(AvatarTarget target) {
        this.target = target;
    }

    @Override
    public void onGenerated(@Nullable Palette palette) {
        if (palette != null) {
            int color = CommonUtils.getDominantColor(palette);
            if (color != 0) {
                ((CardView) target.holder.findView(ViewIds.item_card_view)).setCardBackgroundColor(color);
            } else {//默认
                CardView cardView = target.holder.findView(ViewIds.item_card_view);
                cardView.setCardBackgroundColor(target.adapter.parseColorOrDefault(target.info.bgcolor));
            }
        }
    }
}
